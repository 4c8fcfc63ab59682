/*
 * Chooses the dark or light Material scheme and applies it with the app's Typography to the
 * content. The choice follows the system setting unless the caller passes darkTheme.
 */
package com.alvetra.caponate.kt.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Each ColorKt value goes through toULong into Color's constructor, which takes a ULong.
 */
private val DarkColorScheme = darkColorScheme(
    primary = Color(ColorKt.getPurple80().toULong()),
    secondary = Color(ColorKt.getPurpleGrey80().toULong()),
    tertiary = Color(ColorKt.getPink80().toULong())
)

private val LightColorScheme = lightColorScheme(
    primary = Color(ColorKt.getPurple40().toULong()),
    secondary = Color(ColorKt.getPurpleGrey40().toULong()),
    tertiary = Color(ColorKt.getPink40().toULong())
)

@Composable
fun CaponateTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme,
        typography = Typography,
        content = content
    )
}
