/*
 * Wraps the iFlytek voice wake-up engine for a single wake word. The constructor creates the
 * engine, and startWakeup configures it and listens through the shared mWakeuperListener, which
 * logs each result and calls back into OnWakeUpListener. stopWakeup only pauses listening, while
 * finishWakeup destroys the engine and sets wakeupFinished. Because of that flag, the next
 * startWakeup goes through reStartWakeup, which builds a new engine before configuring it again.
 */
package pritero.business.tv.manage;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;
import com.iflytek.cloud.util.ResourceUtil;

import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IflyWakeupManager {

    private String TAG = IflyWakeupManager.class.getSimpleName();
    private Context mContext;
    // 语音唤醒对象
    private VoiceWakeuper mIvw;
    // 门限值：门限值越低，越容易被唤醒
    private int curThresh = 1450;
    /**
     * Passed unchanged as the keep_alive parameter each time startWakeup configures the engine.
     */
    private String keep_alive = "1";
    private String ivwNetMode = "0";
    // 唤醒是否已结束（为真时启动唤醒会重新创建唤醒对象）
    private boolean wakeupFinished;

    /**
     * Field initializers, including mWakeuperListener, run before this body, so the callback
     * object exists before any listening starts.
     */
    public IflyWakeupManager(Context context, OnWakeUpListener listener) {
        mContext = context;
        this.listener = listener;
        // 初始化唤醒对象
        mIvw = VoiceWakeuper.createWakeuper(mContext, null);
    }

    private OnWakeUpListener listener;
    public interface OnWakeUpListener {
        void onWakeupSuccess();
        void onWakeUpStart();
    }

    /*
    判断是否启动唤醒
    @return
    */
    public boolean wakeupStarted() {
        return mIvw != null && mIvw.isListening();
    }

    /**
     * 唤醒监听类
     */
    private WakeuperListener mWakeuperListener = new WakeuperListener() {
        @Override
        public void onResult(WakeuperResult result) {
            Log.d(TAG, "onResult");
            try {
                String text = result.getResultString();
                JSONObject object;
                object = new JSONObject(text);
                StringBuffer buffer = new StringBuffer();
                buffer.append("【RAW】 " + text);
                buffer.append("\n");
                buffer.append("【操作类型】" + object.optString("sst"));
                buffer.append("\n");
                buffer.append("【唤醒词id】" + object.optString("id"));
                buffer.append("\n");
                buffer.append("【得分】" + object.optString("score"));
                buffer.append("\n");
                buffer.append("【前端点】" + object.optString("bos"));
                buffer.append("\n");
                buffer.append("【尾端点】" + object.optString("eos"));
                String result1 = buffer.toString();
                logUtil.d_1(TAG, result1);

                if (listener != null) {
                    listener.onWakeupSuccess();
                }
            } catch (JSONException e) {
                logUtil.d_1(TAG, "结果解析出错");
                e.printStackTrace();
            }
        }


        @Override
        public void onError(SpeechError error) {
            logUtil.d_1(TAG, error.getPlainDescription(true));
        }

        @Override
        public void onBeginOfSpeech() {
            logUtil.d_1(TAG, "onBeginOfSpeech");
            if (listener != null) {
                listener.onWakeUpStart();
            }
        }

        // 获取事件结果回调接口
        @Override
        public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {
            switch (eventType) {
                // 唤醒音频事件
                case 21003:
                    // Only the byte count is logged; the audio itself is discarded here.
                    byte[] audio = obj.getByteArray("data");
                    logUtil.d_1(TAG, "ivw audio length: " + audio.length);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onVolumeChanged(int volume) {
            logUtil.d_1(TAG, "onVolumeChanged " + volume);
        }
    };

    /*
    * 启动唤醒
    * */
    public void startWakeup() {
        //重启唤醒
        if (wakeupFinished) {
            reStartWakeup();
            return;
        }
        Log.e(TAG, "启动唤醒");
        // Takes the engine's shared instance instead of trusting the field, so it also picks up an
        // engine made by reStartWakeup.
        mIvw = VoiceWakeuper.getWakeuper();
        if (null != mIvw) {
            // 已在监听则不再重复启动
            if (mIvw.isListening()) {
                return;
            }

            // 清空参数
            mIvw.setParameter("params", null);
            // 唤醒门限值，按照“id:门限”的格式传入
            mIvw.setParameter("ivw_threshold", "0:" + curThresh);
            // 设置唤醒模式
            mIvw.setParameter("sst", "wakeup");
            mIvw.setParameter("keep_alive", keep_alive);
            mIvw.setParameter("ivw_net_mode", ivwNetMode);
            // 设置唤醒资源路径
            mIvw.setParameter("ivw_res_path", getResource());
            // 设置唤醒录音保存路径
            mIvw.setParameter("ivw_audio_path", Tool.getSavePath("businessTV/msc/asr") + "ivw.wav");
            mIvw.setParameter("audio_format", "wav");

            // 监听唤醒
            int ret = mIvw.startListening(mWakeuperListener);
            // A non-zero return means listening did not start; it is shown and logged, with no
            // retry.
            if (ret != 0) {
                Toast.makeText(mContext, "语音唤醒失败,错误码: " + ret, Toast.LENGTH_SHORT).show();
                logUtil.d_1(TAG, "启动唤醒失败,错误码: " + ret);
            }
        } else {
            logUtil.d_1(TAG, "wakeup not inited");
        }
    }

    public void reStartWakeup() {
        wakeupFinished = false;
        mIvw = VoiceWakeuper.createWakeuper(mContext, null);
        startWakeup();
    }

    /**
     * The engine is kept, so a later startWakeup can resume without creating a new one.
     */
    public void stopWakeup() {
        Log.e(TAG, "停止唤醒");
        if (null != mIvw) {
            mIvw.stopListening();
        }
    }

    /**
     * The flag is set even when no engine exists, so the next start always recreates one.
     */
    public void finishWakeup() {
        mIvw = VoiceWakeuper.getWakeuper();
        if (null != mIvw) {
            mIvw.stopListening();
            mIvw.cancel();
            mIvw.destroy();
            logUtil.d_1(TAG, "结束唤醒");
        }
        wakeupFinished = true;
    }

    //获取唤醒词资源包路径
    private String getResource() {
        // Loads the wake-word resource bundled in the app's assets.
        return ResourceUtil.generateResourcePath(mContext, ResourceUtil.RESOURCE_TYPE.assets, "ivw/5b2c54ea.jet");
    }
}
