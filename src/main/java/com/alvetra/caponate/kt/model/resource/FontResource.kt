/*
 * Decodes a font resource from two strings, a family and a size name, and turns them into a
 * Typeface and a text size.
 */
package com.alvetra.caponate.kt.model.resource

import android.graphics.Typeface

import com.alvetra.caponate.kt.CaponateApplication
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.util.Util

class FontResource : Resource {
    private var family: String? = null
    private var filename: String? = null
    private var sizeName: String? = null

    /**
     * The size is 10 plus ln(smallSide/100) times (multiplier+1), where small to gigant give
     * multipliers 1 to 4 and any other name gives 0. For example, medium with a small side of 1000
     * gives 10 + 2.30×3 ≈ 16.9.
     */
    val size: Float
        get() {
            var sizeMultiplier = 0
            when (sizeName) {
                "small" -> sizeMultiplier = 1
                "medium" -> sizeMultiplier = 2
                "big" -> sizeMultiplier = 3
                "gigant" -> sizeMultiplier = 4
            }
            val baseSize = 10
            return (baseSize + Math.log(Util.getSmallSideSize().toDouble() / 100) * (sizeMultiplier + 1)).toFloat()
        }

    fun getTypeface():Typeface {
        // family is used as a path inside the app's assets, so it must name a font file there.
        val typeface = Typeface.createFromAsset(CaponateApplication.instance.applicationContext.assets, family)
        return typeface
    }

    constructor(binaryReader: BinaryReader) : super(binaryReader) {
        decode(binaryReader)
    }

    private fun decode(binaryReader: BinaryReader) {
        family = binaryReader.readString()
        sizeName = binaryReader.readString()
    }
}
