package com.db.android.api.bitmap.core;

/**
 * Stand-in for the ad SDK's load callback (the ad SDK and its ad server can't be had here; no ad is shown).
 */
public abstract class c<T> {
    public abstract void onCompleted(T result);
}
