/*
 * Waits for the first value the flow emits, then appends all of its strings to result and returns
 * whether the list grew.
 */
package com.alvetra.caponate.kt.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

internal class DataStoreUtilReadStringSetClosure2(
    private val result: MutableList<String>,
    private val valueFlow: Flow<Iterable<String>>
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        return result.addAll(valueFlow.first().toList())
    }
}
