/*
 * Decodes an image map's font and four colors from five consecutive bytes in its constructor. They
 * come in this order: font, font color, label background, label border and area border. Any -1
 * byte copies the matching property from ImageMapSection.imageMapDefaultStyle.
 */
package com.alvetra.caponate.kt.model.section.style

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.resource.FontResource
import com.alvetra.caponate.kt.model.section.ImageMapSection
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

class ImageMapStyle(binaryReader: BinaryReader) {

    /**
     * There is no initializer because the init block always assigns these two properties.
     */
    var font: FontResource?
    var fontColor: Shading?
    var labelBackgroundColor: Shading? = null
    var labelBorderColor: Shading? = null
    var borderAreaColor: Shading? = null

    // A value of -1 means the value is taken from the default image map style.
    init {
        // The byte is widened to Int before the -1 check, so 0xFF gives -1 and selects the
        // default.
        val fontResource: Int = binaryReader.readByte().toInt()
        // Because of the safe call, a -1 yields null while no default style is set. The same holds
        // for every field below.
        font =
            if (fontResource != -1) ResourceManager.getFontResource(fontResource)
            else ImageMapSection.imageMapDefaultStyle?.font

        val shadingId: Byte = binaryReader.readByte()
        fontColor =
            if (shadingId.toInt() != -1) ShadingManager.getShading(shadingId)
            else ImageMapSection.imageMapDefaultStyle?.fontColor

        val labelBackgroundColorId: Byte = binaryReader.readByte()
        labelBackgroundColor =
            if (labelBackgroundColorId.toInt() != -1) ShadingManager.getShading(labelBackgroundColorId)
            else ImageMapSection.imageMapDefaultStyle?.labelBackgroundColor

        val labelBorderColorId: Byte = binaryReader.readByte()
        labelBorderColor =
            if (labelBorderColorId.toInt() != -1) ShadingManager.getShading(labelBorderColorId)
            else ImageMapSection.imageMapDefaultStyle?.labelBorderColor

        val borderAreaShadingId: Byte = binaryReader.readByte()
        borderAreaColor =
            if (borderAreaShadingId.toInt() != -1) ShadingManager.getShading(borderAreaShadingId)
            else ImageMapSection.imageMapDefaultStyle?.borderAreaColor
    }

}
