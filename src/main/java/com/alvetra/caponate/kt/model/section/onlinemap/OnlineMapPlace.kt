package com.alvetra.caponate.kt.model.section.onlinemap

import com.google.android.gms.maps.model.LatLng
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.resource.ImageResource

class OnlineMapPlace(
    binaryReader: BinaryReader,
    itemsMap: Map<Int, MapCollectionItem>
) {

    var imageResource: ImageResource? = null
    var latLng: LatLng? = null

    

    var text: String? = null

    // links to the document
    var callerType: Byte = 0
    var callerParameter = ShortArray(2)

    var theAction: Action? = null

    init {
        decode(binaryReader, itemsMap)
    }

    fun decode(binaryReader: BinaryReader, itemsMap: Map<Int, MapCollectionItem>) {
        // itemsMap is linked with short+1

        val mapkey = (binaryReader.readShort() + 1).toShort()
        val item = itemsMap[mapkey.toInt()]
        if (item != null){
            latLng = item.latLng
            imageResource = item.imageResource
            text = item.text
        }else{
            // no matching item
            latLng= LatLng(0.0, 0.0)
            imageResource = null
            text = null
        }

        // caller type 2 is followed by a short id and a byte parameter
        callerType = binaryReader.readByte()
        // Only type 2 has parameters; otherwise no bytes are read and both stay 0.
        if( callerType.toInt() == 2) {
            callerParameter[0] = binaryReader.readShort()
            callerParameter[1] = binaryReader.readByte().toShort()
        }

        // There's always an action
        // if action is NOOP no action is kept
        theAction = Action(binaryReader);
        if (theAction!!.type == Action.Type.NOOP) {
            theAction = null
        }
    }

}
