/*
 * Decodes a bar header from a binary stream when constructed: an image resource looked up by short
 * id, a title type, either a text resource id or an inline string, then four style bytes.
 */
package com.alvetra.caponate.kt.model.bar

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.resource.ImageResource

class Header(reader: BinaryReader, private var parent: ParentInterface) {

    var imgageResource: ImageResource? = null
    var titleType: Byte = 0
    var title: String? = null
    var resource_text: Short = 0
    var font_number: Byte = 0
    var x: Byte = 0
    var title_color: Byte = 0
    var horizontal: Byte = 0

    init {
        decode(reader)
    }

    fun decode(reader: BinaryReader) {

        val header_resource = reader.readShort()
        imgageResource = ResourceManager.getImageResource(header_resource)

        val typeTitle = reader.readByte()
        titleType = typeTitle

        // check if has title
        if (typeTitle <= 0) return

        // Type 1 reads a resource id and type 2 an inline string; other positive types read
        // neither but still read the four style bytes.
        when (typeTitle) {
            1.toByte() -> {
                resource_text = reader.readShort()
            }

            2.toByte() -> {
                title = reader.readString()
            }
        }

        font_number = reader.readByte()
        x = reader.readByte()
        title_color = reader.readByte()
        horizontal = reader.readByte()
    }
}
