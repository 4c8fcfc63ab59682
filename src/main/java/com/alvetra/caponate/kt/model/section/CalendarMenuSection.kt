/*
 * Decodes a calendar menu section: a count of marked dates, each a day, month and year byte
 * followed by an Action, stored in a three-level sorted map. The style falls back to the shared
 * companion default when none is set, so that default has to be assigned before a section is built
 * for it to apply.
 */
package com.alvetra.caponate.kt.model.section

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.section.style.CalendarStyle

import java.util.TreeMap

class CalendarMenuSection(binaryReader: BinaryReader) : Section(binaryReader) {
    // year -> month -> day -> action
    private var markedDays: TreeMap<Byte, TreeMap<Byte, TreeMap<Byte, Action>>> = TreeMap()
    var currentStyle: CalendarStyle? = null

    init {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {
        // When called from init, currentStyle is still null, so each new section copies whatever
        // default is in force at construction time.
        if (currentStyle == null) currentStyle = calendarDefaultStyle

        try {

            // One leading byte is read and discarded so that the marker count lines up.
            binaryReader.readByte()
            val nMarkers = binaryReader.readShort()
            // A zero or negative count adds no markers.
            if (nMarkers > 0) {

                for (i in 0 until nMarkers) {

                    // Dates arrive as day, month, year but are nested year first, so iterating the
                    // TreeMaps yields them in year, month, day order by signed byte value.
                    val day = binaryReader.readByte()
                    val month = binaryReader.readByte()
                    val year = binaryReader.readByte()

                    // The Action reads its own bytes from the reader, so the next marker starts
                    // where it stops.
                    val action = Action(binaryReader)

                    var calendar_month: TreeMap<Byte, TreeMap<Byte, Action>>? = markedDays[year]
                    if (calendar_month == null) {
                        calendar_month = TreeMap()
                        markedDays[year] = calendar_month
                    }

                    var calendar_day: TreeMap<Byte, Action>? = calendar_month[month]
                    if (calendar_day == null) {
                        calendar_day = TreeMap()
                        calendar_month[month] = calendar_day
                    }

                    // A second marker for the same date replaces the earlier action.
                    calendar_day[day] = action
                }
            }
        } catch (ex: Exception) {
            // On a read failure, markers decoded so far are kept and the rest are dropped.
            ex.printStackTrace()
        }

    }

    companion object {
        @JvmStatic
        var calendarDefaultStyle: CalendarStyle? = null
    }
}
