/*
 * Serves text entries from a packed asset through an index shared by all instances, and keeps a
 * file cache with version numbers for online text. initTextIndex must run first: it fills start
 * and end offsets keyed by name from "t0.ndx", and getString then reads the bytes between them
 * from "t0.fs". Cached text lives at downloadDir/encode(name), and its version under that path
 * prefixed with "CAPO_VERSION_".
 */
package com.alvetra.caponate.kt.model.resource

import com.alvetra.caponate.app.App
import com.alvetra.caponate.kt.CaponateApplication
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.util.Util
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException

class TextResource : Resource {
    private val downloadDir = CaponateApplication.instance.applicationContext.filesDir.absolutePath

    constructor(binaryReader: BinaryReader) : super(binaryReader) {
    }

    companion object {
        private val textStarts = HashMap<String, Int>()
        private val textEnds = HashMap<String, Int>()

        /**
         * Reads (string, int) pairs after a 4-byte header until the string "null". Each pair's int
         * is both the start of its entry and the end of the previous one, so entries "a" 0, "b"
         * 10, "null" 25 give a spanning 0 to 10 and b spanning 10 to 25. A first string of "null"
         * leaves the maps empty.
         */
        fun initTextIndex() {
            try {
                BinaryReader("t0.ndx").use { reader ->
                    reader.skypBytes(4)
                    var lastElement = reader.string
                    // This return leaves initTextIndex itself; use is inline, so the reader is
                    // still closed.
                    if (lastElement == "null") return
                    val lastStart = reader.int

                    textStarts.put(lastElement, lastStart)

                    var keepReading = true // need temp value to do the do while check
                    do {
                        val new = reader.string
                        val nextStart = reader.int

                        textEnds.put(lastElement, nextStart)

                        if (new == "null") keepReading = false
                        else textStarts.put(new, nextStart)

                        lastElement = new

                    } while (keepReading)
                }

            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

    }

    /////////////////////////////////////////
    /////////// PUBLIC ///////////
    fun getCachedTextVersion(): Int {
        val cachedTextKey = "CAPO_VERSION_" + downloadDir + "/" + Util.encode(name)
        return App.getInstance().retrieveIntValue(cachedTextKey, 0)
    }


    /**
     * Names missing from the index, including every name when initTextIndex has not run, give an
     * empty string; a read failure gives the literal "getString Error".
     */
    fun getString (): String {



        val start = textStarts[name]
        val end = textEnds[name]

        var tmp = ""
        if (start != null && end != null) {
            try {
                BinaryReader("t0.fs").use { reader ->
                    reader.skypBytes(start)
                    tmp = reader.readStringOfLength(end - start)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                return "getString Error"
            }
        }

        return tmp
    }

    /**
     * Yields exactly what getString returns.
     */
    val urlStr: String
        get() {
            return getString()
        }

    val isCachedTextOnline: Boolean
        get() {
            val filename = downloadDir + "/" + Util.encode(name)
            val file = File(filename)

            if (file != null && file.exists()) {
                return true
            }
            return false
        }

    /**
     * Returns the cached file as text, or an empty string when it is missing or unreadable.
     * Decoding uses the platform default charset, the same one FileWriter uses in
     * storeTextInCache.
     */
    fun readTextFromCache (): String {
        try {
            val f = File(downloadDir + "/" + Util.encode(name))
            val inputStream = FileInputStream(f)
            val outputStream = ByteArrayOutputStream()

            val buffer = ByteArray(1024)
            var length = 0
            inputStream.use {
                while ({length = inputStream.read(buffer, 0, buffer.size); length}() != -1) {
                    outputStream.write(buffer, 0, length)
                }
            }
            outputStream.flush()
            return outputStream.toString()

        } catch (e: IOException) {
            e.printStackTrace()
        }

        return ""
    }

    fun storeCachedTextVersion(version: Int) {
        val cachedTextKey = "CAPO_VERSION_" + downloadDir + "/" + Util.encode(name)
        App.getInstance().storeIntValue(
                cachedTextKey, version)
    }

    fun storeTextInCache(text: String) {
        val file = File(downloadDir + "/" + Util.encode(name))
        try {

            FileWriter(file).use { writer ->
                writer.write(text)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Removing the partly written file keeps isCachedTextOnline from reporting text that
            // was not fully stored.
            file.delete()
        }

    }
}
