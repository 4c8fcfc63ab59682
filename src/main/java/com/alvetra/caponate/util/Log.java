package com.alvetra.caponate.util;

// The app's log, written to Android's log
public class Log {
    public static void d(String tag, String message) {
        // Debug level only; tag and message go to android.util.Log unchanged.
        android.util.Log.d(tag, message);
    }
}
