/*
 * Decodes a collection resource and, when it is online, keeps a local SQLite file for it in step
 * with a remote copy. The constructor calls decode right after the base Resource reads its fields,
 * so all network and file work runs on the constructing thread. First the url is read and
 * resolved. A missing database file is seeded from a preload asset, and the method stops on a very
 * bad connection or when a drive db's stored version is current. Otherwise it downloads into the
 * cache folder and swaps the result into the database path, with getCachedVersion and
 * storeCachedVersion keeping that version in DataStore.
 */
package com.alvetra.caponate.kt.model.resource

import android.content.Context
import android.database.Cursor
import android.util.Log

import com.alvetra.caponate.kt.CaponateApplication
import com.alvetra.caponate.kt.manager.ConfigManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.util.DataStoreUtil
import com.alvetra.caponate.kt.util.Util
import com.alvetra.caponate.util.URLParser

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import java.net.URLConnection
import java.net.URLEncoder
import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class CollectionResource : Resource {
    /**
     * Maps a field's stored integer code to its type; fromInt throws NoSuchElementException for a
     * code with no entry, such as 12.
     */
    enum class FieldType(val value: Int) {
        NUMBER(0),
        STRING(1),
        TEXT(2),
        IMAGE(3),
        LOCATION(4),
        DATE(5),
        REMOTE(6),
        DATESET(7),
        AUDIO(8),
        VIDEO(9),
        REMOTE_AUDIO(10),
        REMOTE_VIDEO(11);

        companion object {
            fun fromInt(value: Int) = values().first { it.value == value }
        }
    }

    /**
     * Sort modes by integer code; fromInt, like FieldType.fromInt, throws for an unknown code such
     * as 6.
     */
    enum class SortType(val value: Int) {
        NONE(0),
        ASC(1),
        DESC(2),
        CLOSER(3),
        FAR(4),
        RANDOM(5);

        companion object {
            fun fromInt(value: Int) = values().first { it.value == value }
        }
    }

    var url: String? = null

    private val DEBUG_TAG: String = "CollectionResource"
    private val ID_COLUMN = "capoID"
    private val FIELD_TYPE_COLUMN = "type"
    private val FIELD_NAME_COLUMN = "name"
    var lastSelectedCapoID = -1
    var orderBy = ""
    var currentCursor: Cursor? = null
    var singleRowMode = false
    var retainCount = 0
    var fieldsTypes: HashMap<String, FieldType>? = null
    var sqlSentence: String? = null
    var datesetMode = false
    var lasEditTime = 0.0

    constructor(binaryReader: BinaryReader) : super(binaryReader) {
        decode(binaryReader)
    }

    /**
     * The url is read only when isOnline is true, so for an offline collection nothing past the
     * base fields is taken from the stream here.
     */
    fun decode(binaryReader: BinaryReader) {
        if (isOnline) {
            url = binaryReader.readString()
            val parsedUrl = URLParser.parse(url)
            val finalUrl = Util.replaceFieldsAndVariables(null, parsedUrl, true, false, true, null)
            var collectionFile: File? = null
            var collectionCacheFile: File?
            val dbPath = Util.getDatabasePath("$name.db")

            // collectionFile stays null when Util.getDatabasePath gives no path.
            if (dbPath != null) {
                collectionFile = File(dbPath)
            }

            // The download lands in the app cache folder under the same name.db, so the file in
            // the database folder is replaced only once a whole copy exists.
            collectionCacheFile = File(CaponateApplication.instance.applicationContext.cacheDir.absolutePath + "/" + name + ".db")

            Log.d(DEBUG_TAG, "REMOTE COLLECTION MANAGEMENT STARTING... name: $name url: $finalUrl")

            // A missing database file is seeded from assets/preload/name.db, so the collection has
            // data before, or without, any download.
            if (collectionFile != null && !collectionFile.exists()) {
                Log.d(DEBUG_TAG, "db not found in db space, checking assets folder for preload: assets/preload/$name.db")
                try {
                    /* open the preload asset */
                    val `in`: InputStream = Util.getAssetsFile("preload/$name.db")
                    val out: OutputStream
                    val buf = ByteArray(1024)
                    var len: Int

                    /* the streams close when the copy ends, and when it fails */
                    `in`.use {
                        /* create directory, it needs, and file in appliction files folder */
                        if (collectionFile.parentFile != null) {
                            collectionFile.parentFile.mkdirs()
                        }
                        collectionFile.createNewFile()
                        /* open the file for writing */out = FileOutputStream(collectionFile)
                        out.use {
                            /* copy the file from the assets folder */while (`in`.read(buf).also { len = it } != -1) {
                                out.write(buf, 0, len)
                            }
                            out.flush()
                        }
                    }
                    Log.d(DEBUG_TAG, "preload db sucessfully loaded into db space")
                } catch (e: Exception) {
                    /* a partial copy is no preload */
                    collectionFile.delete()
                    e.printStackTrace()
                    Log.e(DEBUG_TAG, "error copying preload: assets/preload/$name.db")
                }
            } else {
                Log.d(DEBUG_TAG, "db found in db space")
            }

            // On a very bad connection the method returns here, and whatever local or preloaded
            // file exists stays in use.
            if (ConfigManager.veryBadInternetConnexion) {
                Log.d(DEBUG_TAG, "cancelling remote db download because ConfigManager isVeryBadInternetConnexion = " + ConfigManager.veryBadInternetConnexion)
                return
            }

            try {
                // Stays -1 unless the drive check below runs; a cached version is stored after the
                // download only when this is not -1.
                var remoteVersion = -1
                /* check cached version for drive db */if (finalUrl.contains("drive.builder.example") && collectionFile != null && collectionFile.exists()) {
                    Log.d(DEBUG_TAG, "cached drive db found, checking db cached version...")
                    // The remote version is fetched with a 2000 ms timeout; the stored version
                    // defaults to 0 when none was ever saved.
                    remoteVersion = Util.getRemoteVersion(finalUrl, 2000)
                    val cachedVersion = getCachedVersion(CaponateApplication.instance.applicationContext)
                    // Example: cached 3 and remote 3 returns with no download; cached 2 and remote
                    // 3 goes on to download.
                    if (cachedVersion >= remoteVersion) {
                        Log.d(DEBUG_TAG, "db cached version is equal or higher than remote version, cancelling download... cached_db: $cachedVersion remote_db: $remoteVersion")
                        return
                    } else {
                        Log.d(DEBUG_TAG, "db cached version is obsolete, continuing with download procedure... cached_db: $cachedVersion remote_db: $remoteVersion")
                    }
                }
                var `in`: InputStream
                val connection: URLConnection
                var out: OutputStream
                val buf = ByteArray(1024)
                var len: Int

                /* open the connection */connection = if (finalUrl.startsWith("http://cms.builder")) {
                    // A cms url is not fetched itself; it is URL-encoded as the schema parameter
                    // of the collections endpoint, together with sqlite=1 and v=2.
                    URL("http://collections.builder.example/index.php?sqlite=1&v=2&schema=" + URLEncoder.encode(finalUrl, "UTF-8")).openConnection()
                } else {
                    URL(finalUrl).openConnection()
                }
                // Both timeouts are 2000 ms; the read timeout limits each wait for data, not the
                // whole download, and a timeout throws into the catch below.
                connection.connectTimeout = 2000
                connection.readTimeout = 2000
                /* open the input stream */`in` = BufferedInputStream(connection.getInputStream())
                /* the streams close when the download ends, and when it fails */
                `in`.use {
                    /* delete cache file, just in case that it already exists */if (collectionCacheFile.exists()) {
                        collectionCacheFile.delete()
                    }
                    /* create new file in cache */collectionCacheFile.createNewFile()
                    Log.d(DEBUG_TAG, "starting download procedure...")
                    /* open file for writing */
                    out = FileOutputStream(collectionCacheFile)
                    out.use {
                        /* download the file from the server */
                        while (`in`.read(buf).also { len = it } != -1) {
                            out.write(buf, 0, len)
                        }
                        out.flush()
                    }
                }
                Log.d(DEBUG_TAG, "db successfully downloaded")
                /* override the old collection db with the new one from the remote server */
                synchronized(this) {
                    // The old file is removed first so the cache file can take its name; the lock
                    // on this object keeps two swaps on it from interleaving.
                    if (collectionFile != null && collectionFile.exists()) {
                        collectionFile.delete()
                    }
                    if (!collectionCacheFile.renameTo(collectionFile)) {
                        println("error moving db from cache to db space")
                    }
                    Log.d(DEBUG_TAG, "db sucessfully moved from cache space to db space")
                }
                /* store cached version for drive db */if (remoteVersion != -1) {
                    // The version is saved only after the new file is in place, so a failed
                    // download keeps the old version and the next decode checks again.
                    val applicationContext = CaponateApplication.instance.applicationContext
                    storeCachedVersion(applicationContext, remoteVersion)
                }
            } catch (e: Exception) {
                // Any failure in the version check, the connection or the copy ends here; the
                // database file is touched only in the swap, so an earlier failure leaves the
                // previous copy.
                e.printStackTrace()
                Log.d(DEBUG_TAG, "error downloading db")
            }
        }
    }

    /**
     * runBlocking holds the calling thread until DataStore returns the int stored under
     * CAPO_VERSION_ plus the encoded name, or 0 when nothing is stored.
     */
    fun getCachedVersion(context: Context):Int {
        var value = 0
        runBlocking {
            val VERSION_KEY = "CAPO_VERSION_" + Util.encode(name)
            value = DataStoreUtil.readInt(context,VERSION_KEY,0)
        }
        return value
    }

    fun storeCachedVersion(context: Context,value:Int) {
        // The write is launched on Dispatchers.Default and the method returns at once, so a read
        // right after may still see the previous version; the key matches getCachedVersion.
        CoroutineScope(Dispatchers.Default).launch {
            val VERSION_KEY = "CAPO_VERSION_" + Util.encode(name)
            DataStoreUtil.storeInt(context,VERSION_KEY,value)
        }
    }

}
