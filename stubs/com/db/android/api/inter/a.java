package com.db.android.api.inter;

import android.os.Message;

/**
 * Stand-in for the ad SDK's message target (the ad SDK can't be had here; no ad is shown).
 */
public interface a {
    void handleCmd(Message msg);
}
