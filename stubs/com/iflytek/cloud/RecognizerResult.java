package com.iflytek.cloud;

/**
 * Stand-in for the speech SDK's recognition result (the SDK can't be had here): its JSON text.
 */
public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
