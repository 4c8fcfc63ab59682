/*
 * Builds a list menu's style by reading eight bytes in its constructor: six shading ids, a font id
 * and a round value, where -1 takes the value from MenuSection.menuDefaultStyles. After reading,
 * it forces a transparent button color, zero rounding and left-aligned text. Those three
 * properties therefore never depend on the stream or the default.
 */
package com.alvetra.caponate.kt.model.section.style

import android.view.Gravity
import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.section.menu.MenuSection
import com.alvetra.caponate.kt.model.shading.GradientShading
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

class ListMenuStyle(binaryReader: BinaryReader) : MenuStyle() {

    var bottomColor: Shading? = null
    var topColor: Shading? = null

    init {
        decode(binaryReader)
    }

    // A value of -1 means the value is taken from the default menu style.
    fun decode(binaryReader: BinaryReader) {
        var shadingId: Byte
        shadingId = binaryReader.readByte()
        // The first byte is the active button color, so this layout differs from the horizontal
        // menu's. Every fallback casts to ListMenuStyle, which needs a non-null default of that
        // type whenever a -1 is read.
        activeButtonColor = (
                if ((shadingId.compareTo(-1) != 0))
                    ShadingManager.getShading(shadingId)
                else
                    (MenuSection.menuDefaultStyles as ListMenuStyle).activeButtonColor
                )

        shadingId = binaryReader.readByte()

        buttonBorderColor = (
                if ((shadingId.compareTo(-1) != 0))
                    ShadingManager.getShading(shadingId)
                else
                    (MenuSection.menuDefaultStyles as ListMenuStyle).buttonBorderColor
                )

        shadingId = binaryReader.readByte()

        fontColor = (
                if ((shadingId.compareTo(-1) != 0))
                    ShadingManager.getShading(shadingId)
                else
                    (MenuSection.menuDefaultStyles as ListMenuStyle).fontColor
                )

        shadingId = binaryReader.readByte()

        // Top and bottom colors exist only in this class and are read fourth and fifth.
        topColor = (
                if ((shadingId.compareTo(-1) != 0))
                    ShadingManager.getShading(shadingId)
                else
                    (MenuSection.menuDefaultStyles as ListMenuStyle).topColor
                )

        shadingId = binaryReader.readByte()

        bottomColor = (
                if ((shadingId.compareTo(-1) != 0))
                    ShadingManager.getShading(shadingId)
                else
                    (MenuSection.menuDefaultStyles as ListMenuStyle).bottomColor
                )

        shadingId = binaryReader.readByte()

        activeFontColor = (
                if ((shadingId.compareTo(-1) != 0))
                    ShadingManager.getShading(shadingId)
                else
                    (MenuSection.menuDefaultStyles as ListMenuStyle).activeFontColor
                )

        var fontId: Int
        fontId = binaryReader.readByte().toInt()

        // Unlike the shading ids, the font byte is compared as an Int after widening, so 0xFF
        // still means -1.
        font = (
                if (fontId != -1)
                    ResourceManager.getFontResource(fontId)
                else
                    (MenuSection.menuDefaultStyles as ListMenuStyle).font
                )

        var round: Byte
        // The round byte must still be consumed so the reader ends past the record, even though
        // its value is replaced below.
        round = binaryReader.readByte()

        this.round = if (round.toInt() != -1)
            round
        else
            (MenuSection.menuDefaultStyles as ListMenuStyle).round

        // Button color is not in the record; it is always a transparent gradient.
        buttonColor = GradientShading(
            Shading.Type.TRANSPARENT, 0, 0
        )
        // This discards the decoded or default round value, so list buttons always end with round
        // 0.
        this.round = 0.toByte()

        // List entries align text to the left, while horizontal menus center it.
        textGravity = Gravity.LEFT


    }

}
