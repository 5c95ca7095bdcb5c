package com.db.android.api.listener;

/**
 * Stand-in for the ad SDK's listener (the ad SDK can't be had here; no ad is shown): what an ad
 * reports; each callback does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdOpened(boolean success) {
    }

    public void onAdCloseed() {
    }

    public void onAdCloseed(String url, int seconds) {
    }

    public void onAdClick() {
    }

    public void onAdClicked(String url) {
    }
}
