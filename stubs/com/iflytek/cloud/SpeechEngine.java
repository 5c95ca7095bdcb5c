package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the speech SDK stand-in: what its engines share, their parameters (setParameter with
 * "params" and null clears them) and their callbacks on the main thread.
 */
class SpeechEngine {
    final Handler main = new Handler(Looper.getMainLooper());
    final Map<String, String> params = new HashMap<>();

    /** Reports a finished init, as the SDK does after creating an engine. */
    <T extends SpeechEngine> T initialised(final InitListener initListener) {
        if (initListener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        @SuppressWarnings("unchecked") T self = (T) this;
        return self;
    }

    public void setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
    }
}
