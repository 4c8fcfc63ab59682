package com.alvetra.caponate.kt.util.externaltrigger

import com.alvetra.caponate.kt.model.BinaryReader

/**
 * A trigger from outside the app (a beacon...). In app.dat, after its type name (read by
 * ExternalTriggerManager): its name (string), then what its kind reads.
 */
abstract class ExternalTrigger(binaryReader: BinaryReader) {
    /**
     * Read in the base constructor, so a subclass's fields follow the name.
     */
    var name: String? = binaryReader.readString()
}
