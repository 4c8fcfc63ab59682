/*
 * Builds a section's style from seven consecutive stream bytes: five shading indices resolved
 * through ShadingManager, then two font indices resolved through ResourceManager. The lookups run
 * in the constructor, so the shading table must already be decoded, or every shading falls back to
 * the default.
 */
package com.alvetra.caponate.kt.model.section.style

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.resource.FontResource
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

class SectionStyle //BackgroundColor,LineupColor,LineDownColor,FontColor,FontBoldColor,Font,FontBold
//Indexes into ResourceManager
(binaryReader: BinaryReader) {


    var backgroundColor: Shading?
    var lineupColor: Shading?
    var linedownColor: Shading?
    var fontColor: Shading?
    var fontBoldColor: Shading?
    var font: FontResource?
    var fontBold: FontResource?


    init {
        // Each read advances the stream, so the order of these statements fixes which byte feeds
        // which field; a byte above 127 becomes negative and yields the default shading.
        backgroundColor = ShadingManager.getShading(binaryReader.readByte())
        lineupColor = ShadingManager.getShading(binaryReader.readByte())
        linedownColor = ShadingManager.getShading(binaryReader.readByte())
        fontColor = ShadingManager.getShading(binaryReader.readByte())
        fontBoldColor = ShadingManager.getShading(binaryReader.readByte())

        font = ResourceManager.getFontResource(binaryReader.readByte())
        fontBold = ResourceManager.getFontResource(binaryReader.readByte())

    }


}
