/*
 * Decodes a detail view: once the base DataView has read its search, header and bar data, this
 * reads a single vertical container from the same stream, with nothing before it.
 */
package com.alvetra.caponate.kt.model.section.dataviews

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.element.VerticalContainerElement
import com.alvetra.caponate.kt.model.section.DataViewSection

class DetailDataView (parent: DataViewSection, binaryReader: BinaryReader): DataView(parent, binaryReader)  {

    private var mainContainer: VerticalContainerElement? = null


    init {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {

        mainContainer = VerticalContainerElement(binaryReader, this)

    }

}
