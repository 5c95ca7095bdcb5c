package com.yun2win.utils;

import android.util.Log;

/**
 * Stand-in for the IM SDK's logger, which can't be had here: writes to the Android log.
 */
public class LogUtil {
    private static final LogUtil INSTANCE = new LogUtil();

    public static LogUtil getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String msg, Throwable e) {
        Log.d(tag, String.valueOf(msg), e);
    }
}
