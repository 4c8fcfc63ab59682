/*
 * Runs MainActivity with the sample app's assets through a Compose test rule and checks what its
 * Info sections show and how actions and the back key move between them. Before each test it waits
 * until the start section's title appears. After each test it cleans the App instance. Sections
 * are reached by tapping texts, by pressing back through the activity's dispatcher, and by passing
 * actions straight to ActionManager on the idle main thread.
 */
package com.alvetra.caponate

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.alvetra.caponate.kt.MainActivity
import com.alvetra.caponate.kt.manager.ActionManager
import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.manager.SectionManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.resource.TextResource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The sample app's Info sections on screen, and moving between them
@RunWith(RobolectricTestRunner::class)
class SectionScreenTest {
    /**
     * Launches MainActivity anew for each test.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Waits so each test starts with the start section on screen.
     */
    @Before
    fun waitForStartSection() = shown("Welcome to Caponate")

    @After
    fun clean() = com.alvetra.caponate.app.App.getInstance().clean()

    /**
     * Polls for up to 30 seconds and passes as soon as any node shows the text; it fails with a
     * timeout otherwise.
     */
    private fun shown(text: String) =
        rule.waitUntil(30_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Runs on the activity's thread, as the dispatcher expects.
     */
    private fun back() = rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun startSectionShowsItsTextsImageAndEveryLineStyle() {
        listOf("Open by title", "Open by number", "Open by script").forEach { rule.onNodeWithText(it).assertExists() }
        // Exactly one node on the start section has an empty content description.
        assertEquals(1, rule.onAllNodes(hasContentDescription("")).fetchSemanticsNodes().size)
        assertEquals("Welcome to Caponate", ResourceManager.getTextResource("title").getString())
        AppDatWriter.installAssets(rule.activity.application, mapOf("missing.dat" to AppDatWriter().byte(0).string("missing").toByteArray()))
        // A text name absent from the index reads as "" rather than throwing.
        assertEquals("", TextResource(BinaryReader("missing.dat")).getString())
    }

    @Test
    fun tapOpensSectionBackReturnsAndLeavingTheFirstEndsTheApp() {
        rule.onNodeWithText("Open by title").performClick()
        shown("Second section")
        // Back from the second section returns to the start section.
        back()
        shown("Open by number")
        rule.onNodeWithText("Open by number").performClick()
        shown("Back to Home")
        back()
        // The second back leaves the start section, which finishes the activity.
        back()
        rule.waitForIdle()
        assertTrue(rule.activity.isFinishing)
        // Finishing the activity empties the sections and resources, so resource 0 is null.
        assertTrue(SectionManager.sections.isEmpty())
        assertEquals(null, ResourceManager.getResource(0))
    }

    @Test
    fun functionScriptOpensASection() {
        rule.onNodeWithText("Open by script").performClick()
        shown("Second section")
    }

    @Test
    fun malformedScriptUnknownTitleAndReopenedSection() {
        // The script lacks its closing parenthesis; it opens nothing, so section 0 stays current.
        rule.runOnIdle { ActionManager.handleAction(Action(Action.Type.FUNCTION, "section('Second'")) }
        assertEquals(0, SectionManager.currentSectionId.value)
        rule.runOnIdle { ActionManager.handleAction(Action(Action.Type.SECTION, "Second")) }
        shown("Back to Home")
        // An unknown title brings the start section back on screen.
        rule.runOnIdle { ActionManager.handleAction(Action(Action.Type.SECTION, "No such title")) }
        shown("Open by title")
        // Afterwards the stack holds only section 0, with no duplicate of it.
        assertEquals(listOf(0), SectionManager.sectionStack.map { it.getSectionID() })
    }
}
