/*
 * Decodes a map route in this order: a style byte, a color byte looked up through ShadingManager,
 * a short step count, then that many OnlineMapStep records. Each step finds its node in the nodes
 * list passed in.
 */
package com.alvetra.caponate.kt.model.section.onlinemap

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

class OnlineMapRoute(
    binaryReader: BinaryReader,
    nodes: List<OnlineMapNode>
) {

    // style
    val ROUTE_STYLE_VISIBLE = 0.toByte();
    val ROUTE_STYLE_HIDDEN = 1.toByte();

    var style: Byte = 0
    var color: Shading?=null

    // a route is composed of steps
    var steps = mutableListOf<OnlineMapStep>()

    init {
        // The properties above are initialized before this runs, so steps already exists when it
        // is filled.
        decode(binaryReader,nodes)
    }


    fun decode(binaryReader: BinaryReader, nodes: List<OnlineMapNode>) {
        style = binaryReader.readByte()
        // color code
        color = ShadingManager.getShading(binaryReader.readByte().toShort())

        // step count
        val count = binaryReader.readShort()
        // A zero or negative count leaves steps empty and reads nothing more.
        if (count > 0) {
            (0 until count).forEach {
                println("index: $it")
                steps.add( OnlineMapStep(binaryReader, nodes) )
            }
        }

    }
}
