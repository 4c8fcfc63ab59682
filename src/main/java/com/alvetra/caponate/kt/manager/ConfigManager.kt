/*
 * Loads the app's remote JSON configuration and spreads it into the mutable fields of a singleton
 * object that other code reads. decode reads the config URL from a BinaryReader and hands it to
 * init. init gets the JSON from getMobincubeConfigJSONString, else from the copy last stored in
 * DataStoreUtil, else from the bundled asset config/config.cfg. It then fills the general,
 * privacy, data-gathering, backend, ad and MAU fields and persists several of them. Between calls
 * to clean, init restarts itself on an app_updated.cfg URL at most once, when backends or idAd are
 * missing.
 */
package com.alvetra.caponate.kt.manager

import android.content.Context
import android.util.Log
import com.alvetra.caponate.kt.model.App
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.ad.AdManager
import com.alvetra.caponate.kt.util.DataStoreUtil
import com.alvetra.caponate.kt.util.Util
import com.alvetra.caponate.util.URLParser
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeoutException
import org.json.JSONObject

object ConfigManager {

    /**
     * Set true at the end of every init that gets past the disabled check and the early restarts,
     * whether or not a server date was obtained.
     */
    var configFound = false
    var beaconsInSpaceDataValid = false
    var beaconsInSpaceKEY: String? = null
    var oneSignalDataValid = false
    var oneSignalAppID: String? = null
    /**
     * Milliseconds since the epoch parsed from the HTTP Date header of the last successful
     * download; -1 means no date is known yet.
     */
    var serverDate: Long = -1
    var preload = false
    var sectionAdSwitch = true

    var googleAnalyticsId: String? = null
    var googleAnalyticsAutotracking = true
    var googleAnalyticsDataValid = false

    var androidSupported = false
    var idUser = -1
    var disablePrivacyDialog = true
    var defaultStorable = false
    var privacyUrl: String? = null
    var dataGatheringEnabled = false
    var dataGatheringBlackList: MutableList<String> = mutableListOf()

    /**
     * Guards the single restart on the app_updated.cfg URL in init; only clean sets it back to
     * false.
     */
    var appUpdatedDone: Boolean = false

    var idAd: Int? = null

    var mauLimit = -1
    var mauServer: String? = null

    var veryBadInternetConnexion = false

    // forgets the decoded configuration, so that the next decode starts from nothing
    fun clean() {
        configFound = false
        beaconsInSpaceDataValid = false
        beaconsInSpaceKEY = null
        oneSignalDataValid = false
        oneSignalAppID = null
        serverDate = -1
        preload = false
        googleAnalyticsId = null
        googleAnalyticsDataValid = false
        appUpdatedDone = false
        idAd = null
        mauLimit = -1
        mauServer = null
        veryBadInternetConnexion = false
    }

    /**
     * Returns the response body on HTTP 200, after caching it under "AppConfig" and the parsed
     * server date under "serverDate". It returns an empty string on any other status or on an
     * exception before the body is read, which makes init fall back to stored data.
     */
    private suspend fun getMobincubeConfigJSONString(ctx: Context, url: String): String {
        Log.d("XXX", "getConfig downloading...")
        val startTime = System.currentTimeMillis()
        var respStr = ""
        var responseCode = 0

        try {
            val inc = URL(URLParser.parse(url))
            val conn = inc.openConnection()
            // Both the connect and the read phase give up after 7000 ms; a timeout ends in the
            // catch block below.
            conn.connectTimeout = 7000
            conn.readTimeout = 7000

            (conn as HttpURLConnection).run {
                responseCode = this.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    respStr = getInputStream().use { Util.readFullString(it) }
                    // Stored before the date is parsed, so a missing or unparsable Date header
                    // still leaves the fresh body cached and returned, with serverDate unchanged.
                    DataStoreUtil.storeString(ctx, "AppConfig", respStr)
                    val headers = conn.headerFields
                    val serverDateStr = headers["Date"]!![0]
                    val sdf: DateFormat =
                        SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
                    sdf.timeZone = TimeZone.getTimeZone("GMT")
                    val date = sdf.parse(serverDateStr)
                    serverDate = date.time
                    DataStoreUtil.storeLong(ctx, "serverDate", serverDate)
                }
            }
            Log.d("XXX", "getConfig complete. Response code: $responseCode Time: " + (System.currentTimeMillis() - startTime))
        } catch (e: Exception) {
            // Only timeouts mark the connection as very bad; other failures are just printed.
            if (e is SocketTimeoutException || e is TimeoutException)
                veryBadInternetConnexion = true

            e.printStackTrace()
        }
        return respStr
    }

    suspend fun decode(ctx: Context, preloadedBuffer: BinaryReader) {
        // Advances the reader past one string, the configuration URL.
        val url = preloadedBuffer.readString()
        init(ctx, url)
    }

    suspend fun init(ctx: Context, url: String) {
        var respStr: String = getMobincubeConfigJSONString(ctx, url)
        // Fallback order: network, then the last cached body, then the bundled asset, so a first
        // run without network still has a config.
        if ("" == respStr) {
            respStr = DataStoreUtil.readString(ctx, "AppConfig", "")
        }
        if ("" == respStr) {
            respStr = Util.readOneLineFromInputStream(Util.getAssetsFile("config/config.cfg"))
        }

        // Invalid JSON or a missing "general" object throws org.json.JSONException, which init
        // does not catch.
        val mobincubeConfig = JSONObject(respStr)

        val generalObj = mobincubeConfig.getJSONObject("general")
        if (generalObj.has("idUser") && !generalObj.isNull("idUser")) {
            idUser = generalObj.getInt("idUser")
            DataStoreUtil.storeInt(ctx, "idUser", idUser)
        }

        //------------------------------------------------------------------------------------------
        // Check if clipApplication is disabled. If yes, stop everything for preventing
        // initialization of resources.
        //------------------------------------------------------------------------------------------
        App.setDisabled(ctx, generalObj.getBoolean("disabled"))
        App.setDisabledMessage(ctx, generalObj.getString("disabledReason"))
        if (generalObj.has("googleAnalyticsId") && !generalObj.isNull("googleAnalyticsId"))
            googleAnalyticsId = generalObj.getString("googleAnalyticsId")

        // Always true here; no config key changes it.
        googleAnalyticsAutotracking = true
        if (googleAnalyticsId != null && googleAnalyticsId != "")
            googleAnalyticsDataValid = true

        // Returning here skips every section below, so the privacy, data-gathering, backend and ad
        // fields keep whatever values they already had.
        if (App.isDisabled(ctx))
            return

        disablePrivacyDialog= true //default
        privacyUrl = "http://privacy-host.example/reader.php?id=1"
        defaultStorable = false

        //------------------------------------------------------------------------------------------
        if (mobincubeConfig.has("privacy") && !mobincubeConfig.isNull("privacy")) {
            val privacyObj = mobincubeConfig.getJSONObject("privacy")
            if (privacyObj.has("android") && !privacyObj.isNull("android")) {
                val androidObj = privacyObj.getJSONObject("android")
                if (androidObj.has("url") && !androidObj.isNull("url"))
                    privacyUrl = androidObj.getString("url")

                if (androidObj.has("disabled") && !androidObj.isNull("disabled"))
                    disablePrivacyDialog =  androidObj.getBoolean("disabled")

                if (androidObj.has("defaultStorable") && !androidObj.isNull("defaultStorable"))
                    defaultStorable =  androidObj.getBoolean("defaultStorable")
            }
        }

        //------------------------------------------------------------------------------------------
        dataGatheringEnabled = true
        // Cleared before refilling so that repeated calls to init do not pile up duplicate
        // entries.
        dataGatheringBlackList.clear()
        if (mobincubeConfig.has("dataGathering") && !mobincubeConfig.isNull("dataGathering", )) {
            val dataObj = mobincubeConfig.getJSONObject("dataGathering")
            if (dataObj.has("android") && !dataObj.isNull("android", )) {
                val androidObj = dataObj.getJSONObject("android")

                if (androidObj.has("enabled") && !androidObj.isNull("enabled", ))
                    dataGatheringEnabled = androidObj.getBoolean("enabled")

                if (androidObj.has("blackList") && !androidObj.isNull("blackList", )) {
                    val blackList = androidObj.getJSONArray("blackList")

                    for (i in 0 until blackList.length()) {
                        dataGatheringBlackList.add(blackList.getString(i))
                    }
                }
            }
        }

        DataStoreUtil.storeBoolean(ctx,"dataGatheringEnabled", dataGatheringEnabled)
        DataStoreUtil.storeStringSet(ctx,"dataGatheringBlackList", dataGatheringBlackList)
        //------------------------------------------------------------------------------------------

        if (mobincubeConfig.has("backends") && !mobincubeConfig.isNull("backends")) {
            val backendsObj = mobincubeConfig.getJSONObject("backends")
            if (backendsObj.has("oneSignal") && !backendsObj.isNull("oneSignal")) {
                val oneSignalObj = backendsObj.getJSONObject("oneSignal")
                if (oneSignalObj.has("appID") && !oneSignalObj.isNull("appID"))
                    oneSignalAppID = oneSignalObj.getString("appID")

                // The valid flags are only ever raised here; an empty or absent ID leaves an
                // earlier true value in place until clean.
                if (oneSignalAppID != null && oneSignalAppID != "")
                    oneSignalDataValid = true
            }

            if (backendsObj.has("beaconsInSpace") && !backendsObj.isNull("beaconsInSpace")) {
                val beaconsInSpaceObj = backendsObj.getJSONObject("beaconsInSpace")
                if (beaconsInSpaceObj.has("apiKey") && !beaconsInSpaceObj.isNull("apiKey")) {
                    beaconsInSpaceKEY = beaconsInSpaceObj.getString("apiKey")

                    if (beaconsInSpaceKEY != null && beaconsInSpaceKEY != "")
                        beaconsInSpaceDataValid = true
                }
            }
        }
        else {
            if (!appUpdatedDone) {
                // For example ".../app.cfg" becomes ".../app_updated.cfg". A URL without "app.cfg"
                // is fetched again unchanged. The nested init reparses from scratch, and the
                // return stops this pass from overwriting its results.
                val appUpdated = url.replace("app.cfg", "app_updated.cfg")
                appUpdatedDone = true
                init(ctx, appUpdated)
                return
            }
        }

        // getBoolean here throws if the key is present but null.
        if (generalObj.has("preloadOnlineResources"))
            preload = generalObj.getBoolean("preloadOnlineResources")

        //------------------------------------------------------------------------------------------
        val adConfigObj = mobincubeConfig.getJSONObject("adConfig")
        var adSupportedObj = adConfigObj.getJSONObject("adSupported")

        // isNull is also true for a missing key, so an absent sectionAdSwitch keeps its previous
        // value.
        if (!adConfigObj.isNull("sectionAdSwitch")) {
            sectionAdSwitch = adConfigObj.getBoolean("sectionAdSwitch")
        }

        androidSupported = adSupportedObj.getBoolean("android")

        // A stored "remove_ads" flag overrides the server and turns ads off.
        if (DataStoreUtil.readBoolean(ctx, "remove_ads", false))
            androidSupported = false

        AdManager.hasAds = androidSupported

        if (androidSupported) {
            // A missing idAd triggers the same one-time restart as missing backends; once that
            // restart has been used, idAd keeps its previous value.
            if (!adConfigObj.isNull("idAd")) {
                idAd = adConfigObj.getInt("idAd")
            }
            else {
                if (!appUpdatedDone) {
                    val appUpdated = url.replace("app.cfg", "app_updated.cfg")
                    appUpdatedDone = true
                    init(ctx, appUpdated)
                    return
                }
            }
        }
        //------------------------------------------------------------------------------------------
        if (adConfigObj.has("mauLimit") && !adConfigObj.isNull("mauLimit")) {
            mauLimit = adConfigObj.getInt("mauLimit")
            DataStoreUtil.storeInt(ctx, "mauLimit", mauLimit)
        }

        if (adConfigObj.has("mauServer") && !adConfigObj.isNull("mauServer")) {
            mauServer = adConfigObj.getString("mauServer")
            if (mauServer != null) DataStoreUtil.storeString(ctx, "mauServer", mauServer!!)
        }

        // When this run got no server date, the last stored one is used instead, which may itself
        // be -1.
        if (serverDate != -1L)
            configFound = true
        else {
            serverDate = DataStoreUtil.readLong(ctx, "serverDate", -1)
            configFound = true
        }
    }
}
