/*
 * Decodes an online map section: zoom, map type and a start position, then at most one group of
 * places drawn from a collection, then nodes and routes that refer to those nodes. Each count is
 * checked for being positive before its loop, and a place-group count above one stops decoding
 * with an Error that escapes the constructor.
 */
package com.alvetra.caponate.kt.model.section

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.resource.CollectionResource
import com.alvetra.caponate.kt.model.section.onlinemap.MapCollectionItem
import com.alvetra.caponate.kt.model.section.onlinemap.OnlineMapNode
import com.alvetra.caponate.kt.model.section.onlinemap.OnlineMapPlace
import com.alvetra.caponate.kt.model.section.onlinemap.OnlineMapRoute

class OnlineMapSection(binaryReader: BinaryReader) : Section(binaryReader) {
    private var zoom: Byte = 0
    private var lat_0: Double = 0.toDouble()
    private var lng_0: Double = 0.toDouble()
    private var places: MutableList<OnlineMapPlace> = ArrayList()
    private var nPlaces: Short = 0
    private var nNodes: Short = 0
    private var type_map: Byte = 0
    private var nodes: MutableList<OnlineMapNode> = ArrayList()
    private var routes: MutableList<OnlineMapRoute> = ArrayList()
    var TYPE_ROADMAP: Byte = 0
        private set
    val MAP_SATELLITE = 1.toByte()
    val MAP_HYBRID = 2.toByte()
    val MAP_TERRAIN = 3.toByte()
    val MAP_EARTH = 4.toByte()
    val CALLER_DEFAULT: Byte = 1
    val CALLER_SECTION: Byte = 2
    private var collection: CollectionResource? = null


    init {
        decode(binaryReader)
    }

    private fun decode(reader: BinaryReader) {

        zoom = reader.readByte()
        type_map = reader.readByte()

        // Coordinates arrive as 32-bit floats and are widened to Double, so they keep only float
        // precision, about seven significant digits.
        lat_0 = reader.readFloat().toDouble()
        lng_0 = reader.readFloat().toDouble()
        // One byte after the position is read and ignored.
        reader.readByte()

        val itemsResources: Byte = reader.readByte()
        // A group count of zero or below means no places and goes straight to the nodes; 1 reads
        // one collection-backed group; 2 or more throws.
        if (itemsResources <= 0) {
        } else if (itemsResources == 1.toByte()) {

            collection = ResourceManager.getCollectionResource(reader.readShort())
            // The same map instance is passed to every place in the group and is dropped after the
            // loop.
            val mapCollectionMap = HashMap<Int, MapCollectionItem>()
            // A Short between the collection id and the place count is read and not used.
            reader.readShort()
            nPlaces = reader.readShort()
            if (nPlaces > 0) {
                for (i in 0 until nPlaces) {
                    val newMapItem = OnlineMapPlace(reader, mapCollectionMap)
                    places.add(newMapItem)
                }
            }
        } else {
            throw Error("more than 1 places groups not implemented yet current:" + itemsResources)
        }

        nNodes = reader.readShort()
        if (nNodes > 0) {
            for (i in 0 until nNodes) {
                nodes.add(OnlineMapNode(reader))
            }
        }

        // Routes receive the full node list, which is why the nodes are read first.
        val nRoutes: Byte = reader.readByte()
        if (nRoutes > 0) {
            for (i in 0 until nRoutes) {
                routes.add(OnlineMapRoute(reader, nodes))
            }
        }
    }
}
