package com.db.android.api.view;

import android.app.Activity;
import android.widget.VideoView;

import com.db.android.api.ui.factory.ViewConfig;

/**
 * Stand-in for the ad SDK's video ad view (the ad SDK can't be had here; no ad is shown).
 */
public class VideoAdView extends BaseAdView {
    public VideoView fx;


    public VideoAdView(Activity activity) {
        super(activity);
        fx = new VideoView(activity);
        addView(fx);
    }

    public VideoAdView(Activity activity, int model) {
        super(activity);
        fx = new VideoView(activity);
        addView(fx);
    }

    public VideoAdView(Activity activity, ViewConfig config) {
        super(activity);
        fx = new VideoView(activity);
        addView(fx);
    }
}
