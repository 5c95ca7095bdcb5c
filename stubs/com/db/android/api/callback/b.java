package com.db.android.api.callback;

/**
 * Stand-in for the ad SDK's request callback (the ad SDK and its ad server can't be had here; no ad is shown).
 */
public abstract class b {
    public abstract void onSuccess(String tag, String rawJson);

    public abstract void onFail(int code, String msg);
}
