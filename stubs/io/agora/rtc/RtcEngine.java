package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.HashSet;
import java.util.Set;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;

/**
 * Stand-in for the RTC engine, which can't be had here: no audio or video travels. It keeps the
 * state the app sets (role, mutes, preview, stream types) and answers as the engine does, on the
 * main thread: joining a channel reports success and then, every 2 s while in it, the call
 * statistics and a good network quality; a role change reports the change; a custom video source
 * is initialised and started, and the frames it hands in are dropped.
 */
public class RtcEngine {
    private static final long STATS_INTERVAL = 2000;
    private final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final Set<Integer> mutedRemoteAudio = new HashSet<>();
    private final Set<Integer> mutedRemoteVideo = new HashSet<>();
    private int role = Constants.CLIENT_ROLE_AUDIENCE;
    private String channel;
    private int uid;
    private int seconds;
    private boolean previewing;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean localVideoEnabled = true;

    private RtcEngine(Context context, IRtcEngineEventHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("no app id");
        return new RtcEngine(context, handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private final Runnable stats = new Runnable() {
        @Override
        public void run() {
            if (channel == null) return;
            IRtcEngineEventHandler.RtcStats rtcStats = new IRtcEngineEventHandler.RtcStats();
            seconds += STATS_INTERVAL / 1000;
            rtcStats.totalDuration = seconds;
            handler.onRtcStats(rtcStats);
            handler.onNetworkQuality(0, Constants.QUALITY_GOOD, Constants.QUALITY_GOOD);
            main.postDelayed(this, STATS_INTERVAL);
        }
    };

    public int joinChannel(String token, final String channelName, String optionalInfo, final int optionalUid) {
        channel = channelName;
        uid = optionalUid;
        seconds = 0;
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channelName, optionalUid, 0);
            }
        });
        main.postDelayed(stats, STATS_INTERVAL);
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) return 0;
        channel = null;
        main.removeCallbacks(stats);
        final IRtcEngineEventHandler.RtcStats rtcStats = new IRtcEngineEventHandler.RtcStats();
        rtcStats.totalDuration = seconds;
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onLeaveChannel(rtcStats);
            }
        });
        return 0;
    }

    public int setClientRole(final int newRole) {
        final int oldRole = role;
        role = newRole;
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onClientRoleChanged(oldRole, newRole);
            }
        });
        return 0;
    }

    public int getClientRole() {
        return role;
    }

    public String getChannel() {
        return channel;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    public int setVideoProfile(int width, int height, int frameRate, int bitrate) {
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int setLogFile(String path) {
        return 0;
    }

    public int setVideoSource(IVideoSource source) {
        source.onInitialize(new IVideoFrameConsumer() {
            @Override
            public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
            }
        });
        source.onStart();
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setRemoteVideoRenderer(int uid, IVideoSink sink) {
        return 0;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) mutedRemoteAudio.add(uid); else mutedRemoteAudio.remove(uid);
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        mutedRemoteAudio.clear();
        if (muted) mutedRemoteAudio.add(-1);
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        if (muted) mutedRemoteVideo.add(uid); else mutedRemoteVideo.remove(uid);
        return 0;
    }

    public boolean isRemoteVideoMuted(int uid) {
        return mutedRemoteVideo.contains(uid);
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }

    public int setRemoteRenderMode(int uid, int renderMode) {
        return 0;
    }
}
