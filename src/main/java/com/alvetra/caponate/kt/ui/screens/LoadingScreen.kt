/*
 * Centres a progress bar and its percentage text on the full screen.
 */
package com.alvetra.caponate.kt.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun LoadingScreen(progress: Int, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The percentage becomes the 0..1 fraction the indicator takes, so 25 becomes 0.25.
        LinearProgressIndicator(progress = { progress / 100f })
        Text("$progress%")
    }
}
