/*
 * Decodes a web view: after the base DataView prefix it reads one field string; allowZooming is
 * not in the stream and stays true.
 */
package com.alvetra.caponate.kt.model.section.dataviews

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.section.DataViewSection

class WebDataView(parent: DataViewSection, binaryReader: BinaryReader): DataView(parent, binaryReader) {
    private var field: String? = null
    private var allowZooming = true

    init {
        decode(binaryReader)
    }

   fun decode(binaryReader: BinaryReader) {

        field = binaryReader.readString()

    }
}
