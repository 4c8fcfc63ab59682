/*
 * Decodes the app's section list from a BinaryReader and tracks navigation between sections.
 * decode has to run first: it reads the start and loading indices, builds one Section subclass per
 * entry from its type byte (menus read an extra subtype byte), gives each section its loop index
 * as ID, then makes the start section current and the first stack entry. openSection and back then
 * move along sectionStack, a trail of visited sections, and publish the active ID through
 * currentSectionId for observers. clean destroys and drops every section and empties the stack.
 */
package com.alvetra.caponate.kt.manager

import android.util.Log
import com.alvetra.caponate.app.App
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.section.ARCameraSection
import com.alvetra.caponate.kt.model.section.CalendarMenuSection
import com.alvetra.caponate.kt.model.section.DataViewSection
import com.alvetra.caponate.kt.model.section.ImageMapSection
import com.alvetra.caponate.kt.model.section.InfoSection
import com.alvetra.caponate.kt.model.section.OnlineMapSection
import com.alvetra.caponate.kt.model.section.RSSFeedSection
import com.alvetra.caponate.kt.model.section.Section
import com.alvetra.caponate.kt.model.section.VideoSection
import com.alvetra.caponate.kt.model.section.WebSection
import com.alvetra.caponate.kt.model.section.menu.BasicMenuSection
import com.alvetra.caponate.kt.model.section.menu.HorizontalMenuSection
import com.alvetra.caponate.kt.model.section.menu.ListMenuSection
import com.alvetra.caponate.kt.model.section.menu.MenuSection
import kotlinx.coroutines.flow.MutableStateFlow

object SectionManager {
    var startSection: Short = 0
    var loadingSection: Short = 0
    val sections : MutableList<Section> = mutableListOf()
    var currentSection: Section? = null
    /**
     * Trail from the start section to the current one; openSection truncates it when a section
     * already on it is reopened, and back pops it.
     */
    val sectionStack: MutableList<Section> = mutableListOf()
    var lastSectionId: Int = 0
    var firstSectionShown: Boolean = false
    /**
     * Observable ID of the shown section, updated by decode, openSection and back.
     */
    val currentSectionId: MutableStateFlow<Int> = MutableStateFlow(0)

    fun decode(br: BinaryReader) {
        startSection = br.readShort()
        loadingSection = br.readShort()

        val numSections = br.readShort()

        Log.d("XXXX", "Sections number: $numSections")

        // With a count of zero no section is added, so the lookup of startSection at the end of
        // decode runs against an empty list and throws.
        if (numSections > 0) {

            for (i in 0..<numSections) {

                // Each constructor below keeps reading its own fields from br, so the type byte
                // and the section data must follow each other exactly in the stream.
                val sectionType = Section.Type.fromInt(br.readByte())

                Log.d("XXXX", "Section: $i $sectionType")

                val section: Section = when (sectionType) {
                    Section.Type.AR_CAMERA -> { ARCameraSection(br) }
                    Section.Type.CALENDAR -> { CalendarMenuSection(br) }
                    Section.Type.DATAVIEW -> { DataViewSection(br) }
                    Section.Type.ONLINEMAP -> { OnlineMapSection(br) }
                    Section.Type.MAP_BITMAP -> { ImageMapSection(br) }
                    Section.Type.VIDEO -> { VideoSection(br) }
                    Section.Type.INFO -> { InfoSection(br) }
                    Section.Type.WEB -> { WebSection(br) }
                    Section.Type.FEED -> { RSSFeedSection(br) }
                    Section.Type.MENU -> {
                        // Menu sections carry a second byte that picks the layout class before the
                        // menu's own data.
                        val menuType = MenuSection.Type.fromInt(br.readByte().toInt())
                        when (menuType) {
                            MenuSection.Type.LIST -> {
                                ListMenuSection(br)
                            }
                            MenuSection.Type.BASIC -> {
                                BasicMenuSection(br)
                            }
                            MenuSection.Type.HORIZONTAL -> {
                                HorizontalMenuSection(br)
                            }
                            else -> {
                                throw Error("Menu: $menuType not implemented")
                            }
                        }
                    }
                    else -> {
                        throw Error("section type: $sectionType not implemented")
                    }
                }
                // The loop index becomes the ID and also the list position, so IDs equal indices
                // in sections, which openSection relies on when it indexes by sectionId.
                section.setSectionID(i)
                sections.add(i, section)
            }
        }

        // startSection is a list position; a value outside 0 until sections.size throws.
        currentSection = sections.get(startSection.toInt())
        if (currentSection != null) {
            sectionStack.add(currentSection!!)
        }

        currentSectionId.value = sections.get(startSection.toInt()).getSectionID()
    }

    fun clean() {
        sections.forEach { it.onDestroy() }
        sections.clear()
        sectionStack.clear()
        currentSection = null
    }

    fun openSection(sectionId: Int) {
        currentSection = sections.get(sectionId)
        currentSectionId.value = sectionId

        // Reopening a section drops everything above it: with stack [A, B, C], opening B gives
        // index 1 and last 2, removes position 2 and leaves [A, B]; opening a new D instead gives
        // [A, B, D].
        if (sectionStack.contains(currentSection)) {
            val index = sectionStack.indexOf(currentSection!!)
            val last = sectionStack.size - 1
            // Removing from the top down keeps the positions still to be removed from shifting.
            for (i in last downTo index+1) {
                sectionStack.removeAt(i)
            }
        } else {
            if (currentSection != null) {
                sectionStack.add(currentSection!!)
            }
        }
    }

    fun back(){
        // removeLast throws on an empty stack. Popping the only entry hands control to the
        // application instance's clean; otherwise the new top, for example A after [A, B], becomes
        // current and its ID is published.
        sectionStack.removeLast()
        if (sectionStack.size == 0){
            App.getInstance().clean()
        } else {
            currentSection = sectionStack.last()
            if (currentSection != null) {
                currentSectionId.value = currentSection.let {
                    it!!.getSectionID()
                }
            }
        }

    }

}
