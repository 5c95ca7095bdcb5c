/*
 * Wraps the iFlytek cloud SpeechRecognizer for one-shot dictation and reports outcomes to a single
 * listener as RESULT_* codes. The constructor creates the recognizer and configures it from the
 * "com.iflytek.setting" preferences. startRecognize opens a session with this object as the
 * callback. Text arrives in pieces through onResult, is stored per segment in mIatResults, and is
 * delivered joined together on the last piece. SDK errors and init failures are mapped onto the
 * same codes, and cancelRecognize ends the session and destroys the recognizer.
 */
package pritero.business.tv.manage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.y2w.uikit.utils.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;

import pritero.business.base.base.Tool;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRecognizerManager implements RecognizerListener, InitListener {

    /**
     * May be null; every callback checks it before use, so results are then silently dropped.
     */
    private OnRecognizeVoiceResultListener listener;
    /**
     * 成功返回的代码
     */
    public static final int RESULT_OK = 1;
    /**
     * 没有检测到语音
     */
    public static final int RESULT_NO_VOICE = 2;
    /**
     * 网络异常
     */
    public static final int RESULT_NETWORK_ERROR = 3;
    /**
     * 语音识别，初始化失败。
     */
    public static final int RESULT_INIT_FAILED = 4;

    /**
     * what is one of the RESULT_* constants; msg carries the recognized text for RESULT_OK and a
     * human-readable failure message otherwise.
     */
    public interface OnRecognizeVoiceResultListener {
        void OnRecognizeVoiceResult(int what, String msg);

        void OnVolumeChanged(int value);
    }

    /**
     * Keyed by each result segment's "sn" field. The LinkedHashMap keeps insertion order, so
     * joining the values follows arrival order, and a repeated sn replaces its text in place. Only
     * setParam clears it; onResult never does.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>(); // 用HashMap存储听写结果
    // 语音听写对象
    private SpeechRecognizer mIat; //语音识别，不带UI
    private SharedPreferences mSharedPreferences;

    /**
     * initRecognizer must run first, because setParam reads both mIat and mSharedPreferences.
     */
    public VoiceRecognizerManager(Context context, OnRecognizeVoiceResultListener listener) {
        this.listener = listener;
        initRecognizer(context);
        //设置语音识别参数
        setParam();
    }

    private void initRecognizer(Context context) {
        // Passing this as InitListener routes the SDK's initialization outcome to onInit.
        mIat = SpeechRecognizer.createRecognizer(context, this);
        mSharedPreferences = context.getSharedPreferences("com.iflytek.setting", Activity.MODE_PRIVATE);
    }

    public void startRecognize() {
        // A non-success return is reported as RESULT_INIT_FAILED, with the SDK code appended to
        // the message.
        int ret = mIat.startListening(this);
        if (ret != ErrorCode.SUCCESS) {
            if (listener != null) {
                listener.OnRecognizeVoiceResult(RESULT_INIT_FAILED, "识别失败,错误码：" + ret);
            }
        }
    }


    public void cancelRecognize() {
        if (mIat != null) {
            // cancel abandons the session without delivering a result, then destroy releases the
            // recognizer itself.
            mIat.cancel();
            mIat.destroy();
        }
    }

    public void setParam() {
        //清空听写结果
        mIatResults.clear();
        if (mIat == null) {
            return;
        }
        //清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // "en_us" selects English with no accent. Any other value selects zh_cn and is used as the
        // accent, so the default "mandarin" gives zh_cn with the mandarin accent.
        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
            mIat.setParameter(SpeechConstant.ACCENT, null);
        } else {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, lag);
        }
        // 设置语音前端点
        mIat.setParameter(SpeechConstant.VAD_BOS,
                mSharedPreferences.getString("iat_vadbos_preference", "6000"));
        // 设置语音后端点
        mIat.setParameter(SpeechConstant.VAD_EOS,
                mSharedPreferences.getString("iat_vadeos_preference", "3000"));

        //设置标点
        mIat.setParameter(SpeechConstant.ASR_PTT,
                mSharedPreferences.getString("iat_punc_preference", "0"));

        // The session audio is saved as WAV under the fixed name iat.wav in the app's msc save
        // folder.
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Tool.getSavePath("businessTV/msc") + "iat.wav");
    }

    private void printResult(RecognizerResult results) {
        // The text comes from JsonParser, while sn is read separately from the same JSON. If
        // parsing fails, sn stays null. optString returns "" when sn is absent, so such segments
        // share one key and overwrite each other.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

    }

    /**
     * recognize voice error
     */
    @Override
    public void onError(SpeechError error) {
        // Only MSP_ERROR_NO_DATA becomes RESULT_NO_VOICE. Every other SDK error is reported as
        // RESULT_NETWORK_ERROR with the SDK's own description.
        if (error.getErrorCode() == ErrorCode.MSP_ERROR_NO_DATA) {
            if (listener != null) {
                listener.OnRecognizeVoiceResult(RESULT_NO_VOICE, "您好像没有说话哦");
            }
        } else {
            if (listener != null) {
                listener.OnRecognizeVoiceResult(RESULT_NETWORK_ERROR, error.getErrorDescription());
            }
        }
    }

    @Override
    public void onBeginOfSpeech() {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onResult(RecognizerResult results, boolean isLast) {
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        // Each call stores one segment. Only when isLast is true is the whole map joined and
        // delivered. For example, sn "1"→"open" and then sn "2"→" tv" with isLast yields "open
        // tv".
        printResult(results);

        if (isLast) {
            StringBuffer vb = new StringBuffer();
            for (String key : mIatResults.keySet()) {
                vb.append(mIatResults.get(key));
            }
            if (listener != null) {
                listener.OnRecognizeVoiceResult(RESULT_OK, vb.toString());
            }
        }
    }

    @Override
    public void onVolumeChanged(int i, byte[] bytes) {
        if (listener != null) {
            listener.OnVolumeChanged(i);
        }
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }

    @Override
    public void onInit(int code) {
        // Reuses RESULT_INIT_FAILED, the code startRecognize uses, but with a fixed message
        // instead of the error code.
        if (code != ErrorCode.SUCCESS) {
            if (listener != null) {
                listener.OnRecognizeVoiceResult(RESULT_INIT_FAILED, "语音识别初始化失败");
            }
        }
    }
}
