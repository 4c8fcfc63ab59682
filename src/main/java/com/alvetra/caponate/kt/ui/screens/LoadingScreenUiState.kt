/*
 * Loading carries a percentage that starts at 0, and Success carries nothing.
 */
package com.alvetra.caponate.kt.ui.screens

sealed interface LoadingScreenUiState {
    data class Loading(val progress: Int = 0) : LoadingScreenUiState
    data object Success : LoadingScreenUiState
}
