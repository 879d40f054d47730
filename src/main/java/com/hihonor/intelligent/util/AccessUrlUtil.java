package com.hihonor.intelligent.util;

/**
 * Base address of the cloud access gateway that every ability prefixes to its path. VoiceKit.init
 * sets it from AccessUrlManager; it stays empty until then.
 */
public class AccessUrlUtil {
    private static volatile String accessUrl = "";

    private AccessUrlUtil() {
    }

    public static String getAccessUrl() {
        return accessUrl;
    }

    public static void setAccessUrl(String url) {
        accessUrl = url;
    }
}
