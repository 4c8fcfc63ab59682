/*
 * Wraps a Preferences DataStore named "settings", attached to every Context through a delegated
 * extension, behind typed read and store helpers. The suspend readers build a key from the given
 * name and map the data flow to that key's value or to a default. They then take the first
 * emission on the IO dispatcher. The suspend writers run an edit transaction and do nothing when
 * the context is null. A second group of non-suspend readers takes a Preferences flow and a typed
 * key supplied by the caller, and blocks the current thread until the first emission arrives,
 * falling back to zero, an empty string or an empty set.
 */
package com.alvetra.caponate.kt.util

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object DataStoreUtil {

    /**
     * The preferencesDataStore delegate creates the store on first access and returns that
     * instance afterwards, so all the Context-based helpers below read and write the same
     * "settings" file.
     */
    val Context.dataStore: DataStore<Preferences> by preferencesDataStore("settings")

    enum class DataStoreType {
        STRING, INT
    }


    /**
     * Only the first emission is taken, so the result is a snapshot at call time rather than a
     * live value. For example, readInt(ctx, "count", 5) returns 5 until storeInt writes under
     * "count".
     */
    suspend fun readInt(context: Context, name: String, defaultValue: Int) : Int {

        var returnValue = defaultValue
        val key = intPreferencesKey(name)
        val valueFlow: Flow<Int> = context.dataStore.data.map { preferences ->
            preferences[key] ?: defaultValue
        }
        withContext(Dispatchers.IO) {
            returnValue =  valueFlow.first()!!
        }
        return returnValue
    }


    /**
     * With a null context the safe calls skip the write without error; otherwise edit suspends
     * until the new value has been persisted.
     */
    suspend fun storeInt(context: Context?, name: String, numVal: Int) {
        val key = intPreferencesKey(name)
        context?.dataStore?.edit { settings ->
            settings[key] = numVal
        }
    }


    suspend fun readLong(context: Context, name: String, defaultValue: Long) : Long {

        var returnValue = defaultValue
        val key = longPreferencesKey(name)
        val valueFlow: Flow<Long> = context.dataStore.data.map { preferences ->
            preferences[key] ?: defaultValue
        }
        withContext(Dispatchers.IO) {
            returnValue =  valueFlow.first()!!
        }
        return returnValue
    }


    suspend fun storeLong(context: Context?, name: String, numVal: Long) {
        val key = longPreferencesKey(name)
        context?.dataStore?.edit { settings ->
            settings[key] = numVal
        }
    }


    /**
     * Same pattern as readInt: a missing key yields defaultValue, and the flow is collected once
     * on the IO dispatcher.
     */
    suspend fun readString(context: Context, name: String, defaultValue: String) : String {

        var returnValue = defaultValue
        val key = stringPreferencesKey(name)
        val valueFlow: Flow<String> = context.dataStore.data.map { preferences ->
            preferences[key] ?: defaultValue
        }
        withContext(Dispatchers.IO) {
            returnValue =  valueFlow.first()
        }
        return returnValue
    }


    suspend fun storeString(context: Context?, name: String, stringVal: String) {
        val key = stringPreferencesKey(name)
        context?.dataStore?.edit { settings ->
            settings[key] = stringVal
        }
    }


    /**
     * Copies defaultValue into a fresh list, so the caller's list is never changed. A stored set,
     * even an empty one, replaces the defaults entirely, and the result follows the set's
     * iteration order.
     */
    suspend fun readStringSet(context: Context, name: String, defaultValue: List<String>) : List<String> {

        val returnValue = ArrayList<String>()
        returnValue.addAll(defaultValue)
        val key = stringSetPreferencesKey(name)
        val valueFlow: Flow<Set<String>?> = context.dataStore.data.map { preferences ->
            preferences[key]
        }
        withContext(Dispatchers.IO) {
            // The stored set replaces the defaults only when present
            valueFlow.first()?.let { stored ->
                returnValue.clear()
                returnValue.addAll(stored)
            }
        }
        return returnValue
    }


    /**
     * toSet drops duplicates, so storing ["a", "a", "b"] reads back as two entries.
     */
    suspend fun storeStringSet(context: Context?, name: String, stringSetVal: List<String>) {
        val key = stringSetPreferencesKey(name)
        context?.dataStore?.edit { settings ->
            settings[key] = stringSetVal.toSet()
        }
    }


    suspend fun readBoolean(context: Context, name: String, defaultValue: Boolean) : Boolean {

        var returnValue = defaultValue
        val key = booleanPreferencesKey(name)
        val valueFlow: Flow<Boolean> = context.dataStore.data.map { preferences ->
            preferences[key] ?: defaultValue
        }
        withContext(Dispatchers.IO) {
            returnValue =  valueFlow.first()!!
        }
        return returnValue
    }


    suspend fun storeBoolean(context: Context?, name: String, boolVal: Boolean) {
        val key = booleanPreferencesKey(name)
        context?.dataStore?.edit { settings ->
            settings[key] = boolVal
        }
    }

    // NOTE: Don't use these in main thread!
    fun readInt(preferencesFlow: Flow<Preferences>, prefKey: Preferences.Key<Int>): Int {
        // result starts at 0 and is overwritten with the first emission; runBlocking holds the
        // caller's thread until the flow produces that value.
        var result = 0
        val valueFlow: Flow<Int> = preferencesFlow.map { preferences ->
            preferences[prefKey] ?: 0
        }
        runBlocking {
            result = valueFlow.first()
        }
        return result
    }

    /**
     * Mirrors readInt, with 0L standing for a missing key.
     */
    fun readLong(preferencesFlow: Flow<Preferences>, prefKey: Preferences.Key<Long>): Long {
        var result = 0L
        val valueFlow: Flow<Long> = preferencesFlow.map { preferences ->
            preferences[prefKey] ?: 0L
        }
        runBlocking {
            result = valueFlow.first()
        }
        return result
    }

    /**
     * A missing key comes back as "", so an absent entry and a stored empty string look the same
     * to the caller.
     */
    fun readString(preferencesFlow: Flow<Preferences>, prefKey: Preferences.Key<String>): String {
        var result = ""
        val valueFlow: Flow<String> = preferencesFlow.map { preferences ->
            preferences[prefKey] ?: ""
        }
        runBlocking {
            result = valueFlow.first()
        }
        return result
    }

    /**
     * There is no caller-supplied default here: a missing key gives emptySet(), and the result is
     * a Set rather than a List.
     */
    fun readStringSet(preferencesFlow: Flow<Preferences>, prefKey: Preferences.Key<Set<String>>): Set<String> {
        var result: Set<String> = emptySet()
        val valueFlow: Flow<Set<String>> = preferencesFlow.map { preferences ->
            preferences[prefKey] ?: emptySet()
        }
        runBlocking {
            result = valueFlow.first()
        }
        return result
    }
}
