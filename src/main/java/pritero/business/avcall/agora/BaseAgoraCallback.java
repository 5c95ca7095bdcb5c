/*
 * Engine events that AgoraManage forwards from its event handler to the one callback set through
 * setAgoraCallback; onUserOffline carries only the uid, without the reason.
 */
package pritero.business.avcall.agora;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * 音视频引擎的事件（uid 为 0 表示本人）
 */
public interface BaseAgoraCallback {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid);

    void onUserMuteAudio(int uid, boolean muted);

    void onUserMuteVideo(int uid, boolean muted);

    void onRtcStats(IRtcEngineEventHandler.RtcStats stats);

    void onClientRoleChanged(int oldRole, int newRole);

    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

    void onError(int err);
}
