/*
 * Decodes an audio resource: after the base Resource reads its fields, one more string from the
 * stream becomes url.
 */
package com.alvetra.caponate.kt.model.resource

import com.alvetra.caponate.kt.model.BinaryReader

class AudioResource : Resource {
    var url: String? = null

    constructor(binaryReader: BinaryReader) : super(binaryReader) {
        decode(binaryReader)
    }

    private fun decode(binaryReader: BinaryReader) {
        url = binaryReader.readString()
    }
}
