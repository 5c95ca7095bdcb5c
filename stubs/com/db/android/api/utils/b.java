package com.db.android.api.utils;

import android.content.Context;

/**
 * Stand-in for the ad SDK's video capability check (the ad SDK and its ad server can't be had here; no ad is shown): 0, no video ads.
 */
public class b {

    public static Integer q(Context context) {
        return 0;
    }
}
