/*
 * Stores the captured Int under prefKey in the passed MutablePreferences, overwriting whatever
 * that key held before.
 */
package com.alvetra.caponate.kt.util

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal class DataStoreUtilStoreIntClosure2(
    private val prefKey: Preferences.Key<Int>,
    private val value: Int
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[prefKey] = value
    }
}
