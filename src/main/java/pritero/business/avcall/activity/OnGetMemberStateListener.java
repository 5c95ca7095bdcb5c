/*
 * Callback that receives one member's status once it has been obtained.
 */
package pritero.business.avcall.activity;

import pritero.business.base.httpApi.response.MeetingRoomStatus;

/**
 * 取得一个成员的状态
 */
public interface OnGetMemberStateListener {
    void onSuccess(MeetingRoomStatus.Memberstatus.Status status);
}
