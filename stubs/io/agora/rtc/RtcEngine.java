/*
 * Keeps the channel, uid, role and local mutes in fields, sends them out on one background thread,
 * and compares each polled user list with the remote map on the main thread. Unlike the engine,
 * whose methods return negative codes on failure, each int-returning method here returns 0. The
 * setters for video, profiles, logging, rendering, preview and remote mutes change nothing.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;

/**
 * Stand-in for the RTC engine, which can't be had here: no audio or video travels. Channels live
 * on the stand-in server's RTC network (http://rtc.backend.example, reached through the proxy
 * settings like every host): the engine tells it when it joins and leaves and its role and mutes,
 * and reads every 2 s who else is in the channel, reporting broadcasters who join, leave and mute
 * as the engine's callbacks. It answers as the engine does, on the main thread: joining reports
 * success and then, every 2 s while in the channel, the call statistics and a good network
 * quality; a role change reports the change; a custom video source is initialised and started,
 * and the frames it hands in are dropped.
 */
public class RtcEngine {
    private static final long STATS_INTERVAL = 2000;
    private static final String NETWORK = "http://rtc.backend.example/channels/";
    private final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService network = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "rtc-network");
            thread.setDaemon(true);
            return thread;
        }
    });
    // the channel's other broadcasters as last reported: uid -> {audioMuted, videoMuted}
    private final Map<Integer, boolean[]> remote = new HashMap<>();
    private int role = Constants.CLIENT_ROLE_AUDIENCE;
    private String channel;
    private int uid;
    private int seconds;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean localVideoEnabled = true;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("no app id");
        return new RtcEngine(handler);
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
            poll(channel);
            main.postDelayed(this, STATS_INTERVAL);
        }
    };

    /** Tells the network this engine's state in the channel. */
    private void publish() {
        if (channel == null) return;
        final String url = NETWORK + channel + "/users/" + uid;
        final String state = "{\"role\":" + role + ",\"audioMuted\":" + localAudioMuted
                + ",\"videoMuted\":" + (localVideoMuted || !localVideoEnabled) + "}";
        network.execute(new Runnable() {
            @Override
            public void run() {
                request("PUT", url, state);
            }
        });
    }

    /** Reads the channel's users and reports the broadcasters that joined, left or changed mutes. */
    private void poll(final String name) {
        network.execute(new Runnable() {
            @Override
            public void run() {
                String body = request("GET", NETWORK + name + "/users", null);
                if (body == null) return;
                final Map<Integer, boolean[]> now = new HashMap<>();
                try {
                    JSONArray users = new JSONObject(body).getJSONArray("users");
                    for (int i = 0; i < users.length(); i++) {
                        JSONObject user = users.getJSONObject(i);
                        if (user.getInt("uid") == uid || user.optInt("role") != Constants.CLIENT_ROLE_BROADCASTER) continue;
                        now.put(user.getInt("uid"), new boolean[]{user.optBoolean("audioMuted"), user.optBoolean("videoMuted")});
                    }
                } catch (JSONException e) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!name.equals(channel)) return;
                        for (Integer gone : new HashSet<>(remote.keySet())) {
                            if (!now.containsKey(gone)) {
                                remote.remove(gone);
                                handler.onUserOffline(gone, 0);
                            }
                        }
                        for (Map.Entry<Integer, boolean[]> user : now.entrySet()) {
                            boolean[] before = remote.put(user.getKey(), user.getValue());
                            if (before == null) handler.onUserJoined(user.getKey(), 0);
                            if (before == null ? user.getValue()[0] : before[0] != user.getValue()[0]) {
                                handler.onUserMuteAudio(user.getKey(), user.getValue()[0]);
                            }
                            if (before == null ? user.getValue()[1] : before[1] != user.getValue()[1]) {
                                handler.onUserMuteVideo(user.getKey(), user.getValue()[1]);
                            }
                        }
                    }
                });
            }
        });
    }

    private static String request(String method, String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            if (connection.getResponseCode() != 200) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The token is ignored, and a uid of 0 stays 0 in the network path and in every report,
     * whereas the engine assigns a uid for 0 and reports it in onJoinChannelSuccess. Joining
     * returns 0 even when the network cannot be reached.
     */
    public int joinChannel(String token, final String channelName, String optionalInfo, final int optionalUid) {
        channel = channelName;
        uid = optionalUid;
        seconds = 0;
        remote.clear();
        publish();
        poll(channelName);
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
        final String url = NETWORK + channel + "/users/" + uid;
        network.execute(new Runnable() {
            @Override
            public void run() {
                request("DELETE", url, null);
            }
        });
        channel = null;
        remote.clear();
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
        publish();
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onClientRoleChanged(oldRole, newRole);
            }
        });
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        publish();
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

    /**
     * No view is drawn into, unlike the engine, which renders local video in the canvas's view.
     * setupRemoteVideo below likewise draws nothing.
     */
    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setRemoteVideoRenderer(int uid, IVideoSink sink) {
        return 0;
    }

    /**
     * Starts no camera preview, unlike the engine.
     */
    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        publish();
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        publish();
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        return 0;
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }

    public int setRemoteRenderMode(int uid, int renderMode) {
        return 0;
    }
}
