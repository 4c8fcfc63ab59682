/*
 * Decodes a web section's URL, a resource string and three permission flags, always read in that
 * fixed order with no error handling.
 */
package com.alvetra.caponate.kt.model.section

import com.alvetra.caponate.kt.model.BinaryReader

class WebSection(binaryReader: BinaryReader) : Section(binaryReader) {
    private var allowZooming: Boolean = false
    private var allowJavascript: Boolean = false
    private var allowCookies: Boolean = false
    private var url: String? = null
    private val START = 1.toByte()
    private val LOADED = 2.toByte()
    private var resource: String? = null

    init {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {
        this.url = binaryReader.readString()
        this.resource = binaryReader.readString()
        // Each flag is true only for a byte equal to 1; 0, 2 or any other value reads as false.
        this.allowZooming = binaryReader.readByte().toInt() == 1
        this.allowJavascript = binaryReader.readByte().toInt() == 1
        this.allowCookies = binaryReader.readByte().toInt() == 1
    }

}
