package com.db.android.api;

/**
 * Stand-in for the ad SDK's entry (the ad SDK and its ad server can't be had here; no ad is shown): the SDK is never initialised and its native library is
 * not loaded, so ad types report that no ad opened.
 */
public class AdSystem {
    public static boolean isInit = false;
    public static boolean isLoadLib = false;

    public static String getParams() {
        return "";
    }
}
