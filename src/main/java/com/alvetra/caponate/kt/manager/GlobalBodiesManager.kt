/*
 * Reads a short count of vertical containers and builds each one from the reader with a null
 * second argument, keeping them in decode order.
 */
package com.alvetra.caponate.kt.manager

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.element.VerticalContainerElement

/**
 * GlobalBodiesManager
 *
 * Decodes vertical containers that are shared across multiple sections/headers/footers.
 */
object GlobalBodiesManager {

    private val bodies: MutableList<VerticalContainerElement> = mutableListOf()
    private val bodiesMap: HashMap<String, VerticalContainerElement> = HashMap()

    fun decode(binaryReader: BinaryReader) {
        val totalBodies = binaryReader.readShort().toInt()
        for (i in 0 until totalBodies) {
            // Bodies are appended, so clean must run before a repeat decode or the earlier entries
            // stay in the list.
            bodies.add(VerticalContainerElement(binaryReader, null))
        }
    }

    fun clean() {
        bodies.clear()
        bodiesMap.clear()
    }
}
