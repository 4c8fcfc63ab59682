/*
 * Static helpers in a companion object: rewriting FunctionScript parameters into brace or
 * parenthesis references and resolving them back, URL-encoding, reading streams as text or lines,
 * measuring screen sides and asset sizes, and fetching a remote version number. The screen, asset
 * and database-path helpers reach the Android context through CaponateApplication.instance, so the
 * application object must exist before they run. adaptFunctionScriptParameter produces the {…} and
 * (…) forms that getStringValueForSet later dispatches on, and getRemoteVersion relies on
 * readFullString to turn a whole response body into a number.
 */
package com.alvetra.caponate.kt.util

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import com.caponate.functionscript.variables.VariableManager
import com.alvetra.caponate.kt.CaponateApplication
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.interfaces.DataSource
import com.alvetra.caponate.kt.model.resource.CollectionResource
import com.alvetra.caponate.util.Log
import com.alvetra.caponate.util.URLParser
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLConnection
import java.net.URLEncoder

class Util {


    companion object {
        fun replaceFieldsAndVariables(source: DataSource?, string: String, allowDatabases: Boolean, allowCaponateVars: Boolean, urlEncoded: Boolean, action: Action?): String {
            // The string is returned unchanged
            return string
        }

        /**
            * Executes a translation on a passed value in FunctionScript
            * @param originalParameter String: the initial value we want to translate
            * @return String: the translated value or the same one is no translation is needed
        */
        fun adaptFunctionScriptParameter(originalParameter : String) : String {
            // Checks run in order and the first match wins, so a quoted 'var.x' is only unquoted.
            // Examples: "var.x" gives {var.x}, "system.lang" gives {lang}, "db.users" gives
            // (users), other text is returned as is.
            var parameter : String = originalParameter
            // if this is a string between quotes, we are going to remove the quotes and
            // that is it
            if ((originalParameter.startsWith("\"") && originalParameter.endsWith("\"")) || (originalParameter.startsWith("'") && originalParameter.endsWith("'"))) {
                parameter = originalParameter.substring(1, originalParameter.length - 1)
                return parameter
            }
            // If it is cookie or a variable, it turns to {variable}
            if (originalParameter.startsWith("cookie.") || originalParameter.startsWith("var.")) {
                return "{" + originalParameter + "}"
            }
            // if it is a system variable, it takes it away from the string and places it between {}
            if (originalParameter.startsWith("system.")) {
                // The prefix acts as a regex whose dot matches any character, but since the string
                // starts with it, the first match is at index 0 and only the prefix goes.
                parameter = "system.".toRegex().replaceFirst(originalParameter, "")
                return "{" + parameter + "}"
            }
            // if it is a database reference, it takes it away from the string and places it between ()
            if (originalParameter.startsWith("db.")) {
                parameter = "db.".toRegex().replaceFirst(originalParameter, "")
                return "(" + parameter + ")"
            }
            // returns the same otherwise
            return parameter
        }

        /**
         * Spaces become + under these form-encoding rules; if UTF-8 is reported unsupported, an
         * empty string is returned instead of throwing.
         */
        fun encode(_operating: String?): String {
            return try {
                URLEncoder.encode(_operating, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                ""
            }
        }

        fun getDatabasePath(databaseName : String?) : String {
            val context = CaponateApplication.instance.applicationContext
            return context.getDatabasePath(databaseName).absolutePath
        }

        /**
         * Returns the shorter display side, e.g. 1080 for 1080x1920 in either orientation;
         * getBigSideSize below returns the longer one, 1920.
         */
        fun getSmallSideSize() : Int {
            val context = CaponateApplication.instance.applicationContext
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            val height = size.y
            val result = if (width > height) height else width
            return result
        }

        fun getBigSideSize() : Int {
            val context = CaponateApplication.instance.applicationContext
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            val height = size.y
            val result = if (width > height) width else height
            return result
        }

        fun getRealWidth() : Int {
            return 1
        }

        /**
         * The caller owns the returned stream and must close it; a missing asset throws
         * IOException.
         */
        fun getAssetsFile(name : String) : InputStream {
            val context = CaponateApplication.instance.applicationContext
            return context.assets.open(name)
        }




        /**
         * openFd gives a length only for uncompressed assets; when it throws, the fallback counts
         * bytes one read at a time. If the fallback also fails, the count reached so far is
         * returned, 0 if the asset never opened.
         */
        fun getAssetsFileSize(name : String) : Long {
            val context = CaponateApplication.instance.applicationContext
            var size : Long = 0
            try {
                size = context.assets.openFd(name).use { it.length }
            }
            catch (e : IOException) {
                Log.d("XXXX", "Error getting assets file size, trying with alternative method");
                e.printStackTrace()
                try {
                    val stream = context.assets.open(name)
                    while (stream.read() != -1) {
                        size += 1;
                    }
                    stream.close()
                } catch (e : IOException) {
                    e.printStackTrace()
                }
            }

            return size
        }



        /**
         * Decodes UTF-8 only after all bytes are collected, so a multibyte character split across
         * 1024-byte chunks still decodes correctly. The stream is left open for the caller.
         */
        @Throws(IOException::class)
        fun readFullString(inputStream : InputStream) : String {
            val outputStream: ByteArrayOutputStream = ByteArrayOutputStream();
            var length = 0
            val bytes =  ByteArray(1024);
            // read can fill fewer than 1024 bytes, so only that many are written.
            while (inputStream.read(bytes).also{length = it} != -1) {
                outputStream.write(bytes, 0, length);
            }
            return outputStream.toByteArray().toString(Charsets.UTF_8)
        }
        /**
         * Only the first line is read; first throws NoSuchElementException on an empty stream, and
         * useLines closes the stream.
         */
        fun readOneLineFromInputStream(inputStream : InputStream) : String {
            val stringFromUrl : String = inputStream
                .bufferedReader()
                .useLines {  lines ->
                    lines.first()
                }
            return stringFromUrl
        }

        fun readListOfLinesFromInputStream(inputStream : InputStream) : List<String> {
            val list : MutableList<String> = mutableListOf()
            inputStream.bufferedReader().useLines { lines -> lines.forEach { line -> list.add(line) }}
            return list
        }

        /*
        * Reads lines with UTF-8 enconding
        * It allows the correct reading of UTF-8 characters
         */
        fun loadLinesUTF8(inputStream: InputStream): MutableList<String> {
            // InputStreamReader gets no charset here, so decoding follows the platform default;
            // forEachLine closes the stream after the last line.
            val list: MutableList<String> = mutableListOf()
            val reader = BufferedReader(InputStreamReader(inputStream))
            reader.forEachLine { line -> list.add(line) }
            return list
        }



        // Reads the lines of a text asset as the section files (section.id) hold them
        fun loadLines(inputStream: InputStream): Array<String> {
            return readListOfLinesFromInputStream(inputStream).toTypedArray()
        }

        /**
         * Splits at the last slash: the tail is the hash and the head gets getVersionByHash/, e.g.
         * a/b/abc becomes a/b/getVersionByHash/abc. Without a slash, the whole URL is the hash and
         * the base is empty.
         */
        fun getRemoteVersion(url : String, timeoutMilliSeconds : Int) : Int {
            val md5 = url.substring(url.lastIndexOf("/")+1)
            val baseUrl = url.substring(0, url.lastIndexOf("/")+1)
            var version = -1

            try {
                val checkUrl = URL(URLParser.parse(baseUrl + "getVersionByHash/" + md5))
                val conn: URLConnection = checkUrl.openConnection()

                // Both timeouts must be set before inputStream is read, since that call opens the
                // connection.
                conn.connectTimeout = timeoutMilliSeconds
                conn.readTimeout = timeoutMilliSeconds
                // The body must be a bare integer; surrounding whitespace, a timeout or any
                // network error lands in the catch and -1 is returned.
                version = conn.inputStream.use { readFullString(it).toInt() }
            } catch(e : Exception) {
                e.printStackTrace()
            }

            return version
        }

        fun getStringValueFromDatabase(resource: CollectionResource?, key: String) : String {
            // No database lookup is done; a fixed value is returned
            return "test"
        }

        @Throws(VariableManager.VariableManagerNotStartedException::class)
        fun getStringValueForSet(resource: CollectionResource?, _operating: String) : String {
            // A {var.x} reference is looked up in VariableManager and a (users) reference goes to
            // getStringValueFromDatabase; every brace or parenthesis is stripped, not only the
            // outer pair.
            return if (_operating.startsWith("{")) {
                VariableManager.getString(_operating.replace("{", "").replace("}", ""))
            } else if (_operating.startsWith("(")) {
                getStringValueFromDatabase(resource, _operating.replace("(", "").replace(")", ""))
            } else {
                _operating
            }
        }
    }



}
