package com.db.android.api;

import android.content.Context;
import android.widget.ImageView;

import com.db.android.api.bitmap.core.c;
import com.db.android.api.bitmap.core.g;
import com.db.android.api.type.AdImageLoadCall;

/**
 * Stand-in for the ad SDK's image loader (the ad SDK and its ad server can't be had here; no ad is shown): nothing was fetched, so every load fails.
 */
public class l {
    private static l INSTANCE;

    public static synchronized l c(Context context) {
        if (INSTANCE == null) INSTANCE = new l();
        return INSTANCE;
    }

    public void a(Context context, String adId) {
    }

    public void a(ImageView view, String url, c<g> callback) {
    }

    public void a(ImageView view, String url, AdImageLoadCall callback) {
        callback.onFailure(new IllegalStateException("no ad image"), url);
    }

    public void d() {
    }
}
