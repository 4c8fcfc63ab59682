/*
 * On creation the activity sets Compose content that wraps CaponateApp in CaponateTheme, so every
 * composable below reads that theme's colour scheme and typography.
 */
package com.alvetra.caponate.kt

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.alvetra.caponate.kt.ui.CaponateApp
import com.alvetra.caponate.kt.ui.theme.CaponateTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            CaponateTheme {
                CaponateApp()
            }
        }
    }
}
