/*
 * Writes the captured String to the given MutablePreferences under prefKey, so a later read of
 * that key returns it.
 */
package com.alvetra.caponate.kt.util

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal class DataStoreUtilStoreStringClosure2(
    private val prefKey: Preferences.Key<String>,
    private val value: String
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[prefKey] = value
    }
}
