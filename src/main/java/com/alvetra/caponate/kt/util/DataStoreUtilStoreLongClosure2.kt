/*
 * Puts the captured Long into the given MutablePreferences under prefKey, replacing any value the
 * key already had.
 */
package com.alvetra.caponate.kt.util

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal class DataStoreUtilStoreLongClosure2(
    private val prefKey: Preferences.Key<Long>,
    private val value: Long
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[prefKey] = value
    }
}
