/*
 * Base of the data views here: its init reads the shared prefix (search flag and box, header, bar
 * list) before any subclass init runs, so each subclass's decode starts at the next byte. As
 * ParentInterface it forwards every query and action to the owning DataViewSection. Bars are
 * looked up by id in BarManager.bars and kept in top and bottom lists.
 */
package com.alvetra.caponate.kt.model.section.dataviews

import com.alvetra.caponate.kt.manager.BarManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.bar.Header
import com.alvetra.caponate.kt.model.element.BarElement
import com.alvetra.caponate.kt.model.element.SearchBoxContainerElement
import com.alvetra.caponate.kt.model.interfaces.DataSource
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.interfaces.SwitchListener
import com.alvetra.caponate.kt.model.interfaces.TextFieldListener
import com.alvetra.caponate.kt.model.section.DataViewSection
import com.alvetra.caponate.kt.model.section.Section

open class DataView(parent: DataViewSection, binaryReader: BinaryReader):ParentInterface {

    var parent: DataViewSection? = parent

    enum class Type(val value: Int) {
        LIST(0),
        DETAIL(1),
        CALENDAR(2),
        ONLINEMAP(3),
        SVGMAP(4),
        ARMAP(5),
        GALLERY(6),
        OSMMAP(7),
        WEB(8);

        companion object {
            /**
             * Finds the constant by its stored value, so fromInt(5) gives ARMAP; a value with no
             * constant makes first throw NoSuchElementException.
             */
            fun fromInt(value: Int) = Type.values().first { it.value == value }
        }
    }

    override fun getDataSource(): DataSource? = parent?.getDataSource()

    override fun getParentSection(): Section? = parent?.getParentSection()

    override fun getSwitchListener(): SwitchListener? = parent?.getSwitchListener()

    /**
     * With no parent the width falls back to 0f instead of null.
     */
    override fun getWidth(): Float = parent?.getWidth() ?: 0f

    override fun getTextFieldListener(): TextFieldListener? = parent?.getTextFieldListener()

    override fun propagateAction(theAction: Action) {
        parent?.propagateAction(theAction)
    }

    private var header: Header? = null
    private var searchBar: SearchBoxContainerElement? = null

    protected var showSearch = false
    private val topBars: MutableList<BarElement> = mutableListOf<BarElement>()
    private val bottomBars: MutableList<BarElement> = mutableListOf<BarElement>()


    init {
        decode(binaryReader)
    }

    /**
     * This is private, so the subclasses' public decode methods do not override it, and the init
     * above reads the base prefix before any subclass fields.
     */
    private fun decode(reader: BinaryReader) {
        // Search is on only for a byte of exactly 1, while the header below is read for any
        // positive byte.
        showSearch = (reader.readByte().toInt() == 1)
        if (showSearch) {
            searchBar = SearchBoxContainerElement(reader, this)
        }

        val hasHeader: Int = reader.readByte().toInt()
        if (hasHeader > 0) {
            header = Header(reader, this)
        }

        val barsSize: Int = reader.readByte().toInt()
        val tempTop: MutableList<BarElement> = mutableListOf<BarElement>()
        val tempBottom: MutableList<BarElement> = mutableListOf<BarElement>()
        if (barsSize > 0) {
            var tempBar: BarElement? = null
            var barNumber = 0
            repeat(barsSize) {
                val barId: String = reader.readString()
                // Each bar entry is an id string followed by a position byte. Both are consumed
                // even when the id is missing from BarManager.bars, which keeps the stream
                // aligned.
                barNumber = reader.readByte().toInt()
                if (barNumber == BarElement.Type.TOP.value) {
                    tempBar = BarManager.bars.get(barId)
                    if (tempBar != null) {
                        tempTop.add(tempBar!!)
                    }
                } else if (barNumber == BarElement.Type.BOTTOM.value) {
                    tempBar = BarManager.bars.get(barId)
                    if (tempBar != null) {
                        tempBottom.add(tempBar!!)
                    }
                } else {
                    // A position other than TOP or BOTTOM aborts the construction of the whole
                    // view with an Error.
                    throw Error("Unrecognized bar position :$barNumber")
                }

            }

            // The bars are appended after the loop in the order they were read. For example, the
            // entries (a,TOP), (b,BOTTOM), (c,TOP) give topBars [a,c] and bottomBars [b].
            if (tempTop.size > 0) {
                for (i in 0..tempTop.size - 1) {
                    this.topBars.add(tempTop.get(i))
                }
                tempTop.clear()
            }
            if (tempBottom.size > 0) {
                for (i in 0..tempBottom.size - 1) {
                    this.bottomBars.add(tempBottom.get(i))
                }
                tempBottom.clear()
            }

        }

    }

}
