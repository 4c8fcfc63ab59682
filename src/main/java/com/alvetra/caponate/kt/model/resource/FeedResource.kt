/*
 * Decodes a feed resource: after the base Resource reads its fields, one more string becomes the
 * private url.
 */
package com.alvetra.caponate.kt.model.resource

import com.alvetra.caponate.kt.model.BinaryReader

class FeedResource : Resource {
    private var url: String? = null

    constructor(binaryReader: BinaryReader) : super(binaryReader) {
        decode(binaryReader)
    }

    private fun decode(binaryReader: BinaryReader) {
        url = binaryReader.readString()
    }
}
