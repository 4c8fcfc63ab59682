package com.alvetra.caponate.util.alarms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alvetra.caponate.app.App
import com.alvetra.caponate.kt.AppContainer
import com.alvetra.caponate.kt.util.DataStoreUtil
import kotlinx.coroutines.runBlocking

// Fired by the alarm that App.trySendDownload sets when the install could not be sent: tries again
// with the app id and version that the last decode stored
class InstallStatsAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // runBlocking holds onReceive's thread until trySendDownload returns; the defaults 0 and
        // unknown stand when nothing was stored.
        runBlocking {
            App.getInstance().trySendDownload(
                context,
                DataStoreUtil.readInt(context, "appId", 0).toString(),
                DataStoreUtil.readString(context, "appVersion", AppContainer.UNKNOWN),
                ArrayList(DataStoreUtil.readStringSet(context, "dataGatheringBlackList", emptyList()))
            )
        }
    }
}
