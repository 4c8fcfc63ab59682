/*
 * Decodes an online map view: after the base DataView prefix, it reads the location and pin field
 * ids, the lat and lng floats, and the zoom, minZoom, maxZoom and mapType bytes. It then builds a
 * vertical container and sets its perWidth to 80. The reads must stay in this order because each
 * one advances the same stream.
 */
package com.alvetra.caponate.kt.model.section.dataviews

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.element.VerticalContainerElement
import com.alvetra.caponate.kt.model.section.DataViewSection

class OnlineMapDataView(parent: DataViewSection, binaryReader: BinaryReader):DataView(parent, binaryReader) {

    private var field_location_id: String? = null
    private var pinField: String? = null
    private var lat: Float = 0f
    private var lng: Float = 0f
    private var zoom: Byte = 0
    private var minZoom: Byte = 0
    private var  maxZoom: Byte = 0
    private var mapType: Byte = 0


    private var mainContainer: VerticalContainerElement? = null

    init {
       decode(binaryReader)
      }

    fun decode(binaryReader: BinaryReader) {

        field_location_id = binaryReader.readString()
        pinField = binaryReader.readString()
        lat = binaryReader.readFloat()
        lng = binaryReader.readFloat()
        zoom = binaryReader.readByte()
        minZoom = binaryReader.readByte()
        maxZoom = binaryReader.readByte()
        mapType = binaryReader.readByte()
        mainContainer = VerticalContainerElement(binaryReader, this)
        mainContainer!!.perWidth = 80

    }

    /**
     * Each constant's number equals its declaration position, from ROADMAP at 0 to EARTH at 4.
     */
    enum class MapType(value: Byte) {
        ROADMAP(0), SATELLITE(1), HYBRID(2), TERRAIN(3), EARTH(4)
    }

}
