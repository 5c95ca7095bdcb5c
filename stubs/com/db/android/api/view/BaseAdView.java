package com.db.android.api.view;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's ad view (the ad SDK can't be had here; no ad is shown): an empty frame.
 */
public class BaseAdView extends FrameLayout {

    public BaseAdView(Activity activity) {
        super(activity);
    }
}
