package pritero.business.avcall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.tendcloud.tenddata.TCAgent;
import com.y2w.uikit.utils.StringUtil;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.mediaio.AgoraTextureView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pritero.business.avcall.agora.AgoraManage;
import pritero.business.avcall.agora.BaseAgoraCallback;
import pritero.business.avcall.aidl.AvcallAidlManage;
import pritero.business.avcall.manager.AvcallPref;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.baseActivity.BasePresenter;
import pritero.business.base.display.ImageHandler;
import pritero.business.base.entities.AvMessage;
import pritero.business.base.entities.ContactsInfo;
import pritero.business.base.entities.PushData;
import pritero.business.base.entities.ShowFileItem;
import pritero.business.base.httpApi.api.ApiTemplate;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.request.AvcallStatis;
import pritero.business.base.httpApi.request.Draw;
import pritero.business.base.httpApi.request.JoinRoom;
import pritero.business.base.httpApi.request.Kick;
import pritero.business.base.httpApi.request.MeetingShare;
import pritero.business.base.httpApi.request.MemberStatus;
import pritero.business.base.httpApi.response.AllowSpeakAndFocusResponse;
import pritero.business.base.httpApi.response.ApplySpeakResponse;
import pritero.business.base.httpApi.response.BusinessCompany;
import pritero.business.base.httpApi.response.ChangeHostResult;
import pritero.business.base.httpApi.response.FilePdfInfoResult;
import pritero.business.base.httpApi.response.MeetingFiles;
import pritero.business.base.httpApi.response.MeetingInfoResult;
import pritero.business.base.httpApi.response.MeetingMembers;
import pritero.business.base.httpApi.response.MeetingRoomStatus;
import pritero.business.base.httpApi.response.MeetingWhiteboards;
import pritero.business.base.httpApi.response.PublicResult;
import pritero.business.base.httpApi.response.RoomKeepLiveResponse;
import pritero.business.base.httpApi.response.RoomMuteResult;
import pritero.business.base.httpApi.response.SetPasswordResult;
import pritero.business.base.manage.ContactsManage;
import pritero.business.base.manage.PdfManage;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.R;
import pritero.business.tv.ui.activity.avcall.UserState;

/**
 * 视频通话
 */
public class AvcallPresenter extends BasePresenter<AvcallView> {

    private String TAG = getClass().getSimpleName();

    //加入的会议信息
    private MeetingInfoResult meetingInfoResult;
    //通话中存在的用户
    private List<UserState> hasJoinList;
    //pdf信息缓存
    private Map<String, FilePdfInfoResult> pdfInfoMap;

    /**
     * State of the local user's tile, built in initData with the numeric login id as uid. It is
     * the same object that refreshUserAdd inserts at index 0 of hasJoinList, so flags changed here
     * also show in the list.
     */
    public UserState localUserState;
    //当前通话画面分割类型
    private VideoViewState videoViewState;
    /**
     * Handler for all message codes in this class. The constructor also hands it to
     * AvcallAidlManage, and its switch handles both the 11xxx codes declared below and the
     * numbered codes whose payload is a session id or a JSON string.
     */
    private Handler myHandler;
    //是否有等待中的成员状态更新
    private boolean waiteUpdataMembers = false;
    /**
     * Start as true. They seed localUserState's video and audio flags, and onJoinChannelSuccess
     * checks them together with joinCarmer and joinMic to decide whether to turn the camera or the
     * mic off after joining.
     */
    public boolean isHasCamera = true;
    public boolean isHasMic = true;
    //本次会议是否开启音频
    private boolean joinMic;
    //本次会议是否开启视频
    private boolean joinCarmer;
    //上次请求成员状态的时间
    private long getDataTime = 0;
    /**
     * Throttle window in milliseconds. It is both the shortest gap between two member-status
     * requests and the delay before RESET_GET_MEMBERS fires after a request finishes.
     */
    private final int waiteUpdataIime = 5000;
    /**
     * Uid of the sharer whose file is shown now. closeShare sets it to -1, and openFile compares
     * it with the new sharer to decide whether the file tile and layout must be rebuilt or only
     * the page reloaded. It starts at the int default 0.
     */
    private int currentOpenFileUid;
    /**
     * Read from the "isAVCallCamera" intent extra (default true) and only exposed through
     * isAVCallCamera().
     */
    private boolean isAVCallCamera;
    private ApiTemplate mApi;
    private Context mContext;
    /**
     * Counts sendStatis failures in a row that are not end-of-meeting errors; a success resets it
     * to 0. The error dialog appears on the fourth failure in a row: the count goes 0→1→2→3, and
     * then 3 > 2 is true.
     */
    private int netErrorCount;//连续网络请求失败
    /**
     * Request handles returned by the meeting API, kept only so detachView can cancel the join and
     * the member-status requests if they are still running.
     */
    private Object joinObject;
    private Object getStatusObject;
    private AvcallStatis avcallStatis;// 通话统计

    /**
     * Local message codes in the 11000 range, kept apart from the numbered push codes handled in
     * MyHandler's switch.
     */
    private static final int CHANGE_VIDEO_LAYOUT = 11001;        //改变布局
    private static final int SEND_STATIS = 11003;        //发送统计日志
    private static final int SHOW_USER_INFO = 11004;        //显示用户信息
    private static final int REFRESH_VIEW = 11009;        //刷新用户状态
    private static final int SHOW_AUDIO_GUALITY = 11007;        //更新音频质量
    private static final int SHOW_LOCAL_NETWORK = 11008;        //显示网络质量
    private static final int INIT_AGORA = 11012;        //加入声网房间
    private static final int OPEN_FILE = 11013;        // 打开文件
    private static final int LOAD_IMAGE = 11014;        // 加载图片
    private static final int REFRESH_ROOM_MEMBERS = 11015;        // 更新通话人员状态
    private static final int REFRESH_AUDIENCE_SPEAKER = 11016;        // 更新发言人员状态
    private static final int RESET_GET_MEMBERS = 11019;        // 重置等待更新
    private static final int SHOW_USER_ADD = 11022;        //添加用户视图
    private static final int SHOW_FILE_PAINTS = 11023;        //显示文件上的画笔
    private static final int GET_USERINFO_RESULT = 11024;        //ching圈获取用户信息
    private static final int REFRESH_FOCUS_VIEW = 11025;        //更新全员看他
    private static final int SHOW_ROOM_TIME = 11026;        //显示通话时间
    /**
     * Only creates the handler, the pdf cache and the tile list, and registers the handler before
     * binding the AIDL service. The meeting itself is loaded later by initData. The no-argument
     * Handler binds to the Looper of the constructing thread, so the presenter must be built on a
     * thread that has one.
     */
    public AvcallPresenter(Context context) {
        this.myHandler = new AvcallPresenter.MyHandler();
        this.mContext = context;
        avcallStatis = null;
        this.pdfInfoMap = new HashMap<>();
        hasJoinList = new ArrayList<>();
        AvcallAidlManage.getInstance().setAvcallHandler(myHandler);
        AvcallAidlManage.getInstance().attemptToBindService();
    }


    /**
     * Removes every pending message first, so the delayed layout passes and the 60 second
     * keep-alive loop cannot touch the view once it is gone. Then it empties the tiles, cancels
     * running requests and tears down the AIDL manager. mApi is only used when a request handle
     * exists, and both handles are created through mApi.
     */
    @Override
    public void detachView() {
        super.detachView();
        myHandler.removeCallbacksAndMessages(null);
        if (hasJoinList != null)
            hasJoinList.clear();
        if (joinObject != null) {
            mApi.getMeetingTemplate().cancelRequest(joinObject);
        }
        if (getStatusObject != null) {
            mApi.getMeetingTemplate().cancelRequest(getStatusObject);
        }
        AvcallAidlManage.getInstance().onDestroy();
    }

    /**
     * 初始化界面
     */
    public void initData(Intent intent) {
        //初始化通话方式（默认分屏还是自由）
        videoViewState = new VideoViewState();
        // The split or free layout mode starts from the saved preference. mApi and localUserState
        // are set before the meeting data is read, because initRoomViewFromData and the join
        // callback use both of them.
        videoViewState.isVideoSpilt = AvcallPref.getInstance().getBooleanValueByKey(AvcallPref.BooleanKey.isAvCallDefaultSplit);
        mApi = MyApplication.getInstance().getmApi();
        // Integer.valueOf throws NumberFormatException if the login id is not numeric. The local
        // tile's audio flag copies isHasMic.
        localUserState = new UserState(Integer.valueOf(UserManage.getInstance().getLocalUser().getLoginResult().getId()), isHasCamera);
        localUserState.audio = isHasMic;
        isAVCallCamera = intent.getBooleanExtra("isAVCallCamera", true);
        joinMic = intent.getBooleanExtra("joinMic", true);
        joinCarmer = intent.getBooleanExtra("joinCarmer", true);
        // There are two ways to enter. A MeetingInfoResult passed as JSON in the intent is parsed
        // with Gson and used at once. Otherwise a sessionId starts a join request whose result
        // goes down the same path. With neither extra, meetingInfoResult stays null.
        String meetingInfoResultStr = intent.getStringExtra("meetingInfoResult");
        String sessionId = intent.getStringExtra("sessionId");
        if (!Tool.isEmpty(meetingInfoResultStr)) {
            MeetingInfoResult meetingInfoResult = MyApplication.getInstance().getmGson().fromJson(meetingInfoResultStr, MeetingInfoResult.class);
            initRoomViewFromData(meetingInfoResult);
        } else if (!Tool.isEmpty(sessionId)) {
            getMeetingInfo(sessionId);
        }
        // Analytics events that record whether the user joined with the mic and the camera on or
        // off.
        if (joinMic) {
            TCAgent.onEvent(mContext, "入会麦克风开启");
        } else {
            TCAgent.onEvent(mContext, "入会麦克风关闭");
        }
        if (joinCarmer) {
            TCAgent.onEvent(mContext, "入会摄像头开启");
        } else {
            TCAgent.onEvent(mContext, "入会摄像头关闭");
        }
    }

    /**
     * ching圈获取通话信息
     */
    private void getMeetingInfo(String sessionId) {
        // Errors go to the view's error dialog through Tool.getApiErrorMsg. A success runs the
        // same setup as a meeting passed in the intent.
        MyCallback<MeetingInfoResult> callback = new MyCallback<MeetingInfoResult>() {
            @Override
            public void onError(MyErrorMessage msg) {
                getView().showErrorDialog(Tool.getApiErrorMsg(msg.getMessage()), true);
            }

            @Override
            public void onSuccess(MeetingInfoResult result) {
                initRoomViewFromData(result);
            }

            @Override
            public void onFinish() {
            }
        };
        JoinRoom joinRoom = new JoinRoom();
        if ("pritero".contains("rk3288")) {
            joinRoom.setDevice("box");
        } else {
            joinRoom.setDevice("tv");
        }
        // The "conferenceroom_" prefix is stripped from the session id before it is used as the
        // room id, so "conferenceroom_42" becomes "42". The returned handle is kept so detachView
        // can cancel the join.
        joinObject = mApi.getMeetingTemplate().joinRoom(joinRoom, UserManage.getInstance().getLocalUser().getLoginResult().getToken(), sessionId.replace("conferenceroom_", ""), callback);
    }

    /**
     * 初始化会议信息
     *
     * @param meetingInfoResult
     */
    private void initRoomViewFromData(MeetingInfoResult meetingInfoResult) {
        // A conference whose status is "end" shows a dialog and returns before anything is stored,
        // so meetingInfoResult keeps its old value (null on a first load) and the RTC engine is
        // not started.
        if (meetingInfoResult.getUserConference() != null) {
            if (meetingInfoResult.getUserConference().getStatus().equals("end")) {
                getView().showErrorDialog("通话已经关闭，请创建新通话!", true);
                TCAgent.onEvent(mContext, "加入会议失败");
                return;
            }
        }
        // The result must be stored before the next calls, because changeLocalRole,
        // updataMembersHasjoin and getSessionId all read the field. The engine is created with the
        // room key and the local state before the callback and the role are set on it.
        this.meetingInfoResult = meetingInfoResult;
        AgoraManage.getInstance().initAgoraEngine(mContext, this.meetingInfoResult.getKey(), localUserState);
        AgoraManage.getInstance().setAgoraCallback(new AgoraCallback());
        changeLocalRole(this.meetingInfoResult.getRole());
        // Fills hasJoinList from the server member list; members with status broadcaster get
        // tiles. Any SHOW_USER_ADD messages this posts are queued ahead of the INIT_AGORA message
        // below.
        updataMembersHasjoin(this.meetingInfoResult.getRoom().getMemberstatus());
        // These three messages run in the order they are sent: join the RTC channel and start
        // keep-alive, then refresh the speaker list, then refresh the room status. The join notice
        // gets the local member status, which is null if the local uid is not in the list.
        myHandler.sendEmptyMessage(INIT_AGORA);
        myHandler.sendEmptyMessage(REFRESH_AUDIENCE_SPEAKER);
        myHandler.sendEmptyMessage(REFRESH_ROOM_MEMBERS);
        getView().showMemberOutInState("join", this.meetingInfoResult.getRole(), getOneMemberStatus(String.valueOf(localUserState.uid)));
        // The focus banner and layout are refreshed only when the room already has a focus uid.
        if (!Tool.isEmpty(this.meetingInfoResult.getRoom().getFocus())) {
            myHandler.sendEmptyMessage(REFRESH_FOCUS_VIEW);
        }
    }

    /**
     * 关闭会议
     */
    public void endMeeting() {
        // Stops the keep-alive loop first so no SEND_STATIS runs after leaving. If the local user
        // is the sharer, the share is closed so the server stops it. The leave request passes a
        // null callback, so its result is not checked.
        myHandler.removeMessages(SEND_STATIS);
        if (localUserState != null && isUserIdShare(localUserState.uid)) {
            closeShare(localUserState.uid);
        }
        if (meetingInfoResult != null) {
            mApi.getMeetingTemplate().leave(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), null);
        }
    }

    /**
     * 点击视频view
     *
     * @param view
     */
    public void onClickRemoteVideo(View view) {
        // Finds the tile whose view is the clicked one; a click on a view not in hasJoinList does
        // nothing. Two guards can refuse the switch, and otherwise the layout leaves split mode
        // with the clicked uid as the large tile.
        int currentFocusUid = getFocusUid();
        int sharedUid = getShareUid();
        UserState userState = null;
        for (int i = 0; i < hasJoinList.size(); i++) {
            if (view.equals(hasJoinList.get(i).view)) {
                userState = hasJoinList.get(i);
                break;
            }
        }
        if (userState != null) {
            // While someone else is the focus, only the file tile (uid 0) or the focus's own tile
            // can be made large. With focus 5 and local uid 3, clicking uid 7 shows the toast and
            // clicking 5 or 0 goes on. If the local user is the focus, any tile may be clicked.
            if (currentFocusUid != -1 && currentFocusUid != localUserState.uid && userState.uid != 0 && userState.uid != currentFocusUid) {
                getView().showMsgToast("全员看他中,不可切换画面");
                return;
            }
            if (sharedUid != -1 && videoViewState.isVideoSpilt) {
                getView().showMsgToast("分享文件中,不可切换画面");
                return;
            }

            // Pending layout passes are dropped first, so a delayed pass with no uid cannot
            // override this choice, and the next pass gets the clicked uid in msg.obj.
            videoViewState.isVideoSpilt = false;
            myHandler.removeMessages(CHANGE_VIDEO_LAYOUT);
            myHandler.obtainMessage(CHANGE_VIDEO_LAYOUT, userState.uid).sendToTarget();
        }
    }

    /**
     * 点击视频浮层信息
     *
     * @param uid
     */
    public void getUserInfo(int uid) {
        // The handler looks up the local state or the tile for the uid. For the file tile (uid 0)
        // it shows the sharer's member status instead.
        myHandler.obtainMessage(SHOW_USER_INFO, uid).sendToTarget();
    }

    /**
     * 判断该uid是否是分享人
     *
     * @param uid
     * @return
     */
    public boolean isUserIdShare(int uid) {
        // Parses the share's "from" string. An empty value, a "0" or a different uid all give
        // false, so from "12" with uid 12 gives true. It reads the room's share object without a
        // null check.
        String from = meetingInfoResult.getRoom().getShare().getFrom();
        if (Tool.isEmpty(from)) {
            return false;
        } else {
            int shareID = Integer.valueOf(from);
            if (shareID != 0 && shareID == uid) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 显示加载图片
     *
     * @param info
     */
    private void getFileImage(int userId, FilePdfInfoResult info) {
        // Shows the loading dialog, then asks PdfManage for the image of the shared page. The
        // image address is built from the share's md5 and page index, and a request is made only
        // when the page index is below the page count. On success the image is posted as
        // LOAD_IMAGE and the next page is preloaded. Exceptions are printed and swallowed.
        try {
            getView().showLoading("文件下载中...", false);
            int pageNumber = meetingInfoResult.getRoom().getShare().getPage();
            if (pageNumber < info.getPageCount()) {
                String loadUrl = "https://doc2pi.yun2win.com/v1/documents/" + meetingInfoResult.getRoom().getShare().getMd5() + "/images/" + pageNumber;
                PdfManage.getInstance().getPdfServerImage(loadUrl, new PdfManage.OnPdfListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        getView().showErrorDialog("获取服务器PDF图片失败!", false);
                    }

                    @Override
                    public void onSuccess(String imgUrl) {
                        myHandler.obtainMessage(LOAD_IMAGE, imgUrl).sendToTarget();
                        PreFilePdfLoad();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Warms the cache for the page after the current one with a null listener, so nothing is
     * shown. On page 2 of 5 it requests page 3; on page 4 of 5 the index 5 fails the bound check
     * and nothing is fetched. It needs the pdf info for the md5 to be cached already.
     */
    private void PreFilePdfLoad() {
        try {
            int pageNumber = meetingInfoResult.getRoom().getShare().getPage();
            String md5 = meetingInfoResult.getRoom().getShare().getMd5();
            FilePdfInfoResult info = pdfInfoMap.get(md5);
            int preLoadIndex = pageNumber + 1;
            if (info != null && preLoadIndex < info.getPageCount() && preLoadIndex > -1) {
                logUtil.d_3(TAG, "预加载图片 index = " + preLoadIndex);
                String loadUrl = "https://doc2pi.yun2win.com/v1/documents/" + md5 + "/images/" + preLoadIndex;
                PdfManage.getInstance().getPdfServerImage(loadUrl, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * 关闭分享
     *
     * @param fromUid 准备分享者id
     */
    public void closeShare(int fromUid) {
        // If the local user was sharing, the server is told to stop and the view hides the local
        // share controls. For a remote sharer, showMaxUid is set to that uid so their video
        // becomes the large tile on the next layout pass.
        if (fromUid == localUserState.uid) {
            mApi.getMeetingTemplate().stopShare(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), null);
            getView().showShareView(true, false);
        } else {
            videoViewState.showMaxUid = fromUid;
            getView().showShareView(false, false);
        }
        getView().showTopWarn(false, null);
        // From here on isUserIdShare is false for the former sharer, including when the
        // REFRESH_VIEW queued below redraws their tile. The file tile (uid 0) is then removed,
        // which schedules a relayout, and currentOpenFileUid goes back to -1 after its value has
        // been posted.
        meetingInfoResult.getRoom().getShare().setFrom(null);
        refreshUserLeave(getUserState(0));
        myHandler.obtainMessage(REFRESH_VIEW, currentOpenFileUid).sendToTarget();
        currentOpenFileUid = -1;
    }

    /**
     * @param uid 获取uid查询的用户信息
     * @return
     */
    public UserState getUserState(int uid) {
        // Linear search that returns the first tile with the uid, or null. Uid 0 matches the
        // shared-file tile.
        for (int i = 0; i < hasJoinList.size(); i++) {
            UserState userState = hasJoinList.get(i);
            if (userState.uid == uid) {
                return userState;
            }
        }
        return null;
    }

    /**
     * 修改用户状态
     *
     * @param roundStatus 状态
     * @param uid         用户
     */
    public void updataMyMemberStatus(String roundStatus, String uid) {
        // Host-side role change for any member, the local one included. On success the returned
        // status gets its missing name and number, then replaces the member's old entry in the
        // room list. The removed entry was found by uid, and the new one is appended at the end,
        // so list order changes. Tiles and the local role are then updated to match.
        MemberStatus memberStatus = new MemberStatus();
        memberStatus.setUid(uid);
        memberStatus.setStatus(roundStatus);
        mApi.getMeetingTemplate().modifyMemberStatus(UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                getSessionId(), memberStatus, new MyCallback<MeetingRoomStatus.Memberstatus.Status>() {
                    @Override
                    public void onSuccess(final MeetingRoomStatus.Memberstatus.Status status) {
                        getMembersUserInfo(status, new OnGetMemberStateListener() {
                            @Override
                            public void onSuccess(MeetingRoomStatus.Memberstatus.Status status) {
                                // The loop breaks right after remove, so the iterator never moves
                                // past the change it made to the list.
                                for (MeetingRoomStatus.Memberstatus.Status itemStatus : meetingInfoResult.getRoom().getMemberstatus().getList()) {
                                    if (status.getUid().equals(itemStatus.getUid())) {
                                        meetingInfoResult.getRoom().getMemberstatus().getList().remove(itemStatus);
                                        break;
                                    }
                                }
                                meetingInfoResult.getRoom().getMemberstatus().getList().add(status);
                                getView().refreshDialogMembers(meetingInfoResult.getRoom().getMemberstatus().getList());
                                // The local user's own change goes through changeLocalRole. For a
                                // remote member a broadcaster status adds a tile and any other
                                // status removes it.
                                int uid = Integer.parseInt(status.getUid());
                                if (uid == localUserState.uid) {
                                    changeLocalRole(status.getStatus());
                                } else {
                                    if (status.getStatus().equals("broadcaster")) {
                                        //添加用户到列表
                                        refreshUserAdd(uid);
                                    } else {
                                        refreshUserLeave(getUserState(uid));
                                    }
                                }
                                // Any status other than "audience" counts as a success for
                                // becoming a speaker. The view notice is skipped if the view has
                                // been detached meanwhile.
                                if ("audience".equals(status.getStatus())) {
                                    getView().showMsgToast("取消主讲成功");
                                    if (isAttachView())
                                        getView().showMemberOutInState("contronRole", "audience", status);
                                } else {
                                    getView().showMsgToast("设为主讲成功");
                                    if (isAttachView())
                                        getView().showMemberOutInState("contronRole", "broadcaster", status);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(MyErrorMessage msg) {
                        // An error whose message contains the speaker-limit text is shown with
                        // fixed wording; other errors show the server message as is.
                        if (msg.getMessage().contains("主播数量超出")) {
                            getView().showErrorDialog("主播数量超出", false);
                        } else {
                            getView().showErrorDialog(msg.getMessage(), false);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 添加文件
     *
     * @param selectFile
     */
    public void addFile(ShowFileItem selectFile) {
        //判断文件是否存在
        if (meetingInfoResult.getFiles() != null) {
            // If the meeting already lists a file with the same md5, that record is shared as is,
            // reusing its attachId and type instead of deriving them again.
            for (MeetingFiles.MeetingFile file : meetingInfoResult.getFiles().getList()) {
                //文件存在
                if (file.getMd5().equals(selectFile.getMd5())) {
                    shareFile(file);
                    return;
                }
            }
        }
        // When the item has no extension, it is taken from the name after the last dot and
        // lowercased, so "Report.PDF" gives "pdf". An extension that matches none of the checks
        // leaves fileType empty. The share is still started, and openFile then shows its
        // open-failed dialog, since "" is neither a document type nor "image".
        String fileType = "";
        String fileExt = selectFile.getExt();
        if (StringUtil.isEmpty(fileExt)) {
            String name = selectFile.getName();
            if (name != null && name.lastIndexOf(".") >= 0) {
                fileExt = name.substring(name.lastIndexOf(".") + 1);
                fileExt = fileExt.toLowerCase();
            }
        }
        if (StringUtil.isXlsFileWithSuffixName(fileExt)) {
            fileType = "excel";
        } else if (StringUtil.isDocFileWithSuffixName(fileExt)) {
            fileType = "word";
        } else if (StringUtil.isPPTFileWithSuffixName(fileExt)) {
            fileType = "ppt";
        } else if (StringUtil.isPdfFileWithSuffixName(fileExt)) {
            fileType = "pdf";
        } else if (StringUtil.isImageWithSuffixName(fileExt)) {
            fileType = "image";
        }
        String src = selectFile.getSrc();
        // The regex lookbehind takes the path segment right after "attachments/", so a src of the
        // form ".../attachments/abc/xyz" gives attachId "abc".
        String attachId = Tool.getStringByType(src, "(?<=attachments/)([^/]*)");
        MeetingFiles.MeetingFile meetingFile = new MeetingFiles.MeetingFile();
        meetingFile.setAttachId(attachId);
        meetingFile.setMd5(selectFile.getMd5());
        meetingFile.setName(selectFile.getName());
        meetingFile.setType(fileType);
        shareFile(meetingFile);
    }

    /**
     * Document types are shown as page images from the pdf info; "image" is not included here and
     * openFile handles it on its own path.
     */
    private boolean isFile(String type) {
        if (type != null && (type.equals("excel") || type.equals("word") || type.equals("ppt") || type.equals("pdf"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 分享文件
     *
     * @param meetingFile
     */
    private void shareFile(MeetingFiles.MeetingFile meetingFile) {
        // The share always starts at page 0. A user who is already sharing replaces the content
        // with updateShare; anyone else starts a new share. In both cases the returned share
        // replaces the room's share and OPEN_FILE is posted. A null result or an error changes
        // nothing.
        MeetingShare meetingShare = new MeetingShare();
        meetingShare.setPage(0);
        meetingShare.setAttachId(meetingFile.getAttachId());
        meetingShare.setMd5(meetingFile.getMd5());
        meetingShare.setName(meetingFile.getName());
        meetingShare.setType(meetingFile.getType());
        meetingShare.setPage(0);
        if (isUserIdShare(localUserState.uid)) {
            mApi.getMeetingTemplate().updateShare(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), meetingShare, new MyCallback<MeetingRoomStatus.Share>() {
                @Override
                public void onSuccess(MeetingRoomStatus.Share result) {
                    if (result != null) {
                        meetingInfoResult.getRoom().setShare(result);
                        // OPEN_FILE without an obj is read by the handler as isVideoSpilt = true,
                        // so openFile takes the layout out of split mode when it rebuilds the file
                        // tile.
                        myHandler.sendEmptyMessage(OPEN_FILE);
                        TCAgent.onEvent(mContext, "成功分享文件");
                    }
                }

                @Override
                public void onError(MyErrorMessage msg) {
                }

                @Override
                public void onFinish() {
                }
            });
        } else {
            mApi.getMeetingTemplate().startShare(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), meetingShare, new MyCallback<MeetingRoomStatus.Share>() {
                @Override
                public void onSuccess(MeetingRoomStatus.Share result) {
                    if (result != null) {
                        meetingInfoResult.getRoom().setShare(result);
                        myHandler.sendEmptyMessage(OPEN_FILE);
                    }
                }

                @Override
                public void onError(MyErrorMessage msg) {
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }

    /**
     * 更改文件分享页数
     */
    public void onFilePageNext(int page) {
        //有人分享文件
        if (videoViewState.showMaxUid == 0) {
            //是文件分享人
            if (isUserIdShare(localUserState.uid)) {
                //是文件分享
                if (isFile(meetingInfoResult.getRoom().getShare().getType())) {
                    // The argument is a page offset added to the current page, such as -1 or +1.
                    // It only acts while the file tile is large (showMaxUid 0), the local user is
                    // the sharer and the share is a document. With page 3, offset +1 and 5 pages,
                    // 4 is sent; from page 4, 5 is out of range and ignored. Without cached pdf
                    // info the count is 0, so nothing is sent.
                    final int newNumber = meetingInfoResult.getRoom().getShare().getPage() + page;
                    FilePdfInfoResult pInfo = pdfInfoMap.get(meetingInfoResult.getRoom().getShare().getMd5());
                    int count = pInfo == null ? 0 : pInfo.getPageCount();
                    if (-1 < newNumber && newNumber < count) {
                        MeetingShare meetingShare = new MeetingShare();
                        meetingShare.setAttachId(meetingInfoResult.getRoom().getShare().getAttachId());
                        meetingShare.setMd5(meetingInfoResult.getRoom().getShare().getMd5());
                        meetingShare.setName(meetingInfoResult.getRoom().getShare().getName());
                        meetingShare.setType(meetingInfoResult.getRoom().getShare().getType());
                        meetingShare.setPage(newNumber);
                        // The server's share record replaces the local one. Since
                        // currentOpenFileUid already equals the sharer, the OPEN_FILE that follows
                        // only reloads the page image and keeps the layout.
                        mApi.getMeetingTemplate().updateShare(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), meetingShare, new MyCallback<MeetingRoomStatus.Share>() {
                            @Override
                            public void onSuccess(MeetingRoomStatus.Share result) {
                                if (result != null) {
                                    meetingInfoResult.getRoom().setShare(result);
                                    myHandler.sendEmptyMessage(OPEN_FILE);
                                }
                            }

                            @Override
                            public void onError(MyErrorMessage msg) {
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 本地用户是否是主持人
     *
     * @return
     */
    public boolean isRoomHost() {
        // The host is stored as a uid string. An empty host or a missing room gives -1, which
        // matches no real uid. Host "8" with local uid 8 gives true.
        int roomhost = -1;
        if (meetingInfoResult.getRoom() != null) {
            roomhost = !Tool.isEmpty(meetingInfoResult.getRoom().getHost()) ? Integer.valueOf(meetingInfoResult.getRoom().getHost()) : -1;
        }
        return roomhost == localUserState.uid ? true : false;
    }

    /**
     * 改变本地角色
     *
     * @param role
     */
    private void changeLocalRole(String role) {
        // The engine is told the new role first. Becoming audience stores the role and removes the
        // local tile if it has a view. If there is no view yet, SHOW_USER_ADD asks the view to
        // create the local view without adding it to hasJoinList. Role strings other than the two
        // handled are only passed to the engine.
        AgoraManage.getInstance().changRoleState(role);
        if (role.equals("audience")) {
            meetingInfoResult.setRole(role);
            if (localUserState.view != null) {
                refreshUserLeave(localUserState);
            } else {
                myHandler.obtainMessage(SHOW_USER_ADD, localUserState).sendToTarget();
            }
            getView().changeRole(role, null);
        } else if (role.equals("broadcaster")) {
            //观众发言已开启且本地用户在发言列表中
            if ("enable".equals(meetingInfoResult.getRoom().getAudienceSpeak()) && ("," + meetingInfoResult.getRoom().getAudienceSpeakers() + ",").contains("," + localUserState.uid + ",")) {
                // The speaker list is a comma-separated uid string, wrapped in commas so matches
                // are whole ids. With speakers "3,15" and uid 5, ",3,15," does not contain ",5,",
                // while a plain "3,15".contains("5") would. An approved audience speaker keeps the
                // stored role "audience" and only gets audience-speak turned on in the engine,
                // without a broadcaster tile.
                meetingInfoResult.setRole("audience");
                AgoraManage.getInstance().setAudienceSpeak(true);
            } else {
                // A full broadcaster: stored role, audience-speak off, the local tile added at
                // index 0 of hasJoinList, and the view told to switch role with that state.
                meetingInfoResult.setRole(role);
                AgoraManage.getInstance().setAudienceSpeak(false);
                refreshUserAdd(localUserState.uid);
                getView().changeRole(role, localUserState);
            }
        }
    }

    /**
     * Plain accessors over the loaded meeting; they need meetingInfoResult to be set.
     */
    public boolean isAVCallCamera() {
        return isAVCallCamera;
    }

    public MeetingRoomStatus getRoomStatus() {
        return meetingInfoResult.getRoom();
    }

    /**
     * Returns -1 when the room or its focus is empty, otherwise the focus uid parsed from its
     * string.
     */
    public int getFocusUid() {
        int currentFocusUid = -1;
        if (meetingInfoResult.getRoom() != null && !Tool.isEmpty(meetingInfoResult.getRoom().getFocus())) {
            currentFocusUid = Integer.valueOf(meetingInfoResult.getRoom().getFocus());
        }
        return currentFocusUid;
    }

    /**
     * Returns -1 when there is no share or no sharer, otherwise the sharer's uid.
     */
    public int getShareUid() {
        int currentShareUid = -1;
        if (meetingInfoResult.getRoom() != null && meetingInfoResult.getRoom().getShare() != null && !Tool.isEmpty(meetingInfoResult.getRoom().getShare().getFrom())) {
            currentShareUid = Integer.valueOf(meetingInfoResult.getRoom().getShare().getFrom());
        }
        return currentShareUid;
    }

    /**
     * The room id used as session id in every meeting API call here and compared with the session
     * id carried by pushed messages.
     */
    public String getSessionId() {
        return meetingInfoResult.getRoom().getId();
    }

    /**
     * 学员申请发言
     */
    public void applySpeak(String status) {
        // On success the room's speaker list is replaced. If the local uid is now in it,
        // changeLocalRole("broadcaster") runs, which for an approved speaker means audience-speak
        // mode. Each success then updates the apply state in the view.
        mApi.getMeetingTemplate().applySpeak(UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                status,
                new MyCallback<ApplySpeakResponse>() {
                    @Override
                    public void onSuccess(final ApplySpeakResponse result) {
                        meetingInfoResult.getRoom().setAudienceSpeakers(result.getAudienceSpeakers());
                        if (("," + meetingInfoResult.getRoom().getAudienceSpeakers() + ",").contains("," + localUserState.uid + ",")) {
                            changeLocalRole("broadcaster");
                            myHandler.sendEmptyMessage(REFRESH_AUDIENCE_SPEAKER);
                        }
                        getView().refreshApplySpeak(result, true);
                    }

                    @Override
                    public void onError(MyErrorMessage msg) {
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 取消发言
     */
    public void cancelSpeak(String status) {
        // The stored list and view are updated first. While the stored role is "audience", which
        // is also the case in audience-speak mode, changeLocalRole("audience") runs again so the
        // engine role and local tile drop back.
        mApi.getMeetingTemplate().cancelSpeak(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), status,
                new MyCallback<ApplySpeakResponse>() {
                    @Override
                    public void onSuccess(final ApplySpeakResponse result) {
                        meetingInfoResult.getRoom().setAudienceSpeakers(result.getAudienceSpeakers());
                        getView().refreshApplySpeak(result, false);
                        myHandler.sendEmptyMessage(REFRESH_AUDIENCE_SPEAKER);
                        if (meetingInfoResult.getRole().equals("audience")) {
                            changeLocalRole("audience");
                        }
                    }

                    @Override
                    public void onError(MyErrorMessage msg) {
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 发送消息
     *
     * @param type
     * @param obj
     * @param delay
     */
    public void sendHandlerMsg(int type, Object obj, int uid, int audioLevel, Long delay) {
        // The handler reads the fields differently for each code: SHOW_AUDIO_GUALITY takes the uid
        // from arg1 and the level from arg2, while SHOW_LOCAL_NETWORK takes the uid from obj and
        // the send and receive quality from arg1 and arg2. The delay is in milliseconds.
        Message message = new Message();
        message.what = type;
        message.obj = obj;
        message.arg1 = uid;
        message.arg2 = audioLevel;
        myHandler.sendMessageDelayed(message, delay);
    }

    /**
     * 更新成员状态信息
     *
     * @param force 是否强制更新
     */
    public void refreshMemberStatusFormService(boolean force) {
        // Throttles member-status requests. With the last request at t=10000 ms, a call at t=12000
        // only sets the waiting flag, because 2000 < 5000. The RESET_GET_MEMBERS sent after the
        // last request finished then runs one forced refresh. getDataTime is set when the request
        // is sent, not when it returns.
        if (force || System.currentTimeMillis() - getDataTime >= waiteUpdataIime) {
            logUtil.d_2(TAG, "更新成员状态,重置计时");
            waiteUpdataMembers = false;
            getDataTime = System.currentTimeMillis();
            getStatusObject = mApi.getMeetingTemplate().getRoomMembersStatus(UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                    getSessionId(),
                    new MyCallback<MeetingRoomStatus.Memberstatus>() {
                        @Override
                        public void onSuccess(final MeetingRoomStatus.Memberstatus memberstatus) {
                            // List.equals compares the two lists element by element using
                            // Status.equals. Only a difference leads to reconciling tiles and
                            // refreshing the member dialog.
                            if (!memberstatus.getList().equals(meetingInfoResult.getRoom().getMemberstatus().getList())) {
                                updataMembersHasjoin(memberstatus);
                                getView().refreshMemberDialog(meetingInfoResult.getRoom());
                            }
                        }

                        @Override
                        public void onError(MyErrorMessage msg) {
                        }

                        @Override
                        public void onFinish() {
                            // Runs on success and on error alike, re-arming the single 5 second
                            // RESET_GET_MEMBERS check that picks up any call throttled meanwhile.
                            myHandler.removeMessages(RESET_GET_MEMBERS);
                            myHandler.sendEmptyMessageDelayed(RESET_GET_MEMBERS, waiteUpdataIime);
                        }
                    });
        } else {
            logUtil.d_2(TAG, "更新成员状态,5S等待");
            waiteUpdataMembers = true;
        }
    }

    /**
     * 更新当前加入会议人员状态
     *
     * @param memberstatus
     */
    private void updataMembersHasjoin(MeetingRoomStatus.Memberstatus memberstatus) {
        // The new status list is stored first. The first pass removes every tile except the file
        // tile (uid 0) whose uid is no longer listed. The second pass adds or removes tiles by
        // each member's role.
        boolean isFind;//是否查找到
        meetingInfoResult.getRoom().setMemberstatus(memberstatus);
        for (int i = 0; i < hasJoinList.size(); i++) {
            UserState uiUser = hasJoinList.get(i);
            if (uiUser.uid == 0) {
                continue;
            }
            isFind = false;
            for (MeetingRoomStatus.Memberstatus.Status serverUser : memberstatus.getList()) {
                if (serverUser.getUid().equals(String.valueOf(uiUser.uid))) {
                    isFind = true;
                    break;
                }
            }
            // refreshUserLeave took the tile out of hasJoinList, so the next one moved down to
            // index i. i-- makes the loop look at that index again.
            if (!isFind) {
                refreshUserLeave(uiUser);
                i--;
            }
        }
        // Each member is handled after its name and number are filled in, which may come back
        // later from the contact lookup. An "audience" member that has a tile loses it, and a
        // "broadcaster" without one gains it; this includes the local user, who is then added at
        // index 0.
        for (final MeetingRoomStatus.Memberstatus.Status status : memberstatus.getList()) {
            getMembersUserInfo(status, new OnGetMemberStateListener() {
                @Override
                public void onSuccess(MeetingRoomStatus.Memberstatus.Status status) {
                    int findIndex = -1;
                    UserState uiUser;
                    for (int j = 0; j < hasJoinList.size(); j++) {
                        uiUser = hasJoinList.get(j);
                        if (status.getUid().equals(String.valueOf(uiUser.uid))) {
                            findIndex = j;
                            break;
                        }
                    }
                    if (findIndex != -1 && status.getStatus().equals("audience")) {
                        //移除存在界面
                        refreshUserLeave(hasJoinList.get(findIndex));
                    } else if (findIndex == -1 && status.getStatus().equals("broadcaster")) {
                        refreshUserAdd(Integer.valueOf(status.getUid()));
                    }
                }
            });
        }
    }

    /**
     * 刷新用户減少
     *
     * @param userState
     */
    public void refreshUserLeave(UserState userState) {
        // Does nothing for null or for a state no longer in the list. When the leaving tile
        // belonged to the sharer, closeShare also removes the file tile. Otherwise a relayout is
        // scheduled one second later, replacing any pending one, so several changes in a row lead
        // to a single layout pass.
        if (userState != null && getUserState(userState.uid) != null) {
            hasJoinList.remove(userState);
            getView().removeUserLayoutId(userState);
            if (userState.uid != 0 && isUserIdShare(userState.uid)) {//退出的人是分享文件的人
                closeShare(userState.uid);
            } else {//退出的人不是分享人
                myHandler.removeMessages(CHANGE_VIDEO_LAYOUT);
                myHandler.sendEmptyMessageDelayed(CHANGE_VIDEO_LAYOUT, 1000);
            }
            myHandler.sendEmptyMessage(REFRESH_ROOM_MEMBERS);
        }
    }

    /**
     * 添加用户到界面
     */
    public void refreshUserAdd(int uid) {
        // Duplicate uids are ignored. The local user reuses localUserState at index 0. A remote
        // user gets a new state, and its video stream is muted in the engine until the layout
        // unmutes it. If the new user is the current sharer, the file is opened as well.
        if (getUserState(uid) == null) {
            UserState userState;
            if (uid == localUserState.uid) {
                userState = localUserState;
                hasJoinList.add(0, localUserState);
            } else {
                userState = new UserState(uid, true);
                //默认不接收该用户的视频流
                AgoraManage.getInstance().muteVideoStream(uid, true);
                hasJoinList.add(userState);
            }
            myHandler.obtainMessage(SHOW_USER_ADD, userState).sendToTarget();
            myHandler.sendEmptyMessage(REFRESH_ROOM_MEMBERS);
            if (isUserIdShare(uid)) {
                myHandler.sendEmptyMessage(OPEN_FILE);
            }
        }
    }


    /**
     * 改变播放画面方式
     *
     * @param isVideoSpilt false自由，true分屏
     */
    public void showSplitView(boolean isVideoSpilt) {
        // Split mode is refused only when the split-control preference is on, a focus is active
        // and split is requested. Otherwise the mode is stored and the layout is rebuilt with the
        // current large uid kept.
        if (AvcallPref.getInstance().getBooleanValueByKey(AvcallPref.BooleanKey.isAvCallSplitControl) && getFocusUid() != -1 && isVideoSpilt) {
            getView().showMsgToast("全员看他中,不可切换画面");
            return;
        }
        videoViewState.isVideoSpilt = isVideoSpilt;
        myHandler.removeMessages(CHANGE_VIDEO_LAYOUT);
        myHandler.obtainMessage(CHANGE_VIDEO_LAYOUT, videoViewState.showMaxUid).sendToTarget();
    }

    /**
     * Checks the server member list, not the tiles, so a member who is audience is still found.
     */
    private boolean isContainUid(int uid) {
        boolean isContain = false;
        for (MeetingRoomStatus.Memberstatus.Status status : meetingInfoResult.getRoom().getMemberstatus().getList()) {
            if (status.getUid().equals(String.valueOf(uid))) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    //根据uid决定哪些uid用大布局显示
    public void getLargeLayoutShowUid(int showLargeLayoutUid) {
        // Picks showMaxUid (large) and showMinUid (small), where -1 means nobody and 0 is the file
        // tile. Focus comes first, then share, then the requested uid; for focus and share the
        // request only matters in the branches that read it.
        int currentShareUid = getShareUid();
        int currentFocusUid = getFocusUid();
        // This branch covers a focus with no share, or a focus who is not the sharer. A remote
        // focus is shown large with the local user small only if the local role is broadcaster.
        // With focus 5 and local 3 as broadcaster, the large tile is 5 and the small one 3.
        if (currentFocusUid != -1) {
            if (currentShareUid == -1 || currentFocusUid != currentShareUid) {
                if (currentFocusUid != localUserState.uid) {
                    videoViewState.showMaxUid = currentFocusUid;
                    if (meetingInfoResult.getRole().equals("broadcaster"))
                        videoViewState.showMinUid = localUserState.uid;
                    else
                        videoViewState.showMinUid = -1;
                } else {
                    // When the local user is the focus, the old large uid moves to small and the
                    // local uid goes large. If that small uid is the local user, nobody (-1) or
                    // the file tile (0), the first non-local tile takes its place.
                    videoViewState.showMinUid = videoViewState.showMaxUid;
                    videoViewState.showMaxUid = currentFocusUid;
                    if (videoViewState.showMinUid == localUserState.uid || videoViewState.showMinUid < 1) {
                        for (UserState userState : hasJoinList) {
                            if (userState.uid != localUserState.uid) {
                                videoViewState.showMinUid = userState.uid;
                                break;
                            }
                        }
                    }
                }
            } else if (showLargeLayoutUid == currentFocusUid) {
                // Focus and sharer are the same user: asking for that uid puts them large with the
                // file small; any other request, such as 0 or -1, puts the file large and the
                // focus small. With both at 5 and request 0, large is 0 and small is 5.
                videoViewState.showMaxUid = currentFocusUid;
                videoViewState.showMinUid = 0;
            } else {
                videoViewState.showMaxUid = 0;
                videoViewState.showMinUid = currentFocusUid;
            }
        } else if (currentShareUid != -1) {
            // A share without focus: requesting 0 or -1 shows the file large and the sharer small,
            // and requesting the sharer swaps them. Any other uid leaves both values as they were.
            if (showLargeLayoutUid == 0 || showLargeLayoutUid == -1) {
                videoViewState.showMaxUid = 0;
                videoViewState.showMinUid = currentShareUid;
            } else if (showLargeLayoutUid == currentShareUid) {
                videoViewState.showMaxUid = currentShareUid;
                videoViewState.showMinUid = 0;
            }
        } else {
            if (showLargeLayoutUid != -1) {
                //1.切换原大画面用户uid和小画面用户uid
                if (showLargeLayoutUid == videoViewState.showMinUid && showLargeLayoutUid != videoViewState.showMaxUid) {
                    // Clicking the current small tile swaps it with the large one.
                    videoViewState.showMinUid = videoViewState.showMaxUid;
                    videoViewState.showMaxUid = showLargeLayoutUid;
                    //2.切换小画面用户uid
                } else {
                    // The requested uid becomes large. The small one is replaced when it is -1, or
                    // when neither the large nor the small uid is the local user. Local 3 with
                    // large 7, small 8 and request 9 gives large 9, small 3 (if broadcaster). With
                    // small 3 already, it stays 3.
                    videoViewState.showMaxUid = showLargeLayoutUid;
                    boolean isExchange = videoViewState.showMinUid != -1 && (videoViewState.showMaxUid == localUserState.uid || videoViewState.showMinUid == localUserState.uid) ? false : true;
                    if (isExchange) {
                        if (videoViewState.showMaxUid == localUserState.uid) {
                            for (UserState userState : hasJoinList) {
                                if (userState.uid != localUserState.uid) {
                                    videoViewState.showMinUid = userState.uid;
                                    break;
                                }
                            }
                        } else {
                            if (meetingInfoResult.getRole().equals("broadcaster"))
                                videoViewState.showMinUid = localUserState.uid;
                            else
                                videoViewState.showMinUid = -1;
                        }
                    }
                }
            } else {//初始化大小布局显示
                // First layout (request -1). A single tile is shown large unless it is the local
                // user, in which case nothing is large or small. With more tiles, the first
                // non-local one is large, and the file tile (uid 0) counts as non-local here. The
                // local user is small only as a broadcaster. An empty list changes nothing.
                if (hasJoinList.size() == 1) {
                    if (hasJoinList.get(0).uid == localUserState.uid) {
                        videoViewState.showMaxUid = -1;
                        videoViewState.showMinUid = -1;
                    } else {
                        videoViewState.showMaxUid = hasJoinList.get(0).uid;
                        videoViewState.showMinUid = -1;
                    }
                } else if (hasJoinList.size() > 1) {
                    boolean isFind = false;
                    for (UserState userState : hasJoinList) {
                        if (userState.uid != localUserState.uid) {
                            videoViewState.showMaxUid = userState.uid;
                            isFind = true;
                            break;
                        }
                    }
                    if (!isFind) {
                        return;
                    }
                    if (meetingInfoResult.getRole().equals("broadcaster"))
                        videoViewState.showMinUid = localUserState.uid;
                    else
                        videoViewState.showMinUid = -1;
                }
            }
        }
    }

    /**
     * 禁止/打开 小画面视频
     *
     * @param mute 是否禁止
     */
    public void muteMinVideo(boolean mute) {
        // Only a remote small tile is muted or unmuted; no small tile, the file tile and the local
        // user are skipped because they have no remote stream.
        if (videoViewState.showMinUid != -1 && videoViewState.showMinUid != 0 && videoViewState.showMinUid != localUserState.uid)
            AgoraManage.getInstance().muteVideoStream(videoViewState.showMinUid, mute);
    }

    /**
     * 更新白板
     */
    public void updataWhiteboard(Draw draw) {
        // Sends the stroke with the last known whiteboard timestamp, or 0 when none is loaded. The
        // response is merged in three ways: it is taken whole when there is no board, its list is
        // taken when the board has none, and otherwise its entries are appended. The timestamp is
        // advanced, and the strokes are redrawn.
        Long ts = meetingInfoResult.getWhiteboards() == null ? 0 : meetingInfoResult.getWhiteboards().getTs();
        MyApplication.getInstance().getmApi().getMeetingTemplate().draw(UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                getSessionId(),
                String.valueOf(ts),
                draw,
                new MyCallback<MeetingWhiteboards>() {
                    @Override
                    public void onSuccess(MeetingWhiteboards result) {
                        if (meetingInfoResult.getWhiteboards() == null) {
                            meetingInfoResult.setWhiteboards(result);
                        } else {
                            if (meetingInfoResult.getWhiteboards().getList() == null) {
                                meetingInfoResult.getWhiteboards().setList(result.getList());
                                meetingInfoResult.getWhiteboards().setTs(result.getTs());
                            } else {
                                meetingInfoResult.getWhiteboards().getList().addAll(result.getList());
                                meetingInfoResult.getWhiteboards().setTs(result.getTs());
                            }
                        }
                        myHandler.sendEmptyMessage(SHOW_FILE_PAINTS);
                    }

                    @Override
                    public void onError(MyErrorMessage msg) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * 刷新白板
     */
    public void syncWhiteboard() {
        // Requests everything after the last known timestamp (0 when none) and merges it the same
        // way as updataWhiteboard. MyHandler calls it when a pushed stroke batch does not follow
        // on from the local timestamp.
        Long ts = meetingInfoResult.getWhiteboards() == null ? 0 : meetingInfoResult.getWhiteboards().getTs();
        MyApplication.getInstance().getmApi().getMeetingTemplate().syncWhiteboard(UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                getSessionId(),
                String.valueOf(ts),
                new MyCallback<MeetingWhiteboards>() {
                    @Override
                    public void onSuccess(MeetingWhiteboards result) {
                        if (meetingInfoResult.getWhiteboards() == null) {
                            meetingInfoResult.setWhiteboards(result);
                        } else {
                            if (meetingInfoResult.getWhiteboards().getList() == null) {
                                meetingInfoResult.getWhiteboards().setList(result.getList());
                                meetingInfoResult.getWhiteboards().setTs(result.getTs());
                            } else {
                                meetingInfoResult.getWhiteboards().getList().addAll(result.getList());
                                meetingInfoResult.getWhiteboards().setTs(result.getTs());
                            }
                        }
                        myHandler.sendEmptyMessage(SHOW_FILE_PAINTS);
                    }

                    @Override
                    public void onError(MyErrorMessage msg) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * 获取指定Uid的成员状态
     *
     * @param uid
     * @return
     */
    public MeetingRoomStatus.Memberstatus.Status getOneMemberStatus(String uid) {
        // Finds a member by uid string and returns null when absent. Several callers read
        // getName() from the result directly.
        for (MeetingRoomStatus.Memberstatus.Status status : meetingInfoResult.getRoom().getMemberstatus().getList()) {
            if (status.getUid().equals(uid)) {
                return status;
            }
        }
        return null;
    }

    /**
     * 获取服务器人员信息
     *
     * @param status
     * @param listener
     */
    public void getMembersUserInfo(final MeetingRoomStatus.Memberstatus.Status status, final OnGetMemberStateListener listener) {
        // With both name and number present, the listener runs at once on the calling thread.
        // Otherwise the contact lookup fills only the empty name, avatar and number on the same
        // status object, and calls the listener when the lookup succeeds. The status passed in is
        // changed in place.
        if (!Tool.isEmpty(status.getName()) && !Tool.isEmpty(status.getNo())) {
            if (listener != null) {
                listener.onSuccess(status);
            }
            return;
        }
        ContactsManage.getInstance().getUserNumber(status.getUid(), new ContactsManage.OnGetListener() {
            @Override
            public void onSuccess(ContactsInfo item) {
                if (Tool.isEmpty(status.getName())) {
                    status.setName(item.getName());
                }
                if (Tool.isEmpty(status.getAvatarUrl())) {
                    status.setAvatarUrl(item.getHeadUrl());
                }
                if (Tool.isEmpty(status.getNo())) {
                    status.setNo(item.getTvNumber());
                }
                if (listener != null) {
                    listener.onSuccess(status);
                }
            }
        });
    }

    /**
     * 声网回调接口
     */
    private class AgoraCallback implements BaseAgoraCallback {

        /**
         * Runs once the engine has joined the channel. The camera is turned off if the device has
         * none or the user chose not to join with it. A wanted mic still stays off for non-hosts
         * while the room is muted, with a notice naming the host.
         */
        @Override
        public void onJoinChannelSuccess(String s, int i, int i1) {
            TCAgent.onEvent(mContext, "加入会议成功");
            if (!isHasCamera || !joinCarmer) {
                getView().controlCamera(false);
            }
            if (isHasMic && joinMic) {
                if (!isRoomHost() && "mute".equals(meetingInfoResult.getRoom().getMute())) {
                    getView().controlMic(false);
                    getView().showMemberOutInState("roomMute", "mute", getOneMemberStatus(meetingInfoResult.getRoom().getHost()));
                }
            } else {
                getView().controlMic(false);
            }
            //发送呼叫信息给Launcher
            Message message = Message.obtain(null, 30003);
            // The bundle carries the session id under key "id" and goes out through the AIDL
            // manager as message 30003.
            Bundle bundle = new Bundle();
            bundle.putString("id", getSessionId());
            message.setData(bundle);
            AvcallAidlManage.getInstance().sendMessage(message);
        }

        @Override
        public void onUserJoined(final int uid, int i1) {
            logUtil.d_2(TAG, "用户加入频道:" + uid);
            // A uid the server list does not know yet is checked again after 5 seconds; if it is
            // still unknown, a throttled member refresh is asked for. A known uid with a tile gets
            // its video surface bound to the engine.
            if (!isContainUid(uid)) {
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isContainUid(uid))
                            refreshMemberStatusFormService(false);
                    }
                }, 5000);
            } else {
                //设置本地渲染视图的状态
                UserState userState = getUserState(uid);
                if (userState != null) {
                    if (userState.surface != null)
                        AgoraManage.getInstance().setVideoSurface(uid, userState.surface);
                    else {
                        if (userState.view != null) {
                            View view = userState.view.findViewById(R.id.flay_avcall_item_video);
                            // The tile's video frame must be a RelativeLayout; its first child is
                            // used only if it is an AgoraTextureView.
                            View childView = ((RelativeLayout) view).getChildAt(0);
                            if (childView instanceof AgoraTextureView) {
                                AgoraManage.getInstance().setVideoSurface(uid, (AgoraTextureView) childView);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onUserOffline(final int uid) {
            logUtil.d_2(TAG, "用户离开频道:" + uid);
            // Mirror of onUserJoined: if the server still lists the uid 5 seconds after it left
            // the channel, the member list is refreshed.
            if (isContainUid(uid)) {
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isContainUid(uid))
                            refreshMemberStatusFormService(false);
                    }
                }, 5000);
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            logUtil.d_3(TAG, "接受到声网回调onUserMuteAudio : " + uid);
            // Only tiled users are updated. The level sent is -1 for muted and 0 for unmuted, for
            // the view to draw.
            UserState userState = getUserState(uid);
            if (userState != null) {
                userState.audio = !muted;
                sendHandlerMsg(SHOW_AUDIO_GUALITY, null, uid, muted ? -1 : 0, 0L);
            }
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            logUtil.d_3(TAG, "接受到声网回调onUserMuteVideo : " + uid);
            // The tile's video flag is updated and its view redrawn through REFRESH_VIEW.
            UserState userState = getUserState(uid);
            if (userState != null) {
                userState.video = !muted;
                myHandler.obtainMessage(REFRESH_VIEW, uid).sendToTarget();
            }
        }

        @Override
        public void onRtcStats(IRtcEngineEventHandler.RtcStats rtcStats) {
            // The engine's total call duration is passed on to the call-time display.
            myHandler.obtainMessage(SHOW_ROOM_TIME, rtcStats.totalDuration).sendToTarget();
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            logUtil.d_3(TAG, "改变本地角色成功回调!");
            // Passes "result" to AgoraManage.changRoleState when the engine reports the role
            // change.
            AgoraManage.getInstance().changRoleState("result");
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            // The engine uses uid 0 for the local user, so it is mapped to the local uid before
            // the lookup.
            sendHandlerMsg(SHOW_LOCAL_NETWORK, uid == 0 ? localUserState.uid : uid, txQuality, rxQuality, 0l);
        }

        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
                // Speaker volume is scaled by integer division by 30, so 255 becomes 8 and 29
                // becomes 0. Users without a tile, or whose audio flag is off, are skipped.
                int uid = speaker.uid == 0 ? localUserState.uid : speaker.uid;
                UserState userState = getUserState(uid);
                if (userState != null && userState.audio) {
                    sendHandlerMsg(SHOW_AUDIO_GUALITY, null, uid, speaker.volume / 30, 0L);
                }
            }
        }

        @Override
        public void onError(int i) {
            logUtil.d_2(TAG, "声网回调错误信息 error = " + i);
        }
    }


    /**
     * Host actions exposed to the view. Each reads meetingInfoResult, so they can only be used
     * once a meeting is loaded.
     */
    public HostControlFunction controlFunction = new HostControlFunction();

    /**
     * 参会人员控制权限
     */
    public class HostControlFunction {
        /**
         * 全场静音
         */
        public void onRoomMute(boolean isMute) {
            // Sends "mute" or "unmute" for the whole room and stores the mute state the server
            // returns, not the requested one.
            RoomMuteResult roomMuteParam = new RoomMuteResult();
            roomMuteParam.setMute(isMute ? "mute" : "unmute");
            mApi.getMeetingTemplate().roomMute(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), roomMuteParam,
                    new MyCallback<RoomMuteResult>() {
                        @Override
                        public void onSuccess(RoomMuteResult result) {
                            meetingInfoResult.getRoom().setMute(result.getMute());
                            if ("mute".equals(result.getMute())) {
                                getView().showMsgToast("已开启全场静音");
                            } else {
                                getView().showMsgToast("已取消全场静音");
                            }
                        }

                        @Override
                        public void onError(MyErrorMessage msg) {
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }

        /**
         * 管理禁言
         */
        public void allowAudienceSpeak(final Boolean audienceSpeak) {
            // Turns audience speaking on or off with the device tag "tv". On success, the order
            // matters: the local user is dropped to audience while the old speaker list is still
            // stored, then the new switch and list replace the old ones.
            AllowSpeakAndFocusResponse allowSpeakAndFocusResponse = new AllowSpeakAndFocusResponse();
            allowSpeakAndFocusResponse.setDevice("tv");
            allowSpeakAndFocusResponse.setAudienceSpeak(audienceSpeak ? "enable" : "disable");
            mApi.getMeetingTemplate().allowAudSpeak(allowSpeakAndFocusResponse,
                    UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                    getSessionId(),
                    new MyCallback<AllowSpeakAndFocusResponse>() {
                        @Override
                        public void onSuccess(final AllowSpeakAndFocusResponse result) {
                            //禁言
                            if ("disable".equals(result.getAudienceSpeak()) && ("," + meetingInfoResult.getRoom().getAudienceSpeakers() + ",").contains("," + localUserState.uid + ",")) {
                                // Reached only when speaking is disabled and the local uid is in
                                // the previous speaker list.
                                changeLocalRole("audience");
                                getView().refreshApplySpeak(null, false);
                            }
                            meetingInfoResult.getRoom().setAudienceSpeak(result.getAudienceSpeak());
                            meetingInfoResult.getRoom().setAudienceSpeakers(result.getAudienceSpeakers());

                            myHandler.sendEmptyMessage(REFRESH_AUDIENCE_SPEAKER);

                            if ("enable".equals(result.getAudienceSpeak())) {
                                getView().showMsgToast("已开启观众发言");
                            } else {
                                getView().showMsgToast("已关闭观众发言");
                            }
                        }

                        @Override
                        public void onError(MyErrorMessage msg) {
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }

        /**
         * 设置入会密码
         *
         * @param text
         */
        public void setRoomPassword(String text) {
            // Stores the password the server echoes back. Errors are shown through the API error
            // message.
            final SetPasswordResult setPasswordResult = new SetPasswordResult();
            setPasswordResult.setPassword(text);
            mApi.getMeetingTemplate().setPassword(setPasswordResult,
                    UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                    getSessionId(),
                    new MyCallback<SetPasswordResult>() {
                        @Override
                        public void onSuccess(SetPasswordResult result) {
                            meetingInfoResult.getRoom().setPassword(result.getPassword());
                        }

                        @Override
                        public void onError(MyErrorMessage msg) {
                            getView().showErrorDialog(Tool.getApiErrorMsg(msg.getMessage()), false);
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }

        /**
         * 全员看他
         *
         * @param uid
         */
        public void allFocusWho(final String uid) {
            // This call uses the room number, not the session id. An empty focus in the response
            // clears the focus; the manager dialog is closed only when a focus is set.
            mApi.getMeetingTemplate().allFocusWho(uid, UserManage.getInstance().getLocalUser().getLoginResult().getToken(), meetingInfoResult.getRoom().getNo(),
                    new MyCallback<AllowSpeakAndFocusResponse>() {
                        @Override
                        public void onSuccess(AllowSpeakAndFocusResponse result) {
                            TCAgent.onEvent(mContext, "成功开始全员看TA");
                            String focusUid = result.getFocus();
                            meetingInfoResult.getRoom().setFocus(focusUid);
                            myHandler.sendEmptyMessage(REFRESH_FOCUS_VIEW);
                            if (!Tool.isEmpty(focusUid)) {
                                getView().closeManagerDialog();
                            }
                        }

                        @Override
                        public void onError(MyErrorMessage msg) {
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }

        /**
         * 自由/分屏
         *
         * @param videoSpilt 是否分屏
         */
        public void onSplitControl(Boolean videoSpilt) {
            // Acts only when split mode is requested while a focus or a share is active: the
            // layout is forced to free mode. With no obj, the handler keeps the current large uid.
            // All other cases do nothing.
            if (videoSpilt && (!Tool.isEmpty(meetingInfoResult.getRoom().getFocus()) || !Tool.isEmpty(meetingInfoResult.getRoom().getShare().getFrom()))) {
                videoViewState.isVideoSpilt = false;
                myHandler.removeMessages(CHANGE_VIDEO_LAYOUT);
                myHandler.sendEmptyMessage(CHANGE_VIDEO_LAYOUT);
            }

        }

        /**
         * 控制通话用户麦克风状态
         *
         * @param uid
         * @param isOpen 是否打开
         */
        public void onSendControlMic(String uid, boolean isOpen) {
            // The local user's mic is changed directly. A remote user gets a pushed "controlMic"
            // message with status "mute" or "unmute", which the receiving presenter handles by
            // reading "mute". The toast shows in both cases.
            if (Integer.valueOf(uid) == localUserState.uid) {
                getView().controlMic(isOpen);
            } else {
                AvMessage avMessage = new AvMessage();
                avMessage.setVersion("1.0");
                avMessage.setAction("controlMic");
                avMessage.setFrom(UserManage.getInstance().getLocalUser().getLoginResult().getId());
                avMessage.setConferenceId(getSessionId());
                avMessage.setStatus(isOpen ? "unmute" : "mute");
                PushData pushData = new PushData();
                pushData.setAv(avMessage);
                AvcallAidlManage.getInstance().sendMessageByFrom(uid, MyApplication.getInstance().getmGson().toJson(pushData));
            }
            getView().showMsgToast(isOpen ? "已开启麦克风" : "已关闭麦克风");
        }

        /**
         * 控制通话用户摄像头状态
         *
         * @param uid
         * @param isOpen 是否打开
         */
        public void onSendControlCamera(String uid, boolean isOpen) {
            // Same scheme as the mic control, with action "controlCamera" and status "open" or
            // "close"; the receiving side turns the camera on only for "open".
            if (Integer.valueOf(uid) == localUserState.uid) {
                getView().controlCamera(isOpen);
            } else {
                AvMessage avMessage = new AvMessage();
                avMessage.setVersion("1.0");
                avMessage.setAction("controlCamera");
                avMessage.setFrom(UserManage.getInstance().getLocalUser().getLoginResult().getId());
                avMessage.setConferenceId(getSessionId());
                avMessage.setStatus(isOpen ? "open" : "close");
                PushData pushData = new PushData();
                pushData.setAv(avMessage);
                AvcallAidlManage.getInstance().sendMessageByFrom(uid, MyApplication.getInstance().getmGson().toJson(pushData));
            }
            getView().showMsgToast(isOpen ? "已开启摄像头" : "已关闭摄像头");
        }

        /**
         * 设置用户是否主讲人
         *
         * @param uid
         * @param isSet 是否设置成主讲人
         */
        public void onSendControlRole(String uid, boolean isSet) {
            // Maps the flag to the status strings used by updataMyMemberStatus.
            if (!isSet) {
                updataMyMemberStatus("audience", uid);
            } else if (isSet) {
                updataMyMemberStatus("broadcaster", uid);
            }
        }

        /**
         * 设置会议主持人
         *
         * @param uid
         */
        public void onSetHost(final String uid) {
            // The server's answer decides who is host. A transfer to someone else closes the
            // manager dialog and names the new host from the member list, which must contain them.
            // Either way the room status view is refreshed.
            ChangeHostResult changeHostResult = new ChangeHostResult();
            changeHostResult.setHost(uid);
            mApi.getMeetingTemplate().changeHost(UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                    getSessionId(),
                    changeHostResult,
                    new MyCallback<ChangeHostResult>() {
                        @Override
                        public void onSuccess(final ChangeHostResult result) {
                            if (result != null && !Tool.isEmpty(result.getHost())) {
                                meetingInfoResult.getRoom().setHost(result.getHost());
                                if (String.valueOf(localUserState.uid).equals(result.getHost())) {
                                    getView().showAvToast("你现在是主持人\n可以控制会议");
                                } else {
                                    TCAgent.onEvent(mContext, "成功移交主持人");
                                    getView().closeManagerDialog();
                                    getView().showAvToast("你已移交主持人给\n" + getOneMemberStatus(result.getHost()).getName());
                                }
                                myHandler.sendEmptyMessage(REFRESH_ROOM_MEMBERS);
                            }
                        }

                        @Override
                        public void onError(MyErrorMessage msg) {
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }

        /**
         * 踢出会议
         *
         * @param uid
         */
        public void onKick(final String uid) {
            // Kicking oneself only ends the local call, with no server request. For a remote user,
            // the tile is removed after the server confirms, and the toast reads the name from the
            // member list.
            if (Integer.valueOf(uid) == localUserState.uid) {
                getView().finishAvcall(false);
            } else {
                Kick kick = new Kick();
                kick.setUid(uid);
                mApi.getMeetingTemplate().kick(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), kick,
                        new MyCallback<PublicResult>() {
                            @Override
                            public void onSuccess(PublicResult result) {
                                int _uid = Integer.valueOf(uid);
                                UserState userState = getUserState(_uid);
                                if (userState != null) {
                                    refreshUserLeave(userState);
                                    getView().showMsgToast("已将" + getOneMemberStatus(uid).getName() + "移除会议室");
                                }
                            }

                            @Override
                            public void onError(MyErrorMessage msg) {
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
            }
        }
    }

    /**
     * Operations run from MyHandler messages, so they run on the handler's thread.
     */
    private class PresenterHandlerFunction {
        /**
         * 接受到分享文件消息
         *
         * @param avMessage
         */
        public void receiveShareFileIm(AvMessage avMessage) {
            // Only messages for the current session are used. The old sharer and md5 are saved
            // before every share field is overwritten from the message, so the new and old share
            // can be compared.
            if (avMessage.getConferenceId().equals(getSessionId())) {
                if (meetingInfoResult.getRoom().getShare() == null) {
                    meetingInfoResult.getRoom().setShare(new MeetingRoomStatus.Share());
                }
                String oldFrom = meetingInfoResult.getRoom().getShare().getFrom();
                String oldMd5 = meetingInfoResult.getRoom().getShare().getMd5();

                meetingInfoResult.getRoom().getShare().setPage(avMessage.getPage());
                meetingInfoResult.getRoom().getShare().setAttachId(avMessage.getAttachId());
                meetingInfoResult.getRoom().getShare().setFrom(avMessage.getFrom());
                meetingInfoResult.getRoom().getShare().setMd5(avMessage.getMd5());
                meetingInfoResult.getRoom().getShare().setName(avMessage.getName());
                meetingInfoResult.getRoom().getShare().setType(avMessage.getType());
                meetingInfoResult.getRoom().getShare().setShareTime(avMessage.getShareTime());
                String newFrom = avMessage.getFrom();
                // An empty sender ends the share; the former sharer, if any, is closed.
                if (Tool.isEmpty(newFrom)) { //服务转发,结束分享
                    if (!Tool.isEmpty(oldFrom)) {
                        closeShare(Integer.valueOf(oldFrom));
                    }
                } else if (!newFrom.equals(UserManage.getInstance().getLocalUser().getLoginResult().getId())) {//判断是否是自己发送的分享文件
                    // Same sharer, same document, and pdf info already cached: only the page
                    // changed, so the new page image is loaded without rebuilding the layout. Any
                    // other change opens the file again, leaving split mode only if the
                    // split-control preference is on.
                    if (newFrom.equals(oldFrom) && avMessage.getMd5().equals(oldMd5) && isFile(avMessage.getType())
                            && pdfInfoMap.get(avMessage.getMd5()) != null) {
                        int uid = Integer.valueOf(meetingInfoResult.getRoom().getShare().getFrom());
                        FilePdfInfoResult filePdfInfoResult = pdfInfoMap.get(meetingInfoResult.getRoom().getShare().getMd5());
                        getFileImage(uid, filePdfInfoResult);
                    } else {//其他人分享文件
                        myHandler.obtainMessage(OPEN_FILE, AvcallPref.getInstance().getBooleanValueByKey(AvcallPref.BooleanKey.isAvCallSplitControl)).sendToTarget();
                    }
                }
            }
        }

        /**
         * 打开分享文件
         *
         * @param isVideoSpilt 是否切换画面
         */
        public void openFile(boolean isVideoSpilt) {
            // Returns when there is no sharer. The file tile (uid 0) is created once and appended
            // directly rather than through refreshUserAdd, so no SHOW_USER_ADD is posted for it.
            String fromUid = null;
            if (meetingInfoResult.getRoom().getShare() != null) {
                fromUid = meetingInfoResult.getRoom().getShare().getFrom();
            }
            if (Tool.isEmpty(fromUid)) {
                return;
            }
            int userId = Integer.valueOf(fromUid);
            logUtil.d_2(TAG, "打开文件 userId:" + userId);
            //文件视图
            UserState fileUserState = getUserState(0);
            if (fileUserState == null) {
                fileUserState = new UserState(0, false);
                hasJoinList.add(fileUserState);
            }
            //打开文件
            if (currentOpenFileUid == -1 || currentOpenFileUid != userId) {
                // Runs on the first open or when the sharer changes: the view for the file tile is
                // built, the sharing banner is shown, and the layout is rebuilt with the file tile
                // (0) large. A remote sharer's name comes from the member list, which must contain
                // them.
                getView().getRemoteView(fileUserState);
                String who;
                if (fromUid.equals(String.valueOf(localUserState.uid))) {
                    who = "我正在分享";
                } else {
                    who = getOneMemberStatus(fromUid).getName() + "正在分享";
                }
                getView().showTopWarn(false, who);
                if (isVideoSpilt) {
                    videoViewState.isVideoSpilt = false;
                }
                myHandler.removeMessages(CHANGE_VIDEO_LAYOUT);
                myHandler.obtainMessage(CHANGE_VIDEO_LAYOUT, 0).sendToTarget();
                //是否是自己分享的文件
                if (userId == localUserState.uid) {
                    getView().showShareView(true, true);
                } else {
                    getView().showShareView(false, true);
                }
            }
            // When the sharer changes, both the old and the new sharer's tiles are redrawn so
            // their share markers update.
            if (currentOpenFileUid != -1 && currentOpenFileUid != userId) {
                myHandler.obtainMessage(REFRESH_VIEW, currentOpenFileUid).sendToTarget();
            }
            myHandler.obtainMessage(REFRESH_VIEW, userId).sendToTarget();
            currentOpenFileUid = userId;
            //加载第几页文件视图
            final String type = meetingInfoResult.getRoom().getShare().getType();
            // Documents need the page count before any page image is fetched. It is taken from the
            // cache keyed by md5, or fetched once and cached.
            if (isFile(type)) {
                getView().showLoading("获取文件信息中...", false);
                FilePdfInfoResult infoResult = pdfInfoMap.get(meetingInfoResult.getRoom().getShare().getMd5());
                if (infoResult != null) {
                    getFileImage(userId, infoResult);
                } else {
                    mApi.getToPdfTemplate().getFileInfo(meetingInfoResult.getRoom().getShare().getMd5(),
                            new MyCallback<FilePdfInfoResult>() {
                                @Override
                                public void onError(MyErrorMessage msg) {
                                    getView().showErrorDialog("获取文件信息失败", false);
                                }

                                @Override
                                public void onSuccess(FilePdfInfoResult result) {
                                    pdfInfoMap.put(meetingInfoResult.getRoom().getShare().getMd5(), result);
                                    getFileImage(userId, result);
                                }

                                @Override
                                public void onFinish() {
                                }
                            });
                }
            } else if ("image".equals(type)) {
                // Images use an address built from the attachId and md5. It is turned into a 1080P
                // thumbnail only when the converted address still points at the attachment service
                // host, then shown as LOAD_IMAGE.
                String url = "https://attachment.yun2win.com/v1/attachments/" + meetingInfoResult.getRoom().getShare().getAttachId() + "/" + meetingInfoResult.getRoom().getShare().getMd5();
                url = Tool.getYun2winImg(url);
                if (url.contains("yun2win.com")) // 获取1080P缩略图
                {
                    url = ImageHandler.getThumbnail1080P(url);
                }
                myHandler.obtainMessage(LOAD_IMAGE, url).sendToTarget();
            } else {
                getView().showErrorDialog("分享文件打开失败!", false);
            }
        }


        /**
         * 服务器成员列表不一致
         */
        public void sysMeetingMember() {
            // Sends the stored member timestamp and merges the answer by uid: a member with a
            // known uid replaces the old entry, the rest are appended. Tiles are not changed.
            mApi.getMeetingTemplate().sysMembers(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(),
                    meetingInfoResult.getMembers().getTs(),
                    new MyCallback<MeetingMembers>() {
                        @Override
                        public void onSuccess(MeetingMembers result) {
                            for (MeetingMembers.Member newMember : result.getList()) {
                                for (MeetingMembers.Member oldMember : meetingInfoResult.getMembers().getList()) {
                                    if (newMember.getUid().equals(oldMember.getUid())) {
                                        meetingInfoResult.getMembers().getList().remove(oldMember);
                                        break;
                                    }
                                }
                                meetingInfoResult.getMembers().getList().add(newMember);
                            }
                        }

                        @Override
                        public void onError(MyErrorMessage msg) {
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }

        /**
         * 服务器文件列表不一致
         */
        private void sysMeetingFile() {
            // Same merge as sysMeetingMember, but for the file list, keyed by md5.
            mApi.getMeetingTemplate().sysFiles(
                    UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(),
                    meetingInfoResult.getFiles().getTs(),
                    new MyCallback<MeetingFiles>() {
                        @Override
                        public void onSuccess(MeetingFiles result) {
                            for (MeetingFiles.MeetingFile newFile : result.getList()) {
                                for (MeetingFiles.MeetingFile oldFile : meetingInfoResult.getFiles().getList()) {
                                    if (newFile.getMd5().equals(oldFile.getMd5())) {
                                        meetingInfoResult.getFiles().getList().remove(oldFile);
                                        break;
                                    }
                                }
                                meetingInfoResult.getFiles().getList().add(newFile);
                            }
                        }

                        @Override
                        public void onError(MyErrorMessage msg) {
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }

        /**
         * 发送状态请求
         */
        public void sendStatis() {
            // The keep-alive call, repeated every 60 seconds by SEND_STATIS. A success resets the
            // failure count, and a role that differs from the stored one is adopted from the
            // server, with a forced member refresh.
            mApi.getMeetingTemplate().sendRoomStatis(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), meetingInfoResult.getRoom().getId(),
                    new MyCallback<RoomKeepLiveResponse>() {
                        @Override
                        public void onSuccess(final RoomKeepLiveResponse result) {
                            netErrorCount = 0;
                            if (meetingInfoResult != null && !meetingInfoResult.getRole().equals(result.getStatus())) {
                                logUtil.d_2(TAG, "roomKeepLive---->按服务器的角色状态更新自己的角色");
                                changeLocalRole(result.getStatus());
                                refreshMemberStatusFormService(true);
                            }
                        }

                        @Override
                        public void onError(MyErrorMessage msg) {
                            if (getView() != null) {
                                String message = msg.getMessage();
                                // A 403 or the meeting-ended text closes the call at once,
                                // whatever the failure count.
                                if (message.contains("403") || message.contains("会议已结束")) {
                                    getView().showErrorDialog("会议已结束，请重新进入", true);
                                    getView().finishAvcall(false);
                                } else if (netErrorCount > 2) {
                                    getView().showErrorDialog("网络错误，请重新进入", true);
                                } else {
                                    netErrorCount++;
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }
    }

    /**
     * Handles every message code. It is bound to the Looper of the thread that built the
     * presenter.
     */
    private class MyHandler extends Handler {
        private PresenterHandlerFunction handlerFunction = new PresenterHandlerFunction();

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the view detaches are dropped, including the keep-alive,
            // which then stops rescheduling itself.
            if (!isAttachView()) return;
            switch (msg.what) {
                case REFRESH_AUDIENCE_SPEAKER: //更新发言列表
                    getView().refreAudienceSpeakers(meetingInfoResult.getRoom());
                    break;
                case REFRESH_ROOM_MEMBERS:
                    getView().refreshRoomStatus(meetingInfoResult.getRoom());
                    break;
                // The obj holds a listener and a status, and the listener is called on the
                // handler's thread.
                case GET_USERINFO_RESULT:
                    GetUserInfoMsg userInfoMsg = (GetUserInfoMsg) msg.obj;
                    userInfoMsg.getListener().onSuccess(userInfoMsg.getStatus());
                    break;
                case CHANGE_VIDEO_LAYOUT: {
                    // msg.obj carries the requested uid or nothing. A uid with no tile becomes -1.
                    // With no request, the current large uid is kept if it still has a tile: obj
                    // null with showMaxUid 7 present passes 7, so the large tile does not change.
                    int mInUid = msg.obj == null ? -1 : (int) msg.obj;
                    if (getUserState(mInUid) == null)
                        mInUid = -1;
                    if (mInUid == -1 && videoViewState.showMaxUid != -1) {
                        if (getUserState(videoViewState.showMaxUid) == null)
                            mInUid = -1;
                        else
                            mInUid = videoViewState.showMaxUid;
                    }
                    getLargeLayoutShowUid(mInUid);
                    getView().changeAllVideoLayout(videoViewState, hasJoinList);
                    break;
                }
                case SHOW_USER_ADD:
                    UserState addUser = (UserState) msg.obj;
                    // The local user gets the local view; a remote user gets a remote view set to
                    // small. The relayout waits one second and replaces any pending one, so tiles
                    // added together share one layout pass.
                    if (addUser.uid == localUserState.uid) {
                        getView().getLocalView(addUser);
                    } else {
                        getView().getRemoteView(addUser);
                        getView().setLargeMode(addUser, false);
                    }
                    //改变视频视图布局
                    myHandler.removeMessages(CHANGE_VIDEO_LAYOUT);
                    myHandler.sendEmptyMessageDelayed(CHANGE_VIDEO_LAYOUT, 1000);
                    break;
                case SHOW_FILE_PAINTS: //改变文件上的白板
                    // Only whiteboard entries for the shared attachment's current page are drawn.
                    // With none, the paint layer is left as it is.
                    String attachId = meetingInfoResult.getRoom().getShare().getAttachId();
                    //过滤出当前图片的绘制
                    List<MeetingWhiteboards.ListBean> data = new ArrayList<>();
                    for (MeetingWhiteboards.ListBean listBean : meetingInfoResult.getWhiteboards().getList()) {
                        if (listBean.getParentId().equals(attachId) && meetingInfoResult.getRoom().getShare().getPage() == listBean.getPage()) {
                            data.add(listBean);
                        }
                    }
                    if (data.size() > 0) {
                        getView().initPaints(getUserState(0));
                        getView().drawPaints(data);
                    }
                    break;
                case INIT_AGORA:
                    // The channel is named by the session id. The first keep-alive is sent at once
                    // and then repeats every 60 seconds.
                    AgoraManage.getInstance().joinChannel(getSessionId());
                    myHandler.sendEmptyMessage(SEND_STATIS);
                    getView().hideLoading();
                    break;
                case RESET_GET_MEMBERS: //等到5秒等待
                    // Runs one forced refresh only if a call was throttled in the last window.
                    if (waiteUpdataMembers)
                        refreshMemberStatusFormService(true);
                    break;
                case OPEN_FILE: {
                    boolean isVideoSpilt;
                    // No obj means the file is opened with split mode turned off; a Boolean obj
                    // comes from the split-control preference.
                    if (msg.obj == null) {
                        isVideoSpilt = true;
                    } else {
                        isVideoSpilt = (boolean) msg.obj;
                    }
                    handlerFunction.openFile(isVideoSpilt);
                    break;
                }
                case SEND_STATIS: {
                    // Runs the keep-alive, then removes any copies before scheduling the next, so
                    // only one SEND_STATIS is pending at a time.
                    handlerFunction.sendStatis();
                    myHandler.removeMessages(SEND_STATIS);
                    myHandler.sendEmptyMessageDelayed(SEND_STATIS, 60000);
                    break;
                }
                case LOAD_IMAGE:
                    getView().loadImg(getUserState(0), (String) msg.obj);
                    break;
                case REFRESH_VIEW:
                    // msg.obj must be an Integer uid. The local user's state is used directly,
                    // since it might not be in hasJoinList.
                    int mRefreshViewUid = (int) msg.obj;
                    UserState userState = mRefreshViewUid == localUserState.uid ? localUserState : getUserState(mRefreshViewUid);
                    getView().refreshUserViews(userState, isUserIdShare(mRefreshViewUid));
                    break;
                // The uid comes from obj, and the send and receive quality from arg1 and arg2.
                case SHOW_LOCAL_NETWORK: //更新网络质量
                    UserState _userState = getUserState((int) msg.obj);
                    getView().showNetworkGualityView(_userState, msg.arg1, msg.arg2);
                    break;
                // Here the uid is in arg1 and the level in arg2.
                case SHOW_AUDIO_GUALITY: //更新音频质量
                    UserState userState_ = getUserState(msg.arg1);
                    getView().refreshAudioGualityViews(userState_, msg.arg2);
                    break;
                case SHOW_USER_INFO: {
                    int id = (int) msg.obj;
                    UserState userState1 = id == localUserState.uid ? localUserState : getUserState(id);
                    if (userState1 != null) {
                        String from;
                        // The file tile (uid 0) shows the current sharer's member information.
                        if (userState1.uid == 0) {
                            from = meetingInfoResult.getRoom().getShare().getFrom();
                        } else {
                            from = String.valueOf(userState1.uid);
                        }
                        getView().showUserInfo(userState1, getOneMemberStatus(from));
                        myHandler.obtainMessage(REFRESH_VIEW, userState1.uid).sendToTarget();
                    }
                    break;
                }
                case REFRESH_FOCUS_VIEW:
                    getView().refreshDialogFocusWho(meetingInfoResult.getRoom());
                    // An empty focus string clears the notice; any other value shows who everyone
                    // is watching. The layout leaves split mode only if the split-control
                    // preference is on, and is then rebuilt around the focus.
                    String focusUid = meetingInfoResult.getRoom().getFocus();
                    if ("".equals(focusUid)) {
                        getView().showAvToast("取消全员看他");
                        getView().showTopWarn(false, null);
                    } else {
                        String who;
                        if (focusUid.equals(String.valueOf(localUserState.uid))) {
                            who = "全员正在看我";
                        } else {
                            who = "全员正在看" + getOneMemberStatus(focusUid).getName();
                        }
                        getView().showTopWarn(false, who);
                        boolean isVideoSpilt = AvcallPref.getInstance().getBooleanValueByKey(AvcallPref.BooleanKey.isAvCallSplitControl);
                        if (isVideoSpilt) videoViewState.isVideoSpilt = false;
                        myHandler.removeMessages(CHANGE_VIDEO_LAYOUT);
                        myHandler.sendEmptyMessage(CHANGE_VIDEO_LAYOUT);
                    }
                    break;
                case SHOW_ROOM_TIME:
                    if (isAttachView())
                        getView().showAvcallTime((int) msg.obj);
                    break;
                // Runs only when the message is for the loaded session, and resyncs the member
                // list with the server.
                case 20041:     //服务器成员列表不一致
                    if (meetingInfoResult != null && meetingInfoResult.getUserConference() != null && getSessionId().equals((String) msg.obj)) {
                        handlerFunction.sysMeetingMember();
                    }
                    break;
                // Same session check, then resyncs the file list with the server.
                case 20043:     //服务器文件列表不一致
                    if (meetingInfoResult != null && meetingInfoResult.getUserConference() != null && getSessionId().equals((String) msg.obj)) {
                        handlerFunction.sysMeetingFile();
                    }
                    break;
                // An empty session id, or one equal to the current session, ends the call.
                case 20010: //会议结束
                    String sessionId = (String) msg.obj;
                    if (Tool.isEmpty(sessionId) || (meetingInfoResult != null && getSessionId().equals(sessionId))) {
                        getView().finishAvcall(false);
                    }
                    break;
                // Looks up member arg1 and shows a busy notice only if that member is in the list.
                case 20029:
                    if (meetingInfoResult != null && getSessionId().equals((String) msg.obj)) {
                        MeetingRoomStatus.Memberstatus.Status busyStatus = getOneMemberStatus(String.valueOf(msg.arg1));
                        if (busyStatus != null)
                            getView().showMsgToast(busyStatus.getName() + " 忙碌中!");
                    }
                    break;
                // Same lookup, with a refused-call notice.
                case 20028:
                    if (meetingInfoResult != null && getSessionId().equals((String) msg.obj)) {
                        MeetingRoomStatus.Memberstatus.Status refuseStatus = getOneMemberStatus(String.valueOf(msg.arg1));
                        if (refuseStatus != null)
                            getView().showMsgToast(refuseStatus.getName() + " 拒绝通话请求!");
                    }
                    break;
                // The member's status in the local list becomes broadcaster. The local user then
                // goes through changeLocalRole, while a remote user gets a tile.
                case 20025: //接受允许发言
                    if (meetingInfoResult != null && getSessionId().equals((String) msg.obj)) {
                        String userId = String.valueOf(msg.arg1);
                        List<MeetingRoomStatus.Memberstatus.Status> list2 = meetingInfoResult.getRoom().getMemberstatus().getList();
                        for (MeetingRoomStatus.Memberstatus.Status q : list2) {
                            if (q.getUid().equals(userId)) {
                                q.setStatus("broadcaster");
                                getView().refreshDialogMembers(meetingInfoResult.getRoom().getMemberstatus().getList());
                                break;
                            }
                        }
                        if (msg.arg1 == localUserState.uid) {//改变自己角色
                            changeLocalRole("broadcaster");
                        } else {
                            //添加用户到列表
                            refreshUserAdd(msg.arg1);
                        }
                    }
                    break;
                // Mirror of the broadcaster case: the status becomes audience, and the local role
                // changes or the remote tile is removed.
                case 20024: //接受去除主讲状态
                    if (meetingInfoResult != null && getSessionId().equals((String) msg.obj)) {
                        String userId = String.valueOf(msg.arg1);
                        List<MeetingRoomStatus.Memberstatus.Status> list2 = meetingInfoResult.getRoom().getMemberstatus().getList();
                        for (MeetingRoomStatus.Memberstatus.Status q : list2) {
                            if (q.getUid().equals(userId)) {
                                q.setStatus("audience");
                                getView().refreshDialogMembers(meetingInfoResult.getRoom().getMemberstatus().getList());
                                break;
                            }
                        }
                        if (msg.arg1 == localUserState.uid) {//改变自己角色
                            changeLocalRole("audience");
                        } else {
                            refreshUserLeave(getUserState(msg.arg1));
                        }
                    }
                    break;
                case 20070: //更新白板
                    AvMessage avMessage = MyApplication.getInstance().getmGson().fromJson((String) msg.obj, AvMessage.class);
                    if (avMessage != null && avMessage.getConferenceId().equals(getSessionId())) {
                        //新传回的和当前的数据对应且连续
                        if (meetingInfoResult.getWhiteboards() != null && avMessage.getPrev().longValue() == meetingInfoResult.getWhiteboards().getTs()) {
                            // A stroke batch is applied only if its prev timestamp equals the
                            // local one. With local ts 100, prev 100 and ts 120, the strokes are
                            // appended and ts becomes 120; a prev of 90 means a batch was missed,
                            // so a full sync runs instead.
                            meetingInfoResult.getWhiteboards().setTs(avMessage.getTs());
                            meetingInfoResult.getWhiteboards().getList().addAll(avMessage.getList());
                            myHandler.sendEmptyMessage(SHOW_FILE_PAINTS);
                        } else {
                            syncWhiteboard();
                        }
                    }
                    break;
                // An arg1 of 0 means no focus, and is stored as the empty string that
                // REFRESH_FOCUS_VIEW reads as cancelled.
                case 20064: //全员看他
                    String toUid = msg.arg1 == 0 ? "" : String.valueOf(msg.arg1);
                    String roomId = (String) msg.obj;
                    if (meetingInfoResult != null && getSessionId().equals(roomId)) {
                        meetingInfoResult.getRoom().setFocus(toUid);
                        myHandler.sendEmptyMessage(REFRESH_FOCUS_VIEW);
                    }
                    break;
                // A status is built from the message content and completed with name and number.
                // Then the join or leave notice is shown and the member list and tiles are
                // updated.
                case 20063: //成员加入或离开
                    logUtil.d_2(TAG, "activity收到推送" + (String) msg.obj);
                    AvMessage avMessage1 = MyApplication.getInstance().getmGson().fromJson((String) msg.obj, AvMessage.class);
                    MeetingRoomStatus.Memberstatus.Status status = new MeetingRoomStatus.Memberstatus.Status();
                    status.setUid(avMessage1.getContent().getUid());
                    status.setStatus(avMessage1.getContent().getStatus());
                    status.setDevice(avMessage1.getContent().getDevice());
                    status.setCanCharge(avMessage1.getContent().isCanCharge());
                    status.setName(avMessage1.getContent().getName());
                    status.setAvatarUrl(avMessage1.getContent().getAvatarUrl());
                    getMembersUserInfo(status, new OnGetMemberStateListener() {
                        @Override
                        public void onSuccess(MeetingRoomStatus.Memberstatus.Status status) {
                            //提示用户加入或用户离开
                            getView().showMemberOutInState(avMessage1.getType(), avMessage1.getContent().getRole(), status);
                            //加入通知
                            if (avMessage1.getType().equals("join")) {
                                // A join for a uid already listed changes nothing. A new member is
                                // added, and gets a tile if the message says broadcaster.
                                boolean isFind = false;
                                List<MeetingRoomStatus.Memberstatus.Status> list = meetingInfoResult.getRoom().getMemberstatus().getList();
                                for (MeetingRoomStatus.Memberstatus.Status q : list) {
                                    if (q.getUid().equals(status.getUid())) {
                                        isFind = true;
                                        break;
                                    }
                                }
                                if (!isFind) {
                                    meetingInfoResult.getRoom().getMemberstatus().getList().add(status);
                                    getView().refreshDialogMembers(meetingInfoResult.getRoom().getMemberstatus().getList());
                                    if (status.getStatus().equals("broadcaster")) {
                                        //添加用户到列表
                                        refreshUserAdd(Integer.valueOf(status.getUid()));
                                    }
                                }
                            } else if (avMessage1.getType().equals("leave")) {//离开通知
                                // A leave removes the member's list entry and then its tile; both
                                // steps skip a uid that is not present.
                                List<MeetingRoomStatus.Memberstatus.Status> list1 = meetingInfoResult.getRoom().getMemberstatus().getList();
                                for (MeetingRoomStatus.Memberstatus.Status r : list1) {
                                    if (r.getUid().equals(status.getUid())) {
                                        meetingInfoResult.getRoom().getMemberstatus().getList().remove(r);
                                        getView().refreshDialogMembers(meetingInfoResult.getRoom().getMemberstatus().getList());
                                        break;
                                    }
                                }
                                UserState leaveUser = getUserState(Integer.valueOf(status.getUid()));
                                //移除存在界面
                                refreshUserLeave(leaveUser);
                            }
                        }
                    });
                    break;
                case 20038: //摄像头打开失败
                    getView().showErrorDialog("摄像头打开失败,请重试!", true);
                    break;
                // Parses the JSON share message and passes it on to receiveShareFileIm.
                case 20039: { //收到分享文件消息
                    AvMessage shareMessage = MyApplication.getInstance().getmGson().fromJson((String) msg.obj, AvMessage.class);
                    if (shareMessage != null) {
                        handlerFunction.receiveShareFileIm(shareMessage);
                    }
                    break;
                }
                // Room mute for the current session. Only broadcasters have their mic switched;
                // audience users just see the notice naming the host.
                case 20061: //全员静音
                    AvMessage avMessage6 = MyApplication.getInstance().getmGson().fromJson((String) msg.obj, AvMessage.class);
                    if (avMessage6 != null && avMessage6.getConferenceId().equals(getSessionId())) {
                        meetingInfoResult.getRoom().setMute(avMessage6.getMute());
                        if ("mute".equals(avMessage6.getMute())) {
                            if (meetingInfoResult.getRole().equals("broadcaster")) {
                                getView().controlMic(false);
                            }
                            getView().showAvToast("主持人\n开启了全员静音");
                            getView().showMemberOutInState("roomMute", "mute", getOneMemberStatus(meetingInfoResult.getRoom().getHost()));
                        } else {
                            if (meetingInfoResult.getRole().equals("broadcaster")) {
                                getView().controlMic(true);
                            }
                            getView().showAvToast("主持人\n关闭了全员静音,可自由发言");
                            getView().showMemberOutInState("roomMute", "unmute", getOneMemberStatus(meetingInfoResult.getRoom().getHost()));
                        }
                    }
                    break;
                case 20065: //观众发言开关
                    if (meetingInfoResult != null) {
                        String audienceSpeak = (String) msg.obj;
                        if ("disable".equals(audienceSpeak) && ("," + meetingInfoResult.getRoom().getAudienceSpeakers() + ",").contains("," + localUserState.uid + ",")) {
                            changeLocalRole("audience");
                            getView().refreshApplySpeak(null, false);
                        }
                        // Any change to the speaking switch clears the speaker list. A local
                        // speaker is first dropped to audience when speaking is disabled.
                        meetingInfoResult.getRoom().setAudienceSpeakers("");
                        meetingInfoResult.getRoom().setAudienceSpeak(audienceSpeak);
                        myHandler.sendEmptyMessage(REFRESH_AUDIENCE_SPEAKER);
                        getView().showAvToast("enable".equals(audienceSpeak) ? "主持人\n开启了观众发言，观众可申请发言" : "主持人\n关闭了观众发言");
                    }
                    break;
                case 20066: //发言列表变化
                    if (meetingInfoResult != null) {
                        String audienceSpeakers = (String) msg.obj;
                        // The local user stops speaking only if they were in the old list, are
                        // missing from the new one, and still hold the stored audience role.
                        if (("," + meetingInfoResult.getRoom().getAudienceSpeakers() + ",").contains("," + localUserState.uid + ",") && !("," + audienceSpeakers + ",").contains("," + localUserState.uid + ",") && meetingInfoResult.getRole().equals("audience")) {
                            changeLocalRole("audience");
                        }
                        meetingInfoResult.getRoom().setAudienceSpeakers(audienceSpeakers);
                        myHandler.sendEmptyMessage(REFRESH_AUDIENCE_SPEAKER);
                    }
                    break;
                // Ends the call for this message without any session check.
                case 20067: //主持人结束会议
                    getView().showMsgToast("主持人已结束会议");
                    getView().finishAvcall(false);
                    break;
                // Stores and shows the new password, only for the current session.
                case 20068: //入会密码变化
                    AvMessage avMessage7 = MyApplication.getInstance().getmGson().fromJson((String) msg.obj, AvMessage.class);
                    if (avMessage7 != null && avMessage7.getConferenceId().equals(getSessionId())) {
                        meetingInfoResult.getRoom().setPassword(avMessage7.getPassword());
                        getView().refreshDialogPwd(avMessage7.getPassword(), meetingInfoResult.getRoom().getHost());
                    }
                    break;
                // Shows a notice and opens the local file view.
                case 20056:
                    getView().showErrorDialog("发现新文件,请在\"本地\"查看!", false);
                    getView().showLocalFile();
                    break;
                // A status of "mute" turns the mic off; any other status turns it on.
                case 20057:
                    AvMessage avMessage8 = MyApplication.getInstance().getmGson().fromJson((String) msg.obj, AvMessage.class);
                    if (avMessage8 != null && avMessage8.getConferenceId().equals(getSessionId())) {
                        getView().controlMic(!avMessage8.getStatus().equals("mute"));
                    }
                    break;
                // Only the status "open" turns the camera on; any other value turns it off.
                case 20058:
                    AvMessage avMessage9 = MyApplication.getInstance().getmGson().fromJson((String) msg.obj, AvMessage.class);
                    if (avMessage9 != null && avMessage9.getConferenceId().equals(getSessionId())) {
                        getView().controlCamera(avMessage9.getStatus().equals("open"));
                    }
                    break;
                // Ends the call when the message is for the current session.
                case 20059:
                    AvMessage avMessage10 = MyApplication.getInstance().getmGson().fromJson((String) msg.obj, AvMessage.class);
                    if (avMessage10 != null && avMessage10.getConferenceId().equals(getSessionId())) {
                        getView().finishAvcall(false);
                    }
                    break;
                // The new host must be in the member list, since its status is used for the dialog
                // and notices right away.
                case 20060:
                    AvMessage avMessage11 = MyApplication.getInstance().getmGson().fromJson((String) msg.obj, AvMessage.class);
                    if (avMessage11 != null && avMessage11.getConferenceId().equals(getSessionId()) && !Tool.isEmpty(avMessage11.getHost())) {
                        //设置主持人
                        meetingInfoResult.getRoom().setHost(avMessage11.getHost());
                        MeetingRoomStatus.Memberstatus.Status status1 = getOneMemberStatus(meetingInfoResult.getRoom().getHost());
                        getView().refreshDialogHost(status1, meetingInfoResult.getRoom().getPassword());
                        if (String.valueOf(localUserState.uid).equals(status1.getUid())) {
                            getView().showAvToast("您当前是主持\n可以主持会议");
                        } else {
                            getView().showAvToast(status1.getName() + "\n成为了主持");
                        }
                        getView().showMemberOutInState("changHost", null, status1);
                        myHandler.sendEmptyMessage(REFRESH_ROOM_MEMBERS);
                    }
                    break;
                // A non-empty company JSON is parsed and stored on the local user.
                case 30004: { //更新公司信息
                    String companyData = (String) msg.obj;
                    if (!Tool.isEmpty(companyData)) {
                        UserManage.getInstance().getLocalUser().setCompanyInfo(MyApplication.getInstance().getmGson().fromJson(companyData, BusinessCompany.class));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
