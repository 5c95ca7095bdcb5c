/*
 * Declares the callbacks an audio/video call screen implements on top of IBaseView: session setup,
 * per-user video and avatar rendering, layout changes, member and speak-request refreshes, and
 * reactions to server events such as mic or camera control, role changes, users leaving and ending
 * the call. Per-user calls pass a UserState, the shared record of one participant's uid, media
 * flags and view.
 */
package pritero.business.tv.ui.activity.avcall;

import java.util.List;

import pritero.business.base.entities.ContactsInfo;
import pritero.business.base.httpApi.response.ApplySpeakResponse;
import pritero.business.base.httpApi.response.MeetingInfoResult;
import pritero.business.tv.ui.base.IBaseView;

public interface AvcallView extends IBaseView {

    /**
     * Receives the local participant's UserState together with the id, channel and token strings
     * as plain values.
     */
    void initAgora(UserState localUserState, String agoraId, String agoraChannel, String toKen);

    void getRemoteRender(UserState userState);

    void showConferenceNum(String meetConferenceNum, String meetPwd, String subject);

    void showAvcallTime(int conferenceTime);

    /***********************************************************************************************
     * <p>                            以下界面操作
     ***********************************************************************************************/
    void loadImg(UserState userState, String curAvatar);

    void showUserInfo(UserState userState);

    void setLargeMode(UserState userState, boolean isLocal);

    void refreshVideoViews(UserState userState, boolean isLocal);

    void refreshHostView();

    void refreshMemberDialog();

    void refreshOnlinePeople(MeetingInfoResult memberList);

    void refreshApplySpeak(ApplySpeakResponse applySpeak, boolean isRemove);

    void refreshAudioGualityViews(UserState userState, int volume);

    void refreshDialogPwd(String password);
    /***********************************************************************************************
     * <p>                            以下服务器回调
     ***********************************************************************************************/
    //麦克风控制
    void controlMic(boolean enableSpeaker);

    //相机控制
    void controlCamera(boolean enableCamera);

    void leaveRtc();

    //结束会议及挂断操作
    void finishAvcall(boolean finishMeeting);

    /**
     * Gets the whole participant list plus the two states chosen for the large and small
     * positions.
     */
    void changeAllVideoLayout(List<UserState> userStateList, UserState bigState, UserState smallState);

    void changeRole(String text, UserState userState);

    void onLocalJoinChannel();

    void onUserLeave(int uid);

    /**
     * The first argument is a boolean flag, while the cancel state arrives as an int.
     */
    void allMuteOrAllowSpeakCallBack(boolean isCargo, int isCanceled);

    void changRoleState(String state);

    void refreAudienceSpeakersChange(MeetingInfoResult meetingInfoResult);

    //退出全文共享
    void showShareClose(boolean isFull);

    void startAudienceSpeakRtc(boolean canSpeak);

    void showMemberOutInState(String content, String userId, ContactsInfo contactsInfo);

    void showAvToast(String toast);

    void refreshAllFocusWho(String focusId);

    void showNetworkGualityView(UserState userState, int force,int visiable);
}
