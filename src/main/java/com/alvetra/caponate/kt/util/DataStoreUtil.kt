package com.alvetra.caponate.kt.util

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

object DataStoreUtil {
    // NOTE: Don't use these in main thread!
    fun readInt(preferencesFlow: Flow<Preferences>, prefKey: Preferences.Key<Int>): Int {
        var result = 0
        val exampleCounterFlow: Flow<Int> = preferencesFlow.map { preferences ->
            preferences[prefKey] ?: 0
        }
        runBlocking {
            result = exampleCounterFlow.first()
        }
        return result
    }

    fun readLong(preferencesFlow: Flow<Preferences>, prefKey: Preferences.Key<Long>): Long {
        var result = 0L
        val exampleCounterFlow: Flow<Long> = preferencesFlow.map { preferences ->
            preferences[prefKey] ?: 0L
        }
        runBlocking {
            result = exampleCounterFlow.first()
        }
        return result
    }

    fun readString(preferencesFlow: Flow<Preferences>, prefKey: Preferences.Key<String>): String {
        var result = ""
        val exampleCounterFlow: Flow<String> = preferencesFlow.map { preferences ->
            preferences[prefKey] ?: ""
        }
        runBlocking {
            result = exampleCounterFlow.first()
        }
        return result
    }

    fun readStringSet(preferencesFlow: Flow<Preferences>, prefKey: Preferences.Key<Set<String>>): Set<String> {
        var result: Set<String> = emptySet()
        val exampleCounterFlow: Flow<Set<String>> = preferencesFlow.map { preferences ->
            preferences[prefKey] ?: emptySet()
        }
        runBlocking {
            result = exampleCounterFlow.first()
        }
        return result
    }

}
