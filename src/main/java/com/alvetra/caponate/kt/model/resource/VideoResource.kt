/*
 * Describes a video by a location string that is either an asset path under this package's content
 * URI or, for online videos, the URL itself.
 */
package com.alvetra.caponate.kt.model.resource

import android.net.Uri
import com.alvetra.caponate.app.App
import com.alvetra.caponate.kt.CaponateApplication
import com.alvetra.caponate.kt.model.BinaryReader
import java.io.IOException

class VideoResource : Resource {

    private var url : String? = null

    constructor(binaryReader: BinaryReader) : super(binaryReader) {
        decode(binaryReader)
    }
    /**
     * Name and url are the same string, and the base constructor marks the resource online.
     */
    constructor(url: String): super(url) {
        this.url = url
    }

    private fun decode(reader : BinaryReader) {
        url = reader.string
    }

    val extension: String
        get() {
            // Opening and closing the asset only probes for an .mp4 copy; any IOException falls
            // back to .3gp without checking that it exists.
            var extension = ".mp4"
            try {
                App.getInstance().getAssetsFile(name + ".mp4").close()
            } catch (e: IOException) {
                extension = ".3gp"
            }

            return extension
        }

    val uriToVideo: Uri
        get() {
            val uriStr: String?
            if (!isOnline) {
                uriStr = "content://" + CaponateApplication.instance.packageName + "/" + url
            } else {
                uriStr = url
            }

            val uri = Uri.parse(uriStr)

            return uri
        }
}
