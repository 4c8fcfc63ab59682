/*
 * Every section's constructor reads the orientation byte and then the hardware-acceleration byte,
 * so a subclass's own fields come after them. As the root ParentInterface of its elements, it
 * supplies the width that element percentages are taken from. It hands each propagated action to
 * ActionManager and offers no data source or listeners unless a subclass overrides them.
 */
package com.alvetra.caponate.kt.model.section

import com.alvetra.caponate.kt.manager.ActionManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.interfaces.DataSource
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.interfaces.SwitchListener
import com.alvetra.caponate.kt.model.interfaces.TextFieldListener
import com.alvetra.caponate.kt.model.section.style.SectionStyle
import com.alvetra.caponate.kt.util.Util

/**
 * A section of the app. In app.dat, after its type (byte, read by SectionManager) and, for menus, the menu
 * type: its orientation (byte, see Orientation) and whether it needs hardware acceleration (byte, 1 = yes),
 * then what its kind reads.
 */
abstract class Section(binaryReader: BinaryReader) : ParentInterface {
    /**
     * The ID stays 0 until setSectionID assigns one.
     */
    private var sectionID = 0
    /**
     * Initializers run in declaration order, so orientation is read before the acceleration flag;
     * swapping them would misread the bytes. An unknown orientation throws.
     */
    private val screenOrientation = Orientation.fromInt(binaryReader.readByte().toInt())
    private var needsHardwareAcceleration = binaryReader.readByte().toInt() == 1

    fun getSectionID(): Int = sectionID

    fun setSectionID(id: Int) {
        sectionID = id
    }

    fun getOrientation(): Orientation = screenOrientation

    fun setNeedsHardwareAcceleration(needs: Boolean) {
        needsHardwareAcceleration = needs
    }

    open fun onDestroy() {}

    /**
     * LANDSCAPE takes the device's long side as width; PORTRAIT and BOTH take its short side.
     */
    override fun getWidth(): Float =
        (if (screenOrientation == Orientation.LANDSCAPE) Util.getBigSideSize() else Util.getSmallSideSize()).toFloat()

    override fun propagateAction(action: Action) = ActionManager.handleAction(action)

    override fun getParentSection(): Section = this

    override fun getDataSource(): DataSource? = null

    override fun getTextFieldListener(): TextFieldListener? = null

    override fun getSwitchListener(): SwitchListener? = null

    enum class Type(val value: Int) {
        INFO(0),
        MENU(1),
        CALENDAR(2),
        DATAVIEW(3),
        ONLINEMAP(4),
        MAP_BITMAP(5),
        VIDEO(6),
        WEB(7),
        FEED(8),
        AR_CAMERA(9);

        companion object {
            /**
             * It takes the raw type byte, and first throws for an unknown value.
             */
            fun fromInt(value: Byte) = values().first { it.value == value.toInt() }
        }
    }

    enum class Orientation(val value: Int) {
        PORTRAIT(0),
        LANDSCAPE(1),
        BOTH(2);

        companion object {
            fun fromInt(value: Int) = values().first { it.value == value }
        }
    }

    companion object {
        @JvmStatic
        var sectionDefaultStyle: SectionStyle? = null
    }
}
