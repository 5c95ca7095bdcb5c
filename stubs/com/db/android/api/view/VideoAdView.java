package com.db.android.api.view;

import android.app.Activity;

import com.db.android.api.ui.factory.ViewConfig;

/**
 * Stand-in for the ad SDK's video ad view (the ad SDK can't be had here; no ad is shown).
 */
public class VideoAdView extends BaseAdView {

    public VideoAdView(Activity activity) {
        super(activity);
    }

    public VideoAdView(Activity activity, int model) {
        super(activity);
    }

    public VideoAdView(Activity activity, ViewConfig config) {
        super(activity);
    }
}
