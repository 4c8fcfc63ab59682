/*
 * Reads a calculation element: after Element's own decoding, an operator byte picks DISTANCE_TO or
 * SUM and a string names the field.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface

class CalculationElement(binaryReader: BinaryReader, parentInterface: ParentInterface) : Element(binaryReader,parentInterface) {
    private lateinit var operator:Type
    private lateinit var field:String

    init {
        decode(binaryReader)
    }

    private fun decode(binaryReader: BinaryReader){

        this.operator =Type.fromInt(binaryReader.readByte().toInt())
        this.field = binaryReader.readString()
    }

    /**
     * fromInt uses first, so a byte with no matching value, such as 2, throws
     * NoSuchElementException and aborts the decode.
     */
    enum class Type(val value:Int){
        DISTANCE_TO(0),
        SUM(1);

        companion object {
            //?: Array contains no element matching the predicate
            fun fromInt(value: Int) = Type.values().first { it.value == value }
        }

    }
}
