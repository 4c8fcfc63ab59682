package com.alvetra.caponate

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.alvetra.caponate.kt.MainActivity
import com.alvetra.caponate.kt.manager.SectionManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The host's part of a start (README): runs the real MainActivity with the app's manifest and assets, waits until
 * loading ends, taps the texts named in -Dtaps (comma-separated, BACK for the back key), prints the texts on
 * screen (and which are clickable) and writes target/screen.png. Excluded from the normal test run.
 * `writeSample` writes the sample app of src/main/assets (SampleApp).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Loading gets at most a minute. After that the test goes on with whatever is on screen.
        val end = System.currentTimeMillis() + 60_000
        // Loading counts as ended once any semantics node shows text.
        while (nodes(activity.window.decorView).none { it.second.isNotEmpty() } && System.currentTimeMillis() < end) idle()
        for (tap in System.getProperty("taps", "").split(",").map { it.trim() }.filter { it.isNotEmpty() }) {
            println("-- tap: $tap")
            if (tap == "BACK") activity.onBackPressedDispatcher.onBackPressed()
            else nodes(activity.window.decorView).first { it.second == tap }.first.config[SemanticsActions.OnClick].action?.invoke()
            idle()
            if (activity.isFinishing) println("-- the activity is finishing")
        }
        // Extra idling lets what a last tap started reach the screen before printing.
        repeat(5) { idle() }
        println("-- section ${SectionManager.currentSectionId.value} on screen:")
        nodes(activity.window.decorView).forEach { (node, text) ->
            println("  " + text + if (node.config.getOrNull(SemanticsActions.OnClick) != null) " [clickable]" else "")
        }
        val view = activity.window.decorView
        // The bitmap takes the decor view's laid-out size, so the view must have been laid out by
        // now.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("-- wrote target/screen.png")
    }

    private fun idle() {
        // Each call moves the main looper clock a second in 50 ms steps. The short real sleeps
        // give background threads time to post their results.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    // the texts on screen, with their semantics nodes
    private fun nodes(view: View): List<Pair<SemanticsNode, String>> = when (view) {
        is ViewRootForTest -> flatten(view.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun flatten(node: SemanticsNode): List<Pair<SemanticsNode, String>> =
        listOfNotNull(node.config.getOrNull(SemanticsProperties.Text)?.let { node to it.joinToString(" ") }) +
            node.children.flatMap { flatten(it) }

    @Test
    fun writeSample() {
        // Paths are relative to the working directory, so this must run from the module root;
        // mkdirs creates config/.
        SampleApp.files().forEach { (name, data) -> File("src/main/assets/$name").apply { parentFile.mkdirs() }.writeBytes(data) }
    }
}
