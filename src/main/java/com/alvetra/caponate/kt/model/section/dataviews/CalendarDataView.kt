/*
 * Decodes a calendar view: the base DataView reads its prefix first, then this reads a date field
 * id and one vertical container, in that order.
 */
package com.alvetra.caponate.kt.model.section.dataviews

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.element.VerticalContainerElement
import com.alvetra.caponate.kt.model.section.DataViewSection

class CalendarDataView (parent: DataViewSection, binaryReader: BinaryReader): DataView(parent, binaryReader) {


    var field_date_id: String? = null

    private var mainContainer: VerticalContainerElement? = null

    /**
     * Neither shading value is read from the stream, so both stay 0 unless set from outside.
     */
    var shading_months: Short = 0
    var shading_days: Short = 0

    init {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {

        field_date_id = binaryReader.readString()

        mainContainer = VerticalContainerElement(binaryReader, this)

    }

}
