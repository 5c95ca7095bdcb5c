package com.iflytek.aiui;

/**
 * Stand-in for the voice assistant SDK's event callback (the SDK can't be had here).
 */
public interface AIUIListener {
    void onEvent(AIUIEvent event);
}
