/*
 * Reads the file name that follows the base resource fields in the binary record and keeps it
 * privately.
 */
package com.alvetra.caponate.kt.model.resource

import com.alvetra.caponate.kt.model.BinaryReader

class ZipResource: Resource {

    private lateinit var fileName : String

    constructor(binaryReader: BinaryReader) : super(binaryReader) {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {
        fileName = binaryReader.string
    }
}
