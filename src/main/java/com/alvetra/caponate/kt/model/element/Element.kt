/*
 * Holds the layout fields shared by every element of a section body and reads them in the
 * constructor, before a subclass reads its own. floatWidth turns the stored percentage into a size
 * from the parent, and horizontalAligment maps the gravity to a Compose alignment.
 */
package com.alvetra.caponate.kt.model.element

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.interfaces.ParentInterface

/**
 * An element of a section's body. In app.dat, before what its kind reads: its action (Action), its width
 * as a percentage of its parent's (byte), its horizontal gravity (byte, see HorizontalGravity) and its
 * vertical gravity (byte: 0 top, 1 center, 2 bottom).
 */
open class Element {
    /**
     * This is null after clean(), and floatWidth then gives 0.
     */
    var parent: ParentInterface?
    var action: Action? = null
    var perWidth: Int = 100
    var horizontalGravity = HorizontalGravity.DEFAULT
    var verticalArrangement: Arrangement.Vertical = Arrangement.Top

    constructor(binaryReader: BinaryReader, parent: ParentInterface?) {
        this.parent = parent
        decode(binaryReader)
    }

    constructor(parent: ParentInterface?) {
        this.parent = parent
    }

    private fun decode(binaryReader: BinaryReader) {
        // a NOOP action is not kept
        action = Action(binaryReader).takeIf { it.type != Action.Type.NOOP }
        // readByte is signed, so a stored byte above 127 comes back negative.
        perWidth = binaryReader.readByte().toInt()
        // fromInt throws NoSuchElementException for a value outside 0..3, which stops the
        // decoding.
        horizontalGravity = HorizontalGravity.fromInt(binaryReader.readByte().toInt())
        // Any value other than 1 or 2 gives Top.
        verticalArrangement = when (binaryReader.readByte().toInt()) {
            1 -> Arrangement.Center
            2 -> Arrangement.Bottom
            else -> Arrangement.Top
        }
    }

    /**
     * With a parent 400 wide and perWidth 50, the result is 400*50/100 = 200.
     */
    val floatWidth: Float
        get() = (parent?.width ?: 0f) * perWidth / 100f

    val horizontalAligment: Alignment.Horizontal
        get() = when (horizontalGravity) {
            // DEFAULT is laid out the same as LEFT.
            HorizontalGravity.DEFAULT, HorizontalGravity.LEFT -> Alignment.Start
            HorizontalGravity.MIDDLE -> Alignment.CenterHorizontally
            HorizontalGravity.RIGHT -> Alignment.End
        }

    open fun clean() {
        parent = null
    }

    enum class Type(val value: Int) {
        TEXT(0),
        IMAGE(1),
        LINE(2),
        TEXTFIELD(3),
        ROW(4),
        CALCULATION(5),
        CONTAINER(6),
        SWITCH(7),
        HTML(8),
        PAYPAL_CHECKOUT(9),
        VIDEO(10);

        companion object {
            /**
             * first throws NoSuchElementException when no entry has the value.
             */
            fun fromInt(value: Int) = values().first { it.value == value }
        }
    }

    enum class SourceType(val value: Int) {
        SOURCE_RES(0),
        SOURCE_DB(1);

        companion object {
            fun fromInt(value: Int) = values().first { it.value == value }
        }
    }

    enum class HorizontalGravity(val value: Int) {
        DEFAULT(0),
        LEFT(1),
        MIDDLE(2),
        RIGHT(3);

        companion object {
            fun fromInt(value: Int) = values().first { it.value == value }
        }
    }
}
