package com.db.android.api.type;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's splash ad (the ad SDK and its ad server can't be had here): it never
 * shows an ad; opening it reports, on the main thread, that no ad was opened.
 */
public class SplashAd extends BaseAd {

    public SplashAd(Activity activity) {
        super(activity);
    }

    @Override
    public void open(boolean autoremove) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onAdOpened(false);
            }
        });
    }
}
