/*
 * Holds the current screen number as immutable state marked stable for Compose.
 */
package com.alvetra.caponate.kt.ui.screens

import androidx.compose.runtime.Stable

@Stable
data class CaponateScreeUiState(
    val currentScreen: Int
)
