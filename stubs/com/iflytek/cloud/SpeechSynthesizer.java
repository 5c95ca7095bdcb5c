/*
 * Times each utterance with one delayed main-thread task, cancelled on pause and posted again on
 * resume with the time left. Unlike the SDK, which reports speaking progress as it speaks and
 * buffer progress as it synthesizes, this stub calls onSpeakProgress just once, with 100 when the
 * time runs out, and never calls onBufferProgress.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the speech SDK's synthesizer (the SDK and its speech service can't be had here).
 * One per process, as in the SDK. Nothing is heard: speaking a text takes 200 ms a character of
 * the main thread's time, with the SDK's callbacks (begin, progress, completed) on the main
 * thread; pausing holds the rest. synthesizeToUri writes that long a silent WAV.
 */
public class SpeechSynthesizer extends SpeechEngine {
    private static final int MS_PER_CHAR = 200;
    private static SpeechSynthesizer instance;

    private SynthesizerListener listener;
    private long remaining;
    private long resumedAt;
    private boolean paused;
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            SynthesizerListener to = listener;
            listener = null;
            to.onSpeakProgress(100, 0, 0);
            to.onCompleted(null);
        }
    };

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        if (instance == null) instance = new SpeechSynthesizer();
        return instance.initialised(initListener);
    }

    public static synchronized SpeechSynthesizer getSynthesizer() {
        return instance;
    }


    public String getParameter(String key) {
        return params.get(key);
    }

    public int startSpeaking(String text, SynthesizerListener synthesizerListener) {
        if (text == null || text.isEmpty()) return 1;
        stopSpeaking();
        listener = synthesizerListener;
        paused = false;
        remaining = (long) text.length() * MS_PER_CHAR;
        resumedAt = System.currentTimeMillis();
        synthesizerListener.onSpeakBegin();
        main.postDelayed(end, remaining);
        return ErrorCode.SUCCESS;
    }

    public int synthesizeToUri(String text, String path, SynthesizerListener synthesizerListener) {
        int samples = text.length() * MS_PER_CHAR * 16;
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(wavHeader(samples * 2));
            out.write(new byte[samples * 2]);
        } catch (IOException e) {
            synthesizerListener.onCompleted(new SpeechError(1, e.toString()));
            return ErrorCode.SUCCESS;
        }
        synthesizerListener.onCompleted(null);
        return ErrorCode.SUCCESS;
    }

    /** 16 kHz, 16-bit, mono */
    private static byte[] wavHeader(int dataLength) {
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(dataLength);
        return header.array();
    }

    public boolean isSpeaking() {
        return listener != null && !paused;
    }

    public void stopSpeaking() {
        main.removeCallbacks(end);
        listener = null;
    }

    public void pauseSpeaking() {
        if (listener == null || paused) return;
        main.removeCallbacks(end);
        remaining -= System.currentTimeMillis() - resumedAt;
        paused = true;
        listener.onSpeakPaused();
    }

    public void resumeSpeaking() {
        if (listener == null || !paused) return;
        paused = false;
        resumedAt = System.currentTimeMillis();
        main.postDelayed(end, Math.max(0, remaining));
        listener.onSpeakResumed();
    }

    public boolean destroy() {
        stopSpeaking();
        synchronized (SpeechSynthesizer.class) {
            if (instance == this) instance = null;
        }
        return true;
    }
}
