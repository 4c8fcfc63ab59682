/*
 * Decodes a video section: an action, then alignment, width-percentage and orientation bytes, read
 * in that order.
 */
package com.alvetra.caponate.kt.model.section

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.resource.Resource

import java.io.IOException

class VideoSection(binaryReader: BinaryReader) : Section(binaryReader) {
    private var resource: Resource? = null
    private var action: Action? = null
    protected var halign_parent: Byte = 0
    protected var valign_parent: Byte = 0
    protected var per_w: Byte = 0
    protected var orientation: Byte = 0

    init {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {
        try {
            // The Action consumes its own bytes first, so everything after it depends on that
            // record's length.
            this.action = Action(binaryReader)
            // A Short between the action and the alignment bytes is read and discarded.
            binaryReader.readShort()
            this.halign_parent = binaryReader.readByte()
            this.valign_parent = binaryReader.readByte()
            this.per_w = binaryReader.readByte()
            this.orientation = binaryReader.readByte()
        } catch (ex : IOException) {
            // Only IOException is caught and printed; any other exception leaves the constructor,
            // and after an IOException the fields not yet read keep their zero defaults.
            ex.printStackTrace()
        }

    }
}
