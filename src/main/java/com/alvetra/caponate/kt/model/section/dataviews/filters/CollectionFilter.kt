/*
 * Decodes a filter made of a count byte followed by that many conditions. Each condition is a
 * field string, an operator code byte, a value string and a required string, stored in four lists
 * that stay in step, so index i of each describes condition i.
 */
package com.alvetra.caponate.kt.model.section.dataviews.filters

import com.alvetra.caponate.kt.model.BinaryReader

class CollectionFilter {
    // collection filter
    private val field = ArrayList<String>()
    private val operator = ArrayList<OpType>()
    private val value = ArrayList<String>()
    private val required = ArrayList<String>()

    enum class OpType(val value: Int) {
        INCLUDES(0x00),
        EQUALS(0x01),
        LESS_THAN(0x02),
        MORE_THAN(0x03),
        DISTANCE(0x04),
        START_WITH(0x05);

        companion object {
            /**
             * Returns the first constant whose code matches; a code with no match makes first
             * throw NoSuchElementException, which aborts decode.
             */
            infix fun fromInt(value: Int) = values().first { it.value == value }
        }
    }

    constructor(binaryReader: BinaryReader) {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {
        val num = binaryReader.readByte()
        for (i in 0 until num) {
            field.add(binaryReader.readString())
            operator.add(OpType fromInt binaryReader.readByte().toInt())
            value.add(binaryReader.readString())
            required.add(binaryReader.readString())
        }


    }
}
