package com.db.android.api.ui.factory;

/**
 * Stand-in for the ad SDK's view size settings (the ad SDK can't be had here; no ad is shown).
 */
public class ViewConfig {
    public int width;
    public int height;
    public boolean isFullScreen;
}
