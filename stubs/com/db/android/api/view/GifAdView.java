package com.db.android.api.view;

import android.app.Activity;

import com.db.android.api.ui.factory.ViewConfig;

/**
 * Stand-in for the ad SDK's GIF ad view (the ad SDK can't be had here; no ad is shown).
 */
public class GifAdView extends BaseAdView {

    public GifAdView(Activity activity) {
        super(activity);
    }

    public GifAdView(Activity activity, int model) {
        super(activity);
    }

    public GifAdView(Activity activity, ViewConfig config) {
        super(activity);
    }
}
