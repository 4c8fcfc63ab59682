package com.alvetra.caponate.kt.manager

import com.alvetra.caponate.kt.model.BinaryReader

/**
 * This keeps the single popup byte consumed at its place in the stream.
 */
object PopUpManager {
    fun decode(binaryReader: BinaryReader) {
        // The value is read only to advance the reader
        binaryReader.readByte()
    }

    fun clean() {
        // nothing decoded is kept
    }
}
