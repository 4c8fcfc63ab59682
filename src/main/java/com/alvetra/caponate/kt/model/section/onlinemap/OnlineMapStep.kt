/*
 * Decodes one route step in this order: a short index into the nodes list, a skipped byte, a style
 * byte, and a short color code resolved through ShadingManager.
 */
package com.alvetra.caponate.kt.model.section.onlinemap

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

class OnlineMapStep(
    binaryReader: BinaryReader,
    nodes: List<OnlineMapNode>
) {

    var node: OnlineMapNode? = null


    // style
    val STEP_STYLE_HIDDEN = 0.toByte();
    val STEP_STYLE_SOLID = 1.toByte();
    val STEP_STYLE_STRONG = 2.toByte();
    val STEP_STYLE_OUTLINED = 3.toByte();

    private var style: Byte = 0
    var color: Shading?=null

    init {
        decode(binaryReader,nodes)
    }

    /**
     * An index outside nodes, including a negative short, throws IndexOutOfBoundsException.
     */
    fun decode(binaryReader: BinaryReader, nodes: List<OnlineMapNode>) {
        // node table index
        node = nodes[binaryReader.readShort().toInt()]

        // unknown value
        binaryReader.readByte()

        // Unlike the route's color, this color code is read as a short, not a byte.
        style = binaryReader.readByte()

        // color code
        color = ShadingManager.getShading(binaryReader.readShort())

    }
}
