package com.db.android.api.factory;

/**
 * Stand-in for the ad SDK's ad-type contract (the ad SDK can't be had here; no ad is shown).
 */
public interface a {
}
