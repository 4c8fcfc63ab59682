/*
 * Map entry with an id, image, text and position; OnlineMapPlace copies the last three.
 */
package com.alvetra.caponate.kt.model.section.onlinemap

import com.google.android.gms.maps.model.LatLng
import com.alvetra.caponate.kt.model.resource.ImageResource

class MapCollectionItem(
    var id: Int,
    var imageResource: ImageResource,
    var text: String,
    var latLng: LatLng
)
