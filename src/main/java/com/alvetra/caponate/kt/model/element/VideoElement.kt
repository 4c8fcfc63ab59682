/*
 * Decodes a video element: a source and reference for the video and for its thumbnail, a refresh
 * time, play mode, loop count and pause flag, then marks the parent section as needing hardware
 * acceleration.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.resource.ImageResource
import com.alvetra.caponate.kt.model.resource.VideoResource

class VideoElement(binaryReader: BinaryReader, parentInterface: ParentInterface) :
    Element(binaryReader, parentInterface) {
    private var videoSrc: SourceType? = null
    private var videoRef: String? = null
    private var refreshTime = 0
    private var thumbSrc: SourceType? = null
    private var thumbRef: String? = null
    private var playMode: Byte = 0
    private var loops: Byte = 0
    private var pauseable = false
    private var videoResource: VideoResource? = null
    /**
     * Neither resource is assigned during decoding.
     */
    private var thumbResource: ImageResource? = null

    init {
        // A null parentSection skips the flag through the safe call.
        decode(binaryReader)

        /* make the section requiring hardware acceleration if it contains one or more video elements, even if the Section.needsHardwareAcceleration property was set to false */
        parentInterface.parentSection?.setNeedsHardwareAcceleration(true)
    }

    fun decode(binaryReader: BinaryReader) {
        videoSrc = SourceType.fromInt(binaryReader.readByte().toInt())
        videoRef = binaryReader.readString()
        refreshTime = binaryReader.readInt()
        thumbSrc = SourceType.fromInt(binaryReader.readByte().toInt())
        thumbRef = binaryReader.readString()
        playMode = binaryReader.readByte()
        loops = binaryReader.readByte()
        // Only a byte of exactly 1 means true; 0, 2 or -1 all give false.
        pauseable = binaryReader.readByte().toInt() == 1
    }
}
