package com.iflytek.cloud;

/**
 * Stand-in for the speech SDK's wake-up result (the SDK can't be had here): its JSON text.
 */
public class WakeuperResult {
    private final String json;

    public WakeuperResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
