package com.db.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.db.android.api.entity.InfoEntity;

import java.util.Map;

/**
 * Stand-in for the ad SDK's request hub (the ad SDK and its ad server can't be had here; no ad is shown): every request to the ad server fails, on the main
 * thread, as an unreachable server would; media downloads and tracking reports are dropped.
 */
public class b {
    public static final String LANDING_PAGE = "landing_page";
    private static b INSTANCE;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized b a(Context context) {
        if (INSTANCE == null) INSTANCE = new b();
        return INSTANCE;
    }

    /** The SDK adds its common request parameters here; with no server there are none. */
    public void a(Map<String, String> params) {
    }

    public void a(String url, String body, final com.db.android.api.callback.b callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(-1, "ad server unavailable");
            }
        });
    }

    public void a(Context context, String localPath, InfoEntity info) {
    }

    public void d(String urls) {
    }
}
