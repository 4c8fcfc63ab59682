package com.alvetra.caponate.kt.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun CaponateScreen(modifier: Modifier = Modifier) {
}
