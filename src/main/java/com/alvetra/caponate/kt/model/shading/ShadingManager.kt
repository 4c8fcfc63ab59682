/*
 * Keeps a process-wide table of shadings addressed by position. decode reads a short count, then a
 * type byte plus that type's colour bytes for each entry, and appends the entries in order. clean
 * empties the table. getShading returns a fresh transparent shading for any index outside the
 * table.
 */
package com.alvetra.caponate.kt.model.shading

import com.alvetra.caponate.kt.model.BinaryReader

object ShadingManager
{
    // decode only appends, so without clean, a second decode places its entries after the earlier
    // ones.
    private val shadings = ArrayList<Shading>()

    fun decode(binaryReader:BinaryReader) {
        // A zero or negative count reads no entries.
        val count = binaryReader.readShort().toInt()
        if (count > 0) {

            lateinit var act:GradientShading
            for (i in 0 until count) {
                val type = Shading.Type.fromInt(binaryReader.readByte().toInt())
                when (type) {
                    Shading.Type.TRANSPARENT,
                    Shading.Type.SOLID,
                    Shading.Type.DEGREE_UP_DOWN,
                    Shading.Type.DEGREE_DOWN_UP,
                    Shading.Type.DEGREE_LEFT_RIGHT,
                    Shading.Type.DEGREE_RIGHT_LEFT ->
                        act = GradientShading(binaryReader, type)
                    // Button highlights are stored as top-to-bottom gradients and read two
                    // colours.
                    Shading.Type.BUTTON_HIGHLIGHT ->
                        act = GradientShading(binaryReader, Shading.Type.DEGREE_UP_DOWN)
                    Shading.Type.IMAGE ->
                        throw Error("not impemented")
                    else -> {}
                }

                shadings.add(act)
            }
        }
    }

    fun clean() {
        shadings.clear()
    }

    fun defaultShading(): Shading {
        return GradientShading(
            Shading.Type.TRANSPARENT, 0, 0
        )
    }

    fun getShading(b:Byte):Shading {
        // toShort sign-extends, so bytes 128–255 become negative and map to the default.
        return getShading(b.toShort())
    }

    fun getShading(s:Short):Shading {
        if (s<0 || s>=shadings.size)
            return defaultShading()
        else
            return shadings[(s).toInt()]
    }

}
