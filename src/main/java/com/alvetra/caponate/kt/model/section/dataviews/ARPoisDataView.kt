/*
 * Decodes the ARPois view: after the base DataView prefix, it reads a location field id, skips one
 * string, then builds a vertical container and sets its perWidth to 80.
 */
package com.alvetra.caponate.kt.model.section.dataviews

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.element.VerticalContainerElement
import com.alvetra.caponate.kt.model.section.DataViewSection

class ARPoisDataView(parent: DataViewSection, binaryReader: BinaryReader) : DataView(parent, binaryReader) {

    var field_location_id: String? = null

    private var force30pc = false
    private var mainContainer: VerticalContainerElement? = null

    init {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {

        field_location_id = binaryReader.readString()

        // the next string in the stream is read and discarded
        binaryReader.readString()

        // force30pc is true only while the container below is being constructed, and is set back
        // to false as soon as construction returns.
        force30pc = true
        mainContainer = VerticalContainerElement(binaryReader, this)
        mainContainer!!.perWidth = 80
        force30pc = false
    }


}
