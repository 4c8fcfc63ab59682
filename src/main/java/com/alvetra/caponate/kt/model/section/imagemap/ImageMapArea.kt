/*
 * Decodes one area of an image map from a BinaryReader and prepares the paints used to draw it.
 * The area is anchored to a node picked by index from the node list decoded before it, and carries
 * a size, display style, show flag, text, image resource and optional action. Its style byte
 * decides the fill and border colours or loads a target bitmap. The constructor decodes first and
 * then sizes the balloon from the screen's big side.
 */
package com.alvetra.caponate.kt.model.section.imagemap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.widget.LinearLayout
import com.alvetra.caponate.R
import com.alvetra.caponate.kt.CaponateApplication
import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.resource.ImageResource
import com.alvetra.caponate.kt.util.Util

class ImageMapArea {
    var node: ImageMapNode? = null
    var width: Short = 0
    var height: Short = 0
    var style: Byte = 0
    /* Area style:
            0 = Areas not shown in the viewer
            1 = Areas shown with border
            2 = Areas shown with translucent rectangle
            3 = Areas shown with shading
            4 = Areas shown with target icon
            5 = Areas that work as switches
         */

    var text: String? = null
    var image: ImageResource? = null
    var action: Action? = null

    var show: Byte = 0

    var STYLE_HIDDEN: Byte = 0
        private set
    val STYLE_BORDER: Byte = 1
    val STYLE_LIGHTEN: Byte = 2
    val STYLE_DARKEN: Byte = 3
    val STYLE_TARGET: Byte = 4
    val STYLE_SWITCH: Byte = 5

    private var fillPaint: Paint? = null
    private var borderPaint: Paint? = null
    private var textPaint: Paint? = null

    private var targetBitmap: Bitmap? = null
    private var lastRect: Rect? = null

    private var parent: ParentInterface? = null

    // pressed feedback
    private var pressed: Boolean = false

    // balloon
    private var balloonPaint: Paint? = null
    var balloon: LinearLayout? = null
    var balloonVisible: Boolean = false
    private var balloonWidth: Int = 0
    private var balloonHeight: Int = 0


    /**
     * Balloon size is 40% and 10% of Util.getBigSideSize, truncated by toInt; a big side of 1000
     * gives 400 by 100.
     */
    constructor(binaryReader: BinaryReader, nodes: List<ImageMapNode>, parentInterface: ParentInterface) {
        decode(binaryReader, nodes)

        // balloonWidth & height
        balloonWidth = (Util.getBigSideSize() * 0.4f).toInt()
        balloonHeight = (Util.getBigSideSize() * 0.1f).toInt()
    }

    fun decode(binaryReader: BinaryReader, nodes: List<ImageMapNode>) {
        // The short is an index into nodes, so nodes must already be decoded; an index outside the
        // list throws.
        node = nodes[binaryReader.readShort().toInt()]
        width = binaryReader.readShort()
        height = binaryReader.readShort()
        style = binaryReader.readByte()
        show = binaryReader.readByte()
        text = binaryReader.readString()
        image = ResourceManager.getImageResource(binaryReader.readShort())
        // Action reads its own bytes from the same reader, and a NOOP action is replaced by null
        // so null means the area does nothing.
        action = Action(binaryReader)
        if (action!!.type == Action.Type.NOOP) {
            action = null
        }
        // paint
        fillPaint = Paint().apply { strokeWidth = 5.0f }
        borderPaint = Paint().apply { strokeWidth = 2.0f }
        // Text is drawn opaque white at size 20, and the balloon background is black at alpha 220.
        textPaint = Paint().apply { textSize = 20.0f }
        textPaint?.color = Color.argb(255, 255, 255, 255)
        balloonPaint = Paint().apply { strokeWidth = 2.0f }
        balloonPaint?.color = Color.argb(220, 0, 0, 0)

        when {
            // Colour 0 is fully transparent, so a hidden area paints neither fill nor border.
            style == STYLE_HIDDEN -> {
                fillPaint?.color = 0
                borderPaint?.color = 0
                borderPaint?.style = Paint.Style.STROKE
            }
            style == STYLE_BORDER -> {
                fillPaint?.color = 0
                borderPaint?.color = 0xFF000000.toInt()
                borderPaint?.style = Paint.Style.STROKE
            }
            style == STYLE_LIGHTEN -> {
                fillPaint?.color = Color.argb(200, 255, 255, 255)
                borderPaint?.color = 0
                borderPaint?.style = Paint.Style.STROKE
            }
            style == STYLE_DARKEN -> {
                fillPaint?.color = Color.argb(200, 0, 0, 0)
                borderPaint?.color = 0
                borderPaint?.style = Paint.Style.STROKE
            }
            // Only this branch loads the target bitmap; fill and border paints keep Paint's
            // default colour and style here.
            style == STYLE_TARGET -> {
                targetBitmap = BitmapFactory.decodeResource(CaponateApplication.instance.applicationContext.resources, R.drawable.target_area, BitmapFactory.Options())
            }
            style == STYLE_SWITCH -> {
                // 0x32FFFFFF is white at alpha 0x32 (50 of 255), a faint tint over the switch
                // area.
                fillPaint?.color = 0x32FFFFFF
                borderPaint?.color = 0xFF000000.toInt()
                borderPaint?.style = Paint.Style.STROKE
            }
            else -> {
                // Error is not an Exception, so a catch (e: Exception) around decoding will not
                // stop a style outside 0 to 5.
                throw Error("Invalid area style:" + style)
            }
        }

    }
}
