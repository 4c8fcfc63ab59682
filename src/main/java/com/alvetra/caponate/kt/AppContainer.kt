package com.alvetra.caponate.kt

object AppContainer {
    /**
     * Default when nothing was stored, as for the app version.
     */
    const val UNKNOWN = "unknown"

    // the app's description, in the assets
    const val APPDATFILE = "app.dat"

    // prefix of an asset's URI, as coil loads it
    const val ASSETS_FILE_PATH = "file:///android_asset/"
}
