/*
 * Runs a wake-word then command-recognition cycle. When IflyWakeupManager reports a wakeup, wake
 * listening stops and mHandler plays a prompt sound and shows a floating overlay. It also builds
 * the recognizer grammar and, 500 ms later, starts IflySpeechRecognizer on a pool thread. Either
 * recognition outcome dismisses the overlay and restarts wake listening, immediately on success
 * and 200 ms later through the handler on failure. The prompt player is held in mediaPlayer until
 * a delayed release message frees it, or until startWakeup forces that release early.
 */
package pritero.business.tv.manage;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.y2w.uikit.utils.ThreadPool;

import java.util.ArrayList;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.entities.ContactsInfo;
import pritero.business.tv.R;

public class WakeupRecogManager {

    private IflyWakeupManager wakeupManager;
    private IflySpeechRecognizer speechRecognizer;

    /**
     * Message codes handled by mHandler's callback.
     */
    private static final int MSG_READY_RECOGNIZE = 1;
    private static final int MSG_RELEASE_PLAYER = 2;
    private static final int MSG_RESTART_WAKEUP = 3;
    private static final int MSG_START_RECOGNIZE = 4;

    /**
     * Starting wakeup and recognition runs on ThreadPool's executNet pool, not on the handler
     * thread.
     */
    private Runnable startWakeRunnable = new Runnable() {
        @Override
        public void run() {
            wakeupManager.startWakeup();
        }
    };

    private Runnable startRecognizeRunnable = new Runnable() {

        @Override
        public void run() {
            speechRecognizer.startRecognize();
        }
    };

    /**
     * A Handler built without a Looper binds to the constructing thread's Looper. This class must
     * therefore be created on a thread that has one, and all overlay and player work happens on
     * it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_READY_RECOGNIZE:
                    playMedia();
                    showXiaotanView();
                    // Clearing pending release and start messages before re-posting means a
                    // repeated wakeup leaves one release at 1500 ms and one start at 500 ms, both
                    // counted from the latest wakeup.
                    mHandler.removeMessages(MSG_RELEASE_PLAYER);
                    mHandler.removeMessages(MSG_START_RECOGNIZE);
                    mHandler.sendEmptyMessageDelayed(MSG_RELEASE_PLAYER, 1500);
                    mHandler.sendEmptyMessageDelayed(MSG_START_RECOGNIZE, 500); //半秒后启动语音识别，与提示音重叠
                    // The grammar is prepared synchronously right here, after the delayed start is
                    // queued, so the 500 ms delay is the only gap before recognition begins.
                    speechRecognizer.initGramarFile();
                    speechRecognizer.buildGramar();
                    break;
                case MSG_RELEASE_PLAYER:
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    break;
                case MSG_RESTART_WAKEUP:
                    // Reached after a recognition failure, so the overlay shown at wakeup is
                    // hidden before listening for the wake word again.
                    dismissXiaotanView();
                    logUtil.d_1(TAG, "识别失败，开始唤醒");
                    startWakeup();
                    break;
                case MSG_START_RECOGNIZE:
                    ThreadPool.getThreadPool().executNet(startRecognizeRunnable);
                    break;
            }

            return false;
        }
    });

    /**
     * Log tag for this class's debug and duration logs.
     */
    private String TAG = "IflyWakeupService";
    private WindowManager windowManager;
    private LinearLayout floatView;
    /**
     * True from showXiaotanView until dismissXiaotanView; it keeps removeView from running when
     * nothing was added.
     */
    private boolean floatViewShowing;

    public WakeupRecogManager(Context context) {
        wakeupManager = new IflyWakeupManager(context, new IflyWakeupManager.OnWakeUpListener() {

            @Override
            public void onWakeUpStart() {

            }

            @Override
            public void onWakeupSuccess() {
                // Wake listening is stopped before recognition begins. Any pending ready message
                // is replaced, so a burst of wakeups runs the prompt sequence once.
                stopWakeup();
                mHandler.removeMessages(MSG_READY_RECOGNIZE);
                mHandler.sendEmptyMessage(MSG_READY_RECOGNIZE);
            }
        });

        speechRecognizer = new IflySpeechRecognizer(context, new IflySpeechRecognizer.OnSpeechRecognizeListener() {
            @Override
            public void onRecognizeFailed() {
                // The restart goes through the handler with a 200 ms delay, so the overlay is
                // dismissed on the handler thread.
                mHandler.sendEmptyMessageDelayed(MSG_RESTART_WAKEUP, 200);
            }

            @Override
            public void onRecognizeSuccess(ArrayList<ContactsInfo> list) {
                dismissXiaotanView();
                startWakeup();
            }
        });
    }

    public void startWakeup() {
        // Does nothing while wakeup is already running.
        if (wakeupManager.wakeupStarted()) return;

        // If the prompt player's delayed release is still pending, it runs it now instead of
        // waiting out the rest of the 1500 ms.
        if (mHandler.hasMessages(MSG_RELEASE_PLAYER)) {
            mHandler.removeMessages(MSG_RELEASE_PLAYER);
            mHandler.sendEmptyMessage(MSG_RELEASE_PLAYER);
        }
        ThreadPool.getThreadPool().executNet(startWakeRunnable);
    }

    /**
     * 尝试启动录音，启动成功，返回true,启动失败，返回false。
     */
    private boolean checkAudioRecorderState() {
        boolean isSuccess = false;
        int audioInt = MediaRecorder.AudioSource.DEFAULT;//采用默认音频源
        int sampleAudioRate = 44100;//采样率，保证兼容性，使用标准采样率
        int channelMode = AudioFormat.CHANNEL_IN_MONO;//设置单声道
        int encodingMode = AudioFormat.ENCODING_PCM_16BIT;//采样精度PCM_16BIT

        // buffersize是每次录制的数据的大小（bytes）
        int miniBufferSize = AudioRecord.getMinBufferSize(sampleAudioRate, channelMode//
                , encodingMode);

        // 创建AudioRecord时，选取大于最小BufferSize的值，有利于录制能正常运行
        AudioRecord audioRecord = new AudioRecord(audioInt, sampleAudioRate, channelMode//
                , encodingMode, miniBufferSize * 100);
        short[] buffer = new short[miniBufferSize];//原始音频数据
        // 开始录制
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            if (audioRecord != null) {
                audioRecord.release();
                Log.d("CheckAudioPermission", "无法进入录音初始状态");
            }
            return isSuccess;
        }
        // 检测是否在录制状态
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                Log.d("CheckAudioPermission", "录音机被占用");
            }
            return isSuccess;
        }
        if ((audioRecord.read(buffer, 0, buffer.length)) > 0) {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
            }
            return true;
        } else {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
            }
            Log.d("CheckAudioPermission", "录音的结果为空");
            return isSuccess;
        }

    }

    public void stopWakeup() {
        wakeupManager.stopWakeup();
    }

    public void stopRecognize() {
        speechRecognizer.stopRecognize();
        dismissXiaotanView();
    }


    /**
     * Holds the prompt player between playMedia and MSG_RELEASE_PLAYER, and is null when none is
     * active.
     */
    MediaPlayer mediaPlayer;

    /**
     * 播放小探的声音
     */
    private void playMedia() {
        // A new player is created on each wakeup; MSG_RELEASE_PLAYER frees it and resets the field
        // to null.
        mediaPlayer = MediaPlayer.create(MyApplication.getAppContext(), R.raw.xiaotan1); //创建Medieplayer
        mediaPlayer.setVolume(1f, 1f);
        mediaPlayer.start();
        Log.e(TAG, mediaPlayer.getDuration() + "时长");
    }

    private void showXiaotanView() {
        Context context = MyApplication.getAppContext();
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        // The overlay is a toast-type window that never takes focus, anchored at the top-left
        // corner with scaled offsets of 50 and 250.
        param.type = WindowManager.LayoutParams.TYPE_TOAST;
        param.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;// 不能抢占焦点

        param.format = PixelFormat.TRANSPARENT;
        param.gravity = Gravity.LEFT | Gravity.TOP;
        // 显示位置
        param.x = Tool.getDimenWidth(context, 50);
        param.y = Tool.getDimenWidth(context, 250);
        // 窗体高宽
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        param.width = WindowManager.LayoutParams.WRAP_CONTENT;
        param.windowAnimations = R.style.float_voice_anim;

        floatViewShowing = true;
        // On later calls the same inflated view is reused; it is detached from any old parent
        // first so addView accepts it.
        if (windowManager != null && floatView != null) {
            try {
                ViewGroup parent = (ViewGroup) floatView.getParent();
                if (parent != null) {
                    parent.removeView(floatView);
                }
                windowManager.addView(floatView, param);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // First call only: the WindowManager and the inflated overlay view are then kept in
            // fields for reuse.
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // 托盘窗体
            LayoutInflater inflater = LayoutInflater.from(context);
            floatView = (LinearLayout) inflater.inflate(R.layout.dialog_xiaotan, null);
            windowManager.addView(floatView, param);
        }

    }

    public void dismissXiaotanView() {
        // Clearing the flag makes repeated calls no-ops until the overlay is shown again.
        if (windowManager != null && floatViewShowing) {
            windowManager.removeView(floatView);
            floatViewShowing = false;
        }
    }

    /**
     * Delegates to IflyWakeupManager.finishWakeup, unlike stopWakeup, which calls stopWakeup.
     */
    public void finishWakeup() {
        wakeupManager.finishWakeup();
    }

    /**
     * Delegates to IflySpeechRecognizer.finishRecognize; unlike stopRecognize, it leaves the
     * overlay as it is.
     */
    public void finishRecognize() {
        speechRecognizer.finishRecognize();
    }

}
