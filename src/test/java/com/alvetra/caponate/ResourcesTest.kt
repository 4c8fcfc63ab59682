/*
 * Tests single resources, each read from a small AppDatWriter buffer installed as "res.dat" with
 * any extra assets beside it. Online resources fetch from a local server made by serve(), and the
 * shared `asked` list records each request. The collection tests write real database files and
 * delete them at the end. They also set or store global values, and reset them in finally blocks.
 * The text test adds a text index and cleans ResourceManager before and after so other tests see
 * the app's own index.
 */
package com.alvetra.caponate

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.alvetra.caponate.kt.manager.ConfigManager
import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.element.TextElement
import com.alvetra.caponate.kt.model.resource.CollectionResource
import com.alvetra.caponate.kt.model.resource.FontResource
import com.alvetra.caponate.kt.model.resource.ImageResource
import com.alvetra.caponate.kt.model.resource.TextResource
import com.alvetra.caponate.kt.model.resource.VideoResource
import com.alvetra.caponate.kt.model.section.InfoSection
import com.alvetra.caponate.kt.util.DataStoreUtil
import com.alvetra.caponate.kt.util.Util
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Extra assets are installed in the same call; "res.dat" is added last, so it replaces an
     * extra with the same name.
     */
    private fun reader(bytes: AppDatWriter, extra: Map<String, ByteArray> = emptyMap()): BinaryReader {
        AppDatWriter.installAssets(context, extra + ("res.dat" to bytes.toByteArray()))
        return BinaryReader("res.dat")
    }

    // a server on this machine that answers each path with its body; asked keeps the paths requested
    private val asked = mutableListOf<String>()
    /**
     * Each call binds a new free port and starts at once, so the caller must stop the server;
     * `asked` is shared by every server in the test instance.
     */
    private fun serve(vararg bodies: Pair<String, String>) = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            asked.add(exchange.requestURI.path)
            val body = bodies.toMap().getValue(exchange.requestURI.path).toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        start()
    }

    @Test
    fun imageIsScaledToAWidthKeepingItsRatioAndToWidthAndHeight() {
        val image = ImageResource(reader(AppDatWriter().byte(0).string("logo").string("logo.png").byte(0).short(100)))
        // Scaling to width 60 gives height 30, keeping the asset's 2:1 ratio.
        val scaled = image.getBitmapOfWidth(60)!!
        assertEquals(60 to 30, scaled.width to scaled.height)
        // At width 1 the exact height would be 0.5, yet the result is 1, so the height never falls
        // to 0 here.
        assertEquals(1, image.getBitmapOfWidth(1)!!.height)
        // With both sides given, the ratio is not kept: 10 by 7 comes back as asked.
        val both = image.getBitmapOfWidthAndHeight(10, 7)!!
        assertEquals(10 to 7, both.width to both.height)
    }

    @Test
    fun videoExtensionIsMp4WhenThatAssetExistsElse3gp() {
        // The extension depends only on whether an asset named "<name>.mp4" exists; "clip.mp4"
        // does, "other.mp4" does not.
        val clip = VideoResource(reader(AppDatWriter().byte(0).string("clip").string("clip"), mapOf("clip.mp4" to ByteArray(1))))
        val other = VideoResource(reader(AppDatWriter().byte(0).string("other").string("other")))
        assertEquals(".mp4" to ".3gp", clip.extension to other.extension)
        // A resource made from a URL string gives back that URL unchanged as its Uri.
        assertEquals("https://video.example/clip.mp4", VideoResource("https://video.example/clip.mp4").uriToVideo.toString())
    }

    @Test
    fun fontSizeGrowsWithItsSizeName() {
        val sizes = listOf("small", "medium", "big", "gigant").map { FontResource(reader(AppDatWriter().byte(0).string(it).string("sans").string(it))).size }
        // The list equals its sorted, de-duplicated form only if the sizes strictly increase; if
        // two sizes were equal, distinct would drop one and the lists would differ.
        assertEquals(sizes.sorted().distinct(), sizes)
    }

    @Test
    fun onlineCollectionCopiesItsPreloadOnceAndDownloadsOverIt() {
        val server = serve("/coll.db" to "downloaded")
        val collection = AppDatWriter().byte(1).byte(0).string("coll").string("http://127.0.0.1:${server.address.port}/coll.db")
        val preload = mapOf("preload/coll.db" to "preload".toByteArray())
        val db = File(Util.getDatabasePath("coll.db"))
        try {
            // With this flag set, no download is tried, so the first build can only copy the
            // preload.
            ConfigManager.veryBadInternetConnexion = true
            CollectionResource(reader(collection, preload))
            assertEquals("preload", db.readText())
            // Overwriting marks the file so the next build shows whether it copies the preload
            // again.
            db.writeText("kept")
            CollectionResource(reader(collection, preload))
            // The preload is copied only when no database exists yet, and no request was made.
            assertEquals("kept" to 0, db.readText() to asked.size)
            ConfigManager.veryBadInternetConnexion = false
            CollectionResource(reader(collection, preload))
            // With the flag cleared, one request is made and its body replaces the file.
            assertEquals("downloaded" to 1, db.readText() to asked.size)
        } finally {
            // The flag is global, so it is reset even when an assertion fails.
            ConfigManager.veryBadInternetConnexion = false
            server.stop(0)
        }
        // Removes the database so later tests start without it.
        assertTrue(db.delete())
    }

    @Test
    fun driveCollectionIsDownloadedOnlyWhenItsCachedVersionIsOlder() {
        // The version path is built from the hash that ends the collection's URL.
        val server = serve("/drive.builder.example/getVersionByHash/abc" to "5", "/drive.builder.example/abc" to "downloaded")
        val collection = AppDatWriter().byte(1).byte(0).string("drive").string("http://127.0.0.1:${server.address.port}/drive.builder.example/abc")
        // A cached database must exist for the version check to be able to keep it.
        val db = File(Util.getDatabasePath("drive.db")).apply { parentFile!!.mkdirs(); writeText("cached") }
        try {
            // The stored version equals the server's version of 5, so nothing is downloaded.
            runBlocking { DataStoreUtil.storeInt(context, "CAPO_VERSION_drive", 5) }
            CollectionResource(reader(collection))
            assertEquals("cached", db.readText())
            // The stored version of 4 is older than the server's 5, so the file is downloaded over
            // the cache.
            runBlocking { DataStoreUtil.storeInt(context, "CAPO_VERSION_drive", 4) }
            CollectionResource(reader(collection))
            assertEquals("downloaded", db.readText())
        } finally {
            server.stop(0)
        }
        assertTrue(db.delete())
    }

    @Test
    fun onlineTextIsReadFromTheUrlItsResourceHolds() {
        val server = serve("/news" to "Fresh news")
        ResourceManager.clean() // its first use reads the app's own text index
        val (ndx, fs) = AppDatWriter.textIndex(mapOf("news" to "http://127.0.0.1:${server.address.port}/news"))
        try {
            // The resource list must be decoded before initTextIndex, and the index before the
            // section that names "news".
            ResourceManager.decode(reader(AppDatWriter().short(1).resource(1, "news", online = true), mapOf("t0.ndx" to ndx, "t0.fs" to fs)))
            TextResource.initTextIndex()
            val section = InfoSection(reader(AppDatWriter().bytes(0, 0).container({ text("news") })))
            // getText fetches the URL held in the index and returns the served body.
            assertEquals("Fresh news", (section.mainContainer.childs[0] as TextElement).getText())
        } finally {
            server.stop(0)
            // Drops this index so later tests read the app's own index again.
            ResourceManager.clean()
        }
    }
}
