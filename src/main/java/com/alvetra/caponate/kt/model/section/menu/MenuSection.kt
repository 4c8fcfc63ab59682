/*
 * Reads a menu section from the binary stream when it is constructed. It skips one byte, reads a
 * short option count, then reads that many MenuOption records, each built with this section and
 * the current style. When no style is set yet, the shared companion default is used, so that
 * default needs to be assigned before a menu is decoded.
 */
package com.alvetra.caponate.kt.model.section.menu

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.element.MenuOption
import com.alvetra.caponate.kt.model.section.Section
import com.alvetra.caponate.kt.model.section.style.MenuStyle

open class MenuSection(
    binaryReader: BinaryReader
) : Section(binaryReader) {

    // menu props
    var options = mutableListOf<MenuOption>()
    var currentStyle: MenuStyle? = null

    enum class Type(val value: Int) {
        BASIC(0),
        LIST(1),
        HORIZONTAL(3);

        companion object {
            /**
             * Throws NoSuchElementException for a value with no constant, such as 2.
             */
            fun fromInt(value: Int) = values().first { it.value == value }
        }
    }

    init {
        decode(binaryReader)
    }

    // options
    fun decode(binaryReader: BinaryReader) {
        // loading styles

        if (currentStyle == null) {
            currentStyle = menuDefaultStyles
        }

        binaryReader.readByte() // unknown value

        // loading options
        val optionCount = binaryReader.readShort()
        if (optionCount > 0) {
            (0 until optionCount).forEach {
                options.add(MenuOption(binaryReader, this, currentStyle))
            }
        }
    }


    companion object {
        @JvmStatic
        var menuDefaultStyles: MenuStyle? = null
    }
}
