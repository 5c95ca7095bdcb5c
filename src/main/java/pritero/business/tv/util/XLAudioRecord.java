/*
 * Records from the microphone on a background thread while the recording flag is set, and hands
 * each chunk it reads to XLAudioRecordManager. onStartRecording starts the thread, and
 * onStopRecording only clears the flag, which ends the loop and releases the recorder. The
 * volatile flag and thread field are shared between the caller's thread and the recording thread.
 */
package pritero.business.tv.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import pritero.business.base.base.logUtil;
import pritero.business.tv.manage.XLAudioRecordManager;

/**
 * 内部录音：录制麦克风（16kHz、16位、单声道），每读到一段音频就交给 XLAudioRecordManager 分发给订阅者
 */
public class XLAudioRecord implements XLAudioRecordManager.XLAudioRecordPublisherCallback {
    private static final String TAG = "XLAudioRecord";
    private static final int SAMPLE_RATE = 16000;

    public volatile boolean isRecording;
    private volatile Thread recordThread;

    @Override
    public void onStartRecording() {
        // A start while already recording is ignored.
        if (isRecording) return;
        isRecording = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, TAG);
        // The loop checks this field, so if a stop is quickly followed by a start, the older
        // thread sees it is no longer current and exits, and only one thread keeps reading.
        recordThread = thread;
        thread.start();
    }

    @Override
    public void onStopRecording() {
        // The thread finishes its current read, then stops and releases the recorder.
        isRecording = false;
    }

    private void record() {
        // The buffer is at least 1280 bytes, which is 40 ms at 32000 bytes per second (16 kHz, 2
        // bytes, mono). A negative error from getMinBufferSize also falls back to 1280.
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 1280);
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            audioRecord.startRecording();
        } catch (Exception e) {
            logUtil.d_1(TAG, "录音启动失败：" + e);
            if (audioRecord != null) audioRecord.release();
            // Clearing the flag lets a later start try again.
            isRecording = false;
            return;
        }
        byte[] buffer = new byte[size];
        while (isRecording && recordThread == Thread.currentThread()) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            if (read > 0) {
                // 订阅者按数组长度取音频，所以只交出读到的部分
                byte[] audio = new byte[read];
                System.arraycopy(buffer, 0, audio, 0, read);
                XLAudioRecordManager.getInstance().writeAudio(audio, 0, read);
            }
        }
        audioRecord.stop();
        audioRecord.release();
    }
}
