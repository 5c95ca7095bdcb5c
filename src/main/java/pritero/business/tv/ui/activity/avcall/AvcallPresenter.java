/*
 * Runs the presenter for a meeting screen. It loads meeting data from an intent JSON extra or by
 * joining through the meeting API, keeps that MeetingInfoResult as the local copy of room state,
 * and drives the view mostly through one Handler, myHandler. RTC engine callbacks, pushes
 * delivered through the HandlerManage registration, and many API callbacks post messages to that
 * Handler. The Handler edits hasJoinList, the ordered list of on-screen tiles where index 0 is the
 * large view and uid 0 is the shared document or image, and asks the view to re-layout. Remote
 * users wait in noShowList and are moved on screen one per pass, 300 ms apart. initData must run
 * before any call that reads meetingInfoResult or getSessionId; detachView cancels requests and
 * unregisters the Handler.
 */
package pritero.business.tv.ui.activity.avcall;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.y2w.uikit.utils.StringUtil;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.entities.ContactsInfo;
import pritero.business.base.httpApi.api.ApiTemplate;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.request.AvcallStatis;
import pritero.business.base.httpApi.request.JoinRoom;
import pritero.business.base.httpApi.request.Kick;
import pritero.business.base.httpApi.request.MeetingAddFiles;
import pritero.business.base.httpApi.request.MeetingShare;
import pritero.business.base.httpApi.request.MemberStatus;
import pritero.business.base.httpApi.response.AllowSpeakAndFocusResponse;
import pritero.business.base.httpApi.response.ApplySpeakResponse;
import pritero.business.base.httpApi.response.ChangeHostResult;
import pritero.business.base.httpApi.response.FilePdfInfoResult;
import pritero.business.base.httpApi.response.MeetingConference;
import pritero.business.base.httpApi.response.MeetingFiles;
import pritero.business.base.httpApi.response.MeetingFilesResult;
import pritero.business.base.httpApi.response.MeetingInfoResult;
import pritero.business.base.httpApi.response.MeetingMembers;
import pritero.business.base.httpApi.response.MeetingRoomStatus;
import pritero.business.base.httpApi.response.PublicResult;
import pritero.business.base.httpApi.response.RoomKeepLiveResponse;
import pritero.business.base.httpApi.response.RoomMuteResult;
import pritero.business.base.httpApi.response.SetPasswordResult;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.UserManage;
import pritero.business.im.msgEntities.AVChatMessage;
import pritero.business.im.msgEntities.AvMessage;
import pritero.business.im.msgEntities.PushData;
import pritero.business.tv.agora.BaseEngineEventHandler;
import pritero.business.tv.aidl.ImAidlManage;
import pritero.business.tv.manage.CallManage;
import pritero.business.tv.manage.ContactsManage;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.manage.ImageHandler;
import pritero.business.tv.manage.PdfManage;
import pritero.business.tv.ui.activity.file.ShowFileItem;
import pritero.business.tv.ui.base.BasePresenter;

public class AvcallPresenter extends BasePresenter<AvcallView> {
    private String TAG = getClass().getSimpleName();
    /**
     * Receives RTC engine events and turns most of them into myHandler messages, so tile changes
     * happen in the Handler's message order.
     */
    public AgoraEventHandler agoraEventHandler = new AgoraEventHandler();
    /**
     * Holds the heavier steps behind Handler cases, such as swapping tiles, opening shares,
     * dequeuing users and keep-alive reports, so they can also be called directly.
     */
    private PresenterHandlerFunction handlerFunction = new PresenterHandlerFunction();

    private Context mContext;
    /**
     * Built lazily by sendStatis on the first report of a user conference and reused unchanged for
     * every later report, including its precomputed signature.
     */
    private AvcallStatis avcallStatis;
    private MeetingInfoResult meetingInfoResult; //会议相关信息
    /**
     * Page-count info keyed by document md5. openFile fills it, and paging and preloading read it
     * for bounds. Entries are never removed while the presenter lives.
     */
    private Map<String, FilePdfInfoResult> pdfInfoMap;
    /**
     * Index 0 is the large tile, and CHANGE_VIDEO_LAYOUT treats index 1 as the small tile when it
     * is the local user. uid 0 is the share tile, and myId is the local user's own tile.
     */
    private List<UserState> hasJoinList; //有界面的用户
    /**
     * Parsed in initData from the login id. An id that is not numeric throws there.
     */
    private int myId;
    private ApiTemplate mApi;
    /**
     * Handles kept only so detachView can cancel a join or status request that is still pending.
     */
    private Object joinObject, //加入会议的请求句柄
                   getStatusObject; //获取房间状态的请求句柄

    /**
     * Set by shareFile before a new share starts, and 0 when nobody was sharing. openFile
     * refreshes that user's tile so it stops showing as the sharer.
     */
    private int oldUserId; //前一次分享的用户id
    /**
     * FIFO queue of remote users with media who have no tile yet. GET_NOSHOW_USER drains it one
     * entry per pass, and duplicates are dropped when dequeued.
     */
    private List<UserState> noShowList; //没有界面时使用,存储有音视频的人

    /**
     * Field initializers run before this body, so myHandler already exists when it is registered.
     * The registration is how the 20000-range codes handled below reach this presenter.
     */
    public AvcallPresenter(Context context) {
        mContext = context;
        avcallStatis = null;
        pdfInfoMap = new HashMap<>();
        hasJoinList = new ArrayList<>();
        noShowList = new ArrayList<>();

        HandlerManage.getInstance().addHandler(HandlerManage.updateType.AVCallActivity, myHandler);
    }

    /**
     * Tears down in a fixed order: clears tiles, cancels pending join and status requests, clears
     * the busy-session preference, then drops every queued message and Runnable. That last step
     * also stops the 60 s report loop and the 300 ms dequeue retry before the Handler is
     * unregistered.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (hasJoinList != null)
            hasJoinList.clear();

        if (joinObject != null)
            mApi.getMeetingTemplate().cancelRequest(joinObject);

        if (getStatusObject != null)
            mApi.getMeetingTemplate().cancelRequest(getStatusObject);

        // Passing null stores null under busyUIStatus, which marks that no meeting screen is
        // active.
        saveSessionId(null);

        myHandler.removeCallbacksAndMessages(null);
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.AVCallActivity);
    }

    /**
     * The serialized meeting extra wins when present and initializes the UI at once. Otherwise a
     * sessionId starts an asynchronous join. With neither extra, meetingInfoResult stays null and
     * later calls that read it will throw.
     */
    public void initData(Intent intent) {
        myId = Integer.valueOf(UserManage.getInstance().getLocalUser().getLoginResult().getId());
        mApi = MyApplication.getInstance().getmApi();

        // 初始化音视频通话时的数据
        String st = intent.getStringExtra("meetingInfoResult");
        String sessionId = intent.getStringExtra("sessionId");
        if (!Tool.isEmpty(st)) {
            meetingInfoResult = MyApplication.getInstance().getmGson().fromJson(st, MeetingInfoResult.class);
            initRoomViewFromData(meetingInfoResult);
        } else if (!Tool.isEmpty(sessionId)) {
            getMeetingInfo(sessionId);
        }
    }

    /**
     * Both callers assign the field before calling, so the parameter and this.meetingInfoResult
     * are the same object. An ended user conference only shows the error dialog and builds no
     * tiles.
     */
    private void initRoomViewFromData(MeetingInfoResult meetingInfoResult) {
        //初始化UI（包括界面，数据等）
        if (meetingInfoResult.getUserConference() != null && meetingInfoResult.getUserConference().getStatus().equals("end")) {
            getView().showErrorDialog("通话已经关闭，请创建新通话!", true);
        } else {
            getView().refreshOnlinePeople(this.meetingInfoResult);
            getView().refreAudienceSpeakersChange(this.meetingInfoResult);

            // Audience members get no local tile. Broadcasters and any other role start with their
            // own tile, with audio taken from current microphone availability.
            if (!this.meetingInfoResult.getRole().equals("audience")){ //创建界面
                UserState userState = new UserState(myId, true);
                userState.audio = Tool.getMicAvailability();
                hasJoinList.add(userState);
            }
            // Posting instead of calling defers engine setup to a later Handler pass, after the
            // refresh calls above have run.
            myHandler.sendEmptyMessage(UI_INIT_AGORA);

            //显示自己加入会议的信息
            ContactsManage.getInstance().getUserNumber("" + myId, new ContactsManage.OnGetListener() {
                @Override
                public void onSuccess(ContactsInfo userinfo) {
                    getView().showMemberOutInState("join", AvcallPresenter.this.meetingInfoResult.getRole(), userinfo);
                }
            });
            // Stores the active session id under busyUIStatus while the screen is in a meeting.
            // detachView clears it again.
            saveSessionId(getSessionId());
        }
    }

    /**
     * 结束会议
     */
    public void endMeeting() {
        myHandler.removeMessages(SEND_STATIS);
        if (meetingInfoResult != null && isUserIdShare(myId)) // 如果正在分享此文件，则关闭分享
            closeShare(myId);


        if (meetingInfoResult !=null){
            if ("conferenceroom".equals(meetingInfoResult.getRoom().getKind())){
                mApi.getMeetingTemplate().leave(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), null);
            }else{
                if (meetingInfoResult.getUserConference() == null){
                    return;
                }
                if (UserManage.getInstance().getLocalUser().getLoginResult().getId().equals(meetingInfoResult.getUserConference().getCreator())){
                    mApi.getMeetingTemplate().end(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), new MyCallback<MeetingConference>() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onError(MyErrorMessage e) {

                        }

                        @Override
                        public void onSuccess(MeetingConference data) {
                            CallManage.getInstance().updateConferenceFramService();
                        }
                    });
                }else{
                    mApi.getMeetingTemplate().leave(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), new MyCallback<MeetingConference>() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onError(MyErrorMessage e) {

                        }

                        @Override
                        public void onSuccess(MeetingConference data) {
                            CallManage.getInstance().updateConferenceFramService();
                        }
                    });
                }
            }
        }
    }

    /* 关闭分享 */
    public void closeShare(int from) {
        if (from == myId)
            mApi.getMeetingTemplate().stopShare(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), null);

        myHandler.obtainMessage(REMOVE_USER, 0).sendToTarget();
        myHandler.obtainMessage(REFRESH_VIEW, from).sendToTarget();
        meetingInfoResult.getRoom().getShare().setFrom(null);
        getView().showShareClose(false);
    }

    /**
     * Finds the tapped tile by view identity. Swapping is allowed only with no focus (-1) or focus
     * on self. For example, with focus set to 1234 and myId 5, the tap only shows a toast.
     */
    public void onClickRemoteVideo(View view) {
        int id = getFocusUid();
        
        // 根据view来获取点击的用户id
        for (int i = 0; i < hasJoinList.size(); i++) {
            if (view.equals(hasJoinList.get(i).view)) {
                UserState userState = hasJoinList.get(i);
                if (id == -1 || id == myId) {
                    myHandler.obtainMessage(EXCHANGE_VIEW, userState.uid).sendToTarget();
                } else {
                    getView().showMsgToast("全员看他中,不可切换画面");
                }
                break;
            }
        }
    }

    /**
     * 发送请求获取用户信息
     *
     * @param uid
     */
    public void getUserInfo(final int uid) {
        String userNumber = uid == 0 ? meetingInfoResult.getRoom().getShare().getFrom() : String.valueOf(uid);
        ContactsManage.getInstance().getUserNumber(userNumber, new ContactsManage.OnGetListener() {
            @Override
            public void onSuccess(ContactsInfo userinfo) {
                UserState userState = getUserState(uid);
                if (userState != null) {
                    userState.userinfo = userinfo;
                    myHandler.obtainMessage(SHOW_USER_INFO, uid).sendToTarget();
                }
            }
        });
    }

    /**
     * 检测用户是否在分享
     *
     * @param uid
     * @return
     */
    private boolean isUserIdShare(int uid) {
        if (meetingInfoResult.getRoom().getShare() == null)
            return false;
        String userShare = meetingInfoResult.getRoom().getShare().getFrom();
        if (!Tool.isEmpty(userShare)) {
            int userShareId = Integer.valueOf(userShare);
            if (userShareId != 0 && userShareId == uid) //是否有人在分享
                return true;
        }

        return false;
    }

    /**
     * 根据页码获取图片
     *
     * @param id
     */
    private void getFileImage(final int id, FilePdfInfoResult filePdfInfo) {
        try {
            getView().showLoading("文件下载中...", false);
            int page = meetingInfoResult.getRoom().getShare().getPage();
            if (page < filePdfInfo.getPageCount()) {
                // The image path is the document service path for this md5 followed by the page
                // index.
                String url = "http://doc2pi.yun2win.com/v1/documents/"
                        + meetingInfoResult.getRoom().getShare().getMd5()
                        + "/images/" + page;
                PdfManage.getInstance().getPdfServerImage(url, new PdfManage.OnPdfListener() {
                    @Override
                    public void onError(Throwable error) {
                        getView().showErrorDialog("获取服务器PDF图片失败!", false);
                    }

                    @Override
                    public void onSuccess(String url) {
                        myHandler.obtainMessage(LOAD_IMAGE, url).sendToTarget();
                        PreFilePdfLoad();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 预加载文档图片
     */
    private void PreFilePdfLoad() {
        try {
            int nowPageIndex = meetingInfoResult.getRoom().getShare().getPage();
            String md5 = meetingInfoResult.getRoom().getShare().getMd5();

            FilePdfInfoResult filePdfInfoResult = pdfInfoMap.get(md5);
            int pre = nowPageIndex + 1;
            if (filePdfInfoResult != null &&
                    pre < filePdfInfoResult.getPageCount() &&
                    pre > -1) {
                logUtil.d_3(TAG, "预加载图片 index = " + pre);
                String url = "http://doc2pi.yun2win.com/v1/documents/"
                        + md5
                        + "/images/" + pre;
                PdfManage.getInstance().getPdfServerImage(url, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取会议详情
     */
    private void getMeetingInfo(String sessionId) {
        MyCallback<MeetingInfoResult> myCallback = new MyCallback<MeetingInfoResult>() {
            @Override
            public void onFinish() {}

            @Override
            public void onError(MyErrorMessage errorMessage) {
                getView().showErrorDialog(Tool.getApiErrorMsg(errorMessage.getMessage()), true);
            }

            @Override
            public void onSuccess(MeetingInfoResult data) {
                meetingInfoResult = data;
                initRoomViewFromData(data);
            }
        };
        // A "conferenceroom_" prefix selects a room join with the prefix stripped:
        // "conferenceroom_42" joins room "42". Any other id joins a user conference unchanged.
        if (sessionId.contains("conferenceroom_")){
            JoinRoom param = new JoinRoom();
            if ("znds".contains("rk3288")){
                param.setDevice("box");
            }else{
                param.setDevice("tv");
            }
            joinObject = mApi.getMeetingTemplate().joinRoom(param, UserManage.getInstance().getLocalUser().getLoginResult().getToken(), sessionId.replace("conferenceroom_", ""), myCallback);
        } else {
            joinObject = mApi.getMeetingTemplate().joinConference(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), sessionId, myCallback);
        }
    }

    /**
     * 获取其中一个视频链接
     *
     * @param id
     * @return
     */
    private int getShowNextId(int id) {
        int nextId = -1;

        for (int i = 0; i < hasJoinList.size(); i++) {
            UserState userState = hasJoinList.get(i);
            if (userState.uid != 0 && userState.uid != myId && userState.uid != id) {
                nextId = userState.uid;
                break;
            }
        }

        // 如果为-1，则为自己
        if (nextId == -1) {
            nextId = myId;
        }
        return nextId;
    }

    /**
     * 根据id获取用户信息
     * @param id
     * @return
     */
    public UserState getUserState(int id) {
        UserState userState = null;

        for (int i = 0; i < hasJoinList.size(); i++) {
            userState = hasJoinList.get(i);
            if (userState.uid == id)
                return userState;
        }

        return null;
    }

    /**
     * An empty focus string means nobody is focused and gives null. Any other value is parsed as a
     * uid.
     */
    public UserState getAllFocusUserData(String id){
        if ("".equals(id)){
            return null;
        }else{
            return getUserState(Integer.parseInt(id));
        }
    }

    /* 修改成员状态 */
    public void updataMyMemberStatus(final String status, final String uid){
        MemberStatus memberStatus = new MemberStatus();
        memberStatus.setUid(uid);
        memberStatus.setStatus(status);

        mApi.getMeetingTemplate().modifyMemberStatus(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), memberStatus,
                new MyCallback<MeetingRoomStatus.Memberstatus.Status>() {
            @Override
            public void onFinish() {}

            @Override
            public void onError(MyErrorMessage errorMessage) {
                // A broadcaster-limit error gets a short fixed message; any other error shows the
                // server text unchanged.
                if (errorMessage.getMessage().contains("主播数量超出")){
                    getView().showErrorDialog("主播数量超出", false);
                }else{
                    getView().showErrorDialog(errorMessage.getMessage(), false);
                }
            }

            @Override
            public void onSuccess(MeetingRoomStatus.Memberstatus.Status data) {
                // The break right after remove is needed: going on with the for-each after a
                // structural change would throw ConcurrentModificationException.
                for (MeetingRoomStatus.Memberstatus.Status status1 : meetingInfoResult.getRoom().getMemberstatus().getList()){
                    if (data.getUid().equals(status1.getUid())){
                        meetingInfoResult.getRoom().getMemberstatus().getList().remove(status1);
                        break;
                    }
                }
                meetingInfoResult.getRoom().getMemberstatus().getList().add(data);
                getView().refreshMemberDialog();

                //是否是自己
                int id = Integer.parseInt(data.getUid());
                if (id == myId){
                    changeLocalRole(data.getStatus());
                }else{
                    if (data.getStatus().equals("broadcaster")) { // 添加
                        noShowList.add(new UserState(id, true));
                        myHandler.sendEmptyMessage(GET_NOSHOW_USER);
                    }else{
                        myHandler.obtainMessage(REMOVE_USER, id).sendToTarget(); //删除
                    }
                }
                // Only "audience" counts as a demotion. Any other returned status is announced as
                // a promotion to presenter.
                if ("audience".equals(data.getStatus())){
                    getView().showMsgToast("取消主讲成功");
                    ContactsManage.getInstance().getUserNumber(data.getUid(), new ContactsManage.OnGetListener() {
                        @Override
                        public void onSuccess(ContactsInfo userinfo) {
                            if (isAttachView()){
                                getView().showMemberOutInState("contronRole", "audience",
                                        userinfo);
                            }
                        }
                    });
                }else{
                    getView().showMsgToast("设为主讲成功");
                    ContactsManage.getInstance().getUserNumber(data.getUid(), new ContactsManage.OnGetListener() {
                        @Override
                        public void onSuccess(ContactsInfo userinfo) {
                            if (isAttachView()){
                                getView().showMemberOutInState("contronRole", "broadcaster",
                                        userinfo);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 保存会议ID，为空时清除
     */
    private void saveSessionId(String sessionId) {
        if (Tool.isEmpty(sessionId)) {
            MyApplication.getInstance().getPrefManage().setStringValueByKey(PrefManage.StringKey.busyUIStatus, null);
        } else {
            MyApplication.getInstance().getPrefManage().setStringValueByKey(PrefManage.StringKey.busyUIStatus, sessionId);
        }
    }

    /* 添加并分享文件，会议中已有该文件则直接分享 */
    public void addFile(final ShowFileItem fileItem) {
        if (meetingInfoResult.getFiles() != null) {
            for (MeetingFiles.MeetingFile file : meetingInfoResult.getFiles().getList()) {
                if (file.getMd5().equals(fileItem.getMd5())) {
                    shareFile(file);
                    return;
                }
            }
        }

        String type = "";
        String ext = fileItem.getExt();
        if (StringUtil.isEmpty(ext)) { // 没有后缀时从文件名中截取
            String name = fileItem.getName();
            if (name != null && name.lastIndexOf(".") >= 0) {
                ext = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
            }
        }
        if (StringUtil.isXlsFileWithSuffixName(ext)) {
            type = "excel";
        } else if (StringUtil.isDocFileWithSuffixName(ext)) {
            type = "word";
        } else if (StringUtil.isPPTFileWithSuffixName(ext)) {
            type = "ppt";
        } else if (StringUtil.isPdfFileWithSuffixName(ext)) {
            type = "pdf";
        } else if (StringUtil.isImageWithSuffixName(ext)) {
            type = "image";
        }

        // The lookbehind regex takes the path segment right after "attachments/": a src ending in
        // "attachments/abc123/name" gives "abc123".
        String attachId = Tool.getStringByType(fileItem.getSrc(), "(?<=attachments/)([^/]*)");
        // User conferences first register the file with addFiles and then share the server's
        // record. Conference rooms skip registration and share a locally built record.
        if (!"conferenceroom".equals(meetingInfoResult.getRoom().getKind())) {
            MeetingAddFiles.ShareFile shareFile = new MeetingAddFiles.ShareFile();
            shareFile.setAttachId(attachId);
            shareFile.setMd5(fileItem.getMd5());
            shareFile.setName(fileItem.getName());
            shareFile.setType(type);
            List<MeetingAddFiles.ShareFile> shareFiles = new ArrayList<>();
            shareFiles.add(shareFile);
            MeetingAddFiles param = new MeetingAddFiles();
            param.setDevice("tv");
            param.setList(shareFiles);
            mApi.getMeetingTemplate().addFiles(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), param, new MyCallback<MeetingFilesResult>() {
                @Override
                public void onFinish() {}

                @Override
                public void onError(MyErrorMessage errorMessage) {}

                @Override
                public void onSuccess(MeetingFilesResult data) {
                    //用返回的文件替换本地同名文件
                    if (meetingInfoResult.getFiles() != null) {
                        for (MeetingFiles.MeetingFile file1 : data.getFiles().getList()){
                            for (MeetingFiles.MeetingFile file2 : meetingInfoResult.getFiles().getList()){
                                if (file1.getMd5().equals(file2.getMd5())){
                                    meetingInfoResult.getFiles().getList().remove(file2);
                                    break;
                                }
                            }
                            meetingInfoResult.getFiles().getList().add(file1);
                        }
                    }
                    for (MeetingFiles.MeetingFile file1 : data.getFiles().getList()){
                        if (file1.getMd5().equals(fileItem.getMd5())){
                            shareFile(file1);
                            break;
                        }
                    }
                }
            });
        } else {
            MeetingFiles.MeetingFile meetingFile = new MeetingFiles.MeetingFile();
            meetingFile.setAttachId(attachId);
            meetingFile.setMd5(fileItem.getMd5());
            meetingFile.setName(fileItem.getName());
            meetingFile.setType(type);
            shareFile(meetingFile);
        }
    }

    /* 是否是文档类型 */
    private boolean isFile(String type) {
        return type != null && (type.equals("excel") || type.equals("word") || type.equals("ppt") || type.equals("pdf"));
    }

    /* 分享文件 */
    private void shareFile(MeetingFiles.MeetingFile file) {
        MeetingShare share = new MeetingShare();
        if (meetingInfoResult != null && meetingInfoResult.getRoom() != null && meetingInfoResult.getRoom().getShare() != null) {
            // 记住之前的分享人
            oldUserId = Tool.isEmpty(meetingInfoResult.getRoom().getShare().getFrom()) ? 0
                    : Integer.parseInt(meetingInfoResult.getRoom().getShare().getFrom());
        }
        share.setPage(0);
        share.setAttachId(file.getAttachId());
        share.setMd5(file.getMd5());
        share.setName(file.getName());
        share.setType(file.getType());
        share.setPage(0);

        MyCallback<MeetingRoomStatus.Share> myCallback = new MyCallback<MeetingRoomStatus.Share>() {
            @Override
            public void onFinish() {}

            @Override
            public void onError(MyErrorMessage errorMessage) {}

            // The server's share replaces the local one, and OPEN_FILE rebuilds the share tile
            // from it.
            @Override
            public void onSuccess(MeetingRoomStatus.Share data) {
                if (data != null) {
                    meetingInfoResult.getRoom().setShare(data);
                    myHandler.sendEmptyMessage(OPEN_FILE);
                }
            }
        };
        if (isUserIdShare(myId)) { // 自己正在分享则更新分享内容
            mApi.getMeetingTemplate().updateShare(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), share, myCallback);
        } else {
            mApi.getMeetingTemplate().startShare(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), share, myCallback);
        }
    }

    /**
     * Only changes the local tile's video flag and redraws it. It does nothing if the local user
     * has no tile, as for an audience member.
     */
    public void openCamera(boolean video) {
        UserState userState = getUserState(myId);
        if (userState != null) {
            userState.video = video;
            myHandler.obtainMessage(REFRESH_VIEW, myId).sendToTarget();
        }
    }

    /* 分享文档翻页 */
    public void onFilePageNext(int offset) {
        if (hasJoinList.size() > 0 && hasJoinList.get(0).uid == 0 && isUserIdShare(myId)
                && isFile(meetingInfoResult.getRoom().getShare().getType())) {
            int page = meetingInfoResult.getRoom().getShare().getPage() + offset;
            int pageCount = pdfInfoMap.get(meetingInfoResult.getRoom().getShare().getMd5()).getPageCount();
            if (-1 < page && page < pageCount) {
                MeetingShare share = new MeetingShare();
                share.setAttachId(meetingInfoResult.getRoom().getShare().getAttachId());
                share.setMd5(meetingInfoResult.getRoom().getShare().getMd5());
                share.setName(meetingInfoResult.getRoom().getShare().getName());
                share.setType(meetingInfoResult.getRoom().getShare().getType());
                share.setPage(page);
                mApi.getMeetingTemplate().updateShare(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), share, new MyCallback<MeetingRoomStatus.Share>() {
                    @Override
                    public void onFinish() {}

                    @Override
                    public void onError(MyErrorMessage errorMessage) {}

                    @Override
                    public void onSuccess(MeetingRoomStatus.Share data) {
                        if (data != null) {
                            meetingInfoResult.getRoom().setShare(data);
                            myHandler.sendEmptyMessage(OPEN_FILE);
                        }
                    }
                });
            }
        }
    }

    /* 获取所有成员状态 */
    public void getAllMembers(final OnGetStatusListener onGetStatusListener) {
        getStatusObject = mApi.getMeetingTemplate().getRoomStatus(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), new MyCallback<MeetingRoomStatus.Memberstatus>() {
            @Override
            public void onFinish() {}

            @Override
            public void onError(MyErrorMessage errorMessage) {}

            @Override
            public void onSuccess(MeetingRoomStatus.Memberstatus data) {
                meetingInfoResult.getRoom().setMemberstatus(data);
                onGetStatusListener.onListener(meetingInfoResult.getRoom().getMemberstatus().getList());
                getView().refreshOnlinePeople(meetingInfoResult);
            }
        });
    }

    /**
     * Codes for messages this class posts to itself. The 20000-range literals handled below are
     * not posted anywhere in this class.
     */
    private static final int REFRESH_VIEW = 11001;
    private static final int EXCHANGE_VIEW = 11002;
    private static final int SEND_STATIS = 11007;
    private static final int SHOW_USER_INFO = 11014;
    private static final int SHOW_LOCAL_JOIN = 11016;
    private static final int REMOVE_USER = 11019;
    private static final int SHOW_AUDIO_GUALITY = 11020;
    private static final int SHOW_LOCAL_NETWORK = 11021; //网络状态
    private static final int CHANGE_VIDEO_LAYOUT = 11024;
    private static final int GET_NOSHOW_USER = 11025;
    private static final int UI_SHOW_TIME = 11077;
    private static final int UI_INIT_AGORA = 11078;
    private static final int OPEN_FILE = 11079;
    private static final int LOAD_IMAGE = 11080;
    private static final int FOCUS_EXCHANGE_VIEW = 11081;

    /**
     * Static, so it is shared by every presenter instance. While true, new GET_NOSHOW_USER
     * messages are dropped, and the delayed Runnable clears it before re-posting.
     * onJoinChannelSuccess also clears it.
     */
    private static boolean isLoadRemotedIng = false;
    /**
     * Bound to the Looper of the thread that builds the presenter. Every message is dropped once
     * the view is detached. It always returns false after handling.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isAttachView()) {
                return false;
            }

            switch (msg.what) {// 刷新指定id的用户界面
                case REFRESH_VIEW:
                    // The tile may be missing; the view receives whatever getUserState returns,
                    // including null.
                    int refId = (int) msg.obj;
                    UserState userState = getUserState(refId);
                    isUserIdShare(refId);
                    getView().refreshVideoViews(userState, false);
                    break;

                case SHOW_USER_INFO:
                    int uid = (int) msg.obj;
                    UserState user = getUserState(uid);
                    getView().showUserInfo(user);

                    // Chains a tile redraw so the newly loaded name is drawn.
                    myHandler.obtainMessage(REFRESH_VIEW, uid).sendToTarget();
                    break;

                case EXCHANGE_VIEW: // 与大画面交换
                    // The uid arrives boxed in obj and is turned back into an int through its
                    // string form.
                    String moveUid = msg.obj + "";
                    if (!"".equals(moveUid)){
                        handlerFunction.exchangVideoView(Integer.parseInt(moveUid));
                    }
                    break;

                case CHANGE_VIDEO_LAYOUT: // 改变视频的布局样式
                    // Works on a copy: the first tile becomes big, and the second becomes small
                    // only if it is the local user. The rest go as the list. Example: [0, me, 55,
                    // 66] gives big 0, small me, list [55, 66]. [55, 66, me] gives big 55, small
                    // null, list [66, me]. The loop ends after at most two passes.
                    List<UserState> viewLists = new ArrayList<>();
                    viewLists.addAll(hasJoinList);

                    UserState bigState = null, smallState = null;
                    while(viewLists.size() > 0){
                        if (bigState == null){
                            bigState = viewLists.get(0);
                            viewLists.remove(0);
                        }else{
                            UserState tempState = viewLists.get(0);
                            if (tempState.uid == myId){
                                smallState = viewLists.get(0);
                                viewLists.remove(0);
                            }
                            break;
                        }
                    }
                    getView().changeAllVideoLayout(viewLists, bigState, smallState);
                    break;

                case GET_NOSHOW_USER: //获取没有界面的用户
                    // Moves one queued user per pass. While the queue is still non-empty it
                    // re-posts itself after 300 ms. When the queue empties it chooses which tile
                    // should be large.
                    if (!isLoadRemotedIng) {
                        isLoadRemotedIng = true; //固定时间内走这个方法只执行一次
                        handlerFunction.getNoshowUser();

                        logUtil.d_2(TAG, "未显示的用户数:" + noShowList.size());
                        if (noShowList.size() > 0) {
                            myHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isLoadRemotedIng = false;
                                    myHandler.sendEmptyMessage(GET_NOSHOW_USER);
                                }
                            }, 300);
                        } else {
                            isLoadRemotedIng = false;
                            getView().refreshMemberDialog();

                            // 这里判断是没有主动切换到全员看大画面的情况下，主动切换画面，然后改变画面大小
                            int focusUid = getFocusUid();
                            int shareId =  -1;
                            if (meetingInfoResult.getRoom() != null && meetingInfoResult.getRoom().getShare() != null && !Tool.isEmpty(meetingInfoResult.getRoom().getShare().getFrom())){
                                shareId = Integer.valueOf(meetingInfoResult.getRoom().getShare().getFrom());
                            }

                            // 当前大画面的用户没有主动切换到全员看他的情况才自己动切换，判断是当前有人分享，而且大画面目前是分享人的画面
                            if (focusUid == -1 || focusUid == myId) { // 没有全员看他或者是全员看自己
                                // Dangling elses bind to the nearest if. With no focus, or focus
                                // on self: with no share and exactly two tiles, the other user's
                                // tile (not myId's) is chosen; with no share and any other count,
                                // none (-1); with a share, the share tile (0). With focus on
                                // someone else, the sharer maps to 0.
                                if (shareId == -1) //当前没有人分享文件
                                    if (hasJoinList.size() == 2)   //如果不是有人分享，则看第二个人
                                        if (hasJoinList.get(0).uid == myId)
                                            focusUid = hasJoinList.get(1).uid;
                                        else
                                            focusUid = hasJoinList.get(0).uid;
                                    else
                                        focusUid = -1;
                                else
                                    focusUid = 0;
                            }else{
                                if (shareId!=-1 && focusUid == shareId)
                                    focusUid = 0;
                            }

                            // 没有切换成功时刷新画面
                            if (focusUid ==-1 || hasJoinList.get(0).uid == focusUid || !handlerFunction.exchangVideoView(focusUid)){
                                myHandler.removeMessages(CHANGE_VIDEO_LAYOUT);
                                myHandler.sendEmptyMessage(CHANGE_VIDEO_LAYOUT);
                            }
                        }
                    }
                    break;

                case REMOVE_USER:// 根据id删除界面
                    int id = (int) msg.obj;
                    // Removing the share tile (0) can leave a focused user off the large view, so
                    // focus on another user is restored by swapping them back.
                    handlerFunction.removeRemoteVideo(id);

                    if (id == 0) { //关闭共享需要
                        int focusId = getFocusUid();
                        if (focusId!= -1 && focusId!= myId){ //不是没有看的人，也不是看自己的情况
                            handlerFunction.exchangVideoView(focusId);
                        }
                    }
                    break;

                case SHOW_AUDIO_GUALITY: // 更新音量间隔条
                    // arg1 is the uid and arg2 the level: -1 for muted, 0 for just unmuted, or
                    // volume/30 from volume reports.
                    getView().refreshAudioGualityViews(getUserState(msg.arg1), msg.arg2);
                    break;

                case SHOW_LOCAL_NETWORK:// 显示网络状态
                    // obj is the uid, already mapped from 0 to myId; arg1 and arg2 are send and
                    // receive quality.
                    getView().showNetworkGualityView(getUserState((int) msg.obj), msg.arg1,msg.arg2);
                    break;


                case UI_INIT_AGORA:
                    // The local tile is null for an audience member. Conference rooms show room
                    // name and number, and user conferences show the conference name and id.
                    getView().initAgora(getUserState(myId), meetingInfoResult.getKey(), meetingInfoResult.getRole(), getSessionId());
                    if ("conferenceroom".equals(meetingInfoResult.getRoom().getKind()))
                        getView().showConferenceNum(meetingInfoResult.getRoom().getName(), meetingInfoResult.getRoom().getNo(), meetingInfoResult.getRoom().getPassword());
                    else
                        getView().showConferenceNum(meetingInfoResult.getUserConference().getName(),
                                meetingInfoResult.getUserConference().getConferenceId(),
                                meetingInfoResult.getRoom().getPassword());

                    // A user who is not the host follows the room-wide mute for the microphone and
                    // is told who muted the room.
                    if (!meetingInfoResult.getRoom().getHost().equals(""+myId)){ //如果不是主持人
                        //按全场静音状态控制麦克风
                        getView().controlMic(!"mute".equals(meetingInfoResult.getRoom().getMute()));
                        if ("mute".equals(meetingInfoResult.getRoom().getMute())){
                            ContactsManage.getInstance().getUserNumber(meetingInfoResult.getRoom().getHost(), new ContactsManage.OnGetListener() {
                                @Override
                                public void onSuccess(ContactsInfo userinfo) {
                                    if (isAttachView()){
                                        getView().showMemberOutInState("roomMute", "mute", userinfo);
                                    }
                                }
                            });
                        }
                    }
                    break;

                case SHOW_LOCAL_JOIN:// 本地加入的结果回调
                    getView().hideLoading();
                    getView().onLocalJoinChannel(); // 加入频道成功
                    break;

                case SEND_STATIS:// 发送统计请求
                    // Removing before re-adding keeps at most one report pending, so it repeats
                    // every 60 s until endMeeting or detachView removes it.
                    handlerFunction.sendStatis();
                    myHandler.removeMessages(SEND_STATIS);
                    myHandler.sendEmptyMessageDelayed(SEND_STATIS, 60 * 1000);
                    break;

                case OPEN_FILE:// 打开文件处理
                    handlerFunction.openFile();
                    break;

                case LOAD_IMAGE:// 加载图片
                    // The image is always shown in the share tile (uid 0).
                    getView().loadImg(getUserState(0), (String) msg.obj);
                    break;

                case UI_SHOW_TIME:// 显示时间
                    getView().showAvcallTime((int) msg.obj);
                    break;

                // IM关闭通话
                case 20002:
                case 20010:
                    String cancelId = (String) msg.obj;
                    if (Tool.isEmpty(cancelId) || (meetingInfoResult != null && getSessionId().equals(cancelId))) {
                        getView().finishAvcall(false);
                    }
                    break;

                // AV通话中的im消息
                case 20039:
                    // A JSON share-change push; bad payload that parses to null is ignored.
                    AvMessage av = MyApplication.getInstance().getmGson().fromJson((String) msg.obj, AvMessage.class);
                    if (av!=null){
                        handlerFunction.receiveShareFileIm(av);
                    }
                    break;

                // 同步会议成员
                case 20041:
                    // Incremental syncs run only for user conferences, because conference rooms
                    // have no user conference, and only when the id matches this session.
                    if (meetingInfoResult != null && meetingInfoResult.getUserConference() != null && getSessionId().equals((String) msg.obj)) {
                        handlerFunction.sysMeetingMember();
                    }
                    break;
                // 同步会议文件
                case 20043:
                    if (meetingInfoResult != null && meetingInfoResult.getUserConference() != null && getSessionId().equals((String) msg.obj)) {
                        handlerFunction.sysMeetingFile();
                    }
                    break;

                // 主持人修改密码
                case 20068:
                    // Stores the host's new password and shows it in any open dialog, but only for
                    // this conference.
                    AvMessage modifyPswdMsg = MyApplication.getInstance().getmGson().fromJson((String) msg.obj, AvMessage.class);
                    if (modifyPswdMsg!=null && modifyPswdMsg.getConferenceId().equals(getSessionId())){
                        meetingInfoResult.getRoom().setPassword(modifyPswdMsg.getPassword());
                        getView().refreshDialogPwd(modifyPswdMsg.getPassword());
                    }
                    break;

                // 本地角色切换为观众
                case 20024:
                    // Server-driven role changes for the local user, applied only when the id
                    // matches this session.
                    if (meetingInfoResult != null && getSessionId().equals((String) msg.obj))
                        changeLocalRole("audience");
                    break;

                // 本地角色切换为主播
                case 20025:
                    if (meetingInfoResult != null && getSessionId().equals((String) msg.obj))
                        changeLocalRole("broadcaster");
                    break;

                // 摄像头打开失败
                case 20038:
                    getView().showErrorDialog("摄像头打开失败,请重试!", true);
                    break;

                // 打开本地文件提示
                case 20056:
                    getView().showErrorDialog("发现新文件,请在\"本地\"查看!", false);
                    break;

                // 主持人已结束会议
                case 20067:
                    getView().showMsgToast("主持人已结束会议室");
                    getView().finishAvcall(false);
                    break;


                case 20059:
                    // Pushes 20057 to 20059 carry a JSON AvMessage and act only on this
                    // conference: 20059 closes the call, 20058 sets the camera by "open", and
                    // 20057 sets the microphone by "mute". These match the status strings sent by
                    // onSendControlCamera and onSendControlMic.
                    AvMessage avClose = MyApplication.getInstance().getmGson().fromJson((String) msg.obj, AvMessage.class);
                    if (avClose!=null && avClose.getConferenceId().equals(getSessionId()))
                        getView().finishAvcall(false);
                    break;
                case 20058:
                    AvMessage cameraOpen = MyApplication.getInstance().getmGson().fromJson((String) msg.obj, AvMessage.class);
                    if (cameraOpen!=null && cameraOpen.getConferenceId().equals(getSessionId()))
                        getView().controlCamera(cameraOpen.getStatus().equals("open"));
                    break;
                case 20057:
                    AvMessage micropOpen = MyApplication.getInstance().getmGson().fromJson((String) msg.obj, AvMessage.class);
                    if (micropOpen!=null && micropOpen.getConferenceId().equals(getSessionId())){
                        getView().controlMic(!micropOpen.getStatus().equals("mute"));
                    }
                    break;

                // 主持人变更
                case 20060:
                    // The new host is stored first. The local user is told they now host, or the
                    // others see the new host's name when that tile exists. The host-dependent
                    // views are refreshed either way.
                    AvMessage hostMsg = MyApplication.getInstance().getmGson().fromJson((String) msg.obj, AvMessage.class);
                    if (hostMsg != null && hostMsg.getConferenceId().equals(getSessionId()) && !Tool.isEmpty(hostMsg.getHost())){
                        meetingInfoResult.getRoom().setHost(hostMsg.getHost());
                        UserState hostState = getUserState(Integer.valueOf(hostMsg.getHost()));
                        if (String.valueOf(myId).equals(hostMsg.getHost())){
                            getView().showAvToast("您当前是主持\n可以主持会议");
                            getView().refreshMemberDialog();
                        }else if (hostState != null){
                            getView().showAvToast(hostState.userinfo.getName() + "\n成为了主持");
                        }
                        if (hostState != null){
                            getView().showMemberOutInState("changHost", null, hostState.userinfo);
                        }
                        getView().refreshHostView();
                    }
                    break;

                // 全场静音状态变更
                case 20061:
                    AvMessage muteMsg = MyApplication.getInstance().getmGson().fromJson((String) msg.obj, AvMessage.class);
                    // Mute turns off the microphone and, when audience speaking is disabled and
                    // the local user is in the speaker list, also stops the speaker stream. The
                    // comma wrapping stops partial matches: speakers "12,345" and myId 34 give
                    // ",12,345,", which does not contain ",34,". The second argument, 1, marks a
                    // mute change; 2 elsewhere marks an audience-speak change.
                    if (muteMsg != null && muteMsg.getConferenceId().equals(getSessionId())){
                        meetingInfoResult.getRoom().setMute(muteMsg.getMute());
                        if ("mute".equals(muteMsg.getMute())){
                            getView().controlMic(false);
                            if ("disable".equals(meetingInfoResult.getRoom().getAudienceSpeak())
                                    && ("," + meetingInfoResult.getRoom().getAudienceSpeakers() + ",").contains("," + myId + ",")){
                                getView().startAudienceSpeakRtc(false);
                            }
                            getView().allMuteOrAllowSpeakCallBack(true, 1);
                            getView().showAvToast("主持人\n开启了全员静音");
                            ContactsManage.getInstance().getUserNumber(meetingInfoResult.getRoom().getHost(), new ContactsManage.OnGetListener() {
                                @Override
                                public void onSuccess(ContactsInfo userinfo) {
                                    if (isAttachView()){
                                        getView().showMemberOutInState("roomMute", "mute", userinfo);
                                    }
                                }
                            });
                        }else{
                            getView().controlMic(true);
                            getView().showAvToast("主持人\n关闭了全员静音,可自由发言");
                            ContactsManage.getInstance().getUserNumber(meetingInfoResult.getRoom().getHost(), new ContactsManage.OnGetListener() {
                                @Override
                                public void onSuccess(ContactsInfo userinfo) {
                                    if (isAttachView()){
                                        getView().showMemberOutInState("roomMute", "unMute", userinfo);
                                    }
                                }
                            });
                        }
                    }
                    break;

                //某人参加提示
                case 20063:
                    logUtil.d_2(TAG, "activity收到推送"+(String) msg.obj);
                    // The join, leave or role-change notice is shown only when the user's contact
                    // info is already loaded. A leave also removes that user's tile.
                    AVChatMessage avChat = MyApplication.getInstance().getmGson().fromJson((String) msg.obj, AVChatMessage.class);
                    final UserState userState1 = getUserState(Integer.valueOf(avChat.getContent().getUid()));
                    if (userState1!=null && userState1.userinfo != null){
                        getView().showMemberOutInState(avChat.getType(), avChat.getContent().getRole(), userState1.userinfo);
                    }
                    if (avChat.getType().equals("join") || avChat.getType().equals("leave") || avChat.getType().equals("changerole")){
                        getView().refreshMemberDialog();
                    }
                    if (avChat.getType().equals("leave")){ //删除离开的用户
                        myHandler.obtainMessage(REMOVE_USER, Integer.valueOf(avChat.getContent().getUid())).sendToTarget();
                    }
                    break;

                case 20064:
                    String focusWho;
                    // arg1 is the focused uid, where 0 means focus cleared and is stored as "".
                    // obj is the session id.
                    if (msg.arg1 == 0){
                        focusWho = "";
                    }else{
                        focusWho = "" + msg.arg1;
                    }

                    String focusIMId = (String) msg.obj;
                    if (meetingInfoResult != null && getSessionId().equals(focusIMId)){
                        meetingInfoResult.getRoom().setFocus(focusWho);
                        getView().refreshAllFocusWho(focusWho);

                        if (!"".equals(focusWho)){ //全员看他的操作
                            // Focus on the local user moves no tile. Focus on the sharer brings
                            // the share tile (0) large instead of their camera.
                            if (Integer.parseInt(focusWho) != myId){ //不是自己
                                if (meetingInfoResult.getRoom().getShare() != null && meetingInfoResult.getRoom().getShare().getFrom() != null && meetingInfoResult.getRoom().getShare().getFrom().equals(focusWho)){ //是否是分享人
                                    handlerFunction.exchangVideoView(0);
                                }else{
                                    handlerFunction.exchangVideoView(Integer.parseInt(focusWho));
                                }
                            }
                            ContactsManage.getInstance().getUserNumber(focusWho, new ContactsManage.OnGetListener() {
                                @Override
                                public void onSuccess(ContactsInfo userinfo) {
                                    getView().showAvToast("主持人设置为\n全员看“" + userinfo.getName() + "”");
                                }
                            });
                        }else{
                            getView().showAvToast("取消全员看他");
                        }
                    }
                    break;

                case 20028:
                    // arg1 is the uid that refused (20028) or was busy (20029); the name is shown
                    // once looked up.
                    if (meetingInfoResult != null && getSessionId().equals((String) msg.obj)){
                        ContactsManage.getInstance().getUserNumber(String.valueOf(msg.arg1), new ContactsManage.OnGetListener() {
                            @Override
                            public void onSuccess(ContactsInfo userinfo) {
                                getView().showMsgToast(userinfo.getName() + " 拒绝通话请求!");
                            }
                        });
                    }
                    break;
                case 20029:
                    if (meetingInfoResult != null && getSessionId().equals((String) msg.obj)){
                        ContactsManage.getInstance().getUserNumber(String.valueOf(msg.arg1), new ContactsManage.OnGetListener() {
                            @Override
                            public void onSuccess(ContactsInfo userinfo) {
                                getView().showMsgToast(userinfo.getName() + " 忙碌中!");
                            }
                        });
                    }
                    break;


                case 20065:
                    if (meetingInfoResult !=null){
                        // An audience-speak toggle clears the speaker list. Disabling also stops
                        // the local speaker stream when the local user was in the old list, so the
                        // check runs before the list is cleared.
                        String audienceSpeak = (String) msg.obj;
                        if ("disable".equals(audienceSpeak) && ("," + meetingInfoResult.getRoom().getAudienceSpeakers() + ",").contains("," + myId + ",")){
                            getView().startAudienceSpeakRtc(false);
                        }
                        meetingInfoResult.getRoom().setAudienceSpeakers("");
                        meetingInfoResult.getRoom().setAudienceSpeak(audienceSpeak);

                        getView().allMuteOrAllowSpeakCallBack("enable".equals(audienceSpeak), 2);
                        getView().showAvToast("enable".equals(audienceSpeak)?"主持人\n开启了观众发言，观众可申请发言":"主持人\n关闭了观众发言");
                    }
                    break;
                case 20066: //发言人列表变化
                    if (meetingInfoResult !=null){
                        // The old list is read before it is replaced. Example: old "5,9", new "9",
                        // myId 5 stops the local speaker stream. The check is made only while
                        // audience speaking is enabled.
                        String audienceSpeakers = (String) msg.obj;
                        if ("enable".equals(meetingInfoResult.getRoom().getAudienceSpeak())){    //只有允许观众发言的情况下才去做判断
                            if (("," + meetingInfoResult.getRoom().getAudienceSpeakers() + ",").contains("," + myId + ",") && !("," + audienceSpeakers + ",").contains("," + myId + ",")){ // 之前在发言但已不在发言列表中，则关闭
                                getView().startAudienceSpeakRtc(false);
                            }
                        }

                        meetingInfoResult.getRoom().setAudienceSpeakers(audienceSpeakers);
                        getView().refreAudienceSpeakersChange(meetingInfoResult);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Members are called from the Handler and from API callbacks. They edit hasJoinList and
     * noShowList directly.
     */
    public class PresenterHandlerFunction {
        /**
         * The delay is an unboxed Long, so it must be non-null; the callers in this class pass 0L.
         */
        public void sendHandlerMsg(int what, Object obj, int arg1, int arg2, Long time){
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            myHandler.sendMessageDelayed(msg, time);
        }

        /**
         * 界面交换
         *
         * @param uid 需要和主界面进行交换的用户id
         */
        public boolean exchangVideoView(int uid) {
            logUtil.d_2(TAG, "交互界面 id:" + uid);

            UserState nowUserView = getUserState(uid),
                      largeUserView = hasJoinList.get(0); // 当前的大画面

            if (nowUserView == null || largeUserView == null) {
                return false;
            } else if (nowUserView.equals(largeUserView)) {
                return false;
            }

            // 预防view还没有初始化
            if(largeUserView.view == null || nowUserView.view == null)
                return false;


            // 保存好它们在集合中的位置
            int nowIndex = hasJoinList.indexOf(nowUserView);

            // 删除这两个用户数据
            hasJoinList.remove(nowUserView);
            hasJoinList.remove(largeUserView);

            // 设置一个大画面一个小画面
            hasJoinList.add(0, nowUserView);
            hasJoinList.add(nowIndex, largeUserView);

            getView().setLargeMode(nowUserView, true);
            getView().setLargeMode(largeUserView, false);

            //调整第二个画面
            if (hasJoinList.get(0).uid != myId && hasJoinList.get(1).uid != myId){ //第二个画面不包括自己,调整到第二个画面
                UserState userState = getUserState(myId);
                if(userState !=null){
                    int meIndex =  hasJoinList.indexOf(userState); //记住自己之前的位置
                    UserState twoState = hasJoinList.get(1);//记住第二个状态

                    hasJoinList.remove(userState);
                    hasJoinList.remove(twoState);

                    hasJoinList.add(1, userState);
                    hasJoinList.add(meIndex, twoState);
                }
            }

            // Any pending layout is dropped and replaced, so repeated swaps cause a single redraw.
            myHandler.removeMessages(CHANGE_VIDEO_LAYOUT);
            myHandler.sendEmptyMessage(CHANGE_VIDEO_LAYOUT);
            return true;
        }

        /**
         * If the removed tile is large, a replacement is swapped in first so the large slot stays
         * filled. The layout then waits 1 s, replacing any pending layout. The queue is nudged
         * even when the uid had no tile.
         */
        public void removeRemoteVideo(int uid){
            UserState userState = getUserState(uid);
            if (userState != null) {
                // 如果删除的是正在显示的，这切换到一个没显示的
                if (hasJoinList.get(0).uid == uid) {
                    exchangVideoView(getShowNextId(uid));
                }

                hasJoinList.remove(userState);
                getView().onUserLeave(uid);
                myHandler.removeMessages(CHANGE_VIDEO_LAYOUT);
                myHandler.sendEmptyMessageDelayed(CHANGE_VIDEO_LAYOUT, 1000); //延迟刷新布局
            }
            if (noShowList.size() > 0) {// 还有没显示的用户，则继续添加
                myHandler.sendEmptyMessage(GET_NOSHOW_USER);
            }
        }

        // AV通话中的分享文件等处理
        public void receiveShareFileIm(AvMessage av){
            // Every share field is copied from the push, and a share is created if none exists.
            // The old sharer and md5 are kept for comparison. An empty sharer means the share
            // ended, so the old sharer's share is closed if one existed.
            if (av.getConferenceId().equals(getSessionId())){
                if (meetingInfoResult.getRoom().getShare() == null){
                    meetingInfoResult.getRoom().setShare(new MeetingRoomStatus.Share());
                }
                String oldUid = meetingInfoResult.getRoom().getShare().getFrom();
                String oldMd5 = meetingInfoResult.getRoom().getShare().getMd5();

                meetingInfoResult.getRoom().getShare().setPage(av.getPage());
                meetingInfoResult.getRoom().getShare().setAttachId(av.getAttachId());
                meetingInfoResult.getRoom().getShare().setFrom(av.getFrom());
                meetingInfoResult.getRoom().getShare().setMd5(av.getMd5());
                meetingInfoResult.getRoom().getShare().setName(av.getName());
                meetingInfoResult.getRoom().getShare().setType(av.getType());
                meetingInfoResult.getRoom().getShare().setShareTime(av.getShareTime());

                String userId = av.getFrom();
                if (Tool.isEmpty(userId)){ //分享已取消
                    if (!Tool.isEmpty(oldUid)){
                        closeShare(Integer.valueOf(oldUid));
                    }
                }else{ //分享人不是本人的情况
                    // The local user's own share changes are handled by shareFile's callback and
                    // ignored here. A new sharer, document, non-document type or uncached page
                    // info reopens the share fully. The same cached document, such as a pdf moving
                    // from page 2 to page 3, only fetches the new page image.
                    if (!userId.equals(UserManage.getInstance().getLocalUser().getLoginResult().getId())){
                        if (!userId.equals(oldUid) || !av.getMd5().equals(oldMd5) || !isFile(av.getType())
                                || pdfInfoMap.get(av.getMd5()) == null){
                            myHandler.sendEmptyMessage(OPEN_FILE);
                        }else{//同一文件翻页
                            int id = Integer.valueOf(meetingInfoResult.getRoom().getShare().getFrom());
                            FilePdfInfoResult filePdfInfoResult = pdfInfoMap.get(meetingInfoResult.getRoom().getShare().getMd5());
                            getFileImage(id, filePdfInfoResult);
                        }
                    }
                }
            }
        }

        /* 打开分享的文件 */
        public void openFile() {
            // Does nothing without a sharer. The close button is shown only for the local user's
            // own share.
            String uid = null;
            if (meetingInfoResult.getRoom().getShare() != null){
                uid = meetingInfoResult.getRoom().getShare().getFrom();
            }
            if (Tool.isEmpty(uid))
                return;
            final int userId = Integer.valueOf(uid);

            logUtil.d_2(TAG, "打开文件 userId:" + userId);

            // 判断是否本人
            if (userId == myId) {
                getView().showShareClose(true);
            }else{
                getView().showShareClose(false);
            }

            // The share tile is made once and kept. getUserInfo(0) labels it with the sharer's
            // contact.
            UserState shareView = getUserState(0); // 分享画面使用0号用户
            if (shareView == null) {
                shareView = new UserState(0, false);
                hasJoinList.add(shareView);
                getView().getRemoteRender(shareView);
            }

            // 获取它的用户信息
            getUserInfo(0);

            // The swap fails when the share tile is already large or its view is not ready yet;
            // the layout is then redrawn directly.
            if (!exchangVideoView(0)) { //更换成功之后,内部就自动刷新完了
                myHandler.removeMessages(CHANGE_VIDEO_LAYOUT);
                myHandler.sendEmptyMessage(CHANGE_VIDEO_LAYOUT);
            }

            if (oldUserId != 0) // 刷新之前分享人的界面
                myHandler.obtainMessage(REFRESH_VIEW, oldUserId).sendToTarget();

            String type = meetingInfoResult.getRoom().getShare().getType();
            // Document page info is cached by md5, so later pages of the same document skip the
            // info request. Images are loaded by attachment id and md5, and any other type shows
            // an error.
            if (isFile(type)) { // 文件的处理，文件信息还没获取则去获取
                getView().showLoading("获取文件信息中...", false);
                FilePdfInfoResult filePdfInfoResult = pdfInfoMap.get(meetingInfoResult.getRoom().getShare().getMd5());
                if (filePdfInfoResult != null) {
                    getFileImage(userId, filePdfInfoResult);
                } else {
                    mApi.getToPdfTemplate().getFileInfo(meetingInfoResult.getRoom().getShare().getMd5(), new MyCallback<FilePdfInfoResult>() {
                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onError(MyErrorMessage errorMessage) {
                            getView().showErrorDialog("获取文件信息失败", false);
                        }

                        @Override
                        public void onSuccess(FilePdfInfoResult data) {
                            pdfInfoMap.put(meetingInfoResult.getRoom().getShare().getMd5(), data);
                            getFileImage(userId, data);
                        }
                    });
                }
            }else if ("image".equals(type)){
                String netWork = Tool.getYun2winImg("http://attachment.yun2win.com/v1/attachments/"
                        + meetingInfoResult.getRoom().getShare().getAttachId()
                        + "/" + meetingInfoResult.getRoom().getShare().getMd5());
                // Only a URL that contains the attachment host name is rewritten to its 1080P
                // thumbnail.
                if (netWork.contains("yun2win.com")){
                    netWork = ImageHandler.getThumbnail1080P(netWork);
                }
                myHandler.obtainMessage(LOAD_IMAGE, netWork).sendToTarget();
            }else { //其它类型不支持
                getView().showErrorDialog("分享文件打开失败!", false);
            }

        }

        /**
         * Dequeues one user per call. A user who already has a tile is dropped. The first tile in
         * the list becomes large and any later one small, and a tile for the current sharer also
         * reopens the share.
         */
        public void getNoshowUser(){
            if (noShowList.size() > 0) {
                UserState userState = noShowList.get(0);
                noShowList.remove(0);

                if (getUserState(userState.uid) == null) {
                    hasJoinList.add(userState);
                    getView().getRemoteRender(userState);


                    //第一个是大画面，其它是小画面处理
                    if (hasJoinList.indexOf(userState) == 0){
                        getView().setLargeMode(userState, true);
                    }else{
                        getView().setLargeMode(userState, false);
                    }

                    getUserInfo(userState.uid);

                    if (isUserIdShare(userState.uid)) {    //是否有人在分享
                        myHandler.sendEmptyMessage(OPEN_FILE);
                    }
                }
            }
        }

        /* 同步会议人员状态 */
        public void sysMeetingMember(){
            // Fetches member changes since the stored ts and merges them by uid with
            // remove-then-add; the break avoids ConcurrentModificationException. Errors are
            // ignored.
            mApi.getMeetingTemplate().sysMembers(UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                    getSessionId(), meetingInfoResult.getMembers().getTs(), new MyCallback<MeetingMembers>() {
                @Override
                public void onFinish() {}
                @Override
                public void onError(MyErrorMessage errorMessage) { }
                @Override
                public void onSuccess(MeetingMembers data) {
                    //操作本地数据
                    for (MeetingMembers.Member member1 : data.getList()){
                        for (MeetingMembers.Member member2 : meetingInfoResult.getMembers().getList()){
                            if (member1.getUid().equals(member2.getUid())){
                                meetingInfoResult.getMembers().getList().remove(member2); //删除之前的，添加新的
                                break;
                            }
                        }
                        meetingInfoResult.getMembers().getList().add(member1);
                    }
                }
            });
        }

        /* 同步会议文件 */
        private void sysMeetingFile(){
            // Fetches file changes since the stored ts and merges them by md5, with the same
            // remove-then-add and break as the member sync.
            mApi.getMeetingTemplate().sysFiles(UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                    getSessionId(), meetingInfoResult.getFiles().getTs(), new MyCallback<MeetingFiles>() {
                @Override
                public void onFinish() {}
                @Override
                public void onError(MyErrorMessage errorMessage) {}
                @Override
                public void onSuccess(MeetingFiles data) {
                    for (MeetingFiles.MeetingFile file1: data.getList()){
                        for (MeetingFiles.MeetingFile file2: meetingInfoResult.getFiles().getList()){
                            if (file1.getMd5().equals(file2.getMd5())){
                                meetingInfoResult.getFiles().getList().remove(file2);
                                break;
                            }
                        }
                        meetingInfoResult.getFiles().getList().add(file1);
                    }
                }
            });
        }

        /* 发送统计 */
        public void sendStatis(){
            // User conferences post a statistics record with no callback; the record is built once
            // and reused.
            if (!"conferenceroom".equals(meetingInfoResult.getRoom().getKind())){
                String creator = meetingInfoResult.getUserConference().getCreator();
                if (avcallStatis == null){
                    avcallStatis = new AvcallStatis();
                    avcallStatis.setUid(String.valueOf(myId));
                    avcallStatis.setDeviceType("4");
                    avcallStatis.setVersion("v2");
                    avcallStatis.setCreator(creator);
                    // 签名串末尾拼接密钥
                    String localText = "channelId=" + getSessionId()
                            + "&creator=" + creator
                            + "&deviceType=4"
                            + "&uid=" + myId
                            + "&version=v2"
                            + "YOUR_STATIS_SIGN_KEY";
                    avcallStatis.setCode(Tool.get32MD5(localText));
                }
                mApi.getAvcallStatisTemplate().sendAvcallStatis(getSessionId(), avcallStatis, null);
            }else{
                // Conference rooms send a keep-alive. An error containing "403" or the
                // meeting-ended text means the meeting ended, and any other error is treated as a
                // network failure; both leave the RTC channel. On success, a server role that
                // differs from the local one is adopted locally.
                mApi.getMeetingTemplate().sendRoomStatis(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), meetingInfoResult.getRoom().getId(), new MyCallback<RoomKeepLiveResponse>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(MyErrorMessage errorMessage) {
                        if (getView() != null){
                            String msg = errorMessage.getMessage();
                            if (msg.contains("403") || msg.contains("会议已结束")){
                                getView().showErrorDialog("会议已结束，请重新进入", true);
                            }else{
                                getView().showErrorDialog("网络错误，请重新进入", true);
                            }
                            getView().leaveRtc(); //先退出频道
                        }
                    }

                    @Override
                    public void onSuccess(RoomKeepLiveResponse data) {
                        if (meetingInfoResult != null && !meetingInfoResult.getRole().equals(data.getStatus())){
                            logUtil.d_2(TAG, "roomKeepLive---->按服务器的角色状态更新自己的角色");
                            changeLocalRole(data.getStatus());
                        }
                    }
                });
            }
        }
    }


    /**
     * Callbacks from the RTC engine. Most post to myHandler; onLeaveChannel and
     * onClientRoleChanged call the view directly.
     */
    public class AgoraEventHandler implements BaseEngineEventHandler {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            logUtil.d_2(TAG, "加入频道成功");
            isLoadRemotedIng = false;
            myHandler.sendEmptyMessage(SEND_STATIS);
            myHandler.sendEmptyMessage(SHOW_LOCAL_JOIN);
            myHandler.sendEmptyMessage(OPEN_FILE);
        }

        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
            logUtil.d_2(TAG, "离开频道回调");
            getView().finishAvcall(true);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            logUtil.d_2(TAG, "用户加入频道:" + uid);

            // Users in the audience-speaker list get no tile. The comma wrapping keeps uid 34 from
            // matching "12,345".
            if (meetingInfoResult!=null && ("," + meetingInfoResult.getRoom().getAudienceSpeakers() + ",").contains("," + uid + ",")){ //如果是观众跳过
                return;
            }

            noShowList.add(new UserState(uid, true));
            myHandler.sendEmptyMessage(GET_NOSHOW_USER);
        }

        // 远程视频首帧解码后开始刷新
        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            // The first decoded frame marks the tile as having video and redraws it.
            UserState userState = getUserState(uid);
            if (userState != null) {
                userState.video = true;
                myHandler.obtainMessage(REFRESH_VIEW, uid).sendToTarget();
            }
        }

        @Override
        public void onUserOffline(int uid) {
            myHandler.obtainMessage(REMOVE_USER, uid).sendToTarget();
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) { //用户静音/取消时回调该方法。返回用户 ID 以及该用户是否要取消静音
            UserState userState = getUserState(uid);
            if (userState != null) {
                userState.audio = !muted;
                // arg2 -1 marks the user muted and 0 unmuted; the value reaches SHOW_AUDIO_GUALITY
                // as the level.
                handlerFunction.sendHandlerMsg(SHOW_AUDIO_GUALITY, null, uid, muted?-1:0, 0L);
            }
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) { // 取消直播或未直播状态
            logUtil.d_3(TAG, "接受到声网回调onUserMuteVideo : " + uid);
            UserState userState = getUserState(uid);
            // A visible user's video flag is updated. A user with no tile is queued only when the
            // event reports muted video.
            if (userState != null) {                        // 已经显示
                userState.video = !muted;
                myHandler.obtainMessage(REFRESH_VIEW, uid).sendToTarget();
            } else {
                if (muted){
                    noShowList.add(new UserState(uid, true));
                    myHandler.sendEmptyMessage(GET_NOSHOW_USER);
                }
            }
        }

        @Override
        public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
            // totalDuration from the stats is passed to the view as the call time.
            myHandler.obtainMessage(UI_SHOW_TIME, stats.totalDuration).sendToTarget();
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            logUtil.d_3(TAG, "改变本地角色成功回调!");
            getView().changRoleState("result");
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            // uid 0 from the engine means the local user, so it is mapped to myId before the tile
            // lookup.
            handlerFunction.sendHandlerMsg(SHOW_LOCAL_NETWORK, uid == 0?myId:uid, txQuality, rxQuality, 0L);
        }

        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            for (IRtcEngineEventHandler.AudioVolumeInfo info : speakers) {
                // Levels are volume/30 with integer division: volume 150 gives 5, and 29 gives 0.
                // Only users with a tile and audio on are updated.
                int uid = info.uid == 0 ? myId : info.uid;
                UserState user = getUserState(uid);
                if (user != null && user.audio) {
                    handlerFunction.sendHandlerMsg(SHOW_AUDIO_GUALITY, null, uid, info.volume / 30, 0L);
                }
            }
        }

        @Override
        public void onError(int err) {
            logUtil.d_2(TAG, "声网回调错误信息 error = " + err);
        }

        @Override
        public void onAudioRouteChanged(int routing) {

        }
    }


    /**
     * Called with the room's member-status list after getAllMembers succeeds.
     */
    public interface OnGetStatusListener{ /* 回调这个成员状态 */
        void onListener(List<MeetingRoomStatus.Memberstatus.Status> data);
    }
    /**
     * Collects user ids from tiles whose contact info has loaded. The share tile carries the
     * sharer's info, so the sharer's id can appear twice.
     */
    public List<String> getJoinMembers() {
        List<String> jions = new ArrayList<>();
        for (int i = 0; i < hasJoinList.size(); i++){
            if (hasJoinList.get(i).userinfo != null)
                jions.add(hasJoinList.get(i).userinfo.getUserId());
        }
        return jions;
    }

    /* 获取会议ID */
    public String getSessionId(){
        if ("conferenceroom".equals(meetingInfoResult.getRoom().getKind())){
            return meetingInfoResult.getRoom().getId();
        }else{
            return meetingInfoResult.getUserConference().getConferenceId();
        }
    }
    public MeetingRoomStatus getRoomStatus(){
        return meetingInfoResult.getRoom();
    }
    /**
     * True only when the stored room mute status is "mute".
     */
    public boolean isRoomMute(){
        return meetingInfoResult.getRoom().getMute().equals("mute");
    }
    /**
     * Returns the device of the first member-status entry whose uid matches, or null if none does.
     */
    public String getRooomUserDevice(int id){
        for (MeetingRoomStatus.Memberstatus.Status status : meetingInfoResult.getRoom().getMemberstatus().getList()){
            if (Integer.valueOf(status.getUid()) == id){
                return status.getDevice();
            }
        }
        return null;
    }
    /**
     * An empty host gives -1, so the local user counts as host only when the host id equals myId.
     */
    public boolean isRoomHost(){
        int id = -1;
        if (meetingInfoResult.getRoom() != null && !Tool.isEmpty(meetingInfoResult.getRoom().getHost())){
            id = Integer.valueOf(meetingInfoResult.getRoom().getHost());
        }
        return id == myId;
    }

    /**
     * Returns -1 when no focus is set; otherwise the focus string must be numeric.
     */
    public int getFocusUid(){
        int id = -1;
        if (meetingInfoResult.getRoom() != null && !Tool.isEmpty(meetingInfoResult.getRoom().getFocus())){
            id = Integer.valueOf(meetingInfoResult.getRoom().getFocus());
        }
        return id;
    }

    /* 角色改变 */
    private void changeLocalRole(String role) {
        if (role.equals("audience")) {
            meetingInfoResult.setRole(role);

            // 判断自己是否有在分享，如果有则自动取消分享
            if (isUserIdShare(myId)) {
                closeShare(myId);
            }

            UserState userState = getUserState(myId);
            if (userState != null) {
                hasJoinList.remove(userState);

                myHandler.removeMessages(CHANGE_VIDEO_LAYOUT);
                myHandler.sendEmptyMessage(CHANGE_VIDEO_LAYOUT);

                getView().changeRole(role, null);
            }
        } else if (role.equals("broadcaster")) {
            meetingInfoResult.setRole(role);

            //如果是申请发言的人转为主播，则关闭本地的互动广播角色，这里还是依照后台的返回更改的角色
            if ("enable".equals(meetingInfoResult.getRoom().getAudienceSpeak()) && ("," + meetingInfoResult.getRoom().getAudienceSpeakers() + ",").contains("," + myId + ",")){
                getView().startAudienceSpeakRtc(false);
                getView().refreAudienceSpeakersChange(meetingInfoResult);
            }

            // 如果我由观众变成主播，这先添加本地的界面
            if (getUserState(myId) == null) {
                UserState userState = new UserState(myId, true);
                userState.audio = Tool.getMicAvailability();

                hasJoinList.add(userState);
                getUserInfo(userState.uid);
                getView().changeRole(role, userState);

                //第一个是大画面，其它是小画面处理
                if (hasJoinList.indexOf(userState) == 0){
                    getView().setLargeMode(userState, true);
                }else{
                    getView().setLargeMode(userState, false);
                }

                myHandler.removeMessages(CHANGE_VIDEO_LAYOUT);
                myHandler.sendEmptyMessage(CHANGE_VIDEO_LAYOUT);
            }
        }
        getView().refreshMemberDialog();
    }

    /* 设置全场静音 */
    public void onRoomMute(final boolean isMute){
        // Sends "mute" or "unmute", then stores the server's returned state rather than the
        // requested one.
        RoomMuteResult param = new RoomMuteResult();
        param.setMute(isMute?"mute":"unmute");
        mApi.getMeetingTemplate().roomMute(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), param, new MyCallback<RoomMuteResult>() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onError(MyErrorMessage errorMessage) {
            }

            @Override
            public void onSuccess(RoomMuteResult data) {
                meetingInfoResult.getRoom().setMute(data.getMute());
                if ("mute".equals(data.getMute())){
                    getView().showMsgToast("已开启全场静音");
                }else{
                    getView().showMsgToast("已取消全场静音");
                }

                getView().allMuteOrAllowSpeakCallBack("mute".equals(data.getMute()), 1);
            }
        });
    }
    /**
     * Stores the server's audience-speak flag and speaker list and reports the change with type 2.
     */
    public void allowAudienceSpeak(String broadcast, String audSession){
        mApi.getMeetingTemplate().allowAudSpeak(broadcast, UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(),
                new MyCallback<AllowSpeakAndFocusResponse>() {
            @Override
            public void onFinish() {}
            @Override
            public void onError(MyErrorMessage errorMessage) {}
            @Override
            public void onSuccess(AllowSpeakAndFocusResponse data) {
                meetingInfoResult.getRoom().setAudienceSpeak(data.getAudienceSpeak());
                meetingInfoResult.getRoom().setAudienceSpeakers(data.getAudienceSpeakers());
                if ("enable".equals(data.getAudienceSpeak())){
                    getView().showMsgToast("已开启观众发言");
                }else{
                    getView().showMsgToast("已关闭观众发言");
                }
                getView().allMuteOrAllowSpeakCallBack("enable".equals(data.getAudienceSpeak()), 2);
            }
        });
    }
    public void setRoomPassword(String pwd){
        SetPasswordResult param = new SetPasswordResult();
        param.setPassword(pwd);
        // Stores the returned password only when the server accepts it; failures show the API
        // error text.
        mApi.getMeetingTemplate().setPassword(param, UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), new MyCallback<SetPasswordResult>() {
            @Override
            public void onFinish() {}
            @Override
            public void onError(MyErrorMessage errorMessage) {
                getView().showErrorDialog(Tool.getApiErrorMsg(errorMessage.getMessage()), false);
            }
            @Override
            public void onSuccess(SetPasswordResult data) {
                meetingInfoResult.getRoom().setPassword(data.getPassword());
            }
        });
    }
    /**
     * Uses the same swap rule as push 20064 but has no self check, so focus on the local user
     * swaps to the local tile. An empty focus moves no tile.
     */
    public void allFocusWho(final String uid, String broadcast){
        mApi.getMeetingTemplate().allFocusWho(uid, UserManage.getInstance().getLocalUser().getLoginResult().getToken(), broadcast,
                new MyCallback<AllowSpeakAndFocusResponse>() {
            @Override
            public void onFinish() {}
            @Override
            public void onError(MyErrorMessage errorMessage) {}
            @Override
            public void onSuccess(AllowSpeakAndFocusResponse data) {
                String regex = data.getFocus();
                meetingInfoResult.getRoom().setFocus(data.getFocus());

                if (!"".equals(regex)){ //全员看他的操作
                    if (meetingInfoResult.getRoom().getShare() != null && meetingInfoResult.getRoom().getShare().getFrom() != null && meetingInfoResult.getRoom().getShare().getFrom().equals(regex)){ //是否是分享人
                        handlerFunction.exchangVideoView(0);
                    }else{
                        handlerFunction.exchangVideoView(Integer.parseInt(regex));
                    }
                }

                getView().refreshAllFocusWho(data.getFocus());
            }
        });
    }
    /**
     * The speaker stream starts only if the server's returned speaker list includes the local
     * user; the apply result is shown either way.
     */
    public void applySpeak(final String channelid){
        mApi.getMeetingTemplate().applySpeak(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), channelid, new MyCallback<ApplySpeakResponse>() {
            @Override
            public void onFinish() {
            }
            @Override
            public void onError(MyErrorMessage errorMessage) {
            }
            @Override
            public void onSuccess(ApplySpeakResponse data) {
                meetingInfoResult.getRoom().setAudienceSpeakers(data.getAudienceSpeakers());
                //返回数据之后，下面的数据更新只针对当前的用户
                if (("," + meetingInfoResult.getRoom().getAudienceSpeakers() + ",").contains("," + myId + ",")){
                    getView().startAudienceSpeakRtc(true);
                    getView().refreAudienceSpeakersChange(meetingInfoResult);
                }
                getView().refreshApplySpeak(data, true);
            }
        });
    }
    /**
     * The speaker stream stops on any success, whatever list comes back.
     */
    public void cancelSpeak(final String channelid){
        mApi.getMeetingTemplate().cancelSpeak(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), channelid, new MyCallback<ApplySpeakResponse>() {
            @Override
            public void onFinish() {
            }
            @Override
            public void onError(MyErrorMessage errorMessage) {
            }
            @Override
            public void onSuccess(ApplySpeakResponse data) {
                meetingInfoResult.getRoom().setAudienceSpeakers(data.getAudienceSpeakers());
                getView().startAudienceSpeakRtc(false);
                getView().refreshApplySpeak(data, false);
                getView().refreAudienceSpeakersChange(meetingInfoResult);
            }
        });
    }

    /* 音视频设置 */
    public void onSendControlMic(final String uid, final boolean open){
        if (Integer.valueOf(uid) == myId){
            getView().controlMic(open);
        }else{
            AvMessage avMessage = new AvMessage();
            avMessage.setVersion("1.0");
            avMessage.setAction("controlMic");
            avMessage.setFrom(UserManage.getInstance().getLocalUser().getLoginResult().getId());
            avMessage.setConferenceId(getSessionId());
            avMessage.setStatus(open ? "unmute" : "mute");
            PushData pushData = new PushData();
            pushData.setAv(avMessage);
            ImAidlManage.getInstance().sendMessage(uid, MyApplication.getInstance().getmGson().toJson(pushData));
        }
        getView().showMsgToast(open ? "已开启麦克风" : "已关闭麦克风");
    }
    /**
     * Same pattern as the microphone: "open"/"close" matches push 20058, which opens only on
     * "open".
     */
    public void onSendControlCamera(String uid, final boolean open){
        if (Integer.valueOf(uid) == myId){
            getView().controlCamera(open);
        }else{
            AvMessage avMessage = new AvMessage();
            avMessage.setVersion("1.0");
            avMessage.setAction("controlCamera");
            avMessage.setFrom(UserManage.getInstance().getLocalUser().getLoginResult().getId());
            avMessage.setConferenceId(getSessionId());
            avMessage.setStatus(open ? "open" : "close");
            PushData pushData = new PushData();
            pushData.setAv(avMessage);
            ImAidlManage.getInstance().sendMessage(uid, MyApplication.getInstance().getmGson().toJson(pushData));
        }
        getView().showMsgToast(open ? "已开启摄像头" : "已关闭摄像头");
    }
    /**
     * true promotes the user to broadcaster, and false demotes them to audience.
     */
    public void onSendControlRole(String uid, boolean open){
        if (!open){
            updataMyMemberStatus("audience", uid);
        }else if (open){
            updataMyMemberStatus("broadcaster", uid);
        }
    }

    public void onSetHost(String id){
        ChangeHostResult param = new ChangeHostResult();
        param.setHost(id);
        // Stores the returned host on success. The local user gets a host notice; otherwise the
        // new host's name is looked up for the notice.
        mApi.getMeetingTemplate().changeHost(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), param, new MyCallback<ChangeHostResult>() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onError(MyErrorMessage errorMessage) {
            }

            @Override
            public void onSuccess(ChangeHostResult data) {
                if (data != null && !Tool.isEmpty(data.getHost())){
                    meetingInfoResult.getRoom().setHost(data.getHost());
                    if (String.valueOf(myId).equals(data.getHost())){
                        getView().showAvToast("你现在是主持人\n可以控制会议");
                    }else{
                        ContactsManage.getInstance().getUserNumber(data.getHost(), new ContactsManage.OnGetListener() {
                            @Override
                            public void onSuccess(ContactsInfo userinfo) {
                                getView().showAvToast("你已移交主持人给\n"+userinfo.getName());
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Kicking yourself just ends the local call with no request. Other users are removed on the
     * server, and then their tile is removed here.
     */
    public void onKick(final String uid){
        if (Integer.valueOf(uid) == myId){
            getView().finishAvcall(false);
        }else{
            final Kick kick = new Kick();
            kick.setUid(uid);
            mApi.getMeetingTemplate().kick(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), kick, new MyCallback<PublicResult>() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onError(MyErrorMessage errorMessage) {
                }

                @Override
                public void onSuccess(PublicResult data) {
                    int id = Integer.valueOf(uid);
                    UserState userState = getUserState(id);
                    if (userState != null){
                        getView().showMsgToast("已将"+userState.userinfo.getName()+"移除会议室");
                    }
                    myHandler.obtainMessage(REMOVE_USER, id).sendToTarget(); //关闭
                }
            });
        }
    }

}
