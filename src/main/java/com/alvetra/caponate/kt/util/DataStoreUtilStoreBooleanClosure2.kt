/*
 * Writes its captured Boolean into the MutablePreferences it is given under prefKey, replacing any
 * earlier value for that key.
 */
package com.alvetra.caponate.kt.util

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal class DataStoreUtilStoreBooleanClosure2(
    private val prefKey: Preferences.Key<Boolean>,
    private val value: Boolean
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[prefKey] = value
    }
}
