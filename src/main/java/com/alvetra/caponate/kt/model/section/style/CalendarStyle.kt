/*
 * Reads a calendar's seventeen shading indexes during construction, one byte each in a fixed
 * order, and resolves each through ShadingManager. A byte of -1 instead copies the same field from
 * CalendarMenuSection.calendarDefaultStyle. The safe call leaves the field null when that default
 * is not set. The fields form an overall background and border pair, then background, border and
 * font triples for the month, the week, and inactive, active and selected days. The reader always
 * ends exactly seventeen bytes further on, whatever the values are.
 */
package com.alvetra.caponate.kt.model.section.style

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.section.CalendarMenuSection
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

/**
 * Construction consumes seventeen bytes, so the reader must start at this style's first byte for
 * every field to line up.
 */
class CalendarStyle(binaryReader: BinaryReader) {

    /**
     * Byte 1 of the block; byte 2 is borderColor.
     */
    var backgroundColor: Shading? = null
    var borderColor: Shading? = null
    /**
     * Bytes 3 to 5 in order: month background, border, font.
     */
    var monthBackgroundColor: Shading? = null
    var monthBorderColor: Shading? = null
    var monthFontColor: Shading? = null
    /**
     * Bytes 6 to 8 in order: week background, border, font.
     */
    var weekBackgroundColor: Shading? = null
    var weekBorderColor: Shading? = null
    var weekFontColor: Shading? = null
    /**
     * Bytes 9 to 11 in order: inactive-day background, border, font.
     */
    var inactiveDayBackgroundColor: Shading? = null
    var inactiveDayBorderColor: Shading? = null
    var inactiveDayFontColor: Shading? = null
    /**
     * Bytes 12 to 14 in order: active-day background, border, font.
     */
    var activeDayBackgroundColor: Shading? = null
    var activeDayBorderColor: Shading? = null
    var activeDayFontColor: Shading? = null
    /**
     * Bytes 15 to 17, the last of the block.
     */
    var selectedDayBackgroundColor: Shading? = null
    var selectedDayBorderColor: Shading? = null
    var selectedDayFontColor: Shading? = null

    init {
        val defaultStyle = CalendarMenuSection.calendarDefaultStyle
        var nTmp = -1

        // -1 means "inherit from the default calendar style"
        nTmp = binaryReader.readByte().toInt()
        // Only -1 inherits; any other value, including other negative bytes, goes straight to
        // getShading, e.g. 4 gives getShading(4).
        if (nTmp != -1) {
            backgroundColor = ShadingManager.getShading(nTmp.toByte())
        } else {
            // With no default style this yields null, so, unlike BasicMenuStyle, no separate
            // fallback branch is needed.
            backgroundColor = CalendarMenuSection.calendarDefaultStyle?.backgroundColor
        }

        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            borderColor = ShadingManager.getShading(nTmp.toByte())
        } else {
            borderColor = CalendarMenuSection.calendarDefaultStyle?.borderColor
        }

        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            monthBackgroundColor = ShadingManager.getShading(nTmp.toByte())
        } else {
            monthBackgroundColor = CalendarMenuSection.calendarDefaultStyle?.monthBackgroundColor
        }

        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            monthBorderColor = ShadingManager.getShading(nTmp.toByte())
        } else {
            monthBorderColor = CalendarMenuSection.calendarDefaultStyle?.monthBorderColor
        }

        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            monthFontColor = ShadingManager.getShading(nTmp.toByte())
        } else {
            monthFontColor = CalendarMenuSection.calendarDefaultStyle?.monthFontColor
        }

        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            weekBackgroundColor = ShadingManager.getShading(nTmp.toByte())
        } else {
            weekBackgroundColor = CalendarMenuSection.calendarDefaultStyle?.weekBackgroundColor
        }

        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            weekBorderColor = ShadingManager.getShading(nTmp.toByte())
        } else {
            weekBorderColor = CalendarMenuSection.calendarDefaultStyle?.weekBorderColor
        }

        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            weekFontColor = ShadingManager.getShading(nTmp.toByte())
        } else {
            weekFontColor = CalendarMenuSection.calendarDefaultStyle?.weekFontColor
        }

        // Start of the inactive-day triple at byte 9; its blocks follow the same -1 rule.
        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            inactiveDayBackgroundColor = ShadingManager.getShading(nTmp.toByte())
        } else {
            inactiveDayBackgroundColor = CalendarMenuSection.calendarDefaultStyle?.inactiveDayBackgroundColor
        }

        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            inactiveDayBorderColor = ShadingManager.getShading(nTmp.toByte())
        } else {
            inactiveDayBorderColor = CalendarMenuSection.calendarDefaultStyle?.inactiveDayBorderColor
        }

        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            inactiveDayFontColor = ShadingManager.getShading(nTmp.toByte())
        } else {
            inactiveDayFontColor = CalendarMenuSection.calendarDefaultStyle?.inactiveDayFontColor
        }

        nTmp = binaryReader.readByte().toInt()
        // Start of the active-day triple at byte 12.
        if (nTmp != -1) {
            activeDayBackgroundColor = ShadingManager.getShading(nTmp.toByte())
        } else {
            activeDayBackgroundColor = CalendarMenuSection.calendarDefaultStyle?.activeDayBackgroundColor
        }

        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            activeDayBorderColor = ShadingManager.getShading(nTmp.toByte())
        } else {
            activeDayBorderColor = CalendarMenuSection.calendarDefaultStyle?.activeDayBorderColor
        }

        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            activeDayFontColor = ShadingManager.getShading(nTmp.toByte())
        } else {
            activeDayFontColor = CalendarMenuSection.calendarDefaultStyle?.activeDayFontColor
        }

        // Start of the selected-day triple at byte 15.
        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            selectedDayBackgroundColor = ShadingManager.getShading(nTmp.toByte())
        } else {
            selectedDayBackgroundColor = CalendarMenuSection.calendarDefaultStyle?.selectedDayBackgroundColor
        }

        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            selectedDayBorderColor = ShadingManager.getShading(nTmp.toByte())
        } else {
            selectedDayBorderColor = CalendarMenuSection.calendarDefaultStyle?.selectedDayBorderColor
        }

        // Last read; afterwards the reader sits just past this style's seventeen bytes, where the
        // caller's next read begins.
        nTmp = binaryReader.readByte().toInt()
        if (nTmp != -1) {
            selectedDayFontColor = ShadingManager.getShading(nTmp.toByte())
        } else {
            selectedDayFontColor = CalendarMenuSection.calendarDefaultStyle?.selectedDayFontColor
        }
    }
}
