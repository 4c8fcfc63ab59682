/*
 * Chooses a screen for a Section by its runtime type; only InfoSection has one, and any other
 * Section renders nothing.
 */
package com.alvetra.caponate.kt.ui.screens.section

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.alvetra.caponate.kt.model.section.InfoSection
import com.alvetra.caponate.kt.model.section.Section

@Composable
fun SectionComposableFactory(section: Section,modifier: Modifier = Modifier) {
    when (section) {
        is InfoSection -> InfoSectionScreen(section, modifier = modifier)
    }
}
