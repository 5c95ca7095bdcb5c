/*
 * Wraps one iFlytek SpeechSynthesizer in a process-wide singleton, for speaking text aloud or
 * writing synthesized audio to a file. init must run before the speaking, parameter and control
 * methods, because they use mTts without a null check. Each startSpeaking call first resets the
 * engine's parameters through setParam and then starts playback. The one-argument overload reports
 * through the internal mSynthesizerListener, which passes completion on to the single
 * OnSynthesizerListener set by setSynthesizerListener. A non-success start code is shown as a
 * Toast through the context saved by init.
 */
package pritero.business.tv.manage;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 语音合成管理类
 * 科大讯飞
 */
public class VoiceSynthesisManager {
    private static final String TAG = "VoiceSynthesisManager";

    private VoiceSynthesisManager() {
    }

    /**
     * The JVM initializes this nested class on the first getSingleton call, so the instance is
     * built lazily and exactly once without explicit locking.
     */
    public static class SingletonHolder {
        private static final VoiceSynthesisManager singleton
                = new VoiceSynthesisManager();
    }

    public static VoiceSynthesisManager getSingleton() {
        return SingletonHolder.singleton;
    }

    // 语音合成对象
    private SpeechSynthesizer mTts;

    // 引擎类型
    private String mEngineType = "cloud";

    // 在线合成发音人
    public static String voicerCloud = "xiaoyan";

    /**
     * Receives only completions of the one-argument startSpeaking; when null, onCompleted just
     * logs.
     */
    private OnSynthesizerListener mOnSynthesizerListener;

    /**
     * Replaced on every init call; used only to show the start-failure Toast.
     */
    private Context mContext;

    /**
     * 初始化
     *
     * @param ctx
     */
    public void init(Context ctx) {
        this.mContext = ctx;
        // A later init keeps the first synthesizer but still swaps in the new context.
        if (mTts == null) {
            // 使用SpeechSynthesizer 合成功能
            // 初始化合成对象
            mTts = SpeechSynthesizer.createSynthesizer(ctx, new InitListener() {
                @Override
                public void onInit(int code) {
                    // The init result is only logged; callers learn nothing, and startSpeaking
                    // does not wait for it.
                    if (code == ErrorCode.SUCCESS) {
                        Log.d(TAG, "初始化成功");
                    } else {
                        Log.d(TAG, "初始化失败");
                    }
                }
            });
        }
    }

    /**
     * 开始合成并播放
     *
     * @param text     合成文本
     * @param listener 回调
     */
    public VoiceSynthesisManager startSpeaking(String text, SynthesizerListener listener) {
        // 设置参数
        setParam();
        // Returns this even when the start code is not ErrorCode.SUCCESS, so chained calls still
        // run after the Toast.
        int code = mTts.startSpeaking(text, listener);
        if (code != ErrorCode.SUCCESS) {
            Toast.makeText(mContext, "语音合成失败,错误码: " + code, Toast.LENGTH_SHORT).show();
        }
        return this;
    }

    /**
     * 开始合成并播放
     *
     * @param text 合成文本
     */
    public VoiceSynthesisManager startSpeaking(String text) {
        // 设置参数
        setParam();
        // Using the shared listener is what routes this utterance's end to mOnSynthesizerListener.
        int code = mTts.startSpeaking(text, mSynthesizerListener);
        if (code != ErrorCode.SUCCESS) {
            Toast.makeText(mContext, "语音合成失败,错误码: " + code, Toast.LENGTH_SHORT).show();
        }
        return this;
    }

    /**
     * 合成音频
     */
    public int synthesizeToUri(String text, String path, SynthesizerListener listener) {
        // setParam is not called here, so this uses whatever parameters the last startSpeaking or
        // setParameter left, including the output audio path.
        return mTts.synthesizeToUri(text, path, listener);
    }

    /**
     * 参数设置
     */
    private void setParam() {
        // 清空参数
        mTts.setParameter(SpeechConstant.PARAMS, null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
            // mEngineType is private and never reassigned, so whether this branch runs is fixed
            // for the object's life.
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            // 设置在线合成发音人
            mTts.setParameter(SpeechConstant.VOICE_NAME, voicerCloud);
        }
        // 设置合成语速
        mTts.setParameter(SpeechConstant.SPEED, "50");
        // 设置合成音调
        mTts.setParameter(SpeechConstant.PITCH, "50");
        // 设置合成音量
        mTts.setParameter(SpeechConstant.VOLUME, "60");
        // 设置语音播放模式
        mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
        // 请求音频焦点
        mTts.setParameter("request_audio_focus", "true");
        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Every startSpeaking writes to this same path, so each utterance overwrites the previous
        // file.
        mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }

    //合成语音回调监听。
    SynthesizerListener mSynthesizerListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            Log.d(TAG, "开始播放");
        }

        @Override
        public void onSpeakPaused() {
            Log.d(TAG, "暂停播放");
        }

        @Override
        public void onSpeakResumed() {
            Log.d(TAG, "恢复播放回调接口");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            // 合成进度
            Log.d(TAG, "缓冲进度" + percent);
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
            Log.d(TAG, "播放进度" + percent);
        }

        // An error of null means the utterance finished normally; any other value is reported only
        // by its description.
        @Override
        public void onCompleted(SpeechError error) {
            Log.d(TAG, "话结束回调");
            if (mOnSynthesizerListener == null)
                return;
            if (error == null) {
                mOnSynthesizerListener.onSuccess();
            } else {
                mOnSynthesizerListener.onError(error.getErrorDescription());
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            Log.d(TAG, "onEvent");
        }
    };


    /**
     * Holds a single listener: a new call replaces the previous one, and passing null silences
     * completion reports.
     */
    public void setSynthesizerListener(OnSynthesizerListener listener) {
        this.mOnSynthesizerListener = listener;
    }

    public static interface OnSynthesizerListener {
        void onSuccess();

        void onError(String error);
    }

    public boolean destory() {
        return mTts.destroy();
    }

    /**
     * Goes through the SDK's static accessor rather than returning the mTts field.
     */
    public SpeechSynthesizer getSynthesizer() {
        return SpeechSynthesizer.getSynthesizer();
    }

    public String getParameter(String func) {
        return mTts.getParameter(func);
    }

    /**
     * setParam clears all parameters at the start of each startSpeaking, so a value set here lasts
     * only until the next startSpeaking, while synthesizeToUri keeps it.
     */
    public void setParameter(String func, String value) {
        mTts.setParameter(func, value);
    }

    public void stopSpeaking() {
        mTts.stopSpeaking();
    }

    public void pauseSpeaking() {
        mTts.pauseSpeaking();
    }

    public void resumeSpeaking() {
        mTts.resumeSpeaking();
    }

    public boolean isSpeaking() {
        return mTts.isSpeaking();
    }

}
