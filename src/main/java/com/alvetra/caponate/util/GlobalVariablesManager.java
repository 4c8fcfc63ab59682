package com.alvetra.caponate.util;

// The app's global variables: one for the app's run; clean() ends it, so that the next run starts a new one
public class GlobalVariablesManager {
    private static GlobalVariablesManager instance;

    public static GlobalVariablesManager getInstance() {
        if (instance == null) instance = new GlobalVariablesManager();
        return instance;
    }

    public void clean() {
        // The next getInstance call returns a new object, not this one.
        instance = null;
    }
}
