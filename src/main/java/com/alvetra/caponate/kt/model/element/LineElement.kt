/*
 * Decodes a line element as a font resource followed by a style byte mapped to Style.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.resource.FontResource

class LineElement(binaryReader: BinaryReader,parentInterface: ParentInterface) : Element(binaryReader,parentInterface) {
    private var font: FontResource?=null
    lateinit var style:Style


    init {
        decode(binaryReader)
    }
    enum class Style(val value:Int) {
        NONE(0),
        SOLID(1),
        DASHED(2),
        DOTTED(3),
        SHADED(4);

        companion object {
            //?: Array contains no element matching the predicate
            fun fromInt(value: Int) = Style.values().first { it.value == value }
        }
    }

    private fun decode(binaryReader: BinaryReader){
        // The id is read as a short and cut to its low byte before the lookup, so 300 becomes 44.
        this.font = ResourceManager.getFontResource(binaryReader.readShort().toByte())
        // Read after the two font bytes, so the stream order is font first, then style.
        this.style = Style.fromInt(binaryReader.readByte().toInt())

    }

}
