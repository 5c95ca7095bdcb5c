package com.db.android.api.bitmap.core;

import android.util.Log;

/**
 * Stand-in for the ad SDK's image result and logger (the ad SDK and its ad server can't be had here; no ad is shown).
 */
public class g {

    public static void n(String msg) {
        Log.d("AdSdk", msg);
    }
}
