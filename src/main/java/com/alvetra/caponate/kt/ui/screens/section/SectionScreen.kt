package com.alvetra.caponate.kt.ui.screens.section

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.alvetra.caponate.kt.model.section.Section

// The frame of a section's screen; its content receives the frame's padding
@Composable
fun SectionScreen(section: Section, modifier: Modifier = Modifier, content: @Composable (PaddingValues) -> Unit) {
    // The content must apply this padding itself; Scaffold does not inset it.
    Scaffold(modifier = modifier.fillMaxSize()) { padding -> content(padding) }
}
