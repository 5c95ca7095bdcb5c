/*
 * Drives a meeting screen in a monitoring role: it loads or joins a room, keeps a copy of the room
 * state (members, host, focus, sharing, whiteboard strokes), and turns server pushes, audio/video
 * engine callbacks and user actions into calls on the attached LookView. Nearly every event is
 * routed as a Message through one Handler, so view updates and state changes run in queue order
 * and are dropped once the view is detached. hasJoinList holds the tiles on screen, with uid 0 as
 * a pseudo-user for a shared file, and getLargeLayoutShowUid picks which two of them go into the
 * large and small panes. A timed statistics request re-checks the local role with the server, and
 * member lists are re-fetched at most every five seconds.
 */
package pritero.business.avcall.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.y2w.uikit.utils.StringUtil;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pritero.business.avcall.activity.OnGetMemberStateListener;
import pritero.business.tv.ui.activity.avcall.UserState;
import pritero.business.avcall.activity.VideoViewState;
import pritero.business.avcall.agora.AgoraManage;
import pritero.business.avcall.agora.BaseAgoraCallback;
import pritero.business.avcall.aidl.AvcallAidlManage;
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

/**
 * Presenter state is touched from network callbacks, engine callbacks and the Handler; layout and
 * view work is pushed onto myHandler so it reaches the view only while it is still attached.
 */
public class LookPresenter extends BasePresenter<LookView> {
	private String TAG = getClass().getSimpleName();
	private ApiTemplate mApi;
	private VideoViewState videoViewState;
	public UserState localUserState;
	/**
	 * Read from the launch intent, defaulting to true, and only handed back through
	 * isAVCallCamera().
	 */
	private boolean isAVCallCamera;//远程通话的摄像头是否开启
	private Context mContext;
	/**
	 * Set when a member refresh was asked for inside the five-second throttle window; the
	 * RESET_GET_MEMBERS message fetches again only while this is true.
	 */
	private boolean waiteUpdataMembers = false;//延迟更新会议成员状态
	/**
	 * Compared with the sharer's uid in openFile so that a repeated open request from the same
	 * sharer does not rebuild the file tile, and so the previous sharer's tile can be refreshed
	 * when the sharer changes; closeShare sets it back to -1.
	 */
	private int currentOpenFileUid;//当前打开的分享文件来自谁,防止收到openFile重复打开,跟进来自谁来打开文件
	/**
	 * Counts consecutive failed statistics requests; a success resets it, and the error dialog
	 * appears only once it has passed 2.
	 */
	private int netErrorCount;//网络错误计数

	/**
	 * Handler message codes for work queued by this presenter; the other numeric cases in
	 * handleMessage arrive from the AIDL push channel registered in the constructor.
	 */
	private static final int CHANGE_VIDEO_LAYOUT = 11001;
	private static final int SEND_STATIS = 11003;
	private static final int SHOW_USER_INFO = 11004;
	private static final int SHOW_AUDIO_GUALITY = 11007;
	private static final int SHOW_LOCAL_NETWORK = 11008;
	private static final int REFRESH_VIEW = 11009;
	private static final int INIT_AGORA = 11012;
	private static final int OPEN_FILE = 11013;
	private static final int LOAD_IMAGE = 11014;
	private static final int REFRESH_ROOM_MEMBERS = 11015;
	private static final int REFRESH_AUDIENCE_SPEAKER = 11016;
	private static final int RESET_GET_MEMBERS = 11019;
	private static final int SHOW_USER_ADD = 11022;
	private static final int SHOW_FILE_PAINTS = 11023;
	private static final int GET_USERINFO_RESULT = 11024;
	private static final int INIT_JOIN_LOCAT = 11025;
	/**
	 * Room snapshot from the join request or the launch intent; almost every method reads it
	 * without a null check, so they assume initRoomViewFromData has already run.
	 */
	private MeetingInfoResult meetingInfoResult;
	/**
	 * Tiles currently shown: the local user is inserted at index 0, remote broadcasters are
	 * appended, and a UserState with uid 0 stands for the shared file.
	 */
	private List<UserState> hasJoinList;
	/**
	 * Request handles kept only so detachView can cancel the join and member-status requests if
	 * the screen goes away mid-call.
	 */
	private Object joinObject;
	private Object getStatusObject;
	/**
	 * Document page info cached by md5, so page turns on an already opened document skip the
	 * file-info request.
	 */
	private Map<String, FilePdfInfoResult> pdfInfoMap;
	private AvcallStatis avcallStatis;
	/**
	 * Uid whose video is unmuted and shown large while monitoring; set to the host when the room
	 * speaker is on or to the sender when interaction starts, and -1 otherwise.
	 */
	private int lookUid = -1;//默认没有监看

	/**
	 * All queued work runs here on the handler's looper; handleMessage returns false on every
	 * path.
	 */
	private Handler myHandler = new Handler(new Handler.Callback() {
		private PresenterHandlerFunction handlerFunction = new PresenterHandlerFunction();
		@Override
		public boolean handleMessage(Message msg) {
			// Messages posted after detachView or before the view attaches are discarded here, so
			// nothing below has to null-check getView().
			if(!isAttachView()){
				return false;
			}

			switch (msg.what){
				case CHANGE_VIDEO_LAYOUT:
					// Outside split mode the preferred large uid is chosen first: local user when
					// nobody is monitored, uid 0 (the file) when the monitored user is the sharer,
					// else the monitored user. Example: lookUid=5 with user 5 sharing gives 0; if
					// no tile with that uid exists it becomes -1 and falls back to the current
					// showMaxUid when that tile still exists.
					if(!videoViewState.isVideoSpilt){
						int showMax;
						if(lookUid == -1){
							showMax = localUserState.uid;
						}else if(isUserIdShare(lookUid)){
							showMax = 0;
						}else {
							showMax = lookUid;
						}

						if(getUserState(showMax) == null)
							showMax = -1;
						if(showMax == -1){
							if(videoViewState.showMaxUid != -1 && null != getUserState(videoViewState.showMaxUid))
								showMax = videoViewState.showMaxUid;
						}
						getLargeLayoutShowUid(showMax);
					}
					// The view is redrawn even in split mode, where videoViewState is left as the
					// user set it.
					getView().changeAllVideoLayout(videoViewState,hasJoinList);
					break;
				case SEND_STATIS:
					// Statistics are sent once a minute; removing any pending SEND_STATIS first
					// keeps exactly one timer in the queue even when INIT_AGORA or another path
					// also starts it.
					handlerFunction.sendStatis();
					myHandler.removeMessages(SEND_STATIS);
					myHandler.sendEmptyMessageDelayed(SEND_STATIS, 60 * 1000);
					break;
				case SHOW_USER_INFO:
					// msg.obj must be an Integer uid. For the file tile (uid 0) the member looked
					// up is the sharer taken from the room's share record, so the info dialog
					// shows who is sharing.
					int cur = (int) msg.obj;
					UserState userState = cur == localUserState.uid? localUserState : getUserState(cur);
					if(userState != null){
						String uid = userState.uid == 0? meetingInfoResult.getRoom().getShare().getFrom() : String.valueOf(userState.uid);
						getView().showUserInfo(userState, getOneMemberStatus(uid));
						myHandler.obtainMessage(REFRESH_VIEW, userState.uid).sendToTarget();
					}
					break;
				case 30004:
					// A JSON payload is parsed into BusinessCompany and stored on the local user;
					// an empty string leaves the stored company untouched.
					String info = (String) msg.obj;
					if(!Tool.isEmpty(info)){
						BusinessCompany companyInfo = MyApplication.getInstance().getmGson().fromJson(info,
								BusinessCompany.class);
						UserManage.getInstance().getLocalUser().setCompanyInfo(companyInfo);
					}
					break;
				case SHOW_AUDIO_GUALITY:
					// arg1 carries the uid and arg2 the level: -1 when muted, 0 when unmuted, or
					// volume/30 from volume indication callbacks.
					int id = msg.arg1;
					int curV = msg.arg2;
					UserState curUserState = getUserState(id);
					getView().refreshAudioGualityViews(curUserState, curV);
					break;
				case SHOW_LOCAL_NETWORK: {
					// arg1 is the last-mile quality, arg2 the per-user quality and obj the uid,
					// already mapped from the engine's 0 to the local uid by AgoraCallback.
					int quality = msg.arg1;
					int localUid = (int) msg.obj;
					UserState local = getUserState(localUid);
					getView().showNetworkGualityView(local, quality,msg.arg2);
					break;
				}
				case REFRESH_VIEW:
					// The second argument tells the view whether this uid is the current sharer so
					// its tile can be marked as such.
					int uid = (int) msg.obj;
					UserState curUser = getUserState(uid);
					getView().refreshUserViews(curUser, isUserIdShare(uid));
					break;
				case INIT_AGORA:
					// Joins the engine channel named by the room id, starts the one-minute
					// statistics loop and resets the call timer; must follow initAgoraEngine,
					// which initRoomViewFromData runs before posting this message.
					AgoraManage.getInstance().joinChannel(getSessionId());
					myHandler.sendEmptyMessage(SEND_STATIS);
					getView().showAvcallTime(0);
					getView().hideLoading();
					break;
				case OPEN_FILE:
					handlerFunction.openFile();
					break;
				case LOAD_IMAGE:
					String path = (String) msg.obj;
					// The image is drawn into the file tile, so LOAD_IMAGE is only meaningful
					// after openFile has created the uid 0 UserState.
					getView().loadImg(getUserState(0), path);
					break;
				case REFRESH_ROOM_MEMBERS:
					getView().refreshRoomStatus(meetingInfoResult.getRoom());
					break;
				case REFRESH_AUDIENCE_SPEAKER:
					getView().refreAudienceSpeakers(meetingInfoResult.getRoom());
					break;
				case RESET_GET_MEMBERS:
					// Fires five seconds after each member fetch finishes; it only fetches again
					// if a throttled request came in meanwhile, so the chain stops once no request
					// is pending.
					if(waiteUpdataMembers){
						refreshMemberStatusFormService(true);
					}
					break;
				case SHOW_FILE_PAINTS:
					// Only strokes whose parentId is the shared attachment and whose page equals
					// the shared page are drawn; if none match, the existing paint layer is left
					// as is.
					String parentId = meetingInfoResult.getRoom().getShare().getAttachId();
					List<MeetingWhiteboards.ListBean> list = new ArrayList<>();
					for (MeetingWhiteboards.ListBean bean : meetingInfoResult.getWhiteboards().getList()) {
						if (bean.getParentId().equals(parentId) && meetingInfoResult.getRoom().getShare().getPage() == bean.getPage()) {
							list.add(bean);
						}
					}
					if (list.size() > 0) {
						getView().initPaints(getUserState(0));
						getView().drawPaints(list);
					}
					break;
				case SHOW_USER_ADD:
					// Local tiles use the local preview and remote tiles a remote view forced out
					// of large mode; the layout recalculation is debounced to one second so
					// several joins in a row trigger a single relayout.
					UserState addState = (UserState) msg.obj;
					if(addState.uid == localUserState.uid){
						getView().getLocalView(addState);
					}else{
						getView().getRemoteView(addState);
						getView().setLargeMode(addState, false);
					}
					myHandler.removeMessages(CHANGE_VIDEO_LAYOUT);
					myHandler.sendEmptyMessageDelayed(CHANGE_VIDEO_LAYOUT, 1000 * 1);
					break;
				case INIT_JOIN_LOCAT: {
					// Runs after the engine reports a successful join: the camera is turned off
					// only when the device has none, the microphone is always turned off, and the
					// room speaker state decides whether the host is monitored.
					if(!isHasCamera){
						getView().controlCamera(false);
					}
					getView().controlMic(false);

					// Only the exact string "unmute" turns monitoring on; a null or any other
					// value is treated as muted.
					boolean roomMute = "unmute".equals(meetingInfoResult.getRoom().getMuteSpeaker());//全场扬声器

					openMonitorSperaker(roomMute);
					break;
				}
				case 20010:
					// An empty id ends the call unconditionally; otherwise the call ends only when
					// the id matches this room.
					String stopId = (String) msg.obj;
					if(Tool.isEmpty(stopId) || (meetingInfoResult != null && getSessionId().equals(stopId))) {
						getView().finishAvcall(false);
					}
					break;
				case 20028:
					if(meetingInfoResult != null && getSessionId().equals((String) msg.obj)) {
						// arg1 carries the member uid; no toast is shown when that uid is not in
						// the member status list.
						MeetingRoomStatus.Memberstatus.Status refuseStatus = getOneMemberStatus(String.valueOf(msg.arg1));
						if(refuseStatus != null)
							getView().showMsgToast(refuseStatus.getName() + " 拒绝通话请求!");
					}
					break;
				case 20029:
					if(meetingInfoResult != null && getSessionId().equals((String) msg.obj)) {
						MeetingRoomStatus.Memberstatus.Status busyStatus = getOneMemberStatus(String.valueOf(msg.arg1));
						if(busyStatus != null)
							getView().showMsgToast(busyStatus.getName() + " 忙碌中!");
					}
					break;
				case 20024:
					if(meetingInfoResult != null && getSessionId().equals((String) msg.obj)) {
						// The member's status entry is switched to audience in place. The local
						// user changes its own role; any other user loses its tile through
						// refreshUserLeave, which ignores a null UserState.
						String uStr = String.valueOf(msg.arg1);
						for (MeetingRoomStatus.Memberstatus.Status status : meetingInfoResult.getRoom().getMemberstatus().getList()) {
							if(status.getUid().equals(uStr)){
								status.setStatus("audience");
								getView().refreshDialogMembers(meetingInfoResult.getRoom().getMemberstatus().getList());
								break;
							}
						}

						if(msg.arg1 == localUserState.uid){
							changeLocalRole("audience");
						}else{
							refreshUserLeave(getUserState(msg.arg1));
						}
					}
					break;
				case 20025:
					if(meetingInfoResult != null && getSessionId().equals((String) msg.obj)) {
						// Mirror of the previous case: the entry becomes broadcaster, and a remote
						// member gets a tile via refreshUserAdd, which does nothing when the tile
						// already exists.
						String uStr = String.valueOf(msg.arg1);
						for (MeetingRoomStatus.Memberstatus.Status status : meetingInfoResult.getRoom().getMemberstatus().getList()) {
							if(status.getUid().equals(uStr)){
								status.setStatus("broadcaster");
								getView().refreshDialogMembers(meetingInfoResult.getRoom().getMemberstatus().getList());
								break;
							}
						}

						if(msg.arg1 == localUserState.uid){
							changeLocalRole("broadcaster");
						}else{
							refreshUserAdd(msg.arg1);
						}
					}
					break;
				case 20038:
					getView().showErrorDialog("摄像头打开失败,请重试!", true);
					break;
				case 20039:
					// Payload is the raw push JSON; a parse that yields null is ignored.
					AvMessage files = MyApplication.getInstance().getmGson().fromJson((String)msg.obj, AvMessage.class);
					if(files != null) {
						handlerFunction.receiveShareFileIm(files);
					}
					break;
				case 20041:
					// Both sync cases require a joined room with a user conference record, since
					// the sync requests read the stored timestamps from meetingInfoResult.
					if(meetingInfoResult != null && meetingInfoResult.getUserConference() != null && getSessionId().equals((String) msg.obj)) {
						handlerFunction.sysMeetingMember();
					}
					break;
				case 20043:
					if(meetingInfoResult != null && meetingInfoResult.getUserConference() != null && getSessionId().equals((String) msg.obj)) {
						handlerFunction.sysMeetingFile();
					}
					break;
				case 20056:
					getView().showErrorDialog("发现新文件,请在\"本地\"查看!", false);
					break;
				case 20057:
					AvMessage micCon = MyApplication.getInstance().getmGson().fromJson((String)msg.obj, AvMessage.class);
					// Any status other than "mute" opens the microphone; messages for another
					// conference are ignored.
					if(micCon != null && micCon.getConferenceId().equals(getSessionId())){
						getView().controlMic(!micCon.getStatus().equals("mute"));
					}
					break;
				case 20058:
					AvMessage camCon = MyApplication.getInstance().getmGson().fromJson((String)msg.obj, AvMessage.class);
					if(camCon != null && camCon.getConferenceId().equals(getSessionId())){
						// Only the status "open" turns the camera on; everything else turns it
						// off.
						getView().controlCamera(camCon.getStatus().equals("open"));
					}
					break;
				case 20059:
					AvMessage hangup = MyApplication.getInstance().getmGson().fromJson((String)msg.obj, AvMessage.class);
					if(hangup != null && hangup.getConferenceId().equals(getSessionId())){
						getView().finishAvcall(false);
					}
					break;
				case 20060:
					AvMessage changAv = MyApplication.getInstance().getmGson().fromJson((String)msg.obj, AvMessage.class);
					// Host changes without a host value are ignored. hostInfo must be found in the
					// member status list, as its uid and name are read directly.
					if(changAv != null && changAv.getConferenceId().equals(getSessionId()) && !Tool.isEmpty(changAv.getHost())){
						meetingInfoResult.getRoom().setHost(changAv.getHost());

						MeetingRoomStatus.Memberstatus.Status hostInfo = getOneMemberStatus(meetingInfoResult.getRoom().getHost());
						getView().refreshDialogHost(hostInfo, meetingInfoResult.getRoom().getPassword());

						String localUid = String.valueOf(localUserState.uid);
						if(localUid.equals(hostInfo.getUid())){
							getView().showAvToast("您当前是主持\n可以主持会议");
						}else {
							getView().showAvToast(hostInfo.getName() + "\n成为了主持");
						}
						getView().showMemberOutInState("changHost", null, hostInfo);

						myHandler.sendEmptyMessage(REFRESH_ROOM_MEMBERS);
					}
					break;
				case 20061:
					AvMessage roomMute = MyApplication.getInstance().getmGson().fromJson((String)msg.obj, AvMessage.class);
					if(roomMute != null && roomMute.getConferenceId().equals(getSessionId())){
						// The room flag is stored first; microphone changes apply only while the
						// local role is broadcaster, audience members just see the toast.
						meetingInfoResult.getRoom().setMute(roomMute.getMute());
						if("mute".equals(roomMute.getMute())){
							if(meetingInfoResult.getRole().equals("broadcaster")){
								getView().controlMic(false);
							}
							getView().showAvToast("主持人\n开启了全员静音");
							getView().showMemberOutInState("roomMute", "mute", getOneMemberStatus(meetingInfoResult.getRoom().getHost()));
						}else {
							if(meetingInfoResult.getRole().equals("broadcaster")){
								getView().controlMic(true);
							}
							getView().showAvToast("主持人\n关闭了全员静音,可自由发言");
							getView().showMemberOutInState("roomMute", "unmute", getOneMemberStatus(meetingInfoResult.getRoom().getHost()));
						}
					}
					break;
				case 20063: {
					logUtil.d_2(TAG, "activity收到推送" + (String) msg.obj);
					// The push content is copied into a fresh Status, then getMembersUserInfo
					// fills a missing name, avatar or number from contacts before the list and
					// tiles are updated in the listener, which may run later.
					final AvMessage avChatMessage = MyApplication.getInstance().getmGson().fromJson((String)msg.obj, AvMessage.class);
					MeetingRoomStatus.Memberstatus.Status status = new MeetingRoomStatus.Memberstatus.Status();
					status.setUid(avChatMessage.getContent().getUid());
					status.setStatus(avChatMessage.getContent().getStatus());
					status.setDevice(avChatMessage.getContent().getDevice());
					status.setCanCharge(avChatMessage.getContent().isCanCharge());
					status.setName(avChatMessage.getContent().getName());
					status.setAvatarUrl(avChatMessage.getContent().getAvatarUrl());
					getMembersUserInfo(status, new OnGetMemberStateListener() {
						@Override
						public void onSuccess(MeetingRoomStatus.Memberstatus.Status memberStatus) {
							getView().showMemberOutInState(avChatMessage.getType(), avChatMessage.getContent().getRole(), memberStatus);
							// Because && binds tighter than ||, this branch runs for a join or for
							// a role change to broadcaster; a uid already in the member list is
							// skipped so duplicate pushes add no second entry or tile.
							if(avChatMessage.getType().equals("join")
									|| avChatMessage.getType().equals("changerole") && avChatMessage.getContent().getRole().equals("broadcaster")){
								boolean isHasJoin = false;
								for (MeetingRoomStatus.Memberstatus.Status old : meetingInfoResult.getRoom().getMemberstatus().getList()) {
									if(old.getUid().equals(memberStatus.getUid())){
										isHasJoin = true;
										break;
									}
								}
								if(!isHasJoin){
									meetingInfoResult.getRoom().getMemberstatus().getList().add(memberStatus);
									getView().refreshDialogMembers(meetingInfoResult.getRoom().getMemberstatus().getList());
									refreshUserAdd(Integer.valueOf(memberStatus.getUid()));
								}
								return;
							}
							// Leave or a change to audience removes the first matching member
							// entry and the tile; the tile removal still runs when no entry
							// matched.
							if(avChatMessage.getType().equals("leave")
									|| avChatMessage.getType().equals("changerole") && avChatMessage.getContent().getRole().equals("audience")){
								for (MeetingRoomStatus.Memberstatus.Status old : meetingInfoResult.getRoom().getMemberstatus().getList()) {
									if(old.getUid().equals(memberStatus.getUid())){
										meetingInfoResult.getRoom().getMemberstatus().getList().remove(old);
										getView().refreshDialogMembers(meetingInfoResult.getRoom().getMemberstatus().getList());
										break;
									}
								}
								refreshUserLeave(getUserState(Integer.valueOf(memberStatus.getUid())));
							}
						}
					});
					break;
				}
				case 20064: {
					// arg1 of 0 means focus was cleared and is stored as an empty string; obj
					// carries the room id that must match this room.
					String focusUid = msg.arg1 == 0? "" : String.valueOf(msg.arg1);
					String sessionId = (String) msg.obj;
					if(meetingInfoResult != null && getSessionId().equals(sessionId)){
						meetingInfoResult.getRoom().setFocus(focusUid);
						getView().refreshDialogFocusWho(meetingInfoResult.getRoom());
						// A focus on someone other than the local user leaves split mode and
						// relays out at once, so the focused user fills the large pane; the toast
						// reads the focused member's name from the status list.
						if(!"".equals(focusUid)){
							if(Integer.parseInt(focusUid) != localUserState.uid){
								videoViewState.isVideoSpilt = false;
								myHandler.removeMessages(CHANGE_VIDEO_LAYOUT);
								myHandler.sendEmptyMessage(CHANGE_VIDEO_LAYOUT);
							}
							getView().showAvToast("主持人设置为\n全员看“" + getOneMemberStatus(focusUid).getName() + "”");
						}else {
							getView().showAvToast("取消全员看他");
						}
					}
					break;
				}
				case 20065://观众发言
					if(meetingInfoResult != null){
						String enableStr = (String) msg.obj;
						if("disable".equals(enableStr)){
							// Wrapping the list in commas makes the check whole-token: for
							// speakers "12,7" the text ",12,7," contains ",7," but not ",1,".
							if(("," + meetingInfoResult.getRoom().getAudienceSpeakers() + ",").contains("," + localUserState.uid + ",")){
								changeLocalRole("audience");
								getView().refreshApplySpeak(null, false);
							}
						}
						// The speaker list is emptied on both enable and disable.
						meetingInfoResult.getRoom().setAudienceSpeakers("");
						meetingInfoResult.getRoom().setAudienceSpeak(enableStr);
						getView().showAvToast("enable".equals(enableStr)? "主持人\n开启了观众发言，观众可申请发言": "主持人\n关闭了观众发言");
					}
					break;
				case 20066:
					if(meetingInfoResult != null){
						String speakUids = (String) msg.obj;
						// The local user is dropped back to audience when the new list no longer
						// names it while its stored role is audience, which changeLocalRole uses
						// for audience members speaking from the list.
						if(("," + meetingInfoResult.getRoom().getAudienceSpeakers() + ",").contains("," + localUserState.uid + ",")
								&& !speakUids.contains(String.valueOf(localUserState.uid)) && meetingInfoResult.getRole().equals("audience")){
							changeLocalRole("audience");
						}
						meetingInfoResult.getRoom().setAudienceSpeakers(speakUids);
						myHandler.sendEmptyMessage(REFRESH_AUDIENCE_SPEAKER);
					}
					break;
				case 20067:
					getView().showMsgToast("主持人已结束会议");
					getView().finishAvcall(false);
					break;
				case 20068:
					AvMessage pwdAv = MyApplication.getInstance().getmGson().fromJson((String)msg.obj, AvMessage.class);
					if(pwdAv != null && pwdAv.getConferenceId().equals(getSessionId())){
						// The room password is replaced and the view refreshed with the host uid
						// alongside it.
						meetingInfoResult.getRoom().setPassword(pwdAv.getPassword());
						getView().refreshDialogPwd(pwdAv.getPassword(), meetingInfoResult.getRoom().getHost());
					}
					break;
				case 20070:
					AvMessage drawAv = MyApplication.getInstance().getmGson().fromJson((String)msg.obj, AvMessage.class);
					if(drawAv != null && drawAv.getConferenceId().equals(getSessionId())){
						// Drawing pushes are incremental: when prev equals the local whiteboard
						// timestamp the strokes are appended and the timestamp advanced; a gap or
						// missing whiteboard triggers a sync from the local timestamp.
						Long lastId = drawAv.getPrev();
						if(meetingInfoResult.getWhiteboards() != null && lastId.longValue() == meetingInfoResult.getWhiteboards().getTs()){
							meetingInfoResult.getWhiteboards().setTs(drawAv.getTs());
							meetingInfoResult.getWhiteboards().getList().addAll(drawAv.getList());
							myHandler.sendEmptyMessage(SHOW_FILE_PAINTS);
						}else {
							syncWhiteboard();
						}
					}
					break;
				case 20072:
					AvMessage muteSperake = MyApplication.getInstance().getmGson().fromJson((String)msg.obj, AvMessage.class);
					if(muteSperake != null && muteSperake.getConferenceId().equals(getSessionId())){
						meetingInfoResult.getRoom().setMuteSpeaker(muteSperake.getMuteSpeaker());
						// Any value other than "mute" turns monitoring of the host on.
						boolean monitor = !"mute".equals(muteSperake.getMuteSpeaker());
						openMonitorSperaker(monitor);
					}
					break;
				case 20073:
					AvMessage huDong = MyApplication.getInstance().getmGson().fromJson((String)msg.obj, AvMessage.class);
					if(huDong != null && huDong.getConferenceId().equals(getSessionId())){
						// The sender of startHuDong becomes the monitored user: its video and the
						// audio streams are unmuted, the local microphone is opened and the layout
						// recalculated; stopHuDong reverses each of these steps for the sender.
						if(huDong.getAction().equals("startHuDong")){//开启互动
							lookUid = Integer.valueOf(huDong.getFrom());
							AgoraManage.getInstance().muteVideoStream(lookUid, false);
							AgoraManage.getInstance().muteAudioStream(-1, false);
							getView().controlMic(true);
							myHandler.sendEmptyMessage(CHANGE_VIDEO_LAYOUT);
						}else if(huDong.getAction().equals("stopHuDong")){//关闭互动
							lookUid = -1;
							AgoraManage.getInstance().muteVideoStream(Integer.valueOf(huDong.getFrom()), true);
							AgoraManage.getInstance().muteAudioStream(-1, true);
							getView().controlMic(false);
							myHandler.sendEmptyMessage(CHANGE_VIDEO_LAYOUT);
						}
					}
					break;
			}
			return false;
		}
	});

	/**
	 * 开启或关闭全场扬声器,mute或unmute
	 * @param monitor
	 */
	private void openMonitorSperaker(boolean monitor){
		// Off: lookUid goes back to -1 and the host's video and the audio streams are muted; on:
		// the host becomes lookUid and both are unmuted. Either way the layout is recalculated
		// immediately, replacing any pending relayout. The host field must hold a numeric uid.
		if(!monitor){
			getView().showAvToast("主持人\n关闭了全场扬声器");
			lookUid = -1;
			AgoraManage.getInstance().muteVideoStream(Integer.valueOf(meetingInfoResult.getRoom().getHost()), true);
			AgoraManage.getInstance().muteAudioStream(-1, true);
			myHandler.removeMessages(CHANGE_VIDEO_LAYOUT);
			myHandler.sendEmptyMessage(CHANGE_VIDEO_LAYOUT);
			logUtil.d_2(TAG, "主持人关闭了全场扬声器");
		}else{
			getView().showAvToast("主持人\n开启了全场扬声器");
			lookUid = Integer.valueOf(meetingInfoResult.getRoom().getHost());
			AgoraManage.getInstance().muteVideoStream(lookUid, false);
			AgoraManage.getInstance().muteAudioStream(-1, false);
			myHandler.removeMessages(CHANGE_VIDEO_LAYOUT);
			myHandler.sendEmptyMessage(CHANGE_VIDEO_LAYOUT);
			logUtil.d_2(TAG, "主持人开启了全场扬声器");
		}
	}

	/**
	 * Groups the handler-side routines that need the presenter's fields; they run on the handler
	 * thread or from network callbacks.
	 */
	private class PresenterHandlerFunction{
		/**
		 * EXCEL PPT WORD PDF 图片分享来自个人推送
		 * @param avChatMessage
		 */
		public void receiveShareFileIm(AvMessage avChatMessage){
			// Pushes for another conference are ignored. The old sender and md5 are captured
			// before the share record is overwritten so the new push can be compared against them.
			if(avChatMessage.getConferenceId().equals(getSessionId())){
				if(meetingInfoResult.getRoom().getShare() == null){
					meetingInfoResult.getRoom().setShare(new MeetingRoomStatus.Share());
				}

				String oldFrom = meetingInfoResult.getRoom().getShare().getFrom();
				String oldMd5 = meetingInfoResult.getRoom().getShare().getMd5();
				meetingInfoResult.getRoom().getShare().setPage(avChatMessage.getPage());
				meetingInfoResult.getRoom().getShare().setAttachId(avChatMessage.getAttachId());
				meetingInfoResult.getRoom().getShare().setFrom(avChatMessage.getFrom());
				meetingInfoResult.getRoom().getShare().setMd5(avChatMessage.getMd5());
				meetingInfoResult.getRoom().getShare().setName(avChatMessage.getName());
				meetingInfoResult.getRoom().getShare().setType(avChatMessage.getType());
				meetingInfoResult.getRoom().getShare().setShareTime(avChatMessage.getShareTime());

				String curFrom = avChatMessage.getFrom();

				// An empty sender means sharing stopped; closeShare runs only if someone was
				// sharing before.
				if(Tool.isEmpty(curFrom)){//关闭分享
					if(!Tool.isEmpty(oldFrom))
						closeShare(Integer.valueOf(oldFrom));
				}else {//打开分享
					if(!curFrom.equals(UserManage.getInstance().getLocalUser().getLoginResult().getId())){//不是本地分享的，才打开
						// A page turn on the same document from the same sender with cached page
						// info only loads the new page image; any other case (new sender, new
						// file, an image, or no cached info) goes through a full OPEN_FILE. Shares
						// started by the local user are not opened here.
						if(curFrom.equals(oldFrom)
							&& avChatMessage.getMd5().equals(oldMd5)
							&& isFile(avChatMessage.getType())
							&& pdfInfoMap.get(avChatMessage.getMd5()) != null){//同一文件翻页
							int from = Integer.valueOf(meetingInfoResult.getRoom().getShare().getFrom());
							getFileImage(from, pdfInfoMap.get(meetingInfoResult.getRoom().getShare().getMd5()));
						}else {
							myHandler.sendEmptyMessage(OPEN_FILE);
						}
					}
				}
			}
		}

		/**
		 * 开启分享文件
		 */
		public void openFile(){
			// No share record or an empty sender means there is nothing to open.
			String userIdStr = null;
			if(meetingInfoResult.getRoom().getShare() != null)
				userIdStr = meetingInfoResult.getRoom().getShare().getFrom();
			if(Tool.isEmpty(userIdStr))
				return;
			int userId = Integer.valueOf(userIdStr);
			logUtil.d_2(TAG,"打开文件 userId:"+userId);
			// The file tile is created on first use and kept in hasJoinList until closeShare
			// removes it.
			UserState fileUser = getUserState(0);
			if(fileUser == null){
				fileUser = new UserState(0, false);
				hasJoinList.add(fileUser);
			}

			// The view setup, leaving split mode and the file-pane layout only run when the sharer
			// is new, so repeated opens from the same sharer only reload content.
			if(currentOpenFileUid == -1 || currentOpenFileUid != userId){
				getView().getRemoteView(fileUser);
				videoViewState.isVideoSpilt = false;
				myHandler.removeMessages(CHANGE_VIDEO_LAYOUT);
				myHandler.obtainMessage(CHANGE_VIDEO_LAYOUT, 0).sendToTarget();
				if(userId == localUserState.uid){
					getView().showShareView(true,true);
				}else {
					getView().showShareView(false,true);
				}
			}
			// When the sharer changed, the previous sharer's tile is refreshed to drop its sharing
			// mark, then the new sharer's tile is refreshed.
			if(currentOpenFileUid != -1 && currentOpenFileUid != userId){
				myHandler.obtainMessage(REFRESH_VIEW,currentOpenFileUid).sendToTarget();
			}
			myHandler.obtainMessage(REFRESH_VIEW, userId).sendToTarget();
			currentOpenFileUid = userId;
			String type = meetingInfoResult.getRoom().getShare().getType();
			// Documents need page info: cached info is used directly, otherwise it is fetched by
			// md5 and cached before the page image is requested.
			if(isFile(type)){
				getView().showLoading("获取文件信息中...", false);
				FilePdfInfoResult pInfo = pdfInfoMap.get(meetingInfoResult.getRoom().getShare().getMd5());
				if(pInfo != null){
					getFileImage(userId, pInfo);
				}else {
					mApi.getToPdfTemplate().getFileInfo(meetingInfoResult.getRoom().getShare().getMd5(), new MyCallback<FilePdfInfoResult>() {
						@Override
						public void onError(MyErrorMessage error) {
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
			}else{
				// Images are loaded from an attachment URL built from attachId and md5, passed
				// through Tool.getYun2winImg and, for the attachment host, a 1080p thumbnail
				// variant; any other type shows an error dialog.
				if("image".equals(type)){
					String url = "http://attachment.yun2win.com/v1/attachments/"+ meetingInfoResult.getRoom().getShare().getAttachId()
							+"/" + meetingInfoResult.getRoom().getShare().getMd5();
					url = Tool.getYun2winImg(url);
					if(url.contains("yun2win.com")){
						url = ImageHandler.getThumbnail1080P(url);
					}
					myHandler.obtainMessage(LOAD_IMAGE, url).sendToTarget();
				}else {
					getView().showErrorDialog("分享文件打开失败!", false);
				}
			}
		}

		/**
		 * 当会议成员发生变化,系统推送此消息,重新拉取更新数据
		 */
		public void sysMeetingMember(){
			// The response is merged by uid: an existing member is removed and the updated copy
			// appended, so updated members move to the end of the list.
			mApi.getMeetingTemplate().sysMembers(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), meetingInfoResult.getMembers().getTs(), new MyCallback<MeetingMembers>() {
				@Override
				public void onSuccess(MeetingMembers meetingMembers) {
					for (MeetingMembers.Member updataMembers : meetingMembers.getList()) {
						for (MeetingMembers.Member oldMembers : meetingInfoResult.getMembers().getList()) {
							if(updataMembers.getUid().equals(oldMembers.getUid())){
								meetingInfoResult.getMembers().getList().remove(oldMembers);
								break;
							}
						}
						meetingInfoResult.getMembers().getList().add(updataMembers);
					}
				}

				@Override
				public void onError(MyErrorMessage error) {

				}

				@Override
				public void onFinish() {

				}
			});
		}

		/**
		 * 当会议文件发生变化,系统推送此消息,重新拉取更新数据
		 */
		private void sysMeetingFile(){
			// Same merge as the member sync, keyed by md5 instead of uid.
			mApi.getMeetingTemplate().sysFiles(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), meetingInfoResult.getFiles().getTs(), new MyCallback<MeetingFiles>() {
				@Override
				public void onSuccess(MeetingFiles meetingFiles) {
					for (MeetingFiles.MeetingFile updataFile : meetingFiles.getList()) {
						for (MeetingFiles.MeetingFile oldFile : meetingInfoResult.getFiles().getList()) {
							if(updataFile.getMd5().equals(oldFile.getMd5())){
								meetingInfoResult.getFiles().getList().remove(oldFile);
								break;
							}
						}
						meetingInfoResult.getFiles().getList().add(updataFile);
					}
				}

				@Override
				public void onError(MyErrorMessage error) {

				}

				@Override
				public void onFinish() {

				}
			});
		}

		/**
		 * 发送统计
		 */
		public void sendStatis() {
			// Success resets the error counter and, when the server reports a different role than
			// the stored one, adopts that role and forces a member refresh.
			mApi.getMeetingTemplate().sendRoomStatis(UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
					meetingInfoResult.getRoom().getId(), 	new MyCallback<RoomKeepLiveResponse>() {
						@Override
						public void onSuccess (RoomKeepLiveResponse response){
							netErrorCount = 0;
							if(meetingInfoResult != null){
								if(!meetingInfoResult.getRole().equals(response.getStatus())){
									logUtil.d_2(TAG,"roomKeepLive---->按服务器的角色状态更新自己的角色");
									changeLocalRole(response.getStatus());//按服务器的角色更新自己的角色
									refreshMemberStatusFormService(true);
								}
							}
						}

						@Override
						public void onError (MyErrorMessage myError){
							if(getView() == null)
								return;

							// A message containing "403" or the meeting-ended text closes the call
							// at once. Other errors count up: counts 0, 1 and 2 become 1, 2 and 3,
							// so the fourth consecutive failure shows the network error dialog.
							String message = myError.getMessage();
							if (message.contains("403") || message.contains("会议已结束")) {
								getView().showErrorDialog("会议已结束，请重新进入", true);
								getView().finishAvcall(false);
							} else {
								if(netErrorCount > 2){
									getView().showErrorDialog("网络错误，请重新进入", true);
								}else {
									netErrorCount++;
								}
							}
						}

						@Override
						public void onFinish () {

						}
					});
		}
	}


	/**
	 * Registering the handler with the AIDL manager is what routes the numeric push messages into
	 * handleMessage; the service bind is started here, before initData runs.
	 */
	public LookPresenter(Context context){
		mContext = context;
		avcallStatis = null;
		pdfInfoMap = new HashMap<>();
		hasJoinList = new ArrayList<>();
		AvcallAidlManage.getInstance().setAvcallHandler(myHandler);
		AvcallAidlManage.getInstance().attemptToBindService();
	}

	@Override
	public void detachView() {
		super.detachView();

		// A null token removes every pending message and posted Runnable, including the one-minute
		// statistics loop and delayed member checks.
		myHandler.removeCallbacksAndMessages(null);

		if(hasJoinList!=null){
			hasJoinList.clear();
		}
		if(joinObject != null)
			mApi.getMeetingTemplate().cancelRequest(joinObject);
		if(getStatusObject != null)
			mApi.getMeetingTemplate().cancelRequest(getStatusObject);

		AvcallAidlManage.getInstance().onDestroy();
	}

	public void initData(Intent intent) {
		videoViewState = new VideoViewState();
		mApi = MyApplication.getInstance().getmApi();
		// The local uid comes from the login id and must be numeric. isHasCamera and isHasMic are
		// read here, so they must be set before initData.
		localUserState = new UserState(Integer.valueOf(UserManage.getInstance().getLocalUser().getLoginResult().getId()), isHasCamera);
		localUserState.audio = isHasMic;
		isAVCallCamera = intent.getBooleanExtra("isAVCallCamera", true);

		String meetingInfoResultStr = intent.getStringExtra("meetingInfoResult");
		String sessionId = intent.getStringExtra("sessionId");
		// Room data passed in the intent is used as is; otherwise the room is joined by sessionId.
		// With neither, nothing is loaded and later calls that read meetingInfoResult will fail.
		if(!Tool.isEmpty(meetingInfoResultStr)){//之前已经拉取过会议信息，直接使用
			MeetingInfoResult pMeetingInfo = MyApplication.getInstance().getmGson().fromJson(meetingInfoResultStr, MeetingInfoResult.class);
			initRoomViewFromData(pMeetingInfo);
		}else if(!Tool.isEmpty(sessionId)){//没有数据，需要远程拉取会议信息
			getMeetingInfo(sessionId);
		}
	}

	private void getMeetingInfo(String sessionId){
		MyCallback<MeetingInfoResult> meetingTemplateCallback = new MyCallback<MeetingInfoResult>() {
			@Override
			public void onError(MyErrorMessage error) {
				getView().showErrorDialog(Tool.getApiErrorMsg(error.getMessage()), true);
			}

			@Override
			public void onSuccess(MeetingInfoResult result) {
				initRoomViewFromData(result);
			}

			@Override
			public void onFinish() {

			}
		};
		// The request carries a device type and the session id with its "conferenceroom_" prefix
		// removed.
		JoinRoom joinRoom = new JoinRoom();
		if("demoapp".contains("rk3288")){
			joinRoom.setDevice("box");
		}else {
			joinRoom.setDevice("tv");
		}
		joinObject = mApi.getMeetingTemplate()
				.joinRoom(joinRoom, UserManage.getInstance().getLocalUser().getLoginResult().getToken(), sessionId.replace("conferenceroom_", ""), meetingTemplateCallback);
	}

	private void initRoomViewFromData(MeetingInfoResult result){
		// A conference whose status is "end" is only reported; meetingInfoResult stays unset.
		if(result.getUserConference() != null && result.getUserConference().getStatus().equals("end")){
			getView().showErrorDialog("通话已经关闭，请创建新通话!", true);
		}else {
			meetingInfoResult = result;
			// Order matters: the engine is initialised and its callback set before the role
			// change, which drives the engine, and before INIT_AGORA joins the channel.
			AgoraManage.getInstance().initAgoraEngine(mContext, meetingInfoResult.getKey(), localUserState);
			AgoraManage.getInstance().setAgoraCallback(new AgoraCallback());
			changeLocalRole(meetingInfoResult.getRole());
			updataMembersHasjoin(meetingInfoResult.getRoom().getMemberstatus());
			myHandler.sendEmptyMessage(INIT_AGORA);
			myHandler.sendEmptyMessage(REFRESH_AUDIENCE_SPEAKER);
			myHandler.sendEmptyMessage(REFRESH_ROOM_MEMBERS);
			getView().showMemberOutInState("join",meetingInfoResult.getRole(), getOneMemberStatus(String.valueOf(localUserState.uid)));
		}
	}

	public void endMeeting() {
		// Stops the statistics loop first, closes the local share if there is one, then sends
		// leave with no callback.
		myHandler.removeMessages(SEND_STATIS);
		if(localUserState !=null && isUserIdShare(localUserState.uid)){//当前用户正在分享文件,结束时关闭
			closeShare(localUserState.uid);
		}
		if(meetingInfoResult != null)
			mApi.getMeetingTemplate().leave(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), null);
	}

	public void onClickRemoteVideo(View v) {
		int focusUid = getFocusUid();
		int showUid = getShareUid();
		UserState curUser = null;

		// The clicked tile is found by its view; a click on a view not in hasJoinList does
		// nothing.
		for (int i = 0; i < hasJoinList.size(); i++) {
			if(v.equals(hasJoinList.get(i).view)){
				curUser = hasJoinList.get(i);
				break;
			}
		}

		if(curUser!=null){
			// While everyone is focused on another user, only the focused user or the file tile
			// (uid 0) may be clicked into the large pane.
			if(focusUid!=-1 && focusUid!=localUserState.uid && curUser.uid!=0){//设置全员看他
				if(curUser.uid!=focusUid){
					getView().showMsgToast("全员看他中,不可切换画面");
					return;
				}
			}

			// In split mode during a share the panes are fixed.
			if(showUid!=-1 && videoViewState.isVideoSpilt){//正在使用分享附件
				getView().showMsgToast("分享文件中,不可切换画面");
				return;
			}
			videoViewState.isVideoSpilt = false;
			myHandler.removeMessages(CHANGE_VIDEO_LAYOUT);
			myHandler.obtainMessage(CHANGE_VIDEO_LAYOUT, curUser.uid).sendToTarget();
		}
	}

	public void getUserInfo(int uid) {
		// Routed through the handler so the dialog is built on the handler thread and skipped when
		// the view is detached.
		myHandler.obtainMessage(SHOW_USER_INFO, uid).sendToTarget();
	}

	private boolean isUserIdShare(int uid){
		// A null share means nobody is sharing. Uid 0 never counts as a sharer.
		if(meetingInfoResult.getRoom().getShare() == null)
			return false;
		String userIdStr = meetingInfoResult.getRoom().getShare().getFrom();
		if(!Tool.isEmpty(userIdStr)){
			int userId = Integer.valueOf(userIdStr);
			if(userId != 0 && userId == uid)
				return true;
		}
		return false;
	}

	/**
	 * Only these four document types use server-rendered page images; "image" and unknown types do
	 * not count.
	 */
	private boolean isFile(String type){
		return type != null && (type.equals("excel") || type.equals("word") || type.equals("ppt") || type.equals("pdf"));
	}

	private void getFileImage(int userId, FilePdfInfoResult result) {
		try {
			getView().showLoading("文件下载中...", false);

			// Pages are zero-based: for a 5-page file, page 3 loads image index 3 and
			// PreFilePdfLoad then fetches index 4; a page index at or beyond the page count loads
			// nothing.
			int chooseIndex = meetingInfoResult.getRoom().getShare().getPage();
			if(chooseIndex < result.getPageCount()){
				String imgUrl = "http://doc2pi.yun2win.com/v1/documents/"+ meetingInfoResult.getRoom().getShare().getMd5() + "/images/" + chooseIndex;
				PdfManage.getInstance().getPdfServerImage(imgUrl, new PdfManage.OnPdfListener() {
					@Override
					public void onSuccess(String pdfPath) {
						myHandler.obtainMessage(LOAD_IMAGE, pdfPath).sendToTarget();
						PreFilePdfLoad();
					}

					@Override
					public void onError(Throwable e) {
						getView().showErrorDialog("获取服务器PDF图片失败!", false);
					}
				});
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private void PreFilePdfLoad(){
		try {
			int chooseIndex = meetingInfoResult.getRoom().getShare().getPage();
			String clickMd5 = meetingInfoResult.getRoom().getShare().getMd5();
			FilePdfInfoResult result = pdfInfoMap.get(clickMd5);
			// Prefetches only the next page, with no listener, to warm PdfManage; on the last page
			// the next index equals the page count and nothing is fetched.
			int nextIndex = chooseIndex+1;
			if(result!=null && nextIndex < result.getPageCount() && nextIndex > -1){
				logUtil.d_3(TAG, "预加载图片 index = " + nextIndex);
				String imgUrl = "http://doc2pi.yun2win.com/v1/documents/"+ clickMd5 + "/images/" + nextIndex;
				PdfManage.getInstance().getPdfServerImage(imgUrl, null);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	public void closeShare(int cloaseUid) {
		// Closing one's own share also stops it on the server; for another user's share their uid
		// is put in the large-pane slot. Either way the file tile is removed, the former sharer's
		// tile refreshed and the open-file marker reset.
		if(cloaseUid == localUserState.uid){//关闭自己的分享文件
			mApi.getMeetingTemplate().stopShare(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), null);
			getView().showShareView(true, false);
		}else {
			videoViewState.showMaxUid = cloaseUid;
			getView().showShareView(false, false);
		}
		meetingInfoResult.getRoom().getShare().setFrom(null);
		refreshUserLeave(getUserState(0));
		myHandler.obtainMessage(REFRESH_VIEW,currentOpenFileUid).sendToTarget();
		currentOpenFileUid = -1;
	}

	//获取一個客戶的情況
	public UserState getUserState(int uid) {
		// Linear search over hasJoinList; returns the first tile with that uid, or null.
		for (int i = 0; i < hasJoinList.size(); i++) {
			UserState userState = hasJoinList.get(i);
			if (userState.uid == uid) {
				return userState;
			}
		}
		return null;
	}

	public void updataMyMemberStatus(final String ops, final String uid) {//broadcaster=主播;audience=观看者
		// Asks the server to set a member's role; on success the entry is swapped in the member
		// list, and the change is applied to the local role or to the remote tile.
		MemberStatus memberStatus = new MemberStatus();
		memberStatus.setUid(uid);
		memberStatus.setStatus(ops);

		MyCallback<MeetingRoomStatus.Memberstatus.Status> myCallback = new MyCallback<MeetingRoomStatus.Memberstatus.Status>() {
			@Override
			public void onError(MyErrorMessage error) {
				if(error.getMessage().contains("主播数量超出")){
					getView().showErrorDialog("主播数量超出",false);
				}else {
					getView().showErrorDialog(error.getMessage(),false);
				}
			}

			@Override
			public void onSuccess(MeetingRoomStatus.Memberstatus.Status result) {
				getMembersUserInfo(result, new OnGetMemberStateListener() {
					@Override
					public void onSuccess(MeetingRoomStatus.Memberstatus.Status _result) {
						for (MeetingRoomStatus.Memberstatus.Status orm : meetingInfoResult.getRoom().getMemberstatus().getList()) {
							if(_result.getUid().equals(orm.getUid())){
								meetingInfoResult.getRoom().getMemberstatus().getList().remove(orm);
								break;
							}
						}
						meetingInfoResult.getRoom().getMemberstatus().getList().add(_result);
						getView().refreshDialogMembers(meetingInfoResult.getRoom().getMemberstatus().getList());

						// The server's returned status decides the outcome, not the requested ops;
						// a non-broadcaster result removes the remote tile.
						int uid = Integer.parseInt(_result.getUid());
						if(uid == localUserState.uid){
							changeLocalRole(_result.getStatus());
						}else{
							if(_result.getStatus().equals("broadcaster")){
								refreshUserAdd(uid);
							}else {
								refreshUserLeave(getUserState(uid));
							}
						}
						if("audience".equals(_result.getStatus())){
							getView().showMsgToast("取消主讲成功");
							if(isAttachView())
								getView().showMemberOutInState("contronRole","audience",_result);
						}else {
							getView().showMsgToast("设为主讲成功");
							if(isAttachView())
								getView().showMemberOutInState("contronRole","broadcaster",_result);
						}
					}
				});
			}

			@Override
			public void onFinish() {

			}
		};

		mApi.getMeetingTemplate().modifyMemberStatus(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), memberStatus, myCallback);
	}

	public void addFile(ShowFileItem showFileItem) {
		// A file already in the meeting file list, matched by md5, is shared from that record.
		if(meetingInfoResult.getFiles() != null){
			for (MeetingFiles.MeetingFile mFile : meetingInfoResult.getFiles().getList()) {
				if(mFile.getMd5().equals(showFileItem.getMd5())){
					shareFile(mFile);
					return;
				}
			}
		}

		// The type falls back to the file name's extension when ext is empty; an extension none of
		// the checks know leaves the type empty, which openFile reports as a failed open.
		String fileType = "";
		String extName = showFileItem.getExt();
		if (StringUtil.isEmpty(extName)){
			String fileName = showFileItem.getName();
			if(fileName!=null && fileName.lastIndexOf(".")>=0){
				extName = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
			}
		}

		if (StringUtil.isXlsFileWithSuffixName(extName)){
			fileType = "excel";
		}else if (StringUtil.isDocFileWithSuffixName(extName)){
			fileType = "word";
		}else if (StringUtil.isPPTFileWithSuffixName(extName)){
			fileType = "ppt";
		}else if (StringUtil.isPdfFileWithSuffixName(extName)){
			fileType = "pdf";
		}else if (StringUtil.isImageWithSuffixName(extName)){
			fileType = "image";
		}

		// The attachment id is the path segment after "attachments/" in the file's source.
		String id = Tool.getStringByType(showFileItem.getSrc(), "(?<=attachments/)([^/]*)");

		MeetingFiles.MeetingFile mFile = new MeetingFiles.MeetingFile();
		mFile.setAttachId(id);
		mFile.setMd5(showFileItem.getMd5());
		mFile.setName(showFileItem.getName());
		mFile.setType(fileType);

		shareFile(mFile);
	}

	private void shareFile(MeetingFiles.MeetingFile meetingFiles) {
		MeetingShare shareFile = new MeetingShare();
		shareFile.setPage(0);
		shareFile.setAttachId(meetingFiles.getAttachId());
		shareFile.setMd5(meetingFiles.getMd5());
		shareFile.setName(meetingFiles.getName());
		shareFile.setType(meetingFiles.getType());
		shareFile.setPage(0);

		// A share already owned by the local user is updated in place; otherwise a new share is
		// started. Either way the returned share replaces the stored one and OPEN_FILE shows it;
		// errors are ignored.
		if(isUserIdShare(localUserState.uid)){//当前自己在分享文件
			mApi.getMeetingTemplate().updateShare(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), shareFile,
					new MyCallback<MeetingRoomStatus.Share>() {
						@Override
						public void onSuccess(MeetingRoomStatus.Share result) {
							if(result!=null){
								meetingInfoResult.getRoom().setShare(result);
								myHandler.sendEmptyMessage(OPEN_FILE);
							}
						}

						@Override
						public void onError(MyErrorMessage error) {

						}

						@Override
						public void onFinish() {

						}
					});
		}else {
			mApi.getMeetingTemplate().startShare(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), shareFile,
					new MyCallback<MeetingRoomStatus.Share>() {
						@Override
						public void onSuccess(MeetingRoomStatus.Share result) {
							if(result!=null){
								meetingInfoResult.getRoom().setShare(result);
								myHandler.sendEmptyMessage(OPEN_FILE);
							}
						}

						@Override
						public void onError(MyErrorMessage error) {

						}

						@Override
						public void onFinish() {

						}
					});
		}
	}

	public void onFilePageNext(int position) {
		// Paging only works while the file is in the large pane, the local user is the sharer and
		// the file is a document.
		if(videoViewState.showMaxUid == 0){
			if(isUserIdShare(localUserState.uid)){//当前自己在分享文件，可以切换
				String fileType = meetingInfoResult.getRoom().getShare().getType();
				if(isFile(fileType)){//文档才可以变
					int chooseIndex = meetingInfoResult.getRoom().getShare().getPage();
					chooseIndex = chooseIndex + position;
					FilePdfInfoResult pInfo = pdfInfoMap.get(meetingInfoResult.getRoom().getShare().getMd5());
					// Without cached page info the page count is 0, so no move is accepted.
					// Example: page 2 with position -1 gives 1, sent if 1 < pageCount; page 0 with
					// -1 gives -1 and is ignored.
					int pageCount = pInfo == null? 0 : pInfo.getPageCount();
					if(-1<chooseIndex && chooseIndex<pageCount){
						MeetingShare shareFile = new MeetingShare();
						shareFile.setAttachId(meetingInfoResult.getRoom().getShare().getAttachId());
						shareFile.setMd5(meetingInfoResult.getRoom().getShare().getMd5());
						shareFile.setName(meetingInfoResult.getRoom().getShare().getName());
						shareFile.setType(meetingInfoResult.getRoom().getShare().getType());
						shareFile.setPage(chooseIndex);
						mApi.getMeetingTemplate().updateShare(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), shareFile,
								new MyCallback<MeetingRoomStatus.Share>() {
									@Override
									public void onSuccess(MeetingRoomStatus.Share result) {
										if (result != null) {
											meetingInfoResult.getRoom().setShare(result);
											myHandler.sendEmptyMessage(OPEN_FILE);
										}
									}

									@Override
									public void onError (MyErrorMessage error){

									}

									@Override
									public void onFinish () {

									}
								});
					}
				}
			}
		}
	}

	public boolean isRoomHost() {
		// An empty or missing host maps to -1, so the check returns false when no host is set.
		int host = meetingInfoResult.getRoom() == null || Tool.isEmpty(meetingInfoResult.getRoom().getHost())? -1 : Integer.valueOf(meetingInfoResult.getRoom().getHost());
		return host == localUserState.uid;
	}

	private void changeLocalRole(String ops){//broadcaster=主播;audience=观看者
		// The engine role is changed before the stored role.
		AgoraManage.getInstance().changRoleState(ops);
		if(ops.equals("audience")){
			meetingInfoResult.setRole(ops);
			refreshUserAdd(localUserState.uid);
			getView().changeRole(ops, null);
		}else if(ops.equals("broadcaster")){
			// A broadcaster request from a user on the enabled audience-speaker list keeps the
			// stored role "audience" and speaks through audience-speak mode without a role change
			// in the view; otherwise the role is stored, audience-speak turned off and the local
			// tile added.
			if("enable".equals(meetingInfoResult.getRoom().getAudienceSpeak())
					&& ("," + meetingInfoResult.getRoom().getAudienceSpeakers() + ",").contains("," + localUserState.uid + ",")){
				meetingInfoResult.setRole("audience");
				AgoraManage.getInstance().setAudienceSpeak(true);//在发言申请表里,以观众身份发言
			}else {
				meetingInfoResult.setRole(ops);
				AgoraManage.getInstance().setAudienceSpeak(false);
				refreshUserAdd(localUserState.uid);//新增自己
				getView().changeRole(ops, localUserState);
			}
		}
	}

	public boolean isAVCallCamera() {
		return isAVCallCamera;
	}

	public MeetingRoomStatus getRoomStatus() {
		return meetingInfoResult.getRoom();
	}

	/**
	 * 返回当前全员看的人
	 * @return -1=无人看
	 */
	public int getFocusUid() {
		return meetingInfoResult.getRoom() == null || Tool.isEmpty(meetingInfoResult.getRoom().getFocus())?
				-1 : Integer.valueOf(meetingInfoResult.getRoom().getFocus());
	}

	/**
	 * 返回当前分享的人
	 * @return -1=当前没有人分享
	 */
	public int getShareUid() {
		return 	meetingInfoResult.getRoom() == null || meetingInfoResult.getRoom().getShare() == null || Tool.isEmpty(meetingInfoResult.getRoom().getShare().getFrom())?
				-1 : Integer.valueOf(meetingInfoResult.getRoom().getShare().getFrom());
	}

	public String getSessionId() {
		// Every server request here uses this room id, so it needs meetingInfoResult to be loaded.
		return meetingInfoResult.getRoom().getId();
	}

	public void applySpeak(final String msg) {
		mApi.getMeetingTemplate().applySpeak(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), msg, new MyCallback<ApplySpeakResponse>() {
			@Override
			public void onError(MyErrorMessage error) {

			}

			@Override
			public void onSuccess(ApplySpeakResponse data) {
				// The returned speaker list replaces the stored one; if it now holds the local
				// uid, the local user switches to speaking.
				meetingInfoResult.getRoom().setAudienceSpeakers(data.getAudienceSpeakers());
				if(("," + meetingInfoResult.getRoom().getAudienceSpeakers() + ",").contains("," + localUserState.uid + ",")){
					changeLocalRole("broadcaster");//完成发言申请,运行切换角色变化
					myHandler.sendEmptyMessage(REFRESH_AUDIENCE_SPEAKER);
				}
				getView().refreshApplySpeak(data, true);
			}

			@Override
			public void onFinish() {

			}
		});
	}

	public void cancelSpeak(final String msg) {
		mApi.getMeetingTemplate().cancelSpeak(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), msg, new MyCallback<ApplySpeakResponse>() {
			@Override
			public void onError(MyErrorMessage error) {

			}

			@Override
			public void onSuccess(ApplySpeakResponse data) {
				// The list is replaced first; an audience user is then re-applied as audience,
				// which adds the local tile if it is missing.
				meetingInfoResult.getRoom().setAudienceSpeakers(data.getAudienceSpeakers());
				getView().refreshApplySpeak(data, false);
				myHandler.sendEmptyMessage(REFRESH_AUDIENCE_SPEAKER);

				if(meetingInfoResult.getRole().equals("audience")){
					changeLocalRole("audience");
				}
			}

			@Override
			public void onFinish() {

			}
		});
	}

	/**
	 * delayTime is unboxed, so a null delay throws; a delay of 0 queues the message immediately.
	 */
	public void sendHandlerMsg(int what, Object obj, int arg1, int arg2, Long delayTime){
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		myHandler.sendMessageDelayed(msg, delayTime);
	}

	private long getDataTime = 0;
	private final int waiteUpdataIime = 1000 * 5;
	public void refreshMemberStatusFormService(boolean isForce) {
		// Non-forced calls within five seconds of the last fetch only set the waiting flag; the
		// next RESET_GET_MEMBERS then fetches. Example: fetch at 0 s, request at 2 s is deferred,
		// and the check scheduled five seconds after the first fetch finished runs it.
		if(!isForce && System.currentTimeMillis() - getDataTime < waiteUpdataIime){
			logUtil.d_2(TAG,"更新成员状态,5S等待");
			waiteUpdataMembers = true;
		}else {
			logUtil.d_2(TAG,"更新成员状态,重置计时");
			waiteUpdataMembers = false;//刷新后，多余的自动变假
			getDataTime = System.currentTimeMillis();
			MyCallback<MeetingRoomStatus.Memberstatus> meetingTemplateCallback = new MyCallback<MeetingRoomStatus.Memberstatus>() {
				@Override
				public void onSuccess(MeetingRoomStatus.Memberstatus result) {
					// The lists are compared with List.equals, which relies on the element type's
					// equals; when they differ the tiles are reconciled and the member dialog
					// refreshed.
					if(!result.getList().equals(meetingInfoResult.getRoom().getMemberstatus().getList())){//当前成员与远程成员不一致
						updataMembersHasjoin(result);

						getView().refreshMemberDialog(meetingInfoResult.getRoom());//更新主讲人名单
					}
				}

				@Override
				public void onError(MyErrorMessage error) {
				}

				@Override
				public void onFinish() {
					// Runs after success or error, restarting the five-second check.
					myHandler.removeMessages(RESET_GET_MEMBERS);
					myHandler.sendEmptyMessageDelayed(RESET_GET_MEMBERS, waiteUpdataIime);
				}
			};

			getStatusObject = mApi.getMeetingTemplate().getRoomMembersStatus(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), meetingTemplateCallback);
		}
	}

	private void updataMembersHasjoin(MeetingRoomStatus.Memberstatus memberstatus){
		meetingInfoResult.getRoom().setMemberstatus(memberstatus);

		// First pass removes tiles, except the file tile, whose uid is absent from the new list.
		for (int i = 0; i < hasJoinList.size(); i++) {//服务器上没有这个成员,未移除的成员走人
			UserState userState = hasJoinList.get(i);
			if(userState.uid == 0){//屏幕
				continue;
			}
			boolean isHasJoin = false;

			for (MeetingRoomStatus.Memberstatus.Status status : memberstatus.getList()) {
				if(status.getUid().equals(String.valueOf(userState.uid))){
					isHasJoin = true;
					break;
				}
			}

			if(!isHasJoin){
				refreshUserLeave(userState);
				// refreshUserLeave removes the tile from hasJoinList unless it is the local user,
				// so the index is stepped back to reach the element that shifted into slot i.
				if(!hasJoinList.contains(userState))
					i--;
			}
		}

		// Second pass: each status is completed with contact data, then an audience member with a
		// tile loses it and a broadcaster without one gets one; the listener may run later, after
		// the contact lookup.
		for (final MeetingRoomStatus.Memberstatus.Status status : memberstatus.getList()) {//服务器有这个成员,未加入界面的成员走入
			getMembersUserInfo(status, new OnGetMemberStateListener() {
				@Override
				public void onSuccess(MeetingRoomStatus.Memberstatus.Status _status) {
					int localIndex = -1;
					for (int i = 0; i < hasJoinList.size(); i++) {
						UserState userState = hasJoinList.get(i);
						if(_status.getUid().equals(String.valueOf(userState.uid))){
							localIndex = i;
							break;
						}
					}

					if(localIndex != -1 && _status.getStatus().equals("audience")){
						refreshUserLeave(hasJoinList.get(localIndex));
					}else if(localIndex == -1 && _status.getStatus().equals("broadcaster")){
						refreshUserAdd(Integer.valueOf(_status.getUid()));
					}
				}
			});
		}
	}

	/**
	 * 成员离开房间,需要结束分享，结束画中画模式
	 * @param leaveInfo
	 */
	public void refreshUserLeave(UserState leaveInfo){
		// The local user's tile is never removed here. A leaving sharer's tile also closes the
		// share, which recalculates the layout; otherwise a relayout is debounced to one second.
		if(leaveInfo != null && leaveInfo.uid != localUserState.uid){
			hasJoinList.remove(leaveInfo);
			getView().removeUserLayoutId(leaveInfo);
			if(leaveInfo.uid != 0 && isUserIdShare(leaveInfo.uid)){//uid=0 是分享文件
				closeShare(leaveInfo.uid);
			}else {
				myHandler.removeMessages(CHANGE_VIDEO_LAYOUT);
				myHandler.sendEmptyMessageDelayed(CHANGE_VIDEO_LAYOUT, 1000 * 1);
			}

			myHandler.sendEmptyMessage(REFRESH_ROOM_MEMBERS);
		}
	}

	public void refreshUserAdd(int uid){
		// Does nothing if the tile exists. The local user goes to the front of the list; remote
		// users start with video muted, and audio too unless they are the host, so only the
		// monitored streams play.
		if(getUserState(uid) == null){
			UserState addState;
			if(uid == localUserState.uid){
				addState = localUserState;
				hasJoinList.add(0, localUserState);
			}else{
				addState = new UserState(uid, true);
				AgoraManage.getInstance().muteVideoStream(uid, true);
				if(uid != Integer.valueOf(meetingInfoResult.getRoom().getHost()))//主持人不要关闭声音
					AgoraManage.getInstance().muteAudioStream(uid, true);
				hasJoinList.add(addState);
			}

			myHandler.obtainMessage(SHOW_USER_ADD, addState).sendToTarget();
			myHandler.sendEmptyMessage(REFRESH_ROOM_MEMBERS);

			// A tile added for the current sharer also reopens the shared file.
			if(isUserIdShare(uid)){
				myHandler.sendEmptyMessage(OPEN_FILE);
			}
		}
	}

	private class AgoraCallback implements BaseAgoraCallback{
		@Override
		public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
			myHandler.sendEmptyMessage(INIT_JOIN_LOCAT);
			Message msg = Message.obtain(null, 30003);
			Bundle bundle = new Bundle();
			bundle.putString("id",getSessionId());
			msg.setData(bundle);
			AvcallAidlManage.getInstance().sendMessage(msg);
		}

		@Override
		public void onUserJoined(final int uid, int elapsed) {
			logUtil.d_2(TAG,"用户加入频道:" + uid);
			// The engine may report a user before the member list knows them; after five seconds,
			// if the uid is still unknown, a throttled member refresh is asked for.
			if(!isContainUid(uid)){
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!isContainUid(uid)){
							refreshMemberStatusFormService(false);
						}
					}
				},1000 * 5);
			}
		}

		@Override
		public void onUserOffline(final int uid) {
			logUtil.d_2(TAG,"用户离开频道:" + uid);
			// Mirror of onUserJoined: a uid still in the member list five seconds after leaving
			// the channel triggers a throttled refresh.
			if(isContainUid(uid)){
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(isContainUid(uid)){
							refreshMemberStatusFormService(false);
						}
					}
				}, 1000 * 5);
			}
		}

		@Override
		public void onUserMuteAudio(int uid, boolean muted) {
			logUtil.d_3(TAG,"接受到声网回调onUserMuteAudio : " + uid);
			UserState muteUser = getUserState(uid);
			if(muteUser != null){
				muteUser.audio = !muted;
				// The level sent is -1 when muted and 0 when unmuted, and only for uids that have
				// a tile.
				sendHandlerMsg(SHOW_AUDIO_GUALITY, null, uid, muted? -1 : 0, 0l);
			}
		}

		@Override
		public void onUserMuteVideo(int uid, boolean muted) {
			logUtil.d_3(TAG,"接受到声网回调onUserMuteVideo : " + uid);
			UserState muteUser = getUserState(uid);
			if(muteUser != null){
				muteUser.video = !muted;
				myHandler.obtainMessage(REFRESH_VIEW, uid).sendToTarget();
			}
		}

		@Override
		public void onClientRoleChanged(int old, int newRole) {
			logUtil.d_3(TAG, "改变本地角色成功回调!");
			// Tells AgoraManage the requested role change took effect.
			AgoraManage.getInstance().changRoleState("result");
		}

		@Override
		public void onError(int err) {
			logUtil.d_2(TAG, "声网回调错误信息 error = " + err);
		}

		@Override
		public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

		}

		@Override
		public void onNetworkQuality(int uid, int lastmileQuality, int quality) {
			// The engine reports the local user as uid 0, so it is swapped for the local uid
			// before the view looks up the tile.
			sendHandlerMsg(SHOW_LOCAL_NETWORK, (uid == 0? localUserState.uid : uid), lastmileQuality, quality, 0l);
		}

		@Override
		public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
			// Same 0-to-local mapping; a volume of 150 gives level 5, and users with audio off are
			// skipped.
			for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
				int id = speaker.uid;
				id = id == 0? localUserState.uid : id;
				UserState userState = getUserState(id);
				if(userState != null && userState.audio){
					sendHandlerMsg(SHOW_AUDIO_GUALITY, null, id, speaker.volume / 30, 0l);
				}
			}
		}
	}

	private boolean isContainUid(int uid){
		// Membership is checked against the server member list, not the tiles, by string uid.
		String needUid = String.valueOf(uid);
		for (MeetingRoomStatus.Memberstatus.Status status : meetingInfoResult.getRoom().getMemberstatus().getList()) {
			if(status.getUid().equals(needUid)){
				return true;
			}
		}
		return false;
	}

	public void showSplitView(boolean split){
		int focusUid = getFocusUid();
		// Split mode cannot be turned on while everyone is focused on another user; turning it off
		// is always allowed.
		if(split && focusUid!=-1 && focusUid!=localUserState.uid){
			getView().showMsgToast("全员看他中,不可切换画面");
			return;
		}
		videoViewState.isVideoSpilt = split;
		myHandler.removeMessages(CHANGE_VIDEO_LAYOUT);
		myHandler.obtainMessage(CHANGE_VIDEO_LAYOUT,videoViewState.showMaxUid).sendToTarget();
	}

	/**
	 * Fills showMaxUid and showMinUid from the share, the focus and the preferred uid; -1 means an
	 * empty pane and 0 the file.
	 */
	public void getLargeLayoutShowUid(int showUid){
		int shareUid = getShareUid();
		int focusUid = getFocusUid();
		// Focus on another user wins: focus on the sharer pairs the sharer with the file, the
		// clicked one of the two large; focus on anyone else puts them large and the local user
		// small.
		if(focusUid != -1 && focusUid != localUserState.uid){//正在全屏看某人
			if(shareUid != -1 && focusUid == shareUid){//正在看分享文件
				if(showUid == focusUid){
					videoViewState.showMaxUid = focusUid;
					videoViewState.showMinUid = 0;
				}else {
					videoViewState.showMaxUid = 0;
					videoViewState.showMinUid = focusUid;
				}
			}else {//正在看别人,小屏幕显示自己
				videoViewState.showMaxUid = focusUid;
				videoViewState.showMinUid = localUserState.uid;
			}
		}else {//否则：正常切换逻辑
			// With a share and no overriding focus, 0 or -1 puts the file large and the sharer
			// small, the sharer's uid swaps them, and any other uid leaves both panes as they
			// were.
			if(shareUid != -1){//正在分享文件
				if(showUid == 0 || showUid == -1){
					videoViewState.showMaxUid = 0;
					videoViewState.showMinUid = shareUid;
				}else if(showUid == shareUid){
					videoViewState.showMaxUid = shareUid;
					videoViewState.showMinUid = 0;
				}
			}else{//展示者是人
				if(showUid != -1){//需要切换列表点击
					// A uid other than the small one, or the current large one, goes large; the
					// small pane is refilled only if the local user is in neither pane. Example:
					// local 3, max 7, min 3, click 9 gives max 9 and min stays 3.
					if(showUid != videoViewState.showMinUid || showUid == videoViewState.showMaxUid){
						videoViewState.showMaxUid = showUid;
						boolean isTag = videoViewState.showMinUid != -1 && (videoViewState.showMaxUid == localUserState.uid
								|| videoViewState.showMinUid == localUserState.uid);
						if(!isTag){
							if(videoViewState.showMaxUid == localUserState.uid){
								for (UserState userState : hasJoinList) {
									if(userState.uid != localUserState.uid){
										videoViewState.showMinUid = userState.uid;
										break;
									}
								}
							}else {
								videoViewState.showMinUid = localUserState.uid;
							}
						}
					}else {
						// Clicking the small tile swaps the panes: max 7, min 3, click 3 gives max
						// 3, min 7.
						videoViewState.showMinUid = videoViewState.showMaxUid;
						videoViewState.showMaxUid = showUid;
					}
				}else {//自动切换,视频变动需要
					// With no preference, a lone local tile empties both panes, a lone remote tile
					// goes large, and with more tiles the first remote tile is large and the local
					// user small.
					if(hasJoinList.size() == 1){
						if(hasJoinList.get(0).uid == localUserState.uid){
							videoViewState.showMaxUid = -1;
							videoViewState.showMinUid = -1;
						}else {
							videoViewState.showMaxUid = hasJoinList.get(0).uid;
							videoViewState.showMinUid = -1;
						}
					}else if(hasJoinList.size() > 1){
						for (UserState userState : hasJoinList) {
							if(userState.uid != localUserState.uid){
								videoViewState.showMaxUid = userState.uid;
								videoViewState.showMinUid = localUserState.uid;
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 新增画线
	 * @param draw
	 */
	public void updataWhiteboard(Draw draw){
		// The local timestamp, 0 when there is no whiteboard yet, is sent so the server can return
		// what is newer; returned strokes are appended, the timestamp advanced and the paints
		// redrawn.
		Long nowStemp = meetingInfoResult.getWhiteboards() == null? 0 : meetingInfoResult.getWhiteboards().getTs();
		MyApplication.getInstance().getmApi().getMeetingTemplate().draw(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), String.valueOf(nowStemp), draw, new MyCallback<MeetingWhiteboards>() {
			@Override
			public void onSuccess(MeetingWhiteboards result) {
				if(meetingInfoResult.getWhiteboards() == null){
					meetingInfoResult.setWhiteboards(result);
				}else {
					if(meetingInfoResult.getWhiteboards().getList() == null){
						meetingInfoResult.getWhiteboards().setList(result.getList());
						meetingInfoResult.getWhiteboards().setTs(result.getTs());
					}else {
						meetingInfoResult.getWhiteboards().getList().addAll(result.getList());
						meetingInfoResult.getWhiteboards().setTs(result.getTs());
					}
				}
				myHandler.sendEmptyMessage(SHOW_FILE_PAINTS);
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onError(MyErrorMessage error) {

			}
		});
	}

	/**
	 * 同步画线
	 */
	public void syncWhiteboard(){
		// Same merge as updataWhiteboard, used when a drawing push does not follow on from the
		// local timestamp.
		Long nowStemp = meetingInfoResult.getWhiteboards() == null? 0 : meetingInfoResult.getWhiteboards().getTs();
		MyApplication.getInstance().getmApi().getMeetingTemplate().syncWhiteboard(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), String.valueOf(nowStemp), new MyCallback<MeetingWhiteboards>() {
			@Override
			public void onSuccess(MeetingWhiteboards result) {
				if(meetingInfoResult.getWhiteboards() == null){
					meetingInfoResult.setWhiteboards(result);
				}else {
					if(meetingInfoResult.getWhiteboards().getList() == null){
						meetingInfoResult.getWhiteboards().setList(result.getList());
						meetingInfoResult.getWhiteboards().setTs(result.getTs());
					}else {
						meetingInfoResult.getWhiteboards().getList().addAll(result.getList());
						meetingInfoResult.getWhiteboards().setTs(result.getTs());
					}
				}
				myHandler.sendEmptyMessage(SHOW_FILE_PAINTS);
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onError(MyErrorMessage error) {

			}
		});
	}

	/**
	 * 根据uid获取会议成员状态
	 * @param uid
	 * @return 找不到时返回null
	 */
	public MeetingRoomStatus.Memberstatus.Status getOneMemberStatus(String uid) {
		for (MeetingRoomStatus.Memberstatus.Status status : meetingInfoResult.getRoom().getMemberstatus().getList()) {
			if(status.getUid().equals(uid))
				return status;
		}
		return null;
	}

	/**
	 * 获取成员详细信息,缺少名称、头像或号码时从联系人补全
	 * @param status 成员状态
	 * @param listener 获取完成回调
	 */
	public void getMembersUserInfo(final MeetingRoomStatus.Memberstatus.Status status, final OnGetMemberStateListener listener) {
		// The listener runs at once when both name and number are present; otherwise after the
		// contact lookup, which fills only the missing name, avatar and number into the same
		// Status object.
		if(!Tool.isEmpty(status.getName()) && !Tool.isEmpty(status.getNo())){
			if(listener != null)
				listener.onSuccess(status);
		}else {
			ContactsManage.getInstance().getUserNumber(status.getUid(), new ContactsManage.OnGetListener() {
				@Override
				public void onSuccess(ContactsInfo remoteMemberInfo) {
					if(Tool.isEmpty(status.getName())){
						status.setName(remoteMemberInfo.getName());
					}
					if(Tool.isEmpty(status.getAvatarUrl())){
						status.setAvatarUrl(remoteMemberInfo.getHeadUrl());
					}
					if(Tool.isEmpty(status.getNo())){
						status.setNo(remoteMemberInfo.getTvNumber());
					}

					if(listener != null)
						listener.onSuccess(status);
				}
			});
		}
	}

	/**
	 * Read by initData when the local UserState is built and by INIT_JOIN_LOCAT, so they must be
	 * set before initData.
	 */
	public boolean isHasCamera = true;
	public boolean isHasMic = true;
	public HostControlFunction controlFunction = new HostControlFunction();

	/**
	 * Host actions: each sends a request for this room and updates the stored room state or view
	 * from the result.
	 */
	public class HostControlFunction {
		/**
		 *  全员静音
		 * @param isBan 是否静音
		 */
		public void onRoomMute(boolean isBan) {
			RoomMuteResult pramMute = new RoomMuteResult();
			// On success the stored mute flag is taken from the server's answer.
			pramMute.setMute(isBan? "mute" : "unmute");
			mApi.getMeetingTemplate().roomMute(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), pramMute, new MyCallback<RoomMuteResult>() {
				@Override
				public void onSuccess(RoomMuteResult result) {
					meetingInfoResult.getRoom().setMute(result.getMute());
					if("mute".equals(result.getMute())){
						getView().showMsgToast("已开启全场静音");
					}else {
						getView().showMsgToast("已取消全场静音");
					}
				}

				@Override
				public void onError(MyErrorMessage error) {

				}

				@Override
				public void onFinish() {

				}
			});
		}

		public void allowAudienceSpeak(Boolean isAllow){
			AllowSpeakAndFocusResponse responser = new AllowSpeakAndFocusResponse();
			responser.setDevice("tv");
			responser.setAudienceSpeak(isAllow? "enable" : "disable");
			mApi.getMeetingTemplate().allowAudSpeak(responser, UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), new MyCallback<AllowSpeakAndFocusResponse>() {
				@Override
				public void onSuccess(AllowSpeakAndFocusResponse result) {
					if("disable".equals(result.getAudienceSpeak())){
						// Disabling audience speech drops the local user back to audience if they
						// were on the speaker list, before the list is replaced by the server's.
						if(("," + meetingInfoResult.getRoom().getAudienceSpeakers() + ",").contains("," + localUserState.uid + ",")){//结束申请发言表
							changeLocalRole("audience");
							getView().refreshApplySpeak(null, false);//结束申请发言表
						}
					}
					meetingInfoResult.getRoom().setAudienceSpeak(result.getAudienceSpeak());
					meetingInfoResult.getRoom().setAudienceSpeakers(result.getAudienceSpeakers());
					if("enable".equals(result.getAudienceSpeak())){
						getView().showMsgToast("已开启观众发言");
					}else {
						getView().showMsgToast("已关闭观众发言");
					}
				}

				@Override
				public void onError(MyErrorMessage error) {

				}

				@Override
				public void onFinish() {

				}
			});
		}

		public void setRoomPassword(String newPassword) {
			SetPasswordResult pramPassword = new SetPasswordResult();
			pramPassword.setPassword(newPassword);
			mApi.getMeetingTemplate().setPassword(pramPassword, UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), new MyCallback<SetPasswordResult>() {
				@Override
				public void onSuccess(SetPasswordResult result) {
					meetingInfoResult.getRoom().setPassword(result.getPassword());
				}

				@Override
				public void onError(MyErrorMessage error) {
					getView().showErrorDialog(Tool.getApiErrorMsg(error.getMessage()),false);
				}

				@Override
				public void onFinish() {

				}
			});
		}

		public void allFocusWho(String uid) {
			// The room is identified by its number here, not its id. A non-empty focus leaves
			// split mode and relays out at once.
			mApi.getMeetingTemplate().allFocusWho(uid, UserManage.getInstance().getLocalUser().getLoginResult().getToken(), meetingInfoResult.getRoom().getNo(), new MyCallback<AllowSpeakAndFocusResponse>() {
				@Override
				public void onError(MyErrorMessage error) {
				}

				@Override
				public void onSuccess(AllowSpeakAndFocusResponse result) {
					String glanceUid =result.getFocus();
					meetingInfoResult.getRoom().setFocus(glanceUid);
					if(!Tool.isEmpty(glanceUid)){
						videoViewState.isVideoSpilt = false;
						myHandler.removeMessages(CHANGE_VIDEO_LAYOUT);
						myHandler.sendEmptyMessage(CHANGE_VIDEO_LAYOUT);
					}
					getView().refreshDialogFocusWho(meetingInfoResult.getRoom());
				}

				@Override
				public void onFinish() {

				}
			});
		}

		public void onSendControlMic(String micUid, boolean isOpenCamera) {
			// The local user's microphone is changed directly; for anyone else a controlMic push
			// is sent to that uid through the AIDL channel. The toast is shown in both cases.
			if(Integer.valueOf(micUid) == localUserState.uid){//操作自己
				getView().controlMic(isOpenCamera);
			}else {
				AvMessage av = new AvMessage();
				av.setVersion("1.0");
				av.setAction("controlMic");
				av.setFrom(UserManage.getInstance().getLocalUser().getLoginResult().getId());
				av.setConferenceId(getSessionId());
				av.setStatus(isOpenCamera? "unmute" : "mute");
				PushData pushData = new PushData();
				pushData.setAv(av);
				AvcallAidlManage.getInstance().sendMessageByFrom(micUid, MyApplication.getInstance().getmGson().toJson(pushData));
			}
			getView().showMsgToast(isOpenCamera? "已开启麦克风" : "已关闭麦克风");
		}

		public void onSendControlCamera(String cameraUid, boolean isOpenCamera) {
			// Same pattern as the microphone control, with status "open" or "close".
			if(Integer.valueOf(cameraUid) == localUserState.uid){//操作自己
				getView().controlCamera(isOpenCamera);
			}else {
				AvMessage av = new AvMessage();
				av.setVersion("1.0");
				av.setAction("controlCamera");
				av.setFrom(UserManage.getInstance().getLocalUser().getLoginResult().getId());
				av.setConferenceId(getSessionId());
				av.setStatus(isOpenCamera? "open" : "close");
				PushData pushData = new PushData();
				pushData.setAv(av);
				AvcallAidlManage.getInstance().sendMessageByFrom(cameraUid, MyApplication.getInstance().getmGson().toJson(pushData));
			}
			getView().showMsgToast(isOpenCamera? "已开启摄像头" : "已关闭摄像头");
		}

		public void onSendControlRole(String uid, boolean isBroadcaster) {
			if(!isBroadcaster){
				updataMyMemberStatus("audience", uid);
			}else if(isBroadcaster){
				updataMyMemberStatus("broadcaster", uid);
			}
		}

		public void onSetHost(String uid) {
			ChangeHostResult hostResult = new ChangeHostResult();
			hostResult.setHost(uid);
			mApi.getMeetingTemplate().changeHost(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getSessionId(), hostResult, new MyCallback<ChangeHostResult>() {
				@Override
				public void onError(MyErrorMessage error) {

				}

				@Override
				public void onSuccess(ChangeHostResult result) {
					// The toast reads the new host's name from the member list, so that uid must
					// be listed there.
					if(result != null && !Tool.isEmpty(result.getHost())){
						meetingInfoResult.getRoom().setHost(result.getHost());
						String hostUid = String.valueOf(localUserState.uid);
						if(hostUid.equals(result.getHost())){
							getView().showAvToast("你现在是主持人\n可以控制会议");
						}else {
							getView().showAvToast("你已移交主持人给\n" + getOneMemberStatus(result.getHost()).getName());
						}
						myHandler.sendEmptyMessage(REFRESH_ROOM_MEMBERS);
					}
				}

				@Override
				public void onFinish() {

				}
			});
		}

		public void onKick(final String uid){
			// Kicking oneself just ends the call locally with no request; for others the tile is
			// removed after the server confirms, if one exists.
			if(Integer.valueOf(uid) == localUserState.uid){
				getView().finishAvcall(false);
			}else {
				Kick kick = new Kick();
				kick.setUid(uid);
				MyCallback<PublicResult> myCallback = new MyCallback<PublicResult>() {
					@Override
					public void onSuccess(PublicResult result) {
						UserState userState = getUserState(Integer.valueOf(uid));
						if (userState != null) {
							refreshUserLeave(userState);
							getView().showMsgToast("已将" + getOneMemberStatus(uid).getName() + "移除会议室");
						}
					}

					@Override
					public void onError(MyErrorMessage error) {

					}

					@Override
					public void onFinish() {

					}
				};
				mApi.getMeetingTemplate().kick(UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
						getSessionId(), kick, myCallback);
			}
		}
	}
}
