/*
 * Decodes the application's binary description in one fixed sequence and keeps app-level metadata
 * plus lookup tables for sections. decode reads the header strings, stores appId and appVersion
 * through DataStoreUtil, then passes the same reader to each manager in turn: configuration,
 * shading, resources, default styles, actions, ads, pop-ups, bars, external triggers, Firebase,
 * global bodies and sections. Each step consumes only its own bytes, so the order cannot change.
 * Afterwards it builds name and ID lookup maps from two asset text files, sets loaded and calls
 * the download hook of the application instance. The disabled flag and message go straight through
 * DataStoreUtil.
 */
package com.alvetra.caponate.kt.model

import android.content.Context
import com.alvetra.caponate.kt.AppContainer
import com.alvetra.caponate.kt.manager.ActionManager
import com.alvetra.caponate.kt.manager.BarManager
import com.alvetra.caponate.kt.manager.ConfigManager
import com.alvetra.caponate.kt.manager.ExternalTriggerManager
import com.alvetra.caponate.kt.manager.FirebaseManager
import com.alvetra.caponate.kt.manager.GlobalBodiesManager
import com.alvetra.caponate.kt.manager.PopUpManager
import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.manager.SectionManager
import com.alvetra.caponate.kt.model.ad.AdManager
import com.alvetra.caponate.kt.model.section.CalendarMenuSection
import com.alvetra.caponate.kt.model.section.ImageMapSection
import com.alvetra.caponate.kt.model.section.RSSFeedSection
import com.alvetra.caponate.kt.model.section.Section
import com.alvetra.caponate.kt.model.section.menu.MenuSection
import com.alvetra.caponate.kt.model.section.style.BasicMenuStyle
import com.alvetra.caponate.kt.model.section.style.CalendarStyle
import com.alvetra.caponate.kt.model.section.style.HorizontalMenuStyle
import com.alvetra.caponate.kt.model.section.style.ImageMapStyle
import com.alvetra.caponate.kt.model.section.style.ListMenuStyle
import com.alvetra.caponate.kt.model.section.style.MenuStyle
import com.alvetra.caponate.kt.model.section.style.RssStyle
import com.alvetra.caponate.kt.model.section.style.SectionStyle
import com.alvetra.caponate.kt.model.shading.ShadingManager
import com.alvetra.caponate.kt.util.DataStoreUtil
import com.alvetra.caponate.kt.util.Util
import java.io.IOException
import java.util.LinkedHashMap

object App {
    private var appBuildTime: Int? = 0
    private var mamtlVersion: String? = null
    private var appName: String? = null
    private var appVersion: String? = null
    private var appId: String? = null
    /**
     * Maps each line of the section.title asset to its line index; getSectionIdByName reads it.
     */
    private var sectionsNamesResolver: MutableMap<String, Int> = LinkedHashMap()
    private var sectionNames: MutableList<String> = ArrayList()
    /**
     * Maps each line of the section.id asset to its line index; sectionIntIDToCapoIDResolver holds
     * the reverse.
     */
    private var sectionsCapoIDsResolver: MutableMap<String, Int> = LinkedHashMap()
    private var sectionIDs: MutableList<String> = ArrayList()
    private var sectionIntIDToCapoIDResolver: MutableMap<Int, String> = LinkedHashMap()
    var allowGoogleMaps = false
    private var loaded: Boolean = false

    fun clean() {
        //TODO : release all the resources
    }

    /**
     * Reads the default styles in a fixed order and stores them in static fields of Section,
     * MenuSection, CalendarMenuSection, ImageMapSection and RSSFeedSection.
     */
    private fun decodeDefaultStyles(reader: BinaryReader) {
        Section.sectionDefaultStyle = SectionStyle(reader)
        // A short and a string are read and discarded to keep the reader aligned with the next
        // field.
        reader.readShort()
        reader.readString()
        // The count byte picks the menu style class: 11 gives BasicMenuStyle, 10
        // HorizontalMenuStyle, 8 ListMenuStyle, and any other value throws.
        val nStyles = reader.readByte()
        val mStyle: MenuStyle
        mStyle = when (nStyles) {
            11.toByte() -> {
                BasicMenuStyle(reader)
            }
            10.toByte() -> {
                HorizontalMenuStyle(reader)
            }
            8.toByte() -> {
                ListMenuStyle(reader)
            }
            else -> throw Error("bad nStyles for menu section")
        }
        MenuSection.menuDefaultStyles = mStyle

        val nCalendarStyles = reader.readByte()
        // Any count other than 17 has that many bytes consumed and then throws, so decoding stops
        // either way.
        if (nCalendarStyles != 17.toByte()) {
            for (i in 0 until nCalendarStyles) {
                reader.readByte()
            }
            throw Error("El numero de estilos de calendarSection no es correcto")
        }
        CalendarMenuSection.calendarDefaultStyle = CalendarStyle(reader)

        // The counts 5 and 6 are checked before their styles are read; a mismatch throws.
        if (reader.readByte() != 5.toByte()) {
            throw Error("El numero de estilos de imageMapSection no es correcto")
        }
        ImageMapSection.imageMapDefaultStyle = ImageMapStyle(reader)

        if (reader.readByte() != 6.toByte()) {
            throw Error("El numero de estilos de RSSFeedSection no es correcto")
        }
        RSSFeedSection.rssDefaultStyle = RssStyle(reader)
        // A trailing byte after the RSS style is read and discarded.
        reader.readByte()
    }

    /**
     * On IOException the trace is printed and sectionIDs keeps its previous contents.
     */
    private fun decodeSectionCapoIDsResolver() {
        try {
            sectionIDs = Util.loadLinesUTF8(Util.getAssetsFile("section.id"))
            for (i in sectionIDs.indices) {
                sectionsCapoIDsResolver[sectionIDs[i]] = i
                println("sectionIDs: " + sectionIDs[i] + " -> " + i)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the reverse of sectionsCapoIDsResolver from sectionIDs, so it must run after
     * decodeSectionCapoIDsResolver; lines ["x", "y"] give {0: "x", 1: "y"}.
     */
    private fun decodeSectionIntIDToCapoIDResolver() {
        try {
            for (i in sectionIDs.indices) {
                sectionIntIDToCapoIDResolver[i] = sectionIDs[i]
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    private fun decodeSectionNamesResolver() {
        try {
            sectionNames = Util.loadLinesUTF8(Util.getAssetsFile("section.title"))
            for (i in sectionNames.indices) {
                // A title that appears twice maps to its later index, because the assignment
                // overwrites.
                sectionsNamesResolver[sectionNames[i]] = i
                println("sectionNames: " + sectionNames[i] + " -> " + i)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }



    suspend fun decode(context: Context, reader: BinaryReader) {
        // The version is a fixed-length string of 10 characters.
        mamtlVersion = reader.readStringOfLength(10)
        appName = reader.readString()
        appId = reader.readString()
        // A null appId is stored as 0; a non-numeric one makes Integer.valueOf throw
        // NumberFormatException.
        val intValue: Int = if (appId == null) {
            0
        } else {
            Integer.valueOf(appId)
        }
        DataStoreUtil.storeInt(context, "appId", intValue)
        appVersion = reader.readString()
        DataStoreUtil.storeString(
            context,
            "appVersion",
            if (appVersion == null) AppContainer.UNKNOWN else appVersion!!
        )

        ConfigManager.decode(context, reader)
        appBuildTime = reader.readInt()
        // One byte and then eight more are skipped without use.
        reader.readByte()
        reader.skypBytes(8)

        ShadingManager.decode(reader)
        ResourceManager.decode(reader)
        decodeDefaultStyles(reader)

        ActionManager.decode(reader)
        AdManager.decode(reader)

        // A flag byte of 1 means two strings follow; both are read and discarded.
        if (reader.readByte() == 1.toByte()) {
            reader.readString()
            reader.readString()
        }

        PopUpManager.decode(reader)
        BarManager.decode(reader)
        ExternalTriggerManager.decode(reader)
        FirebaseManager.decode(reader)
        GlobalBodiesManager.decode(reader)

        SectionManager.decode(reader)

        // These tables come from asset files, not from the reader.
        decodeSectionNamesResolver()

        decodeSectionCapoIDsResolver()
        decodeSectionIntIDToCapoIDResolver()
        loaded = true
        // The blacklist is copied into a new ArrayList before it is passed on.
        com.alvetra.caponate.app.App.getInstance().trySendDownload(context, appId, appVersion, ArrayList(ConfigManager.dataGatheringBlackList))
    }


    /**
     * An unknown name returns 0, the same as the title on the first line of section.title.
     */
    fun getSectionIdByName(sectionName: String): Int {
        return sectionsNamesResolver[sectionName] ?: 0
    }

    /**
     * A null context throws at context!!; the flag defaults to false when nothing is stored.
     */
    suspend fun isDisabled(context: Context?): Boolean {
        return DataStoreUtil.readBoolean(context!!, "disabled", false)
    }

    suspend fun setDisabled(context: Context?, disabled: Boolean) {
        DataStoreUtil.storeBoolean(context, "disabled", disabled)
    }

    suspend fun getDisabledMessage(context: Context?): String {
        return DataStoreUtil.readString(context!!, "disabledMessage", "")
    }

    /**
     * A null message is stored as an empty string.
     */
    suspend fun setDisabledMessage(context: Context?, disabledMessage: String?) {
        DataStoreUtil.storeString(context, "disabledMessage", disabledMessage ?: "")
    }
}
