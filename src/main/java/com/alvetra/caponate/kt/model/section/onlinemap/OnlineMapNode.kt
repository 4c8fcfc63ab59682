package com.alvetra.caponate.kt.model.section.onlinemap

import com.google.android.gms.maps.model.LatLng
import com.alvetra.caponate.kt.model.BinaryReader

class OnlineMapNode(
    binaryReader: BinaryReader
) {

    // geographic position
    var latLng: LatLng? = null

    // links to the document
    var callerType: Byte = 0
    var callerParameter = ShortArray(2)

    init {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {
        // set lat lng by joining 2 floats
        val latitude = binaryReader.readFloat()
        val longitude = binaryReader.readFloat()
        // The file holds 32-bit floats, so only about seven significant digits survive widening.
        latLng = LatLng(latitude.toDouble(), longitude.toDouble())

        // caller type 2 is followed by a short id and a byte parameter
        callerType = binaryReader.readByte()
        // Only type 2 has parameters; otherwise no bytes are read and both stay 0.
        if (callerType.toInt() == 2) {
            callerParameter[0] = binaryReader.readShort()
            callerParameter[1] = binaryReader.readByte().toShort()
        }

    }
}
