package com.alvetra.caponate.kt.model.shading

import android.graphics.drawable.Drawable
import com.alvetra.caponate.kt.model.BinaryReader

/**
 * A shading of the app. In app.dat: its type (byte, see Type), then what its kind reads (GradientShading).
 */
abstract class Shading {

    enum class Type(val value: Int) {
        TRANSPARENT(0),
        SOLID(1),
        DEGREE_UP_DOWN(2),
        DEGREE_DOWN_UP(3),
        DEGREE_LEFT_RIGHT(4),
        DEGREE_RIGHT_LEFT(5),
        BUTTON_HIGHLIGHT(6),
        IMAGE(7);

        companion object {
            /**
             * Throws NoSuchElementException for a type byte outside 0 to 7.
             */
            fun fromInt(value: Int) = values().first { it.value == value }
        }
    }

    abstract val drawable: Drawable
    abstract val color: Int
    abstract val htmlColor: String

    /**
     * Reads the kind's own fields from the reader's current position.
     */
    abstract fun decode(binaryReader: BinaryReader)
}
