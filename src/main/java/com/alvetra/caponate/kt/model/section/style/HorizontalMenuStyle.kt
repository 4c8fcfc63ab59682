/*
 * Builds a horizontal menu's style by reading ten bytes in a fixed order: six shading ids, a font
 * id, a round value and two percentages. The constructor decodes at once, so the reader must sit
 * at the start of this style's record, and it ends just past it. Each byte either goes to
 * ShadingManager or ResourceManager for a lookup, or is -1 and copies the matching property from
 * MenuSection.menuDefaultStyles.
 */
package com.alvetra.caponate.kt.model.section.style

import android.view.Gravity
import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.resource.FontResource
import com.alvetra.caponate.kt.model.section.menu.MenuSection
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

class HorizontalMenuStyle(binaryReader: BinaryReader) : MenuStyle() {

    /**
     * Only this subclass declares it; it is filled from the fifth byte of the record.
     */
    var activeButtonBorderColor: Shading? = null
    var yIniPercentage: Int = 0
    var buttonWidthPercentage: Int = 0

    init {
        decode(binaryReader)
    }

    // A value of -1 means the value is taken from the default menu style.
    fun decode(binaryReader: BinaryReader) {
        // One variable is reused for all six shading bytes. The read order is the record layout,
        // so moving a block shifts every later field.
        var shadingId: Byte
        shadingId = binaryReader.readByte()
        // The cast requires menuDefaultStyles to be a non-null HorizontalMenuStyle whenever a -1
        // is read, or it throws.
        buttonColor = (
                if (shadingId.compareTo(-1) != 0) ShadingManager.getShading(shadingId)
                else (MenuSection.menuDefaultStyles as HorizontalMenuStyle).buttonColor
                )

        shadingId = binaryReader.readByte()
        buttonBorderColor = (
                if (shadingId.compareTo(-1) != 0) ShadingManager.getShading(shadingId)
                else (MenuSection.menuDefaultStyles as HorizontalMenuStyle).buttonBorderColor
                )

        shadingId = binaryReader.readByte()
        // This fallback uses a safe call with no cast, so a -1 with a null default leaves
        // fontColor null instead of throwing.
        fontColor = (
                if (shadingId.compareTo(-1) != 0) ShadingManager.getShading(shadingId)
                else MenuSection.menuDefaultStyles?.fontColor
                )

        shadingId = binaryReader.readByte()
        activeButtonColor = (
                if (shadingId.compareTo(-1) != 0) ShadingManager.getShading(shadingId)
                else (MenuSection.menuDefaultStyles as HorizontalMenuStyle).activeButtonColor
                )

        shadingId = binaryReader.readByte()
        activeButtonBorderColor = (
                if (shadingId.compareTo(-1) != 0) ShadingManager.getShading(shadingId)
                else (MenuSection.menuDefaultStyles as HorizontalMenuStyle).activeButtonBorderColor
                )

        shadingId = binaryReader.readByte()
        activeFontColor = (
                if (shadingId.compareTo(-1) != 0) ShadingManager.getShading(shadingId)
                else (MenuSection.menuDefaultStyles as HorizontalMenuStyle).activeFontColor
                )

        var fontId: Int
        // The signed byte is widened to Int, so 0xFF becomes -1 and ids above 127 come out
        // negative.
        fontId = binaryReader.readByte().toInt()
        font = (
                if (fontId.compareTo(-1) != 0) ResourceManager.getFontResource(fontId)
                else (MenuSection.menuDefaultStyles as HorizontalMenuStyle).font
                )

        var round: Byte
        round = binaryReader.readByte()
        this.round = (
                if (round.compareTo(-1) != 0) round
                else (MenuSection.menuDefaultStyles as HorizontalMenuStyle).round
                )

        var percentage: Int
        // Percentages are also signed bytes, giving -128 to 127 with -1 reserved. For example, a
        // byte of 50 is stored as 50.
        percentage = binaryReader.readByte().toInt()
        yIniPercentage = (
                if (percentage.compareTo(-1) != 0) percentage
                else (MenuSection.menuDefaultStyles as HorizontalMenuStyle).yIniPercentage
                )

        percentage = binaryReader.readByte().toInt()
        buttonWidthPercentage = (
                if (percentage.compareTo(-1) != 0) percentage
                else (MenuSection.menuDefaultStyles as HorizontalMenuStyle).buttonWidthPercentage
                )

        // Always centered, whatever the stream or the default holds.
        textGravity = Gravity.CENTER
    }

}
