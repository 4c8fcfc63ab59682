/*
 * Decodes a section whose entire content is one vertical container, read from the stream with this
 * section passed in as its owner.
 */
package com.alvetra.caponate.kt.model.section

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.element.VerticalContainerElement

class InfoSection(binaryReader: BinaryReader) : Section(binaryReader) {
    lateinit var mainContainer: VerticalContainerElement

    init {
        decode(binaryReader)
    }

    private fun decode(reader: BinaryReader) {
        mainContainer = VerticalContainerElement(reader, this)
    }

    override fun onDestroy() {
        // The container is cleaned before the base teardown runs.
        mainContainer.clean()
        super.onDestroy()
    }
}
