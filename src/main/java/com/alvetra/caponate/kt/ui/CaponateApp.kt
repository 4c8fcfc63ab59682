/*
 * The screen shown follows the state that LoadingScreenViewModel publishes. Its factory receives
 * the application context rather than the activity's.
 */
package com.alvetra.caponate.kt.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alvetra.caponate.kt.ui.screens.CaponateScreen
import com.alvetra.caponate.kt.ui.screens.LoadingScreen
import com.alvetra.caponate.kt.ui.screens.LoadingScreenUiState
import com.alvetra.caponate.kt.ui.screens.LoadingScreenViewModel

// The loading screen while app.dat is decoded, then the app's sections
@Composable
fun CaponateApp(modifier: Modifier = Modifier) {
    val context = LocalContext.current.applicationContext
    // viewModel() keeps one instance per ViewModelStoreOwner, across recompositions and
    // configuration changes.
    val loadingViewModel: LoadingScreenViewModel = viewModel(factory = LoadingScreenViewModel.factory(context))
    val uiState by loadingViewModel.loadingScreenUiState.collectAsState()
    // Binding uiState to state lets the smart cast reach state.progress, and the when stays
    // exhaustive over the sealed interface.
    when (val state = uiState) {
        is LoadingScreenUiState.Loading -> LoadingScreen(state.progress, modifier)
        LoadingScreenUiState.Success -> CaponateScreen(modifier)
    }
}
