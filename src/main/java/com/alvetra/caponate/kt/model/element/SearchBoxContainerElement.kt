/*
 * Decodes a search box container: once the vertical container's constructor has consumed its part
 * of the reader, the init block reads an id string and a byte count, then one CollectionFilter per
 * count.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.section.dataviews.filters.CollectionFilter

class SearchBoxContainerElement(binaryReader: BinaryReader, parentInterface: ParentInterface) :
    VerticalContainerElement(binaryReader, parentInterface) {
    private var id: String? = null
    private val searchFilters: ArrayList<CollectionFilter> = ArrayList()

    init {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {
        id = binaryReader.readString()
        // A signed byte, so at most 127 filters; a zero or negative count reads none.
        val numSearchFilters: Int = binaryReader.readByte().toInt()
        if (numSearchFilters > 0) {
            for (n in 0 until numSearchFilters) {
                searchFilters.add(CollectionFilter(binaryReader))
            }
        }
    }
}
