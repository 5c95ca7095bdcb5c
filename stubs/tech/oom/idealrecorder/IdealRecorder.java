package tech.oom.idealrecorder;

import android.content.Context;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the recorder library (it can't be had here): records with the platform's
 * AudioRecord on a background thread and reports the samples, the volume (dB, every
 * volumeInterval ms) and start, stop and errors to the listener on the main thread.
 */
public class IdealRecorder {
    private static final IdealRecorder INSTANCE = new IdealRecorder();
    private final Handler main = new Handler(Looper.getMainLooper());
    private RecordConfig config;
    private long maxRecordTime = 60000;
    private int volumeInterval = 200;
    private StatusListener listener;
    private volatile Thread thread;

    public static class RecordConfig {
        final int audioSource;
        final int sampleRate;
        final int channelConfig;
        final int audioFormat;

        public RecordConfig(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
            this.audioSource = audioSource;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.audioFormat = audioFormat;
        }
    }

    public static IdealRecorder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public IdealRecorder setRecordConfig(RecordConfig config) {
        this.config = config;
        return this;
    }

    public IdealRecorder setMaxRecordTime(long maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
        return this;
    }

    public IdealRecorder setVolumeInterval(int volumeInterval) {
        this.volumeInterval = volumeInterval;
        return this;
    }

    public IdealRecorder setStatusListener(StatusListener listener) {
        this.listener = listener;
        return this;
    }

    public synchronized void start() {
        if (thread != null) return;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "recorder");
        thread.start();
    }

    public synchronized void stop() {
        thread = null;
    }

    private void record() {
        Thread self = Thread.currentThread();
        int size = AudioRecord.getMinBufferSize(config.sampleRate, config.channelConfig, config.audioFormat);
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(config.audioSource, config.sampleRate, config.channelConfig, config.audioFormat, Math.max(size, 2048));
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            post(-1, e.toString());
            thread = null;
            return;
        }
        post(0, null);
        long start = System.currentTimeMillis();
        long lastVolume = start;
        short[] buffer = new short[Math.max(size, 2048) / 2];
        while (thread == self && System.currentTimeMillis() - start < maxRecordTime) {
            final int read = audioRecord.read(buffer, 0, buffer.length);
            if (read <= 0) continue;
            final short[] data = new short[read];
            System.arraycopy(buffer, 0, data, 0, read);
            long sum = 0;
            for (short sample : data) sum += sample * sample;
            final int volume = (int) (10 * Math.log10(Math.max(1, sum / read)));
            final boolean reportVolume = System.currentTimeMillis() - lastVolume >= volumeInterval;
            if (reportVolume) lastVolume = System.currentTimeMillis();
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) return;
                    listener.onRecordData(data, read);
                    if (reportVolume) listener.onVoiceVolume(volume);
                }
            });
        }
        audioRecord.stop();
        audioRecord.release();
        post(1, null);
    }

    private void post(final int event, final String error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (event == 0) listener.onStartRecording();
                else if (event == 1) listener.onStopRecording();
                else listener.onRecordError(event, error);
            }
        });
    }
}
