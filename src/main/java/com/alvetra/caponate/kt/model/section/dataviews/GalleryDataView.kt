/*
 * Decodes a gallery view: after the base DataView prefix, the stream holds one image element,
 * which becomes mainImage with this view as its parent.
 */
package com.alvetra.caponate.kt.model.section.dataviews

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.element.ImageElement
import com.alvetra.caponate.kt.model.section.DataViewSection

class GalleryDataView(parent: DataViewSection, binaryReader: BinaryReader) : DataView(parent, binaryReader) {
    var mainImage: ImageElement? = null

    init {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {

        mainImage = ImageElement(binaryReader, this)

    }


}
