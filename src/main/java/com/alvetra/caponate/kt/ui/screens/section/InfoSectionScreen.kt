/*
 * Renders an InfoSection inside the shared SectionScreen frame, laying out its main container in a
 * top-aligned column and passing element click actions to InfoSectionScreenViewModel.
 */
package com.alvetra.caponate.kt.ui.screens.section

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel

import com.alvetra.caponate.kt.model.section.InfoSection
import com.alvetra.caponate.kt.ui.element.ElementComposableFactory

@Composable
fun InfoSectionScreen(
    section: InfoSection,
    viewModel: InfoSectionScreenViewModel = viewModel<InfoSectionScreenViewModel>(),
    modifier: Modifier = Modifier
) {
    SectionScreen(section, modifier = modifier) {
        Column (
            Modifier.padding(it),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ){
            ElementComposableFactory(element = section.mainContainer, { action -> viewModel.onClickAction(action) })
        }
    }
}
