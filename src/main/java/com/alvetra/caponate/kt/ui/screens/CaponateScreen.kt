/*
 * Renders the section at the view model's current screen id and routes system back presses to
 * SectionManager, finishing the activity once the section stack empties.
 */
package com.alvetra.caponate.kt.ui.screens

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alvetra.caponate.kt.manager.SectionManager
import com.alvetra.caponate.kt.ui.CaponateAppViewModel
import com.alvetra.caponate.kt.ui.screens.section.SectionComposableFactory

@Composable
fun CaponateScreen(modifier: Modifier = Modifier) {
    val viewModel: CaponateAppViewModel = viewModel()
    val currentScreenId by viewModel.currentScreenIdState.collectAsState()
    // The as? cast yields null outside an Activity, and finishing is then skipped.
    val activity = LocalContext.current as? Activity
    BackHandler {
        SectionManager.back()
        // leaving the first section ends the app
        if (SectionManager.sectionStack.isEmpty()) activity?.finish()
    }
    // An out-of-range id renders nothing rather than throwing.
    SectionManager.sections.getOrNull(currentScreenId)?.let { SectionComposableFactory(it, modifier) }
}
