package com.db.android.api;

import android.content.Context;

import com.db.android.api.entity.InfoEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's ad store (the ad SDK and its ad server can't be had here; no ad is shown): keeps ads by id in memory; none arrives.
 */
public class q {
    private static q INSTANCE;
    private final Map<String, InfoEntity> ads = new LinkedHashMap<>();

    public static synchronized q d(Context context) {
        if (INSTANCE == null) INSTANCE = new q();
        return INSTANCE;
    }

    public synchronized InfoEntity f(String adId) {
        return ads.get(adId);
    }

    public synchronized void a(InfoEntity info) {
        ads.put(info.getAdId(), info);
    }

    /** The stored ad for an ad position, or null. */
    public synchronized InfoEntity a(int position) {
        for (InfoEntity info : ads.values()) {
            if (info.getAdPosition() == position) return info;
        }
        return null;
    }

    public synchronized void g(InfoEntity info) {
        ads.remove(info.getAdId());
    }

    public synchronized void f() {
        ads.clear();
    }
}
