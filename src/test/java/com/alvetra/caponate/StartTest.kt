/*
 * Starts MainActivity under Robolectric through a Compose rule and checks that the start text
 * appears once loading ends; after each test, the App instance's clean() runs.
 */
package com.alvetra.caponate

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import com.alvetra.caponate.kt.MainActivity
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun clean() = com.alvetra.caponate.app.App.getInstance().clean()

    @Test
    fun startShowsTheStartSectionAfterLoading() {
        // Polls the semantics tree until the text exists, failing with a timeout after 30 seconds.
        rule.waitUntil(30_000) { rule.onAllNodesWithText("Welcome to Caponate").fetchSemanticsNodes().isNotEmpty() }
    }
}
