/*
 * Wraps one RtcEngine: initAgoraEngine creates and configures it once, and most other calls do
 * nothing until it exists. Engine events reach a single replaceable BaseAgoraCallback through
 * eventHandler, which drops them while no callback is set. Role changes are serialized on the main
 * thread: while one is in flight, later requests only overwrite pendingRole. The last request is
 * sent when changRoleState("result") is called, either by a caller or by the 1.5-second timeout.
 * leaveChannel resets that queue.
 */
package pritero.business.avcall.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.AgoraTextureView;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;

import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.tv.ui.activity.avcall.UserState;

/**
 * 音视频引擎的封装
 * 	引擎只创建一次，直播模式，开启视频、双流与音量提示
 * 	角色切换一次只做一个：等引擎回调 "result" 或超时1.5秒后再做最后一次请求的切换
 */
public class AgoraManage {
    private final String TAG = getClass().getSimpleName();
    /**
     * How long, in milliseconds, to wait for a role-change confirmation before the lock is
     * released and any pending role is sent.
     */
    private static final long ROLE_TIMEOUT = 1500;
    private static AgoraManage INSTANCE;
    private RtcEngine rtcEngine;
    private Context mContext;
    /**
     * Used when joining, and by the mute and surface methods to tell local from remote; it is
     * updated on every initAgoraEngine call, even when the engine already exists.
     */
    private int localUid;
    private BaseAgoraCallback agoraCallback;
    /**
     * True from a setClientRole call until changRoleState("result") runs, either from a caller or
     * from the timeout.
     */
    private boolean roleChanging;
    /**
     * Latest role requested while a change was in flight; earlier pending requests are
     * overwritten, so only the most recent one is applied.
     */
    private String pendingRole;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Creates the shared instance lazily on first use.
     */
    public static AgoraManage getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AgoraManage();
        }
        return INSTANCE;
    }

    /**
     * Forwards each engine event to the current callback; events that arrive while no callback is
     * set are lost, and onUserOffline passes on only the uid, not the reason.
     */
    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onError(int err) {
            if (agoraCallback != null) agoraCallback.onError(err);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            if (agoraCallback != null) agoraCallback.onJoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            if (agoraCallback != null) agoraCallback.onUserJoined(uid, elapsed);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            if (agoraCallback != null) agoraCallback.onUserOffline(uid);
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            if (agoraCallback != null) agoraCallback.onUserMuteAudio(uid, muted);
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            if (agoraCallback != null) agoraCallback.onUserMuteVideo(uid, muted);
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            if (agoraCallback != null) agoraCallback.onRtcStats(stats);
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            if (agoraCallback != null) agoraCallback.onClientRoleChanged(oldRole, newRole);
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            if (agoraCallback != null) agoraCallback.onNetworkQuality(uid, txQuality, rxQuality);
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            if (agoraCallback != null) agoraCallback.onAudioVolumeIndication(speakers, totalVolume);
        }
    };

    /**
     * @param key 引擎的应用id
     */
    public void initAgoraEngine(Context context, String key, UserState localUserState) {
        // Keeps the application context, so getVideoSurface does not hold on to an activity.
        mContext = context.getApplicationContext();
        localUid = localUserState.uid;
        // The engine is created once; later calls only update the context and the local uid.
        if (rtcEngine != null) return;
        try {
            // An exception here is only logged; if create itself failed, rtcEngine stays null and
            // the guarded methods do nothing.
            rtcEngine = RtcEngine.create(mContext, key, eventHandler);
            rtcEngine.setLogFile(Tool.getSavePath("businessTV/alog") + "agora-rtc.log");
            rtcEngine.enableWebSdkInteroperability(true);
            rtcEngine.enableDualStreamMode(true);
            // Live-broadcasting profile, so the client role set through changRoleState decides
            // whether this client publishes.
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            rtcEngine.enableVideo();
            // 640x360 at 10 fps with a bitrate of 300.
            rtcEngine.setVideoProfile(640, 360, 10, 300);
            // Volume reports every 1000 ms with smoothing 3, delivered through
            // onAudioVolumeIndication.
            rtcEngine.enableAudioVolumeIndication(1000, 3);
        } catch (Exception e) {
            logUtil.d_3(TAG, "音视频引擎创建失败 " + e);
        }
    }

    public void setAgoraCallback(BaseAgoraCallback callback) {
        agoraCallback = callback;
    }

    public void joinChannel(String channel) {
        // Joins with no token and empty extra info, using the uid stored by initAgoraEngine.
        if (rtcEngine != null) rtcEngine.joinChannel(null, channel, "", localUid);
    }

    public void leaveChannel() {
        if (rtcEngine != null) rtcEngine.leaveChannel();
        // Clears the role queue and removes every posted callback, including a pending timeout, so
        // no queued role is sent after leaving.
        roleChanging = false;
        pendingRole = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Fallback for a missing confirmation: it acts like a "result", releasing the lock and sending
     * any pending role.
     */
    private final Runnable roleTimeout = new Runnable() {
        @Override
        public void run() {
            changRoleState("result");
        }
    };

    /**
     * @param state "broadcaster"、"audience"，或引擎回调切换完成的 "result"
     */
    public void changRoleState(String state) {
        if (rtcEngine == null) return;
        // Example: "broadcaster" is sent and locks; then "audience" twice only sets pendingRole;
        // on "result" the timeout is cancelled, the lock cleared and "audience" sent with a fresh
        // timeout. A "result" with nothing pending only clears the lock.
        if ("result".equals(state)) {
            handler.removeCallbacks(roleTimeout);
            roleChanging = false;
            if (pendingRole == null) return;
            state = pendingRole;
            pendingRole = null;
        } else if (roleChanging) {
            pendingRole = state;
            return;
        }
        roleChanging = true;
        // Any string other than "broadcaster" maps to the audience role.
        rtcEngine.setClientRole("broadcaster".equals(state) ? Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE);
        // Arms the fallback so that a lost confirmation cannot block later role changes.
        handler.postDelayed(roleTimeout, ROLE_TIMEOUT);
    }

    /**
     * 观众获准发言：以主播身份只发送声音（观众的麦克风已关）；false：主播照常发送视频
     * 角色由调用者先用 changRoleState 切换，这里不改角色
     */
    public void setAudienceSpeak(boolean speak) {
        if (rtcEngine == null) return;
        // Speaking on stops camera capture and video publishing and unmutes the local audio
        // stream; speaking off re-enables both video steps but leaves the audio mute state as it
        // was.
        rtcEngine.enableLocalVideo(!speak);
        rtcEngine.muteLocalVideoStream(speak);
        if (speak) rtcEngine.muteLocalAudioStream(false);
    }

    /**
     * @param uid 本人、-1（所有远端）或某个远端用户
     */
    public void muteAudioStream(int uid, boolean mute) {
        if (rtcEngine == null) return;
        // The local uid is checked first; -1 then addresses every remote audio stream at once.
        if (uid == localUid) {
            rtcEngine.muteLocalAudioStream(mute);
        } else if (uid == -1) {
            rtcEngine.muteAllRemoteAudioStreams(mute);
        } else {
            rtcEngine.muteRemoteAudioStream(uid, mute);
        }
    }

    public void muteVideoStream(int uid, boolean mute) {
        if (rtcEngine == null) return;
        // Unlike muteAudioStream there is no -1 case; any uid other than the local one goes to
        // muteRemoteVideoStream.
        if (uid == localUid) {
            rtcEngine.muteLocalVideoStream(mute);
        } else {
            rtcEngine.muteRemoteVideoStream(uid, mute);
        }
    }

    public void controlPreview(boolean start) {
        if (rtcEngine == null) return;
        if (start) {
            rtcEngine.startPreview();
        } else {
            rtcEngine.stopPreview();
        }
    }

    public SurfaceView getVideoSurface() {
        // Unlike the other methods it does not check the engine, but it needs initAgoraEngine to
        // have set mContext first.
        return RtcEngine.CreateRendererView(mContext);
    }

    /**
     * 本人：自己的摄像头画面（IVideoSource）作为视频源，否则引擎的预览画面；远端：引擎画面
     */
    public void setVideoSurface(int uid, SurfaceView view) {
        if (rtcEngine == null) return;
        if (uid == localUid) {
            // A local view that is itself an IVideoSource becomes the engine's custom video source
            // instead of a render target.
            if (view instanceof IVideoSource) {
                rtcEngine.setVideoSource((IVideoSource) view);
            } else {
                rtcEngine.setupLocalVideo(new VideoCanvas(view));
            }
        } else {
            // Remote views start in fill-and-crop mode; setRemotedLargeMode can change this later.
            rtcEngine.setupRemoteVideo(new VideoCanvas(view, Constants.RENDER_MODE_HIDDEN, uid));
        }
    }

    public void setVideoSurface(int uid, AgoraTextureView view) {
        // Sets a custom renderer for the given remote uid; this overload has no local-uid case.
        if (rtcEngine != null) rtcEngine.setRemoteVideoRenderer(uid, view);
    }

    /**
     * 大图：高清流、完整显示；小图：低清流、铺满裁剪
     */
    public void setRemotedLargeMode(int uid, boolean large) {
        if (rtcEngine == null) return;
        // Type 0 is the high stream and 1 the low stream of the dual-stream mode enabled at init.
        rtcEngine.setRemoteVideoStreamType(uid, large ? 0 : 1);
        rtcEngine.setRemoteRenderMode(uid, large ? Constants.RENDER_MODE_FIT : Constants.RENDER_MODE_HIDDEN);
    }
}
