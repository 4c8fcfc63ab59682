/*
 * Reads a short-prefixed list of bars from the app binary and keeps them by name for getBar and
 * for the read-only bars view, which reflects later changes to the map.
 */
package com.alvetra.caponate.kt.manager

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.element.BarElement

/**
 * BarManager
 *
 * Decodes the bars from the app binary and keeps them by name.
 */
object BarManager {

    private val barMap: MutableMap<String, BarElement> = mutableMapOf()

    val bars: Map<String, BarElement> get() = barMap

    fun decode(binaryReader: BinaryReader) {
        val totalBars = binaryReader.readShort().toInt()
        for (i in 0 until totalBars) {
            val bar = BarElement(binaryReader)
            // Every bar is constructed so the reader advances past it, but only named bars are
            // stored. A repeated name replaces the earlier bar.
            bar.name?.let { barMap[it] = bar }
        }
    }

    fun clean() {
        barMap.clear()
    }

    fun getBar(barName: String): BarElement? = barMap[barName]
}
