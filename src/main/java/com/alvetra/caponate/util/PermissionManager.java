package com.alvetra.caponate.util;

// The app's runtime permission requests: one for the app's run; clean() ends it, so that the next run starts a new one
public class PermissionManager {
    private static PermissionManager instance;

    public static PermissionManager getInstance() {
        // Nothing is created until the first getInstance call.
        if (instance == null) instance = new PermissionManager();
        return instance;
    }

    public void clean() {
        instance = null;
    }
}
