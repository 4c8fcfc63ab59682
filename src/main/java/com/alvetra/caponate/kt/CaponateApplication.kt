/*
 * onCreate stores the running Application in a static field so code without a Context can reach
 * it.
 */
package com.alvetra.caponate.kt

import android.app.Application

class CaponateApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        @JvmStatic
        lateinit var instance: CaponateApplication
    }
}
