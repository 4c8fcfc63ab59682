package com.alvetra.caponate.util;

// Normalises a URL read from the app before it is opened: blanks trimmed, inner spaces escaped,
// and http:// added when it names no scheme.
public class URLParser {
    public static String parse(String url) {
        if (url == null) return null;
        String parsed = url.trim().replace(" ", "%20");
        return parsed.contains("://") ? parsed : "http://" + parsed;
    }
}
