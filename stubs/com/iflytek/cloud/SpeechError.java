package com.iflytek.cloud;

/**
 * Stand-in for the speech SDK's error (the SDK can't be had here): a code and its description.
 */
public class SpeechError extends Exception {
    private final int code;
    private final String description;

    public SpeechError(int code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorDescription() {
        return description;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? description + "(错误码:" + code + ")" : description;
    }

    @Override
    public String toString() {
        return getPlainDescription(true);
    }
}
