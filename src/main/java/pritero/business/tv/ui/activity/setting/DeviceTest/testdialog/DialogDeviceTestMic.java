/*
 * A full-screen dialog for testing the microphone, which records from the device mic while it is
 * open and draws the live signal as a waveform. The static Builder creates the dialog, sets up its
 * window and wires the wave view. show() then configures and starts the shared IdealRecorder, and
 * dismiss() stops it. The StatusListener is the bridge between the recorder callbacks and the
 * view: it styles the wave when recording starts and feeds it a thinned-out stream of samples.
 */
package pritero.business.tv.ui.activity.setting.DeviceTest.testdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import pritero.business.tv.R;

import tech.oom.idealrecorder.IdealRecorder;
import tech.oom.idealrecorder.StatusListener;

public class DialogDeviceTestMic extends Dialog {
    private Context mContext;

    /**
     * Assigned only by Builder.create, so the dialog must come from the Builder before show(),
     * because the listener draws into this view.
     */
    private WaveView wav_devicetest_mic;
    private IdealRecorder idealRecorder;

    public DialogDeviceTestMic(Context context, int theme) {
        super(context, theme);
        mContext = context;

        // getInstance is called statically here, as in show(), so the still-null field is never
        // dereferenced; init must run before the recorder is configured.
        idealRecorder.getInstance().init(mContext);
    }

    @Override
    public void show() {
        super.show();

        idealRecorder = IdealRecorder.getInstance();
        // With the maximum int as the time limit, recording never ends on its own in practice and
        // runs until dismiss() calls stop().
        int duration = Integer.MAX_VALUE;
        // Records from the mic as mono 16-bit PCM at 22050 Hz, which is why onRecordData receives
        // short samples.
        IdealRecorder.RecordConfig recordConfig = new IdealRecorder.RecordConfig(MediaRecorder.AudioSource.MIC, 22050, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        // 录制配置
        idealRecorder.setRecordConfig(recordConfig)
                .setMaxRecordTime(duration)                     // 最大时长，单位毫秒，超出最大时长录音停止，并且回调结果   ---- duration
                .setVolumeInterval(200);;   // 分贝大小计算间隔
        // The listener is attached before start() so that onStartRecording and the first data
        // callbacks reach the wave view.
        idealRecorder.setStatusListener(statusListener);
        // 开始录制
        idealRecorder.start();


    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The recorder is a shared singleton, so it must be stopped here or it keeps recording
        // after the dialog has closed.
        idealRecorder.stop();
    }

    public static class Builder {
        private DialogDeviceTestMic dialog;
        public DialogDeviceTestMic create(Context context){

            dialog = new DialogDeviceTestMic(context, R.style.Dialog);
            dialog.setCancelable(true);


            Window window = dialog.getWindow();
            //去掉dialog默认的padding
            window.getDecorView().setPadding(0, 0, 0, 0);


            // view
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.dialog_devicetest_mic);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;//设置高度
            window.setAttributes(lp);

            // The view is looked up only after setContentView has inflated the layout; before
            // that, findViewById would find nothing.
            dialog.wav_devicetest_mic = window.getDecorView().findViewById(R.id.wav_devicetest_mic);

            return dialog;
        }


    }

    private StatusListener statusListener = new StatusListener() {
        @Override
        public void onStartRecording() {
            // Stroke colour, baseline colour, width and spacing are applied once, when recording
            // actually begins.
            wav_devicetest_mic.setmWaveColor(Color.parseColor("#1CFF43"));
            wav_devicetest_mic.setmBaseLineColor(Color.parseColor("#1CFF43"));

            wav_devicetest_mic.setWaveStrokeWidth(3);
            wav_devicetest_mic.setSpace(3);

        }

        @Override
        public void onStopRecording() {

        }

        @Override
        public void onVoiceVolume(int volume) {

        }

        @Override
        public void onRecordData(short[] data, int length) {

            // 每60个采样取一个绘制波形
            for (int i = 0; i < length; i += 60) {
                wav_devicetest_mic.addData(data[i]);
            }
        }

        @Override
        public void onRecordError(int code, String errorMsg) {

        }

        @Override
        public void onFileSaveFailed(String error) {

        }

        @Override
        public void onFileSaveSuccess(String fileUrl) {

        }
    };
}
