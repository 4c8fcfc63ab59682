/*
 * Decodes an image map section: a background image, a width, a list of nodes, and then areas and
 * routes that are built against those nodes. The node list exists only inside decode and is passed
 * to every area and route constructor, so the nodes have to be read before either. No exception is
 * caught here.
 */
package com.alvetra.caponate.kt.model.section

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.resource.ImageResource
import com.alvetra.caponate.kt.model.section.imagemap.ImageMapArea
import com.alvetra.caponate.kt.model.section.imagemap.ImageMapNode
import com.alvetra.caponate.kt.model.section.imagemap.ImageMapRoute
import com.alvetra.caponate.kt.model.section.style.ImageMapStyle

class ImageMapSection(binaryReader: BinaryReader) : Section(binaryReader) {
    private var imageResource: ImageResource? = null
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0
    private var currentStyle: ImageMapStyle? = null
    private val IMAGE_ID: Int = 123
    private val areas: MutableList<ImageMapArea> = ArrayList()
    private val routes: MutableList<ImageMapRoute> = ArrayList()


    init {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {
        // Always null at construction, so the companion default in force at that moment is copied
        // in.
        if (currentStyle == null) currentStyle = imageMapDefaultStyle


        // The image is looked up by a Short id through ResourceManager.
        this.imageResource = ResourceManager.getImageResource(binaryReader.readShort())
        this.imageWidth = binaryReader.readShort().toInt()
        // One byte between the width and the node count is read and discarded to keep the stream
        // aligned.
        binaryReader.readByte()
        val nodesNumber: Short = binaryReader.readShort()
        // Every area and route receives this same list, already complete, after all nodes have
        // been read.
        val nodes = mutableListOf<ImageMapNode>()

        if (nodesNumber > 0) {

            for (n1 in 0 until nodesNumber) {
                nodes.add(ImageMapNode(binaryReader))
            }
        }
        val n_areas: Short = binaryReader.readShort()
        if (n_areas > 0) {

            for (i in 0 until n_areas) {
                // Areas also receive this section, which is still being decoded at that point.
                areas.add(ImageMapArea(binaryReader, nodes, this))
            }

        }
        // The route count is a single signed byte, unlike the Short counts before it, so at most
        // 127 routes can be read.
        val n_routes: Byte = binaryReader.readByte()

        if (n_routes > 0) {
            for (i in 0 until n_routes) {

                routes.add(ImageMapRoute(binaryReader, nodes))
            }
        }
    }

    companion object {
        @JvmStatic
        var imageMapDefaultStyle: ImageMapStyle? = null
    }
}
