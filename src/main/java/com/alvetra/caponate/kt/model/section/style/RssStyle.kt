/*
 * Decodes an RSS feed section's fonts and colors from six bytes read in its constructor. The order
 * is title font, title color, content font, content color, active content button color and active
 * font color. A -1 in any byte copies the matching property from RSSFeedSection.rssDefaultStyle,
 * which is fetched once before reading.
 */
package com.alvetra.caponate.kt.model.section.style

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.resource.FontResource
import com.alvetra.caponate.kt.model.section.RSSFeedSection
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

class RssStyle(binaryReader: BinaryReader) {
    var fontTitle: FontResource? = null
    var fontColorTitle: Shading? = null
    var fontContent: FontResource? = null
    var fontColorContent: Shading? = null
    var buttonColorActiveContent: Shading? = null
    var fontColorActive: Shading? = null

    init {
        decode(binaryReader)
    }

    // A value of -1 means the value is taken from the default RSS style.
    fun decode(binaryReader: BinaryReader) {

        var fontId: Int
        var shadingId: Byte

        // Holding it in a local gives every fallback the same default. If it is null, each -1
        // leaves its property null instead of throwing.
        val rssDefaultStyle: RssStyle? =
            RSSFeedSection.rssDefaultStyle

        // Font bytes are widened to Int, so 0xFF becomes -1. Shading bytes are compared as Byte.
        fontId = binaryReader.readByte().toInt()
        fontTitle = (
                if (fontId.compareTo(-1) != 0)
                    ResourceManager.getFontResource(fontId)
                else
                    rssDefaultStyle?.fontTitle
                )

        shadingId = binaryReader.readByte()
        fontColorTitle = (
                if (shadingId.compareTo(-1) != 0)
                    ShadingManager.getShading(shadingId)
                else
                    rssDefaultStyle?.fontColorTitle
                )

        // Font and color bytes alternate, so the content font is the third byte, after the title
        // color.
        fontId = binaryReader.readByte().toInt()
        fontContent = (
                if (fontId.compareTo(-1) != 0)
                    ResourceManager.getFontResource(fontId)
                else
                    rssDefaultStyle?.fontContent
                )

        shadingId = binaryReader.readByte()
        fontColorContent = (
                if (shadingId.compareTo(-1) != 0)
                    ShadingManager.getShading(shadingId)
                else
                    rssDefaultStyle?.fontColorContent
                )

        shadingId = binaryReader.readByte()
        buttonColorActiveContent = (
                if (shadingId.compareTo(-1) != 0)
                    ShadingManager.getShading(shadingId)
                else
                    rssDefaultStyle?.buttonColorActiveContent
                )

        shadingId = binaryReader.readByte()
        fontColorActive = (
                if (shadingId.compareTo(-1) != 0)
                    ShadingManager.getShading(shadingId)
                else
                    rssDefaultStyle?.fontColorActive
                )
    }
}
