package com.alvetra.caponate.util.onlineContent;

// The downloader of online images into the cache: one for the app's run; clean() ends it, so that the next run starts a new one
public class OnlineImageCacheSimpleDownloader {
    private static OnlineImageCacheSimpleDownloader instance;

    public static OnlineImageCacheSimpleDownloader getInstance() {
        if (instance == null) instance = new OnlineImageCacheSimpleDownloader();
        return instance;
    }

    public void clean() {
        instance = null;
    }
}
