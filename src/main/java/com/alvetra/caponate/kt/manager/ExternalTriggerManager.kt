/*
 * Reads a short count of triggers and resolves each entry's type from a string naming an
 * ExternalTriggerType constant. BeaconExternalTrigger then consumes the rest of the entry, and the
 * trigger is stored by name.
 */
package com.alvetra.caponate.kt.manager

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.util.externaltrigger.BeaconExternalTrigger
import com.alvetra.caponate.kt.util.externaltrigger.ExternalTrigger

/**
 * ExternalTriggerManager
 *
 * Decodes the external triggers from the app binary.
 * Only BEACON triggers are accepted; any other type aborts decoding.
 */
object ExternalTriggerManager {

    enum class ExternalTriggerType(val value: Int) {
        INVALID(-1),
        BEACON(0),
        NFC(1);

        companion object {
            /**
             * Throws NoSuchElementException when no constant carries the value, for example 5.
             */
            fun fromInt(value: Int): ExternalTriggerType =
                values().first { it.value == value }
        }
    }

    // Keyed by name
    private val externalTriggerHashMap: MutableMap<String, ExternalTrigger> = mutableMapOf()

    fun decode(binaryReader: BinaryReader) {
        val totalResources = binaryReader.readShort().toInt()
        for (i in 0 until totalResources) {
            // valueOf matches the constant name exactly, so "BEACON" works while "beacon" or an
            // unknown name throws IllegalArgumentException.
            val type = ExternalTriggerType.valueOf(binaryReader.readString())
            when (type) {
                ExternalTriggerType.BEACON -> {
                    val trigger = BeaconExternalTrigger(binaryReader)
                    // A nameless trigger is read and dropped. A repeated name keeps the later
                    // trigger.
                    trigger.name?.let { externalTriggerHashMap[it] = trigger }
                }
                else -> throw Error("Invalid resource type: $type")
            }
        }
    }

    fun clean() {
        externalTriggerHashMap.clear()
    }
}
