package com.alvetra.caponate.kt.util.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.alvetra.caponate.kt.CaponateApplication

/**
 * Keeps the device's last known location.
 */
object LocManager {
    private var currentLocation: Location? = null

    // update = true asks the device again even when a location is known
    fun getCurrentLocation(update: Boolean): Location? {
        if (currentLocation == null || update) {
            val manager = CaponateApplication.instance.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            try {
                // The first enabled provider with a known fix wins; when none has one the stored
                // location becomes null.
                currentLocation = manager.getProviders(true).firstNotNullOfOrNull { manager.getLastKnownLocation(it) }
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        }
        return currentLocation
    }

    fun clean() {
        currentLocation = null
    }
}
