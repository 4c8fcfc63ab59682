package com.alvetra.caponate.util;

// The app's audio player: one for the app's run; clean() ends it, so that the next run starts a new one
public class AudioPlayerManager {
    private static AudioPlayerManager instance;

    public static AudioPlayerManager getInstance() {
        if (instance == null) instance = new AudioPlayerManager();
        return instance;
    }

    public void clean() {
        // Callers holding the old instance keep it; getInstance then builds a new one.
        instance = null;
    }
}
