package com.db.android.api.type;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.db.android.api.entity.InfoEntity;

/**
 * Stand-in for the ad SDK's image-ad load callback (the ad SDK and its ad server can't be had here; no ad is shown).
 */
public class AdImageLoadCall {
    protected Context context;
    protected InfoEntity info;

    public AdImageLoadCall(Context context, InfoEntity info) {
        this.context = context;
        this.info = info;
    }

    public void onSuccess(View view, Bitmap bitmap) {
    }

    public void onFailure(Throwable error, String url) {
    }
}
