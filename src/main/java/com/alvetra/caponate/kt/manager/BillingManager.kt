/*
 * Exposes an init entry point that takes an Activity and does nothing with it.
 */
package com.alvetra.caponate.kt.manager

import android.app.Activity

object BillingManager {
    fun init(activity: Activity) {}
}
