/*
 * Decodes a route through image map nodes: a style byte, a shading id and a count of steps. Each
 * step is decoded against the shared node list with the route's shading as its fallback colour.
 * The route then sets up its line paint from the style.
 */
package com.alvetra.caponate.kt.model.section.imagemap

import android.graphics.Paint
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

// routes
class ImageMapRoute {
    private var style: Byte = 0
    private var color: Shading? = null
    private val steps = ArrayList<ImageMapStep>()
    val ROUTE_STYLE_HIDDEN: Byte = 0x01
    /**
     * Unlike areas and steps, routes use 0x00 for visible and 0x01 for hidden.
     */
    var ROUTE_STYLE_VISIBLE: Byte = 0x00
        private set

    private lateinit var linePain : Paint

    constructor(binaryReader: BinaryReader, nodes: List<ImageMapNode>) {
        decode(binaryReader, nodes)
    }

    fun decode(binaryReader: BinaryReader, nodes: List<ImageMapNode>) {
        style = binaryReader.readByte()
        color = ShadingManager.getShading(binaryReader.readByte().toShort())
        val num = binaryReader.readByte()

        // read steps
        if (num > 0) {
            for (i in 0 until num) {
                steps.add(ImageMapStep(binaryReader, nodes, color))
            }
        }
        // paint
        linePain = Paint().apply { strokeWidth = 3.0f }

        when {
            style == ROUTE_STYLE_HIDDEN -> {
                linePain.color = 0
            }
            style == ROUTE_STYLE_VISIBLE -> {
                // If the shading lookup gives null, the line keeps Paint's default colour.
                color?.let { linePain.color = it.color }
            }
            else -> {
                throw Error("Invalid route style:" + style)
            }
        }

    }
}
