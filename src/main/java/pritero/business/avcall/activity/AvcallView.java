package pritero.business.avcall.activity;

import java.util.List;

import pritero.business.tv.ui.activity.avcall.UserState;
import pritero.business.base.baseActivity.IBaseView;
import pritero.business.base.httpApi.response.ApplySpeakResponse;
import pritero.business.base.httpApi.response.MeetingRoomStatus;
import pritero.business.base.httpApi.response.MeetingWhiteboards;

/**
 * 会议界面：与观看界面相同，另有顶部提示、打开本地文件和关闭成员管理
 */
public interface AvcallView extends IBaseView {
    /*1.设置本人 开关麦克风 摄像头状态*/
    void controlMic(boolean status);
    /**
     * status is the new on/off state of the local user's own camera, paired with controlMic for
     * the microphone.
     */
    void controlCamera(boolean status);
    /*2.设置本地view*/
    void getLocalView(UserState localUserState);
    //为主持人更改本地角色
    void changeRole(String role,UserState localUserState);
    /*3.设置远端view*/
    void getRemoteView(UserState remoteUserState);
    /*4.改变未加入会议的用户视频状态*/
    void removeUserLayoutId(UserState userState);
    /*5.显示用户背景信息*/
    void showUserInfo(UserState userState, MeetingRoomStatus.Memberstatus.Status memberStatus);
    /*6.刷新布局显示*/
    void changeAllVideoLayout(VideoViewState videoViewState, List<UserState> users);
    /*7.展示布局*/
    void refreshUserViews(UserState userState, boolean isCameraOpen);
    /*8.刷新成员进入/离去状态*/
    void showMemberOutInState(String joinType, String userName, MeetingRoomStatus.Memberstatus.Status memberStatus);
    /*10.获取视频网络质量信息*/
    void showNetworkGualityView(UserState userState, int rxQuality, int txQuality);
    /*11.设置用户大小图模式*/
    void setLargeMode(UserState userState, boolean isClick);
    /*12.刷新成员弹窗*/
    void refreshDialogMembers(List<MeetingRoomStatus.Memberstatus.Status> members);
    /*13.刷新主持人弹窗*/
    void refreshDialogHost(MeetingRoomStatus.Memberstatus.Status host, String roomId);
    /*14.刷新密码显示*/
    void refreshDialogPwd(String pwd, String rid);
    /*15.刷新主持人撤销发言人弹窗的名单*/
    void refreshMemberDialog(MeetingRoomStatus meetingRoomStatus);
    /*16.刷新焦点人弹窗*/
    void refreshDialogFocusWho(MeetingRoomStatus meetingRoomStatus);
    /*17.刷新语音质量显示*/
    void refreshAudioGualityViews(UserState userState, int audioGuality);
    /*18.显示音视频通话时间*/
    void showAvcallTime(int second);
    //19.全体静音状态处理
    void refreAudienceSpeakers(MeetingRoomStatus meetingRoomStatus);
    /*19.显示白板需要的土司*/
    void showAvToast(String message);
    /*刷新会议室状态*/
    void refreshRoomStatus(MeetingRoomStatus meetingRoomStatus);
    /*加载图片*/
    void loadImg(UserState userState, String path);
    //屏幕共享
    void showShareView(boolean isHost, boolean isBigMode);

    //显示申请发言列表
    void refreshApplySpeak(ApplySpeakResponse applySpeakResponse, boolean isRefresh);

    //-----------------------------------画板---------------------------
    void initPaints(UserState userState);
    /**
     * Receives whiteboard entries from the MeetingWhiteboards response; initPaints sets up paint
     * for a given UserState.
     */
    void drawPaints(List<MeetingWhiteboards.ListBean> list);


    //主动结束会议
    void finishAvcall(boolean isQuit);
    //顶部提示
    void showTopWarn(boolean isShow, String text);

    //打开本地文件
    void showLocalFile();

    //关闭成员管理弹窗
    void closeManagerDialog();
}
