/*
 * Decodes one step of a route: the node it sits on, a stop byte, a style byte and a colour id. It
 * then builds the paint and radius used to draw its point.
 */
package com.alvetra.caponate.kt.model.section.imagemap

import android.graphics.Paint
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

class ImageMapStep {
    /*
    * style:
        00 - Hidden (no visible)
        01 - Solid
        02 - Strong
        03 - Outlined
     */
    var STEP_STYLE_HIDDEN: Byte = 0x00
        private set
    val STEP_STYLE_SOLID: Byte = 0x01
    val STEP_STYLE_STRONG: Byte = 0x02
    val STEP_STYLE_OUTLINED: Byte = 0x03

    private var style: Byte = 0


    var node: ImageMapNode? = null
    private var stop: Byte = 0
    private var raius: Float = 0f

    private var color: Shading? = null // overrides the route color; if not specified, retains route's color

    private lateinit var pointPain : Paint

    constructor(binaryReader: BinaryReader, nodes: List<ImageMapNode>, shading : Shading?) {
        decode(binaryReader, nodes, shading)
    }

    fun decode(binaryReader: BinaryReader, nodes: List<ImageMapNode>, color : Shading?) {
        // Index into the node list; a value outside it throws.
        node = nodes[binaryReader.readShort().toInt()]
        stop = binaryReader.readByte()
        style = binaryReader.readByte()
        val step_color = binaryReader.readShort()
        // A stored -1 (0xFFFF as a short) means the step has no colour of its own and takes the
        // route's shading passed in; any other value is looked up in ShadingManager.
        if (step_color != 0xffffffff.toShort()) {
            this.color = ShadingManager.getShading(step_color)
        } else {
            this.color = color
        }
        // paint
        raius = 5.0f
        pointPain = Paint()
        this.color?.let { pointPain.color = it.color }
        pointPain.strokeWidth = 3.0f

        when {
            style == STEP_STYLE_HIDDEN -> {
                // Hidden steps still look up their colour but then overwrite it with transparent
                // 0.
                pointPain.color = 0
            }
            style  == STEP_STYLE_SOLID -> {
                // default
            }
            style == STEP_STYLE_STRONG -> {
                raius = 9.0f
            }
            style == STEP_STYLE_OUTLINED -> {
                raius = 9.0f
                // Outlined draws only a stroke ring of width 3 at the larger radius instead of a
                // filled dot.
                pointPain.style = Paint.Style.STROKE
            }
            else -> {
                throw Error("Invalid step style:" + style)
            }
        }

    }

}
