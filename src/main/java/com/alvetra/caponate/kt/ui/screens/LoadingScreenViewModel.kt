/*
 * Loads the app data file on a background thread as soon as the view model is created, and exposes
 * a state flow that moves from Loading, with a progress percentage, to Success. A BinaryReader
 * reads AppContainer.APPDATFILE and reports progress through a callback, which App.decode drives
 * as it consumes the reader.
 */
package com.alvetra.caponate.kt.ui.screens

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.lifecycle.viewmodel.initializer
import com.alvetra.caponate.kt.AppContainer
import com.alvetra.caponate.kt.model.App
import com.alvetra.caponate.kt.model.BinaryReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LoadingScreenViewModel(val context: Context): ViewModel() {

    private val _loadingScreenUiState: MutableStateFlow<LoadingScreenUiState> = MutableStateFlow(LoadingScreenUiState.Loading())
    val loadingScreenUiState: StateFlow<LoadingScreenUiState> = _loadingScreenUiState.asStateFlow()

    init {
        decode()
    }

    private fun decode() {

        // Forwards the reader's progress to the UI state while still loading
        val progress = object : BinaryReader.ProgressInterface {
            override fun setProgress(percentage: Int) {
                (_loadingScreenUiState.value as? LoadingScreenUiState.Loading)?.let {
                    // The cast makes progress updates apply only while the state is still Loading,
                    // so a late callback cannot turn Success back into Loading.
                    _loadingScreenUiState.value = it.copy(progress = percentage)
                }
            }
        }
        viewModelScope.launch {
            // Decoding runs on Dispatchers.Default to keep the main thread free, and Success is
            // set only after withContext returns, so it follows the whole decode.
            withContext(Dispatchers.Default) {
                val reader = BinaryReader(AppContainer.APPDATFILE, progress)
                App.decode(context, reader)
            }
            _loadingScreenUiState.value = LoadingScreenUiState.Success
        }

    }

    companion object {
        /**
         * The factory lets the Context be passed into the constructor, which the default factory
         * cannot do because it needs a no-argument constructor.
         */
        fun factory(context: Context): ViewModelProvider.Factory {
            return InitializerViewModelFactoryBuilder().apply {
                initializer {
                    LoadingScreenViewModel(context)
                }
            }.build()
        }
    }
}
