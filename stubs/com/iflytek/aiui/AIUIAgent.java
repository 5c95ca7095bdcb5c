package com.iflytek.aiui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the voice assistant SDK's agent (the SDK and its cloud service can't be had here).
 * No speech is understood and nothing is heard: a wake-up message (7) puts the agent to work
 * (events 4 and state 3), a speech message (27) reports its playback done (event 15, arg1 5) 200 ms
 * a byte of text later; audio (2) and other messages are dropped. Events come on the main thread,
 * and none after destroy.
 */
public class AIUIAgent {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AIUIListener listener;

    private AIUIAgent(AIUIListener listener) {
        this.listener = listener;
    }

    public static AIUIAgent createAgent(Context context, String params, AIUIListener listener) {
        return new AIUIAgent(listener);
    }

    public void sendMessage(AIUIMessage message) {
        if (message.msgType == 7) {
            post(new AIUIEvent(4, 0, 0, "", null), 0);
            post(new AIUIEvent(3, 3, 0, "", null), 0);
        } else if (message.msgType == 27) {
            post(new AIUIEvent(15, 5, 0, "", null), message.data == null ? 0 : message.data.length * 200L);
        }
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }

    private void post(final AIUIEvent event, long delay) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(event);
            }
        }, delay);
    }
}
