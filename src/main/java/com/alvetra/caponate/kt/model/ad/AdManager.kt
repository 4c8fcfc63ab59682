/*
 * Holds process-wide ad configuration and state in a singleton. It maps format and provider codes
 * to enums and keeps timing constants, flags and timestamps. decode fills the ad server and ad ID
 * from a binary stream, and clean resets them to null.
 */
package com.alvetra.caponate.kt.model.ad

import com.alvetra.caponate.kt.model.BinaryReader
import java.util.Random

object AdManager {

    // CONFIG
    const val BANNER_RETRY_TIME = 4000L
    const val CACHING_INTERVAL = 30L
    const val AD_CONFIG_FILE = "ads_android.json"

    enum class AdFormat(val value: Int) {
        INVALID(-1),        // 0xFF
        BANNER(0),
        INTERSTITIAL(1),
        VIDEO(2),
        SLIDER(3),
        ONEXIT(4),
        SPLASH(5),
        NATIVE(6);

        companion object {
            /**
             * first throws NoSuchElementException when no entry matches, so fromInt(7) fails;
             * INVALID is returned only for -1.
             */
            fun fromInt(value: Int) = AdFormat.values().first{it.value == value}
        }

    }
    enum class AdProvider(val value: Int) {
        INVALID(-1),    // 0xFF
        ADMOB(0),
        ADCOLONY(1),
        ADFONIC(2),
        INNERACTIVE(3),
        SMAATO(4),
        MOBALOO(5),
        INMOBI(6),
        MMEDIA(7),
        MOBCLIX(8),
        BELEADER(9),
        MDOTM(10),
        IAD(11),
        MOPUB(12),
        TAPCONTEXT(13),
        MOBFOX(14),
        WEB(15),
        REVMOB(16),
        ADMOBNATIVE(17),
        APPODEAL(18),
        STARTAPP(19),
        AIRPUSH(20),
        UNITYADS(21),
        AMAZON(22),
        TAPPX(23),
        HEYZAP(24),
        SMARTADSERVER(25),
        FACEBOOK(26),
        APPLOVIN(27),
        HUAWEI(28);

        companion object {
            /**
             * Accepts -1 and 0 through 28; any other value throws NoSuchElementException.
             */
            fun fromInt(value: Int) = AdProvider.values().first{it.value == value}
        }
    }

    var returnAds: Boolean = false

    // CONFIG
    var adServer: String? = null                      // AD SERVER
    var adID: String? = null                          // AD ID
    /**
     * Seeded with the current time in milliseconds when the object initializes, so each run gets a
     * different sequence.
     */
    var r = Random(System.currentTimeMillis())
    var lastInterstitialShownTime: Long = 0
    var lastVideoShownTime: Long = 0

    var interstitialInterval: Int = 0
    var videoInterval: Int = 0

    var isAlive = false
    var hasAds = false
    var hasOnExit = false
    var paused = false
    var disableOfflineBanner = false

    var hasInterstitial = false
    var hasVideo = false
    var interstitialOnScreen = false
    var itemsBetweenNativeAds = 5

    var showVideoBeforeInterstitial = false
    var videoPreRoll = false
    var videoLoaded = false

    /**
     * The server string is read before the ID, matching the stream order; no flag or interval is
     * changed here.
     */
    fun decode(reader: BinaryReader) {
        adServer = reader.readString()
        adID = reader.readString()

    }

    /**
     * Only the two strings are reset; flags, timestamps and intervals keep their current values.
     */
    fun clean() {
        adServer = null
        adID = null
    }

}
