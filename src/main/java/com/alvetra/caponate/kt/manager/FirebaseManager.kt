/*
 * Reads a server URL string from the binary and, only when it is not empty, reads and discards one
 * more string to advance the reader. clean resets the URL to null.
 */
package com.alvetra.caponate.kt.manager

import com.alvetra.caponate.kt.model.BinaryReader

object FirebaseManager {
    var enabled: Boolean = false
    var serverURL: String? = null
    var gpsUpdatedChecked: Boolean = false

    fun decode(binaryReader: BinaryReader) {
        serverURL = binaryReader.readString()
        if (serverURL == "") {
            return
        }
        binaryReader.readString()
    }

    fun clean() {
        serverURL = null
    }
}
