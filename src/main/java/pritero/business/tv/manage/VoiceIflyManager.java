/*
 * Feeds one shared microphone stream to a local wake-word engine and two AIUI agents, and turns
 * their events into app callbacks. init subscribes this singleton to XLAudioRecordManager and
 * creates the VoiceWakeuper and both agents. startWakeuper or startSpot then starts recording,
 * after which onAudio passes each buffer to the wakeuper and, depending on mIsWakeup and
 * mSpotState, to the main agent and the spot agent. Events from the spot agent update mSpotState
 * and then go through the same listener as the main agent's events. That listener parses semantic
 * results into OnSpotResultCallback, reports the end of synthesis playback and drives the
 * sync/update message exchange. init must run first, since every other public method uses mContext
 * or the objects it creates.
 */
package pritero.business.tv.manage;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;
import com.iflytek.aiui.AIUIMessage;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;
import com.iflytek.cloud.util.ResourceUtil;
import com.y2w.uikit.utils.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.entities.SpotBeen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is the recorder's subscriber, so onAudio receives every recorded buffer once init has
 * called subscribe.
 */
public class VoiceIflyManager implements XLAudioRecordManager.XLAudioRecordSubscriberCallback {
    private static String TAG = "VoiceIflyManager";
    // 云端/离线文法转存状态
    private boolean isCloudMode = false;
    // 唤醒开关
    private boolean isIvwOn = true;
    /**
     * Read only in getSpotAIUIParams, so changing it affects only a spot agent that has not been
     * created yet.
     */
    private boolean isAsrOn = false;
    // 语音合成监听
    private onSynthesisListener onSynthesisListener;
    // AIUI 配置文件
    private static final String PARAM_ASSET_PATH = "cfg/aiui_phone.cfg";

    /**
     * Rebuilt on every init call and fed audio from onAudio only while mIsWakeup is true.
     */
    private AIUIAgent mAIUIAgent;
    /**
     * Created only on the first init call; later calls keep this agent and its listener.
     */
    private AIUIAgent mAIUIAgentSopt;
    /**
     * Set from a successful sync return event and sent back in every update request; set to ""
     * when the sync return reports an error.
     */
    private String mSyncSid;
    private OnSpotResultCallback onSpotResultCallback;
    private boolean dellWake;
    private boolean dellSpot;

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that creation happen once even across threads.
     */
    private static class SingletonInstance {
        private static final VoiceIflyManager INSTANCE = new VoiceIflyManager();
    }

    public AIUIAgent getmAIUIAgent() {
        return mAIUIAgent;
    }

    public AIUIAgent getmAIUIAgentSopt() {
        return mAIUIAgentSopt;
    }

    public static VoiceIflyManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private Context mContext;
    private Gson gson;

    public void init(Context context) {
        // Must be set before the agents are created, because getAIUIParams and getSpotAIUIParams
        // read assets through mContext.
        this.mContext = context;
        XLAudioRecordManager.getInstance().subscribe(this);
        //1.创建 VoiceWakeuper 对象
        mVoiceWakeuper = VoiceWakeuper.createWakeuper(mContext, new InitListener() {
            @Override
            public void onInit(int i) {
                if (i == 0) {
                    Log.d(TAG, "初始化成功");
                } else {
                    Log.d(TAG, "初始化失败");
                }
            }
        });
        // The old main agent is destroyed before it is replaced, so a repeated init does not leave
        // two main agents running.
        if (mAIUIAgent != null) {
            mAIUIAgent.destroy();
        }
        mAIUIAgent = AIUIAgent.createAgent(this.mContext, getAIUIParams(), mAIUIListener);
        if (mAIUIAgentSopt == null) {
            mAIUIAgentSopt = AIUIAgent.createAgent(this.mContext, getSpotAIUIParams(), mSpotListener);
        }
        gson = new Gson();
    }

    public void startWakeuper() {
        if (mVoiceWakeuper != null) {
            // 唤醒门限值，根据资源携带的唤醒词个数按照“id:门限;id:门限”的格式传入
            mVoiceWakeuper.setParameter("ivw_threshold", "0:" + 1500 + ";1:" + 1800);
            // 设置唤醒模式
            mVoiceWakeuper.setParameter("sst", "wakeup");
            // 设置持续进行唤醒
            mVoiceWakeuper.setParameter("keep_alive", "1");
            // 设置唤醒资源路径
            mVoiceWakeuper.setParameter("ivw_res_path", getResPath());
            // 外部音频源，音频通过 writeAudio 写入
            mVoiceWakeuper.setParameter("audio_source", "-1");
            // 启动唤醒
            mVoiceWakeuper.startListening(mWakeupListener);
            // Recording starts after the wakeuper is listening. Its audio reaches writeAudio only
            // through onAudio, so without recording the wakeuper hears nothing. A recording
            // failure only shows a toast and leaves the wakeuper listening.
            try {
                XLAudioRecordManager.getInstance().startRecording();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.ToastMessage(mContext, "录音失败");
            }

        } else {
            Toast.makeText(mContext, "唤醒未初始化", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empty text is ignored. Otherwise the UTF-8 bytes go to the main agent with the parameter
     * string "vcn=xiaoyan,speed=50,pitch=50,volume=50". The end of playback comes back as a type
     * 15 event and reaches onSynthesisListener. Any exception here is printed and dropped.
     */
    public void startSynthesis(String str) {
        if (Tool.isEmpty(str))
            return;
        try {
            byte[] wText = str.getBytes("utf-8");
            StringBuffer params = new StringBuffer();
            // 合成参数
            params.append("vcn=" + "xiaoyan");
            params.append(",speed=" + 50);
            params.append(",pitch=" + 50);
            params.append(",volume=" + 50);
            // 合成命令，开始合成
            AIUIMessage mess = new AIUIMessage(27, 1, 0, params.toString(), wText);
            mAIUIAgent.sendMessage(mess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startSpot() {
        if (mAIUIAgentSopt == null) {
            ToastUtil.ToastMessage(mContext, "AIUIAgent为空，请先创建");
            return;
        }
        // State 3 is logged as STATE_WORKING; in any other state the wake message is sent first.
        // mSpotState starts at 1 and follows only the spot agent's state events.
        if (3 != mSpotState) {
            // 先发送唤醒消息，改变AIUI内部状态，只有唤醒状态才能接收语音输入
            AIUIMessage wakeupMsg = new AIUIMessage(7, 0, 0, "", null);
            mAIUIAgentSopt.sendMessage(wakeupMsg);
        }
        // 开始录音
        if (!XLAudioRecordManager.getInstance().isRecording()) {
            // Unlike startWakeuper, this call is not wrapped in try, so a recording exception
            // reaches the caller.
            XLAudioRecordManager.getInstance().startRecording();
        }
    }

    @Override
    public void onAudio(byte[] audio, int energy, int perdCent) {
        // Null or empty buffers are dropped before any consumer sees them.
        if (audio == null || audio.length == 0) {
            return;
        }
        // A single copy is shared by all consumers, so they get an array independent of the one
        // the recorder passed in.
        byte[] audioTmp = new byte[audio.length];
        System.arraycopy(audio, 0, audioTmp, 0, audio.length);
        if (mVoiceWakeuper != null) {
            mVoiceWakeuper.writeAudio(audioTmp, 0, audioTmp.length);
        }

        // mAIUIAgent receives audio only between a wake (local wake result or event 4) and sleep
        // (event 5) or state 2; mAIUIAgentSopt receives it while its own state is 3.
        if (3 == mSpotState && mAIUIAgentSopt != null) {
            // Each buffer is labeled as 16000 Hz audio, the same label used for the main agent
            // below.
            AIUIMessage spotAudioMsg = new AIUIMessage(2, 0, 0,
                    "data_type=audio,sample_rate=16000", audioTmp);
            mAIUIAgentSopt.sendMessage(spotAudioMsg);
        }
        if (mIsWakeup && mAIUIAgent != null) {
            // 写入音频
            AIUIMessage writeAudioMsg = new AIUIMessage(2, 0, 0,
                    "data_type=audio,sample_rate=16000", audioTmp);
            mAIUIAgent.sendMessage(writeAudioMsg);
        }
    }

    /**
     * Set by a local wake result and by type 4 events. Cleared by type 5 events and by state 2.
     * Because the spot listener forwards its events to mAIUIListener, the spot agent's events
     * change this flag too.
     */
    private boolean mIsWakeup;

    //****************************************唤醒****************************//

    private OnVoiceWakeListener wakeListener;

    /**
     * Called after each local wake result, once the main agent has been sent its wake message.
     */
    public interface OnVoiceWakeListener {
        void wakeUp();
    }

    private VoiceWakeuper mVoiceWakeuper;

    /**
     * 唤醒的监听器
     */
    private WakeuperListener mWakeupListener = new WakeuperListener() {
        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onResult(WakeuperResult result) {
            // The content of the result is not inspected, so any configured wake word wakes the
            // main agent.
            if (mAIUIAgent != null) {
                // 唤醒 AIUI
                AIUIMessage wakeupMsg = new AIUIMessage(7, 0, 0, "", null);
                mAIUIAgent.sendMessage(wakeupMsg);
            }
            // Set here but not read by any method in this class.
            dellWake = true;
            mIsWakeup = true;
            if (wakeListener != null)
                wakeListener.wakeUp();
        }

        @Override
        public void onError(SpeechError error) {
            Log.d(TAG, "onError: " + error);
        }

        @Override
        public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {
        }

        @Override
        public void onVolumeChanged(int volume) {
        }
    };
    /**
     * Written by state events from both agents, because the spot listener forwards into
     * mAIUIListener.
     */
    private int mAIUIState = 1;

    /**
     * Starts at 1, so the first startSpot call always sends the wake message. Only the spot
     * listener writes it.
     */
    private int mSpotState = 1;

    private AIUIListener mSpotListener = new AIUIListener() {
        @Override
        public void onEvent(AIUIEvent event) {
            // The state is recorded before forwarding, so when mAIUIListener handles the same
            // event, mSpotState already holds the new value.
            if (3 == event.eventType) {
                mSpotState = event.arg1;
            }
            mAIUIListener.onEvent(event);
        }
    };

    public void setWakeListener(OnVoiceWakeListener wakeListener) {
        this.wakeListener = wakeListener;
    }

    //命令词
    private String[] call_commands = {"我想打电话给", "我要打电话给", "帮我打电话给", "帮我呼叫", "呼叫", "打电话给", "联系一下"};
    /**
     * "选择" is checked before "选", so "选择A" has "选择" stripped and reports "未找到会议室A" rather than
     * leaving "择A".
     */
    private String[] open_commands = {"打开", "进入", "选择", "选"};

    /**
     * AIUI 事件监听器 注意：不是每一种事件都会生成交互内容，如一些状态EVENT_STATE 本监听器只监听关注的事件，可根据log根据实际情况自行添加事件分支
     */
    private AIUIListener mAIUIListener = new AIUIListener() {

        @Override
        public void onEvent(AIUIEvent event) {
            // The case labels are AIUI event types, named by the Chinese comment in each case. Any
            // type not listed falls to default and is ignored.
            switch (event.eventType) {
                case 1: {
                    // 结果事件
                    try {
                        // Parsing reads data[0].params.sub and data[0].content[0].cnt_id from the
                        // info JSON. The result bytes are stored in event.data under the cnt_id
                        // value.
                        JSONObject bizParamJson = new JSONObject(event.info);
                        JSONObject data = bizParamJson.getJSONArray("data").getJSONObject(0);
                        JSONObject params = data.getJSONObject("params");
                        JSONObject content = data.getJSONArray("content").getJSONObject(0);

                        String sub = params.optString("sub");
                        if (content.has("cnt_id")) {
                            String cnt_id = content.getString("cnt_id");
                            byte[] buffer = event.data.getByteArray(cnt_id);
                            String sid = event.data.getString("sid");
                            String tag = event.data.getString("tag");

                            // 获取识别结果
                            if ("nlp".equals(sub) || "iat".equals(sub) || "asr".equals(sub) || "itrans".equals(sub)) {
                                String result = new String(buffer, "utf-8");
                                long eosRsltTime = event.data.getLong("eos_rslt", -1);

                                if (TextUtils.isEmpty(result)) {
                                    return;
                                }
                                JSONObject resultJson = new JSONObject(result);
                                if ("nlp".equals(sub)) {
                                    String intent = resultJson.optString("intent");
                                    logUtil.d_2(TAG, "语义识别json" + intent);
                                    // The intent string is parsed a second time, with Gson, into
                                    // SpotBeen, which the branches below read.
                                    SpotBeen spotBeen = gson.fromJson(intent, SpotBeen.class);
                                    String text;
                                    // This is a substring test on the raw intent JSON text, not a
                                    // key check. Any occurrence of "semantic" selects the semantic
                                    // branch.
                                    if (intent.contains("semantic")) {
                                        List<SpotBeen.SemanticBean> semantic = spotBeen.getSemantic();
                                        try {
                                            // An empty semantic or slots list throws here. The
                                            // inner catch logs it and sends no callback.
                                            List<SpotBeen.SemanticBean.SlotsBean> slots = semantic.get(0).getSlots();
                                            text = slots.get(0).getNormValue();
                                            String intenttype = semantic.get(0).getIntent();
                                            if (onSpotResultCallback != null) {
                                                onSpotResultCallback.spotResult(text, intenttype);
                                            }
                                        } catch (Exception e) {
                                            logUtil.d_2(TAG, "处理识别结果异常" + e.getMessage());
                                        }

                                    } else {
                                        // Fallback when no "semantic" appears: the first phrase
                                        // found wins, checked in array order, call phrases before
                                        // open phrases. Longer call phrases come before the shorter
                                        // ones they contain, so "帮我呼叫X" reports "未找到联系人X".
                                        // replace() strips every occurrence of the phrase.
                                        if (onSpotResultCallback != null) {
                                            for (int i = 0; i < call_commands.length; i++) {
                                                if (spotBeen.getText() != null && spotBeen.getText().contains(call_commands[i])) {
                                                    text = spotBeen.getText().replace(call_commands[i], "");
                                                    onSpotResultCallback.spotErr("未找到联系人" + text);
                                                    return;
                                                }
                                            }

                                            for (int i = 0; i < open_commands.length; i++) {
                                                if (spotBeen.getText() != null && spotBeen.getText().contains(open_commands[i])) {
                                                    text = spotBeen.getText().replace(open_commands[i], "");
                                                    onSpotResultCallback.spotErr("未找到会议室" + text);
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
                break;

                case 2: {
                    // 错误事件
                    int errorCode = event.arg1;
                    String s = "errorCode=" + errorCode + ", des=" + event.info;
                    logUtil.d_2(TAG, s);
                }
                break;

                case 3: {
                    // 状态事件
                    mAIUIState = event.arg1;
                    if (1 == event.arg1) {
                        logUtil.d_2(TAG, "STATE_IDLE");
                    } else if (2 == event.arg1) {
                        logUtil.d_2(TAG, "STATE_READY");
                        // Leaving the awake state stops onAudio from sending audio to the main
                        // agent until the next wake.
                        mIsWakeup = false;
                    } else if (3 == event.arg1) {
                        logUtil.d_2(TAG, "STATE_WORKING");
                    }
                }
                break;

                case 4: {
                    // 唤醒事件
                    mIsWakeup = true;
                    logUtil.d_2(TAG, "进入识别状态");
                }
                break;

                case 5: {
                    // 休眠事件
                    mIsWakeup = false;
                    logUtil.d_2(TAG, "进入休眠状态");
                }
                break;

                case 6: {
                    // VAD事件
                    if (0 == event.arg1) {
                        logUtil.d_2(TAG, "找到vad_bos");
                    } else if (2 == event.arg1) {
                        logUtil.d_2(TAG, "找到vad_bos");
                    }
                }
                break;

                case 11: {
                    logUtil.d_2(TAG, "开始录音");
                }
                break;

                case 12: {
                    logUtil.d_2(TAG, "停止录音");
                }
                break;

                case 13: {
                    logUtil.d_2(TAG, "语音已连接服务器");
                }
                break;

                case 14: {
                    logUtil.d_2(TAG, "语音与服务器断连");
                }
                break;

                case 15: {
                    // 合成事件，5 为播放完成
                    switch (event.arg1) {
                        case 5:
                            if (onSynthesisListener != null)
                                onSynthesisListener.onSuccess();
                            break;
                    }
                }
                break;

                case 8: {
                    // 命令返回事件
                    if (13 == event.arg1) {
                        // Only sync returns with sync_dtype 3 are handled. Other types leave
                        // onEvent through return, which has the same effect as break here.
                        int dtype = event.data.getInt("sync_dtype");
                        int retCode = event.arg2;
                        if (3 != dtype) {
                            return;
                        }
                        if (0 == retCode) {
                            mSyncSid = event.data.getString("sid");
                            String tag = event.data.getString("tag");
                            long spendTime = event.data.getLong("time_spent", -1);

                            JSONObject json_update = new JSONObject();
                            try {
                                json_update.put("sid", mSyncSid);
                                // Sends an update request carrying {"sid": mSyncSid} to the main
                                // agent, even when the sync return came from the spot agent.
                                AIUIMessage update = new AIUIMessage(24, 3, 0,
                                        json_update.toString(), null);
                                mAIUIAgent.sendMessage(update);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            mSyncSid = "";
                            ToastUtil.ToastMessage(mContext, "上传失败，错误码：" + retCode);
                        }
                    } else if (24 == event.arg1) {
                        int syncType = event.data.getInt("sync_dtype", -1);
                        if (4 == syncType) {

                            String uploadResult = event.data.getString("result");
                            // Success is judged by substrings: the result text must contain both
                            // "reply" and "success".
                            if (uploadResult.contains("reply") && uploadResult.contains("success")) {
                                logUtil.d_2(TAG, "数据上传打包成功");
                            } else {
                                // Any other result sends the same update request again with the
                                // stored sid. This repeats for as long as the returned results
                                // lack those two words.
                                JSONObject json_update = new JSONObject();
                                try {
                                    json_update.put("sid", mSyncSid);
                                    AIUIMessage update = new AIUIMessage(24, 3, 0,
                                            json_update.toString(), null);
                                    mAIUIAgent.sendMessage(update);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    } else if (16 == event.arg1) {
                        logUtil.d_2(TAG, "语法构建成功");
                    }
                }
                break;

                default:
                    break;
            }
        }

    };

    /**
     * Holds partial dictation text indexed by the "sn" field, so sn must be from 0 to 49.
     */
    private String[] mIATPGSStack = new String[50];

    /**
     * @fun 读取本地 AIUI 配置文件
     */
    private String getAIUIParams() {
        String params = "";
        // The whole config asset is read with one read sized by available(). The bytes are decoded
        // with the platform default charset. On IOException the method returns "".
        AssetManager assetManager = mContext.getResources().getAssets();
        try {
            InputStream ins = assetManager.open(PARAM_ASSET_PATH);
            byte[] buffer = new byte[ins.available()];

            ins.read(buffer);
            ins.close();

            params = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return params;
    }

    //spot
    private String getSpotAIUIParams() {
        // Reads the same config as the main agent and then adjusts the speech section. If parsing
        // fails, params still holds the unmodified file text, so the agent gets the raw config.
        String params = "";
        AssetManager assetManager = mContext.getResources().getAssets();
        try {
            InputStream ins = assetManager.open(PARAM_ASSET_PATH);
            byte[] buffer = new byte[ins.available()];

            ins.read(buffer);
            ins.close();

            params = new String(buffer);
            // 在此可通过JSONObject修改参数
            JSONObject json = new JSONObject(params);
            // With the default isIvwOn of true, wakeup_mode is set to "ivw".
            if (isIvwOn) {
                json.getJSONObject("speech").put("wakeup_mode", "ivw");
            } else {
                json.getJSONObject("speech").put("wakeup_mode", "off");
            }
            // A config that already says "local" is kept. Otherwise isAsrOn chooses "local", and
            // if it is false "cloud" is written. With the defaults, the result is "cloud" unless
            // the file says "local".
            if ("local".equals(json.getJSONObject("speech").optString("intent_engine_type"))) {
                Log.i(TAG, "set intent engine type to local in cfg");
                isCloudMode = false;
            } else if (isAsrOn) {
                json.getJSONObject("speech").put("intent_engine_type", "local");
                isCloudMode = false;
            } else {
                json.getJSONObject("speech").put("intent_engine_type", "cloud");
                isCloudMode = true;
            }
            params = json.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public void setOnSynthesisListener(VoiceIflyManager.onSynthesisListener onSynthesisListener) {
        this.onSynthesisListener = onSynthesisListener;
    }

    /**
     * Joins the "w" values of every "cw" entry in every "ws" entry into one string. When "pgs" is
     * present, that string is stored at slot sn. For "rpl", slots rg[0] through rg[1] inclusive
     * are then cleared; for example, sn=3 with rg=[1,2] clears slots 1 and 2 and keeps 3. The
     * remaining slots are joined with newlines. When "ls" is true, every slot read is cleared for
     * the next utterance.
     */
    private void updateIATPGS(JSONObject joResult) throws JSONException {
        JSONObject joTxt = joResult.optJSONObject("text");

        StringBuilder sb = new StringBuilder();
        JSONArray jaWs = joTxt.optJSONArray("ws");
        boolean isLastResult = joTxt.optBoolean("ls");

        for (int i = 0; i < jaWs.length(); i++) {
            JSONArray jaCw = jaWs.optJSONObject(i).optJSONArray("cw");
            for (int j = 0; j < jaCw.length(); j++) {
                sb.append(jaCw.optJSONObject(j).opt("w"));
            }
        }

        String pgs = joTxt.optString("pgs");
        if (!TextUtils.isEmpty(pgs)) {
            int sn = joTxt.optInt("sn");
            mIATPGSStack[sn] = sb.toString();

            if ("rpl".equals(pgs)) {
                JSONArray jaRg = joTxt.optJSONArray("rg");
                int begin = jaRg.getInt(0);
                int end = jaRg.getInt(1);
                for (int i = begin; i <= end; i++) {
                    mIATPGSStack[i] = null;
                }
            }

            sb = new StringBuilder();
            for (int i = 0; i < mIATPGSStack.length; i++) {
                if (!TextUtils.isEmpty(mIATPGSStack[i])) {
                    if (!TextUtils.isEmpty(sb.toString())) {
                        sb.append("\n");
                    }
                    sb.append(mIATPGSStack[i]);
                    if (isLastResult) {
                        mIATPGSStack[i] = null;
                    }

                }
            }
        }
    }

    public void setOnSpotResultCallback(OnSpotResultCallback onSpotResultCallback) {
        this.onSpotResultCallback = onSpotResultCallback;
    }


    /**
     * spotResult receives the normValue of the first slot and the intent of the first semantic
     * entry. spotErr receives a message built from the fallback phrase matching.
     */
    public interface OnSpotResultCallback {
        void spotResult(String eventData, String intenttype);

        void spotErr(String string);
    }

    /**
     * Called when a synthesis event with arg1 5 arrives, which the code's comment marks as
     * playback finished.
     */
    public interface onSynthesisListener {
        void onSuccess();
    }

    private String getResPath() {
        // Builds the asset path to ivw/ivw.jet in the form that startWakeuper passes as
        // ivw_res_path.
        String tempPath = ResourceUtil.generateResourcePath(mContext,
                ResourceUtil.RESOURCE_TYPE.assets, "ivw/ivw.jet");
        return tempPath;
    }
}
