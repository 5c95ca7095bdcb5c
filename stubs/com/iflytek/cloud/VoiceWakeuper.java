package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the speech SDK's wake-up engine (the SDK and its wake-word model can't be had
 * here). One per process, as in the SDK: createWakeuper makes it, getWakeuper returns it, destroy
 * ends it. No audio is heard (audio it is written is dropped): {@link #wake} tells it that the
 * wake word was said, and while it listens it answers its listener on the main thread with
 * {"sst":"wakeup","id":0,...}; with keep_alive "1" it goes on listening.
 */
public class VoiceWakeuper extends SpeechEngine {
    private static VoiceWakeuper instance;

    private volatile WakeuperListener listener;

    private VoiceWakeuper() {
    }

    public static synchronized VoiceWakeuper createWakeuper(Context context, InitListener initListener) {
        if (instance == null) instance = new VoiceWakeuper();
        return instance.initialised(initListener);
    }

    public static synchronized VoiceWakeuper getWakeuper() {
        return instance;
    }


    public int startListening(final WakeuperListener wakeuperListener) {
        listener = wakeuperListener;
        main.post(new Runnable() {
            @Override
            public void run() {
                wakeuperListener.onBeginOfSpeech();
            }
        });
        return ErrorCode.SUCCESS;
    }

    public boolean isListening() {
        return listener != null;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        listener = null;
    }

    public void cancel() {
        listener = null;
    }

    public boolean destroy() {
        synchronized (VoiceWakeuper.class) {
            if (instance == this) instance = null;
        }
        listener = null;
        return true;
    }

    /**
     * The wake word is said: the listening engine reports it. Returns false when none listens.
     */
    public static boolean wake() {
        final VoiceWakeuper wakeuper = getWakeuper();
        final WakeuperListener to = wakeuper == null ? null : wakeuper.listener;
        if (to == null) return false;
        if (!"1".equals(wakeuper.params.get("keep_alive"))) wakeuper.listener = null;
        wakeuper.main.post(new Runnable() {
            @Override
            public void run() {
                to.onResult(new WakeuperResult("{\"sst\":\"wakeup\",\"id\":0}"));
            }
        });
        return true;
    }
}
