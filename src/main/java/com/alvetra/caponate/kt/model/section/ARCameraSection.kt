/*
 * Decodes an AR camera section from a binary stream: four flag bytes, a signed image id and, when
 * that id is not negative, a placement block. The constructor runs decode immediately, after the
 * Section base constructor has received the same reader.
 */
package com.alvetra.caponate.kt.model.section

import com.alvetra.caponate.kt.model.BinaryReader

class ARCameraSection(binaryReader: BinaryReader) : Section(binaryReader) {
    private var allow_photo: Boolean = false
    private var allow_rotation: Boolean = false
    private var allow_zooming: Boolean = false
    private var allow_movement: Boolean = false
    private var image_id: Short = 0
    private var horizontal: Byte = 0
    private var vertical: Byte = 0
    private var per_width: Short = 0

    init {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {

        try {
            // Flags are read as rotation, zooming, movement, photo, an order that differs from the
            // field declarations; only a byte equal to 1 counts as true, so 0, 2 or -1 all give
            // false.
            allow_rotation = binaryReader.readByte() == 1.toByte()
            allow_zooming = binaryReader.readByte() == 1.toByte()
            allow_movement = binaryReader.readByte() == 1.toByte()
            allow_photo = binaryReader.readByte() == 1.toByte()
            image_id = binaryReader.readShort()
            // Placement data is only present when an image is set
            if (image_id >= 0) {
                horizontal = binaryReader.readByte()
                vertical = binaryReader.readByte()
                per_width = binaryReader.readShort()
            }

        } catch (ex: Exception) {
            // A read failure is printed and swallowed, and any field not yet read keeps its
            // default.
            ex.printStackTrace()
        }

    }
}
