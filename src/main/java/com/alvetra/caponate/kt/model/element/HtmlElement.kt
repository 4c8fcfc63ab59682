/*
 * Reads an HTML element whose first byte says where its content comes from. Only that source's
 * payload is read, into one of the nullable fields, and the others stay null.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.resource.TextResource

class HtmlElement(binaryReader: BinaryReader, parentInterface: ParentInterface):Element(binaryReader,parentInterface) {
    private lateinit var source:HtmlSource
    private var field:String? = null
    private var url:String?=null
    private var resource: TextResource? = null
    private var htmlContent: String? = null
    init {
        decode(binaryReader)
    }

    /**
     * Values start at 1, so a zero byte finds no match and fromInt throws NoSuchElementException.
     */
    enum class HtmlSource(val value:Byte){
        TEXT(1),
        RESOURCE(2),
        FIELD(3),
        REFERENCE(4),
        URL(5);


        companion object {
            //?: Array contains no element matching the predicate
            fun fromInt(value: Int) = HtmlSource.values().first { it.value.toInt() == value }
        }

    }

    private fun decode(binaryReader: BinaryReader){
        this.source = HtmlSource.fromInt(binaryReader.readByte().toInt())
        when(this.source){
            HtmlSource.TEXT->this.htmlContent = binaryReader.readString()
            HtmlSource.URL->this.url = binaryReader.readString()
            HtmlSource.FIELD->this.field = binaryReader.readString()
            HtmlSource.RESOURCE->{
                // Resolved from a short id at decode time rather than kept as text.
                this.resource = ResourceManager.getTextResource(binaryReader.readShort())
            }
            HtmlSource.REFERENCE-> throw  Error("Unimplemented")
            else-> {
            }
        }

        // Four more bytes follow every source. They are consumed without being kept, so the next
        // element starts at the right offset.
        binaryReader.readByte();binaryReader.readByte();binaryReader.readByte();binaryReader.readByte()

    }

}
