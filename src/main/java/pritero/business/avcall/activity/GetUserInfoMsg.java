/*
 * Pairs one member's status with the listener to call once that member's state is available; both
 * are set in the constructor and only read afterwards.
 */
package pritero.business.avcall.activity;

import pritero.business.base.httpApi.response.MeetingRoomStatus;

/**
 * 取成员信息的消息：成员状态与取得后的回调
 */
public class GetUserInfoMsg {
    private MeetingRoomStatus.Memberstatus.Status status;
    private OnGetMemberStateListener listener;

    public GetUserInfoMsg(MeetingRoomStatus.Memberstatus.Status status, OnGetMemberStateListener listener) {
        this.status = status;
        this.listener = listener;
    }

    public MeetingRoomStatus.Memberstatus.Status getStatus() {
        return status;
    }

    public OnGetMemberStateListener getListener() {
        return listener;
    }
}
