package com.db.android.api.retry;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's retry helper (the ad SDK can't be had here; no ad is shown): there is
 * nothing to retry.
 */
public class c {
    public static void n(Activity activity) {
    }
}
