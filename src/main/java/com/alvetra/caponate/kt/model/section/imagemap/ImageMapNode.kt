/*
 * Decodes an image map node's x and y position and a caller byte.
 */
package com.alvetra.caponate.kt.model.section.imagemap

import com.alvetra.caponate.kt.model.BinaryReader

// nodes
class ImageMapNode {
    var x: Short = 0
    var y: Short = 0

    val CALLER_DEFAULT : Byte = 1
    val CALLER_SECTION : Byte = 2

    constructor(binaryReader: BinaryReader) {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {
        x = binaryReader.readShort()
        y = binaryReader.readShort()
        // Callers above CALLER_DEFAULT, such as CALLER_SECTION, carry a short and a byte that must
        // be consumed so the next record starts at the right place.
        val caller = binaryReader.readByte()
        // extra caller data is read and discarded
        if (caller > CALLER_DEFAULT) {
            binaryReader.readShort()
            binaryReader.readByte()
        }
    }
}
