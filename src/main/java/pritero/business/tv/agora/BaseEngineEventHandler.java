package pritero.business.tv.agora;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * 声网事件监听使用, 通信型频道使用后的回调
 */

public interface BaseEngineEventHandler {
    /**
     * 发生错误
     * @param err
     */
    void onError(int err);
    /**
     * 本地用户加入频道
     * @param channel
     * @param uid
     * @param elapsed
     */
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    /**
     * 本地用户离开频道
     */
    void onLeaveChannel(IRtcEngineEventHandler.RtcStats var1);

    /**
     * 远程用户成功加入频道
     * @param uid
     * @param elapsed
     */
    void onUserJoined(int uid, int elapsed);

    /**
     * 远程用户离开频道（正常离开或超时掉线）
     * @param uid
     */
    void onUserOffline(final int uid);

    /**
     * 有远端用户停止/恢复发送音频报文媒体流
     * mute：
     * true: 远端用户的音频已静音。
     * false: 远端用户的音频已取消静音。
     * @param uid
     * @param muted
     */
    void onUserMuteAudio(final int uid, final boolean muted);

    /**
     * 有远端用户停止/恢复发送视频报文媒体流
     * mute：
     * true: 远端用户的视频已静音。
     * false: 远端用户的视频已取消静音。
     * @param uid
     * @param muted
     */
    void onUserMuteVideo(final int uid, final boolean muted);

    /**
     * 报告当前正在说话人的音量
     * @param speakers
     * @param totalVolume
     */
    void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);
    /**
     * 远端视频首帧解码后调用
     * @param uid
     * @param width 视频的宽度 (位像素)
     * @param height 视频的高度 (位像素)
     * @param elapsed 从本地用户调用 joinChannel 到此回调的延迟 (位毫秒)
     */
    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);
    /**
     * 显示当前的通话统计
     * @param var1
     */
    void onRtcStats(IRtcEngineEventHandler.RtcStats var1);
    /**
     * 显示当前的网络质量
     * @param uid
     * @param txQuality
     * @param rxQuality
     */
    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    /**
     * Receives the old role first, then the new one.
     */
    void onClientRoleChanged(int oldRole, int newRole);
    /**
     * Receives the new audio route as an int code. None of these methods has a default, so every
     * implementer must supply all of them, these two included.
     */
    void onAudioRouteChanged(int routing);
}
