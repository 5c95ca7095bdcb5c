package com.y2w.uikit.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for the IM SDK's toast helper, which can't be had here: shows a short toast on the
 * main thread, from whatever thread it is called.
 */
public class ToastUtil {

    public static void ToastMessage(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
