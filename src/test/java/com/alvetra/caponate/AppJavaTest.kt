/*
 * Robolectric tests that drive the Java App and the Kotlin model together. Sections are built from
 * bytes that AppDatWriter writes and installs as assets at run time. Decoding the app.dat asset is
 * followed through to the retry alarm it leaves and to what clean empties.
 */
package com.alvetra.caponate

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.alvetra.caponate.app.App
import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.manager.SectionManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.section.InfoSection
import com.alvetra.caponate.kt.util.DataStoreUtil
import com.alvetra.caponate.util.alarms.InstallStatsAlarmReceiver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The Java App joined to the Kotlin program
@RunWith(RobolectricTestRunner::class)
class AppJavaTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val app = App.getInstance()

    @Test
    fun preferencesReadBackWhatIsStored() {
        // The setters run in the same order as the getters below, so the expected list lines up
        // item by item.
        app.storeIntValue("i", 4); app.storeLongValue("l", 5L); app.storeStringValue("s", "six")
        app.storeStringArray("a", arrayListOf("x", "y")); app.storeStringSet("set", arrayListOf("z")); app.storeBooleanValue("b", true)
        app.setDisabled(true); app.setDisabledMessage("off")
        assertEquals(listOf(4, 5L, "six", listOf("x", "y"), listOf("z"), true, true, "off"),
            listOf(app.retrieveIntValue("i", 0), app.retrieveLongValue("l", 0), app.retrieveStringValue("s", ""),
                app.retrieveStringArray("a"), app.retrieveStringSet("set"), app.retrieveBooleanValue("b", false),
                app.isDisabled, app.disabledMessage))
        // A missing key gives back the passed default, 7, and containsKey tells a stored key from
        // an unstored one.
        assertEquals(listOf(7, true, false), listOf(app.retrieveIntValue("none", 7), app.containsKey("i"), app.containsKey("none")))
        runBlocking {
            // The DataStore store must round-trip each type just as the preference store does.
            DataStoreUtil.storeInt(context, "di", 1); DataStoreUtil.storeLong(context, "dl", 2L)
            DataStoreUtil.storeString(context, "ds", "three"); DataStoreUtil.storeBoolean(context, "db", true)
            DataStoreUtil.storeStringSet(context, "dset", listOf("four"))
            assertEquals(listOf(1, 2L, "three", true, listOf("four")),
                listOf(DataStoreUtil.readInt(context, "di", 0), DataStoreUtil.readLong(context, "dl", 0),
                    DataStoreUtil.readString(context, "ds", ""), DataStoreUtil.readBoolean(context, "db", false),
                    DataStoreUtil.readStringSet(context, "dset", emptyList())))
            // Unstored keys must return their defaults. These differ from the stored values, so a
            // fallback cannot pass by chance.
            assertEquals(listOf(-1, -2L, "def", true, listOf("d")),
                listOf(DataStoreUtil.readInt(context, "ni", -1), DataStoreUtil.readLong(context, "nl", -2),
                    DataStoreUtil.readString(context, "ns", "def"), DataStoreUtil.readBoolean(context, "nb", true),
                    DataStoreUtil.readStringSet(context, "nset", listOf("d"))))
        }
    }

    @Test
    fun realWidthFollowsTheCurrentSectionsOrientation() {
        // Orientation byte 0 is expected to give the short side and 1 the long side.
        for ((orientation, width) in listOf(0 to app.smallSideSize, 1 to app.bigSideSize)) {
            // The asset holds the orientation byte and an acceleration byte of 0. Then comes a
            // container with a NOOP action, width 100, both gravities 0 and a child count of 0.
            AppDatWriter.installAssets(context, mapOf("s$orientation.dat" to AppDatWriter().bytes(orientation, 0).container().toByteArray()))
            SectionManager.currentSection = InfoSection(BinaryReader("s$orientation.dat"))
            // realWidth is expected to follow the current section set just above.
            assertEquals(width, app.realWidth)
        }
        // This guards against a square screen, where the loop would pass even with the
        // orientations swapped.
        assertTrue(app.smallSideSize < app.bigSideSize)
    }

    @Test
    fun decodeEndsWithTheInstallPostWhoseFailureSetsTheAlarmThatTriesAgain() {
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // The alarm is polled for up to 30 s, every 50 ms, without assuming when it is set.
        // single() fails on none or on more than one.
        fun awaitAlarm() {
            val end = System.currentTimeMillis() + 30_000
            while (alarms.scheduledAlarms.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)
            val alarm = alarms.scheduledAlarms.single()
            // The alarm's PendingIntent must target InstallStatsAlarmReceiver.
            assertEquals(InstallStatsAlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
        }
        // The install post is expected to fail here, so decoding leaves the retry alarm.
        runBlocking { com.alvetra.caponate.kt.model.App.decode(context, BinaryReader("app.dat")) }
        awaitAlarm()
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(alarms.scheduledAlarms.single().operation!!)
        // After the cancel no alarm is left, so the next wait can only see one that the receiver
        // sets.
        assertTrue(alarms.scheduledAlarms.isEmpty())
        // Calling the receiver directly retries with the stored id and version, and another
        // failure must set a new alarm.
        InstallStatsAlarmReceiver().onReceive(context, Intent())
        awaitAlarm()
    }

    @Test
    fun cleanEmptiesTheManagers() {
        runBlocking { com.alvetra.caponate.kt.model.App.decode(context, BinaryReader("app.dat")) }
        // The decoded asset holds two sections.
        assertEquals(2, SectionManager.sections.size)
        // After clean, the section list and stack must both be empty and a resource lookup at
        // index 0 must give null.
        app.clean()
        assertTrue(SectionManager.sections.isEmpty() && SectionManager.sectionStack.isEmpty())
        assertEquals(null, ResourceManager.getResource(0))
    }
}
