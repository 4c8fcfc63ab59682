/*
 * Loads, scales and caches the bitmap of an image resource, either from the app's bundled assets
 * when the resource is offline or from files under the app's private files directory when it is
 * online. Construction continues the binary stream after the base fields, reading the file name, a
 * fit flag and a scale value in that order. Online images live in three kinds of file, each named
 * by Util.encode of a key: the name itself, the name plus "/" plus a width for width-specific
 * copies, and the name plus ".png" for the copy written for sharing. Versions of width-specific
 * copies are kept as int values under the same path prefixed with "CAPO_VERSION_".
 */
package com.alvetra.caponate.kt.model.resource

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import com.alvetra.caponate.app.App
import com.alvetra.caponate.kt.CaponateApplication
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.util.Util
import com.alvetra.caponate.util.URLParser
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ImageResource : Resource {
    var fileName : String? = null
    private var fit : Boolean = false
    private var scale : Short = 0
    /**
     * Absolute path of the app's private files directory; every cached file and version key in
     * this class is built on it.
     */
    private val downloadDir = CaponateApplication.instance.applicationContext.filesDir.absolutePath

    constructor(binaryReader: BinaryReader) : super(binaryReader) {
        decode(binaryReader)
    }

    /**
     * Runs right after the base constructor has read its fields, since it reads the next three
     * values of the same stream; changing the order here shifts every later field.
     */
    private fun decode(reader: BinaryReader) {
        fileName = reader.string
        fit = reader.byte == 1.toByte()
        scale = reader.short
    }

    /////////////////////////////////////////
    /////////// PUBLIC ///////////


    fun downloadForShare(): Boolean {
        // Fetches the resolved URL of fileName, buffers the whole body in memory, decodes it and
        // re-encodes it as PNG into the share file, so isDownloadedForShare turns true. Returns
        // true only after that write; a body that does not decode as an image, or any exception,
        // gives false.
        var success = false;
        try {
            val aURL = java.net.URL( URLParser.parse(fileName))
            aURL.openConnection()

            val isStream = aURL.openStream()
            val isWrapper = BufferedInputStream(isStream)
            val baos = ByteArrayOutputStream()
            val buf = ByteArray(1024)
            var read = 0
            isWrapper.use {
                // The lambda assigns read and yields it, so the loop stops at end of stream (-1)
                // and each pass copies exactly the bytes just read.
                while ({read = isWrapper.read(buf); read}() != -1) {
                    baos.write(buf, 0, read)
                }
            }
            // Decoding from the in-memory copy means the network stream is already closed by use
            // before the bitmap is built.
            val bais = ByteArrayInputStream(baos.toByteArray())

            val bm : Bitmap? = BitmapFactory.decodeStream(bais)

            if (bm == null) {
                Log.d("XXXX", "Error downloading image: "+fileName);
                success = false;
            } else {

                FileOutputStream(filenameKey(name + ".png")).use { fos ->
                    bm.compress(Bitmap.CompressFormat.PNG, 90, fos)
                }

                baos.flush()
                baos.close()
                bais.close()
                // The decoded bitmap is only needed for the PNG write, so its pixel memory is
                // freed at once.
                bm.recycle()

                return true;
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
        return success
    }

    /**
     * Online resources are read from the file at downloadDir/encode(name), giving null when that
     * file is absent or not an image. Offline ones are decoded from the asset named fileName in
     * RGB_565, which drops alpha and uses two bytes per pixel; an IOException while opening gives
     * null.
     */
    fun getBitmap(): Bitmap? {
        if (isOnline) {
            return BitmapFactory.decodeFile(downloadDir + "/" + Util.encode(name))
        } else {

            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.RGB_565

            try {
                val stream = App.getInstance().getAssetsFile(fileName)
                return stream.use { BitmapFactory.decodeStream(it, null, options) }

            } catch (ex: IOException) {
                ex.printStackTrace()
            }

            return null
        }
    }

    /**
     * Scales the full bitmap to the given width keeping its aspect ratio: a 200x100 source asked
     * for width 50 gets scale 0.25 and height 25. A 1000x2 source asked for width 100 would give
     * height 0.2, which is raised to 1 so the bitmap is valid. When the width already matches, the
     * source is returned unscaled.
     */
    fun getBitmapOfWidth(width: Int): Bitmap? {
        var bitmap = getBitmap()
        if (bitmap == null) {
            return null
        } else {
            val originalWidth = bitmap.width.toFloat()
            if (originalWidth.toInt() == width) {

            } else {
                val scale = width / originalWidth
                var newHeight = bitmap.height * scale
                if (newHeight < 1) newHeight = 1f // make it at least 1 pixel high.
                val oldBitmap = bitmap
                bitmap = Bitmap.createScaledBitmap(oldBitmap, width, newHeight.toInt(), true)
                // Scaling can hand back the source itself; only a distinct result lets the source
                // be recycled, so the returned bitmap is never one that was recycled.
                if (bitmap != oldBitmap) {
                    oldBitmap?.recycle()
                } else {
                    Log.d("XXXX", "The same bitmap two times");
                }
            }
            return bitmap

        }
    }

    /**
     * Scales to exactly width by height, ignoring aspect ratio, with the same recycle rule as
     * getBitmapOfWidth.
     */
    fun getBitmapOfWidthAndHeight(width: Int, height: Int): Bitmap? {
        var bitmap = getBitmap()
        if (bitmap == null) {
            return null
        }
        val oldBitmap = bitmap
        bitmap = Bitmap.createScaledBitmap(oldBitmap, width, height, true)
        if (bitmap != oldBitmap) {
            oldBitmap?.recycle()
        } else {
            Log.d("XXXX", "The same bitmap two times");
        }
        return bitmap
    }

    /**
     * Reads the version stored by storeCachedBitmapVersionWithWidth for this width, 0 when none
     * was stored.
     */
    fun getCachedBitmapVersionWithWidth(width: Int): Int {
        val cachedBitmapKey = "CAPO_VERSION_" + downloadDir + "/" + Util.encode(name + "/" + width)
        return App.getInstance().retrieveIntValue(cachedBitmapKey, 0)
    }

    /**
     * Online, decodes the width-specific cached file, null if it was never written. Offline there
     * is no per-width copy, so the full asset is decoded exactly as getBitmap does and the width
     * plays no part.
     */
    fun getCachedBitmapWithWidth(width: Int): Bitmap? {
        if (isOnline) {
            return BitmapFactory.decodeFile(downloadDir + "/" + Util.encode(name + "/" + width))
        } else {

            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.RGB_565

            try {
                val stream = App.getInstance().getAssetsFile(fileName)
                return stream.use { BitmapFactory.decodeStream(it, null, options) }

            } catch (ex: IOException) {
                ex.printStackTrace()
            }

            return null
        }
    }

    /**
     * Same path that getBitmap reads and isDownloaded checks for online resources.
     */
    val file: File
        get() = File(downloadDir + "/" + Util.encode(name))

    /**
     * Offline images are addressed by fileName under a content URI for this package. Online ones
     * must first have a share PNG, downloaded synchronously here when missing; the URI then names
     * that file's encoded name. A failed download gives null.
     */
    fun getUriToImage(): Uri? {
        val uriStr: String?
        if (!isOnline) {
            uriStr =  "content://" + CaponateApplication.instance.packageName + "/" + fileName
        } else {
            if (isDownloadedForShare || downloadForShare()) {
                uriStr = "content://" + CaponateApplication.instance.packageName + "/" + Util.encode(name + ".png")
            } else {
                return null;
            }
        }

        return Uri.parse(uriStr)
    }

    /**
     * True when the width-specific file that getCachedBitmapWithWidth reads exists.
     */
    fun isCachedBitmampDownloadedWithWidth(width: Int): Boolean {
        val filename = downloadDir + "/" + Util.encode(name + "/" + width)
        val file = File(filename)

        if (file != null && file.exists()) {
            return true
        }
        return false
    }

    val isDownloaded: Boolean
        get() {
            val filename = downloadDir + "/" + Util.encode(name)
            val file = File(filename)

            if (file != null && file.exists()) {
                return true
            }
            return false
        }

    val isDownloadedForShare: Boolean
        get() {
            val filename = filenameKey(name + ".png")
            val file = File(filename)

            if (file != null && file.exists()) {
                return true
            }
            return false
        }

    /**
     * Builds the same path form as the other lookups, so downloadForShare and isDownloadedForShare
     * agree on the share file.
     */
    private fun filenameKey(fname: String): String {
        val filename = downloadDir + "/" + Util.encode(fname)
        return filename;
    }

    /**
     * The key embeds the full cache path, so each pair of resource name and width keeps its own
     * version.
     */
    fun storeCachedBitmapVersionWithWidth(width: Int, version: Int) {
        val cachedBitmapKey = "CAPO_VERSION_" + downloadDir + "/" + Util.encode(name + "/" + width)
        App.getInstance().storeIntValue(cachedBitmapKey, version)
    }

}
