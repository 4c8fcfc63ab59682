/*
 * Tests App.decode on binary app data written with AppDatWriter, installed as an asset and read
 * through BinaryReader. app() writes one file holding every section, element, resource and shading
 * kind. Its parameters swap in a different shadings block, styles block, first element or data
 * view type so the refusal paths can be reached. The first test checks that each manager holds
 * what was decoded, in write order. The second checks the exception type each bad input raises.
 * The App instance is cleaned after each test, and between the failing decodes, because decode
 * fills global managers.
 */
package com.alvetra.caponate

import androidx.test.core.app.ApplicationProvider
import com.alvetra.caponate.kt.manager.ActionManager
import com.alvetra.caponate.kt.manager.BarManager
import com.alvetra.caponate.kt.manager.ExternalTriggerManager
import com.alvetra.caponate.kt.manager.FirebaseManager
import com.alvetra.caponate.kt.manager.GlobalBodiesManager
import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.manager.SectionManager
import com.alvetra.caponate.kt.model.App
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.SectionActions
import com.alvetra.caponate.kt.model.ad.AdManager
import com.alvetra.caponate.kt.model.element.ContainerElement
import com.alvetra.caponate.kt.model.section.InfoSection
import com.alvetra.caponate.kt.model.section.menu.MenuSection
import com.alvetra.caponate.kt.model.section.style.ListMenuStyle
import com.alvetra.caponate.kt.model.shading.ShadingManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DecodeTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    /**
     * Resets every manager filled by decode. The refusal test also calls it directly, because a
     * decode that throws partway still leaves earlier parts loaded.
     */
    @After
    fun clean() = com.alvetra.caponate.app.App.getInstance().clean()

    /**
     * Writes the bytes as the asset "test.dat" and decodes them synchronously, so the managers are
     * filled by the time this returns.
     */
    private fun decode(dat: ByteArray) {
        AppDatWriter.installAssets(context, mapOf("test.dat" to dat))
        runBlocking { App.decode(context, BinaryReader("test.dat")) }
    }

    /**
     * Writes a section's type byte, then any extra type bytes given (the menu sections pass one),
     * then two zero bytes.
     */
    private fun AppDatWriter.section(type: Int, vararg menuType: Int) = byte(type).bytes(*menuType).bytes(0, 0)
    /**
     * One shared filter, written both for the data view section and for its search.
     */
    private fun AppDatWriter.filter() = byte(1).string("city").byte(1).string("Rome").string("")
    /**
     * A container written with no children.
     */
    private fun AppDatWriter.emptyContainer() = container()
    /**
     * Used both in the Info section and in the data view's detail container; in the Info section
     * it is the last child.
     */
    private fun AppDatWriter.video() = byte(10).element().byte(0).string("video").int(0).byte(0).string("logo").bytes(1, 0, 1)

    // every section, element, resource and shading kind; parts can be replaced to reach the error paths
    private fun app(
        shadings: AppDatWriter.() -> Unit = {
            short(7).byte(0).solid(0xFF102030).gradient(2, 0xFF000000, 0xFFFFFFFF).gradient(3, 0, 1)
                .gradient(4, 2, 3).gradient(5, 4, 5).gradient(6, 6, 7)
        },
        styles: AppDatWriter.() -> Unit = { defaultStyles() },
        element: AppDatWriter.() -> Unit = { text("title") },
        dataViewType: Int = 0
    ) = AppDatWriter().header("http://127.0.0.1:1/app.cfg").buildInfo().apply(shadings)
        .short(10).fontResource("font", "sans", "big").textResource("title").imageResource("logo", "logo.png")
        .resource(0, "file").string("file.txt").resource(5, "card").string("card.txt").resource(7, "coll")
        .resource(8, "feed").string("http://localhost/rss").resource(9, "audio").string("a.mp3")
        .resource(10, "video").string("v.mp4").resource(11, "zip").string("z.zip")
        .apply(styles)
        .byte(2).bytes(1, 0, 0).string("Share").string("Call").string("More").bytes(0, 1)
        .string("ads.example").string("ad-1").byte(1).string("x").string("y").byte(0)
        .short(1).container({ text("title") }).string("topbar")
        .short(1).string("BEACON").string("door")
        .string("http://push.example").string("key")
        .short(1).container({ line(1) })
        .short(0).short(0).short(12)
        .section(0).container(
            element, { image("logo") }, { line(3) },
            { byte(3).element().byte(0).string("name").int(0).string("var.name").bytes(1, 0, 0, 0, 0, 0, 0) },
            { byte(4).container({ emptyContainer() }, { emptyContainer() }) },
            { byte(5).element().byte(1).string("price") },
            { byte(6).emptyContainer() },
            { byte(7).emptyContainer().string("ref").string("field").byte(1) },
            { byte(8).element().byte(1).string("<b>hi</b>").bytes(0, 0, 0, 0) },
            { byte(9).element() },
            { video() }
        )
        .section(1, 1).byte(0).short(1).string("Option").action("section", "0").short(0).short(0)
        .section(1, 0).byte(0).short(0)
        .section(1, 3).byte(0).short(0)
        .section(2).byte(0).short(2).bytes(1, 2, 26).action("section", "0").bytes(3, 2, 26).action()
        .section(3).short(5).string("name").byte(1).byte(1).filter().byte(7)
        .byte(dataViewType).string("list").byte(1).emptyContainer().string("search").byte(1).filter()
        .byte(1).short(2).byte(2).string("Header").bytes(0, 0, 0, 0).byte(2).string("topbar").byte(0).string("topbar").byte(1)
        .emptyContainer()
        .byte(1).string("detail").bytes(0, 0, 0).container({ video() })
        .byte(2).string("calendar").bytes(0, 0, 0).string("date").emptyContainer()
        .byte(3).string("map").bytes(0, 0, 0).string("loc").string("pin").float(41.9f).float(12.5f).bytes(10, 1, 18, 0).emptyContainer()
        .byte(5).string("ar").bytes(0, 0, 0).string("loc").string("x").emptyContainer()
        .byte(8).string("web").bytes(0, 0, 0).string("url")
        .byte(6).string("gallery").bytes(0, 0, 0).element().byte(0).string("logo").int(0)
        .section(4).bytes(12, 0).float(41.9f).float(12.5f).byte(0).byte(1).short(5).short(0).short(1)
        .short(0).byte(2).short(1).byte(0).action("section", "0")
        .short(2).float(41.9f).float(12.5f).byte(2).short(1).byte(0).float(42f).float(12f).byte(0)
        .byte(1).bytes(0, 1).short(2).short(0).bytes(0, 1).short(1).short(1).bytes(0, 2).short(-1)
        .section(5).short(2).short(640).byte(0).short(2).short(10).short(10).byte(2).short(1).byte(0).short(50).short(50).byte(1)
        .short(2).short(0).short(20).short(20).bytes(4, 1).string("Door").short(2).action("section", "0")
        .short(1).short(20).short(20).bytes(1, 1).string("Hall").short(-1).action()
        .byte(1).bytes(0, 1).byte(2).short(0).bytes(0, 2).short(-1).short(1).bytes(1, 3).short(0)
        .section(8).string("http://localhost/rss").bytes(0, 1).string("No data").string("Connecting")
        .section(6).action("section", "0").short(0).bytes(0, 0, 100, 0)
        .section(7).string("http://localhost/").string("").bytes(1, 1, 0)
        .section(9).bytes(1, 1, 0, 1).short(2).bytes(0, 0).short(50)
        .toByteArray()

    @Test
    fun decodeKeepsEveryKindInItsManager() {
        // Decodes the full app built with every default.
        decode(app())
        // One entry per section() call, in write order; the three menu sections differ only in the
        // extra type byte passed to section().
        assertEquals(
            listOf("InfoSection", "ListMenuSection", "BasicMenuSection", "HorizontalMenuSection", "CalendarMenuSection",
                "DataViewSection", "OnlineMapSection", "ImageMapSection", "RSSFeedSection", "VideoSection", "WebSection",
                "ARCameraSection"),
            SectionManager.sections.map { it.javaClass.simpleName })
        // The Info section's children in write order; the child written as byte(9).element()
        // decodes to the plain Element class.
        assertEquals(
            listOf("TextElement", "ImageElement", "LineElement", "TextFieldElement", "HorizontalContainerElement",
                "CalculationElement", "VerticalContainerElement", "SwitchContainerElement", "HtmlElement", "Element",
                "VideoElement"),
            (SectionManager.sections[0] as InfoSection).mainContainer.childs.map { it.javaClass.simpleName })
        // Resources are indexed from 0 in write order, and both the kind written as 0 and the kind
        // written as 5 give FileResource.
        assertEquals(
            listOf("FontResource", "TextResource", "ImageResource", "FileResource", "FileResource", "CollectionResource",
                "FeedResource", "AudioResource", "VideoResource", "ZipResource"),
            (0 until 10).map { ResourceManager.getResource(it.toShort())!!.javaClass.simpleName })
        // getShading(1) is the solid colour written first, so shading ids here start at 1.
        assertEquals(0xFF102030.toInt(), ShadingManager.getShading(1.toByte()).color)
        // htmlColor of the first gradient is its first colour as #rrggbb, with the alpha byte
        // dropped: 0xFF000000 gives "#000000".
        assertEquals("#000000", ShadingManager.getShading(2.toByte()).htmlColor)
        assertTrue(MenuSection.menuDefaultStyles is ListMenuStyle)
        // Labels are indexed from 0 in write order, so "Share" is 0 and "Call" is 1.
        assertEquals("Call", ActionManager.getLabel(1))
        assertEquals("ad-1", AdManager.adID)
        // Bars are keyed by the name written after their container.
        assertEquals(listOf("topbar"), BarManager.bars.keys.toList())
        // The trigger map is private, so it is read by reflection; it is keyed by the trigger's
        // second string, not by its kind string.
        assertEquals(setOf("door"), (field(ExternalTriggerManager, "externalTriggerHashMap") as Map<*, *>).keys)
        assertEquals(1, (field(GlobalBodiesManager, "bodies") as List<*>).size)
        assertEquals("http://push.example", FirebaseManager.serverURL)
        // After decode, the current section is the start section, id 0.
        assertEquals(0, SectionManager.currentSectionId.value)
        // a section's page actions: their count, then each one's two label bytes and its action
        AppDatWriter.installAssets(context, mapOf("page.dat" to AppDatWriter().byte(1).bytes(0, 1).action("section", "1").string("next").toByteArray()))
        // Read after the full decode, so SectionActions can resolve labels through the
        // ActionManager filled above.
        val page = BinaryReader("page.dat")
        assertEquals(listOf("Call"), SectionActions(page, SectionManager.sections[0]).labels)
        // The string right after the action is still readable, showing that SectionActions
        // consumed exactly its own bytes.
        assertEquals("next", page.readString())
    }

    /**
     * getDeclaredField finds only fields declared on the object's own class, not inherited ones.
     */
    private fun field(owner: Any, name: String) = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    @Test
    fun decodeRefusesWhatItCannotRead() {
        // Each entry writes a styles block that keeps the counts the previous entry got past, then
        // writes the next count with a value decode refuses, so each one fails one step further
        // in.
        val wrongStyleCounts = listOf(
            { w: AppDatWriter -> w.bytes(*IntArray(7)).short(0).string("").byte(9) },
            { w: AppDatWriter -> w.bytes(*IntArray(7)).short(0).string("").byte(8).bytes(*IntArray(8)).byte(16).bytes(*IntArray(16)) },
            { w: AppDatWriter -> w.bytes(*IntArray(7)).short(0).string("").byte(8).bytes(*IntArray(8)).byte(17).bytes(*IntArray(17)).byte(4) },
            { w: AppDatWriter -> w.bytes(*IntArray(7)).short(0).string("").byte(8).bytes(*IntArray(8)).byte(17).bytes(*IntArray(17)).byte(5).bytes(*IntArray(5)).byte(5) }
        )
        for (styles in wrongStyleCounts) {
            // decode reports these with java.lang.Error, not an Exception, so the assertion names
            // Error.
            assertThrows(Error::class.java) { decode(app(styles = { styles(this) })) }
            clean()
        }
        // An element kind byte that no element type matches raises NoSuchElementException rather
        // than Error.
        assertThrows(NoSuchElementException::class.java) { decode(app(element = { byte(99) })) }
        clean()
        // The message is compared exactly, so changing its wording breaks this test.
        assertEquals("Unrecognized dataview type", assertThrows(Error::class.java) { decode(app(dataViewType = 4)) }.message)
        clean()
        // A shadings block that decode refuses, which shows shadings are checked as well as styles
        // and elements.
        assertThrows(Error::class.java) { decode(app(shadings = { short(1).byte(7) })) }
    }
}
