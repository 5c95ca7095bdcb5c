package com.db.android.api.view;

import android.app.Activity;
import android.widget.ImageView;

import com.db.android.api.ui.factory.ViewConfig;

/**
 * Stand-in for the ad SDK's picture ad view (the ad SDK can't be had here; no ad is shown).
 */
public class PictureAdView extends BaseAdView {
    public ImageView fw;
    public String actionUrl;


    public PictureAdView(Activity activity) {
        super(activity);
        fw = new ImageView(activity);
        addView(fw);
    }

    public PictureAdView(Activity activity, int model) {
        super(activity);
        fw = new ImageView(activity);
        addView(fw);
    }

    public PictureAdView(Activity activity, ViewConfig config) {
        super(activity);
        fw = new ImageView(activity);
        addView(fw);
    }
}
