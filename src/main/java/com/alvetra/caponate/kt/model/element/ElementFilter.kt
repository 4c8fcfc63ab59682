/*
 * Holds a list of conditions read from the stream and checks whether any one of them holds. The
 * three lists operand, operator and value are filled in step, one entry each per condition.
 * passFilter reads them by the same index, so they must stay the same length.
 */
package com.alvetra.caponate.kt.model.element

import android.location.Location
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.util.Util
import com.alvetra.caponate.kt.util.location.LocManager

class ElementFilter(binaryReader: BinaryReader) {
    var operand = mutableListOf<String>()
    var operator = mutableListOf<OpType>()
    var value = mutableListOf<String>()
    enum class OpType(val value:Int)  {

        INCLUDES(0),
        EQUALS(1),
        LESS_THAN(2),
        MORE_THAN(3),
        DISTANCE(4),
        START_WITH(5),
        LESS_EQUAL_THAN(6),
        MORE_EQUAL_THAN(7);

        companion object {

            fun fromInt(value: Int) = OpType.values().first { it.value == value }
        }

    }

    init {
            this.decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader){

       // The count comes first, then each condition in turn as an operand string, an operator byte
       // and a value string.
       val numberOfFilters= binaryReader.readByte()
        for (i in 0..(numberOfFilters-1)) {
            this.operand.add(binaryReader.readString())
            this.operator.add(OpType.fromInt(binaryReader.readByte().toInt()))
            this.value.add(binaryReader.readString())
        }
    }

    fun passFilter():Boolean{

        try{
            // Conditions are OR'ed: the first true result returns true, and an empty list returns
            // false.
            for ( i in 0..(this.operand.size-1)){
                val operandValue = Util.getStringValueForSet(null,this.operand[i])
                val compareValue = Util.getStringValueForSet(null,this.value[i])

                val res = when(this.operator[i]){
                    OpType.INCLUDES-> operandValue.contains(compareValue)
                    OpType.EQUALS-> operandValue==compareValue
                    OpType.LESS_THAN-> operandValue.toDouble()<compareValue.toDouble()
                    OpType.MORE_THAN-> operandValue.toDouble()>compareValue.toDouble()
                    OpType.DISTANCE-> {
                        val  myLoc = LocManager.getCurrentLocation(false)
                        if (myLoc==null) false
                        else {
                            val oloc = Location("p2")
                            // Parses the stored operand text itself as "latitude,longitude" and
                            // compares against the raw value text. For example, operand
                            // "40.0,-3.0" with value "500" passes when the device is less than 500
                            // metres away, because distanceTo measures in metres.
                            oloc.latitude = this.operand[i].split(",")[0].toDouble()
                            oloc.longitude = this.operand[i].split(",")[1].toDouble()
                            myLoc.distanceTo(oloc)<value[i].toDouble()
                        }
                    }
                    OpType.START_WITH-> operandValue.startsWith(compareValue)
                    OpType.LESS_EQUAL_THAN-> operandValue.toDouble()<=compareValue.toDouble()
                    OpType.MORE_EQUAL_THAN-> operandValue.toDouble()>=compareValue.toDouble()

                }
                if (res) return true
            }

             return false
        }catch(e:Exception){
            e?.printStackTrace()
            return false
        }
    }
}
