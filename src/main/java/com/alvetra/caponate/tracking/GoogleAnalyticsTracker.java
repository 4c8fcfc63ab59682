package com.alvetra.caponate.tracking;

// The app's Google Analytics tracker: one for the app's run; clean() ends it, so that the next run starts a new one
public class GoogleAnalyticsTracker {
    private static GoogleAnalyticsTracker instance;

    public static GoogleAnalyticsTracker getInstance() {
        if (instance == null) instance = new GoogleAnalyticsTracker();
        return instance;
    }

    public void clean() {
        // A reference a caller still holds is not the one getInstance returns next.
        instance = null;
    }
}
