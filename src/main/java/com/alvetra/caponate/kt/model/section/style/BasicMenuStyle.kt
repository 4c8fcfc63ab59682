/*
 * Builds a menu button style by reading eleven bytes in a fixed order from a BinaryReader as soon
 * as it is constructed. Most bytes are ShadingManager or ResourceManager indexes or raw numbers. A
 * -1 copies that field from MenuSection.menuDefaultStyles, or falls back to null or 0 when no
 * default is set. The width percentage is stored raw and only resolved when buttonWidth is read.
 * Text gravity is always forced to center.
 */
package com.alvetra.caponate.kt.model.section.style

import android.view.Gravity
import com.alvetra.caponate.app.App
import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.section.menu.MenuSection
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

class BasicMenuStyle : MenuStyle {

    /**
     * Raw width byte; a -1 here is resolved against the default style inside buttonWidth, not in
     * decode.
     */
    private var percentage: Byte = 0
    var xIni: Byte = 0
    var activeButtonBorderColor: Shading? = null
    var buttonTopMarginPercentage: Int = 0

    /**
     * With percentage 25 and a real width of 1080 this gives 1080 * 0.25 = 270. With -1 it returns
     * the default style's width, so the default must then be a non-null BasicMenuStyle or the cast
     * throws.
     */
    val buttonWidth: Int
        get() = if (percentage != (-1).toByte()) {
            (App.getInstance().getRealWidth() * (percentage / 100.0)).toInt()
        } else {
            (MenuSection.menuDefaultStyles as BasicMenuStyle).buttonWidth
        }

    /**
     * Decoding runs here, so menuDefaultStyles must be set before construction for -1 bytes to
     * inherit anything.
     */
    constructor(binaryReader: BinaryReader) : super() {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {
        // The default is looked up once for all fields; the cast throws if it is another MenuStyle
        // type.
        var defaultMenuStyles: BasicMenuStyle? = null

        if (MenuSection.menuDefaultStyles != null) {
            defaultMenuStyles = MenuSection.menuDefaultStyles as BasicMenuStyle
        }

        // -1 means "inherit from the default menu style"
        var nTmp: Int = binaryReader.readByte().toInt()
        // Each block reads its byte unconditionally, so the stream position never depends on the
        // branch taken. A byte of 3 becomes ShadingManager.getShading(3); -1 copies the default's
        // buttonColor.
        if (nTmp != -1) {
            buttonColor = ShadingManager.getShading(nTmp.toByte())
        } else if (defaultMenuStyles != null) {
            buttonColor = defaultMenuStyles.buttonColor
        } else {
            buttonColor = null
        }

        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            buttonBorderColor = ShadingManager.getShading(nTmp.toByte())
        } else if (defaultMenuStyles != null) {
            buttonBorderColor = defaultMenuStyles.buttonBorderColor
        } else {
            buttonBorderColor = null
        }

        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            fontColor = ShadingManager.getShading(nTmp.toByte())
        } else if (defaultMenuStyles != null) {
            fontColor = defaultMenuStyles.fontColor
        } else {
            fontColor = null
        }

        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            activeButtonColor = ShadingManager.getShading(nTmp.toByte())
        } else if (defaultMenuStyles != null) {
            activeButtonColor = defaultMenuStyles.activeButtonColor
        } else {
            activeButtonColor = null
        }

        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            activeButtonBorderColor = ShadingManager.getShading(nTmp.toByte())
        } else if (defaultMenuStyles != null) {
            activeButtonBorderColor = defaultMenuStyles.activeButtonBorderColor
        } else {
            activeButtonBorderColor = null
        }

        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            activeFontColor = ShadingManager.getShading(nTmp.toByte())
        } else if (defaultMenuStyles != null) {
            activeFontColor = defaultMenuStyles.activeFontColor
        } else {
            activeFontColor = null
        }

        // The font byte is resolved through ResourceManager rather than ShadingManager.
        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            font = ResourceManager.getFontResource(nTmp.toByte())
        } else if (defaultMenuStyles != null) {
            font = defaultMenuStyles.font
        } else {
            font = null
        }

        // round and xIni keep the byte itself, falling back to 0 when there is no default.
        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            round = nTmp.toByte()
        } else if (defaultMenuStyles != null) {
            round = defaultMenuStyles.round
        } else {
            round = 0
        }

        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            xIni = nTmp.toByte()
        } else if (defaultMenuStyles != null) {
            xIni = defaultMenuStyles.xIni
        } else {
            xIni = 0
        }

        // Read without the -1 check, so -1 stays stored and buttonWidth resolves it on every read.
        percentage = binaryReader.readByte()

        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            // Widened to Int, so negative bytes other than -1 are stored as negative values.
            buttonTopMarginPercentage = nTmp
        } else if (defaultMenuStyles != null) {
            buttonTopMarginPercentage = defaultMenuStyles.buttonTopMarginPercentage
        } else {
            buttonTopMarginPercentage = 0
        }

        // Set after all reads, whatever the stream held.
        this.textGravity = Gravity.CENTER
    }
}
