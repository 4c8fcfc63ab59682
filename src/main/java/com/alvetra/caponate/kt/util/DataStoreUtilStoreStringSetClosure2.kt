/*
 * Stores the captured list under prefKey as a set, which drops duplicates, so a list of a, a, b is
 * saved as a and b.
 */
package com.alvetra.caponate.kt.util

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal class DataStoreUtilStoreStringSetClosure2(
    private val prefKey: Preferences.Key<Set<String>>,
    private val value: List<String>
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[prefKey] = value.toSet()
    }
}
