package com.db.android.api.utils;

/**
 * Stand-in for the ad SDK's request signature (the ad SDK and its ad server can't be had here; no ad is shown): the native library that signs is absent.
 */
public class a {

    public static String a(String cipherKey, String params) throws Exception {
        throw new IllegalStateException("ad signing library not loaded");
    }
}
