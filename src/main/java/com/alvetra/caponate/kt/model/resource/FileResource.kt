/*
 * Decodes a file resource: after the base Resource reads its fields, one more string becomes the
 * private fileName.
 */
package com.alvetra.caponate.kt.model.resource

import com.alvetra.caponate.kt.model.BinaryReader

class FileResource : Resource {
    private var fileName: String? = null

    constructor(binaryReader: BinaryReader) : super(binaryReader) {
        decode(binaryReader)
    }

    private fun decode(binaryReader: BinaryReader) {
        fileName = binaryReader.readString()
    }
}
