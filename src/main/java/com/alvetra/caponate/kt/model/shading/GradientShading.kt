/*
 * Holds one fill, made of a type and two ARGB colours that are either read from a binary stream or
 * given directly, and renders it as a linear gradient. decode consumes zero, four or eight bytes
 * depending on the type, so the type must be set first. The drawable's shader factory asks the
 * four coordinate functions for the gradient line each time it is resized. This lets the direction
 * follow the type while the positions scale with the bounds. color and htmlColor expose only the
 * first colour.
 */
package com.alvetra.caponate.kt.model.shading

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import com.alvetra.caponate.kt.model.BinaryReader

class GradientShading()
    : Shading() {

    /**
     * Stays unset when only the no-argument constructor runs, and reading it then throws.
     */
    lateinit var type: Type
    /**
     * color1 is the gradient's start stop and color2 its end stop, both as packed ARGB ints.
     */
    var color1 = 0
    var color2 = 0


    constructor(binaryReader: BinaryReader, type:Type) :this() {
        // The type is assigned before decode because decode branches on it to know how many bytes
        // to consume.
        this.type = type
        decode(binaryReader)
    }

    constructor(type: Type, color1: Int, color2: Int):this() {
        this.type = type
        this.color1 = color1
        this.color2 = color2
    }

    override val drawable: Drawable
        get() {
            // The factory is called with the drawable's current size, so the coordinates are
            // computed from width and height at draw time.
            val sf = object : ShapeDrawable.ShaderFactory() {
                override fun resize(width: Int, height: Int): Shader {
                    // With null positions, the two stops sit at the ends of the line, and MIRROR
                    // reflects the gradient beyond them.
                    return LinearGradient(
                        startX(width), startY(height),
                        endX(width), endY(height),
                        intArrayOf(
                            color1,
                            color2
                        ), null, Shader.TileMode.MIRROR
                    )
                }
            }
            val pDrawable = PaintDrawable()
            pDrawable.shape = RectShape()
            pDrawable.shaderFactory = sf
            return pDrawable

        }

    override
    // 0 is transparent currently
    val color: Int
        get() = (color1)

    override
    /**
     * The alpha is masked off and six hex digits are printed; for example, color1 0x80FF8800 gives
     * "#FF8800".
     */
    val htmlColor: String
        @SuppressLint("DefaultLocale")
        get() = String.format("#%06X", 0xFFFFFF and color1)

    override fun decode(binaryReader: BinaryReader) {
        when (type) {
            // single-colour types use the same value for both colours
            Type.TRANSPARENT -> {
                // Transparent entries consume no bytes.
                color1 = 0
                color2 = 0
            }
            Type.SOLID -> {
                // Bytes are taken as alpha, red, green and blue, in that order.
                color1 = Color.argb(
                    binaryReader.readUnsignedByte(),
                    binaryReader.readUnsignedByte(),
                    binaryReader.readUnsignedByte(),
                    binaryReader.readUnsignedByte()
                )
                color2 = color1
            }
            Type.DEGREE_UP_DOWN,
            Type.DEGREE_DOWN_UP,
            Type.DEGREE_LEFT_RIGHT,
            Type.DEGREE_RIGHT_LEFT -> {
                // Gradient types read two colours back to back, eight bytes in total.
                color1 = Color.argb(
                    binaryReader.readUnsignedByte(),
                    binaryReader.readUnsignedByte(),
                    binaryReader.readUnsignedByte(),
                    binaryReader.readUnsignedByte()
                )
                color2 = Color.argb(
                    binaryReader.readUnsignedByte(),
                    binaryReader.readUnsignedByte(),
                    binaryReader.readUnsignedByte(),
                    binaryReader.readUnsignedByte()
                )
            }
            else -> throw Error("Unrecognized shading type")
        }
    }

    /**
     * Together with the other three coordinate functions, this picks the gradient line. For
     * example, on 100×40, DEGREE_UP_DOWN runs from (50,0) to (50,40) and DEGREE_RIGHT_LEFT runs
     * from (100,20) to (0,20).
     */
    fun endX(width: Int): Float {
        when (type) {
            // SOLID uses the full diagonal; once decoded, both colours are equal, so the fill is
            // uniform.
            Type.SOLID -> return width.toFloat()
            Type.DEGREE_UP_DOWN, Type.DEGREE_DOWN_UP -> return (width / 2.0f)
            Type.DEGREE_LEFT_RIGHT -> return width.toFloat()
            Type.DEGREE_RIGHT_LEFT -> return 0f
            else -> {}
        }
        // Any other type, TRANSPARENT included, yields -1.
        return -1f
    }

    fun endY(height: Int): Float {
        when (type) {
            Type.SOLID -> return height.toFloat()
            Type.DEGREE_UP_DOWN -> return height.toFloat()
            Type.DEGREE_DOWN_UP -> return 0f
            Type.DEGREE_LEFT_RIGHT, Type.DEGREE_RIGHT_LEFT -> return height / 2.0f
            else -> {}
        }
        return -1f
    }

    fun startX(width: Int): Float {
        when (type) {
            Type.SOLID -> return 0f
            Type.DEGREE_UP_DOWN, Type.DEGREE_DOWN_UP -> return width / 2.0f
            Type.DEGREE_LEFT_RIGHT -> return 0f
            Type.DEGREE_RIGHT_LEFT -> return width.toFloat()
            else -> {}
        }
        return -1f
    }

    fun startY(height: Int): Float {
        when (type) {
            Type.SOLID -> return 0f
            Type.DEGREE_UP_DOWN -> return 0f
            Type.DEGREE_DOWN_UP -> return height.toFloat()
            Type.DEGREE_LEFT_RIGHT, Type.DEGREE_RIGHT_LEFT -> return height / 2.0f
            else -> {}
        }
        return -1f
    }

}
