/*
 * Handles control messages sent to the large screen and decides who may drive it. Version "2"
 * messages go through userHoldGain. Actions that need the screen are checked against the bound
 * user (UserManage.getBindUser) and the busy state reported by the UI link. The sender gets a
 * busy, wait or success reply, or a bind prompt is started through FloatBindService. Older
 * messages are filtered by the same bound-user rule and then go straight to managerTVmsg. That
 * method handles isbusy, connect and disconnect itself and forwards every other action to the UI
 * process, starting it when it is not connected.
 */
package pritero.business.im.manage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.entities.Back;
import pritero.business.base.entities.PushData;
import pritero.business.base.httpApi.response.UserInfoResult;
import pritero.business.base.manage.UserManage;
import pritero.business.im.aidl.UiCallbackManage;
import pritero.business.im.manage.HoldGainManage.ActionKey;
import pritero.business.im.model.Session;
import pritero.business.im.msgEntities.TvMessageForIm;
import pritero.business.tv.server.FloatBindService;
import pritero.business.tv.server.StartProcessService;

/**
 * 处理大屏消息
 * 
 */
public class DealTvMsgManage {
	private static DealTvMsgManage INSTANCE;
	private final String TAG = getClass().getSimpleName();
	private Gson mGson;
	/**
	 * Actions that need the sender to hold the screen; a name matches only if it is spelled
	 * exactly as here, with the same case.
	 */
	private String[] bindAction = {"connect","endMeeting","hideSmallVideo","openWhiteboard","closeWhiteboard","openWebView",
			"closeWebView","excuteWebViewScript","groupImageSlideShow","playVideo","playImage","closeGroupImageSlideShow","closePlayVideo",
			"RelateTV","showgallery","scale","videoCtrol","fastMetting"};//需要检查绑定状态的动作
	
	public static DealTvMsgManage getInstance(){
		if(INSTANCE == null){
			INSTANCE = new DealTvMsgManage();
		}
		return INSTANCE;
	}
	
	public DealTvMsgManage() {
		mGson = MyApplication.getInstance().getmGson();
	}
	
	/**
	 * 大屏推送的信息
	 * @param targetId 用户Id
	 * @param body 消息体
	 */
	public void dealWithTvMsg(String targetId,String body) {
		try {
			TvMessageForIm msg = mGson.fromJson(body, TvMessageForIm.class);
			
			String version = msg.getVersion();
			// Only the exact string "2" counts as current; a null version, "1" or any other value
			// takes the older path.
			if(version != null && version.equals("2")){//是当前版本的消息
				userHoldGain(targetId,msg);
			}else{//是旧版本的消息
				UserInfoResult bindUser = UserManage.getInstance().getBindUser();
                String action = msg.getAction();

                // Older messages go through when the sender is bound, when the action is "connect"
                // (listed in bindAction but allowed so an unbound sender can ask to bind), or when
                // the action is not in bindAction; all others are dropped with no reply.
                if((bindUser != null && bindUser.getId().equals(targetId)) || action.equals("connect") || !isConnectAction(action)){//绑定的用户操作或状态查询操作
					managerTVmsg(targetId,msg);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			logUtil.d_2(TAG,"推送解析失败");
			// Shown from the main thread, so the thread that delivers the pushes goes on.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MyApplication.getAppContext(), "推送解析失败",Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * 管理(单方)手机号抢占
	 * @param targetId 会话者
	 * @param msg
	 */
	public void userHoldGain(String targetId,TvMessageForIm msg){//手机号抢占
		UserInfoResult bindUser = UserManage.getInstance().getBindUser();
		if(!isConnectAction(msg.getAction())){//不在bindAction内，可以随便操作
			// "isbusy" gets no reply here because isbusy() sends its own busy or success answer,
			// which would otherwise make two replies.
			if(!msg.getAction().equals("isbusy")){
				resultMessageForversion2(targetId,msg,ActionKey.success);//立即告诉手机操作成功
			}
			managerTVmsg(targetId,msg);
		}else{//在bindAction内
			String busyStatus = UiCallbackManage.getInstance().getBusyStatus();
			if(bindUser != null && bindUser.getId().equals(targetId)){//当前绑定的人操作，可以直接过
				resultMessageForversion2(targetId,msg,ActionKey.success);
				managerTVmsg(targetId,msg);
			}else if((bindUser != null && !bindUser.getId().equals(targetId))||(UiCallbackManage.getInstance().isConnect() && !Tool.isEmpty(busyStatus)) ){//别人占用大屏或者表现层忙碌
				resultMessageForversion2(targetId,msg,ActionKey.busy);
			}else{//未绑定的人的操作，弹出绑定确认
				// The remaining case is no binding and a UI that is not busy. The sender is told
				// to wait, and the whole message is re-serialized for the bind prompt service,
				// which decides whether it runs.
				resultMessageForversion2(targetId,msg,ActionKey.wait);
				Intent intent = new Intent(MyApplication.getAppContext(), FloatBindService.class);
				Bundle bundle = new Bundle();
				bundle.putString("from", targetId);
				bundle.putString("json", mGson.toJson(msg));
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MyApplication.getAppContext().startService(intent);
			}
		}
	}
	
	/**
	 * 判断是否是在bindAction里面的操作
	 * @param action
	 * @return 是否
	 */
	private boolean isConnectAction(String action){
		// Linear search over the 18 entries; a null action matches nothing and returns false.
		boolean result = false;
		for(int i = 0;i<bindAction.length;i++){
			if(bindAction[i].equals(action)){
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 向发送者回复操作结果
	 * @param targetId 会话者
	 * @param msg
	 * @param key
	 */
	private void resultMessageForversion2(final String targetId,TvMessageForIm msg,ActionKey key){
		// The reply's action is the ActionKey constant name ("busy", "wait" or "success"), and the
		// request's extra field is copied back unchanged so the sender can match the reply to its
		// request.
		TvMessageForIm returnMsg = new TvMessageForIm();
		returnMsg.setAction(key.toString());
		returnMsg.setExtra(msg.getExtra());//设置规定的扩展字段（透传数据）
		if(key.equals(ActionKey.busy)){//表示忙碌状态
			UserInfoResult bindUser = UserManage.getInstance().getBindUser();
			if(bindUser != null){
				returnMsg.setConnector(bindUser.getId());
				String busyStatus = UiCallbackManage.getInstance().getBusyStatus();
				// state carries the UI's busy code only when the bound user is the sender and the
				// code parses as an integer; other senders get only the connector id.
				if(targetId.equals(bindUser.getId()) && !Tool.isEmpty(busyStatus) && Tool.isInteger(busyStatus)){//如果绑定者下发操作，接着将表现层返回的状态号和指令发送下去
					returnMsg.setState(busyStatus);
				}
			}
		}
		String appName = msg.getAppName();
		// An empty appName or the app's own name literal goes back over the p2p session with
		// targetId. Any other name counts as a third-party SDK caller and gets a session id built
		// from its fields.
		if(Tool.isEmpty(appName) || appName.equals("谈吧")){//是我们的App，不是第三方SDK
			HoldGainManage.getInstance().sendResultMessage(targetId,returnMsg);
		}else{//第三方SDK消息
			// Example: appName "demo", userId "u1" and local id "me" give "p2p_demo_u1_me".
			String sessionId = "p2p_" + appName + "_" + msg.getUserId() + "_" + UserManage.getInstance().getLocalUser().getLoginResult().getId();
			logUtil.d_3(TAG,"回复SDK消息的sessionId="+sessionId);
			HoldGainManage.getInstance().sendResultMessageSDk(sessionId,returnMsg);
		}
	}

	/**
	 * 管理(单方)TV消息
	 * @param targetId
	 * @param msg
	 */
	private void managerTVmsg(String targetId,TvMessageForIm msg){
		String action = msg.getAction();
		if(action.equals("isbusy")){//忙碌状态查询
			isbusy(targetId,msg);
		}else if(action.equals("connect")){//绑定操作
			connect(targetId,msg);
		}else if(action.equals("disconnect")){//解除绑定
			disconnect(targetId,msg);
		}else if(UiCallbackManage.getInstance().isConnect()) {//界面连接了服务
			UiCallbackManage.getInstance().dealWithTvMsg(targetId,mGson.toJson(msg));
        }else{
            startUIService(targetId,msg);
        }
	}
	
	private void isbusy(String targetId,TvMessageForIm msg){
        UserInfoResult bindUser = UserManage.getInstance().getBindUser();
		String busyStatus = UiCallbackManage.getInstance().getBusyStatus();
        if(bindUser != null || (UiCallbackManage.getInstance().isConnect() && !Tool.isEmpty(busyStatus))){//表现层忙碌状态
            resultMessageForversion2(targetId,msg,ActionKey.busy);
        }else{
            resultMessageForversion2(targetId,msg,ActionKey.success);
        }
	}
	
	private void connect(String targetId,TvMessageForIm msg0){
        
        TvMessageForIm msg = msg0;
        
        //管理绑定
        UserInfoResult bindUser = UserManage.getInstance().getBindUser();
        String busyStatus = UiCallbackManage.getInstance().getBusyStatus();
        // Forwarding needs one of three cases: the sender is already bound; nothing is bound and
        // the UI process is not running, so it is started; or nothing is bound and the UI is
        // connected with an empty busy status.
        if((bindUser != null && bindUser.getId().equals(targetId))
           || (bindUser == null && !UiCallbackManage.getInstance().isConnect())
           || (bindUser == null && UiCallbackManage.getInstance().isConnect() && Tool.isEmpty(busyStatus))){//切换绑定资源或者绑定资源和释放资源，需要管理
        	if(UiCallbackManage.getInstance().isConnect()) {//界面连接了服务
				UiCallbackManage.getInstance().dealWithTvMsg(targetId,mGson.toJson(msg));
            }else{
                startUIService(targetId,msg);
            }
        }
        
        String version = msg.getVersion();
        // Version "2" senders were already answered in userHoldGain. Only a missing version or "1"
        // gets this callback, and only when busy.
        if(Tool.isEmpty(version) || version.equals("1")){//旧版本需要处理状态提示处理
	        //操作
	        TvMessageForIm returnMsg = new TvMessageForIm();
	        returnMsg.setAction("connectcallback");
	        returnMsg.setFrom(UserManage.getInstance().getLocalUser().getLoginResult().getId());
			// bindUser and busyStatus were read before forwarding, so this reply reflects the
			// state before this connect request.
			if(bindUser != null || (UiCallbackManage.getInstance().isConnect() && !Tool.isEmpty(busyStatus))){//公共忙碌（表现层返回来的）
				returnMsg.setState("1");//表示忙碌状态
	            if(bindUser != null){
	            	returnMsg.setConnector(bindUser.getId());
	            }
				returnTVMsg(targetId,returnMsg);
			}
        }
	}
	
	private void disconnect(String targetId,TvMessageForIm msg0){
		TvMessageForIm msg = msg0;
		
		TvMessageForIm returnMsg = new TvMessageForIm();
		returnMsg.setFrom(UserManage.getInstance().getLocalUser().getLoginResult().getId());
		returnMsg.setAction("disconnectcallback");
		
		//管理绑定
		UserInfoResult bindUser = UserManage.getInstance().getBindUser();
		// A sender that is not bound cannot release someone else's binding.
		if(bindUser != null && targetId.equals(bindUser.getId())){
			TCAgent.onEvent(MyApplication.getAppContext(),"指令解绑TV");
			returnMsg.setState("0");
			UiCallbackManage.getInstance().dealWithTvMsg(targetId,mGson.toJson(msg));
			// The binding is cleared only after the UI has been sent the disconnect.
			UserManage.getInstance().setBindUser(null);
		}else{
			returnMsg.setState("1");//表示未绑定状态
			if(bindUser != null){
				returnMsg.setConnector(bindUser.getId());
			}
			if(bindUser == null){
				// msg is the caller's object, so this rename changes it in place; the UI then
				// cancels a pending connect instead of unbinding.
				msg.setAction("canelConnect");
				UiCallbackManage.getInstance().dealWithTvMsg(targetId,mGson.toJson(msg));//由会议界面取消连接
			}
		}
		
		String version = msg.getVersion();
        if(Tool.isEmpty(version) || version.equals("1")){//旧版本需要处理状态提示处理
        	returnTVMsg(targetId,returnMsg);
        }
		
	}
	
	/**
	 * 回复TV消息
	 * @param targetId
	 * @param body
	 */
	private void returnTVMsg(String targetId,TvMessageForIm body){
		PushData push = new PushData();
		push.setTv(body);
		
		final String sendMsg = mGson.toJson(push);
		
		// The session lookup is asynchronous, and its error branch is empty, so a reply whose p2p
		// session cannot be resolved is dropped.
		Users.getInstance().getCurrentUser().getSessions().getSessionByTargetId(targetId, "p2p", new Back.Result<Session>() {
			@Override
			public void onError(int errorCode, String msg) {

			}

			@Override
			public void onSuccess(Session s) {
				Users.getInstance().getCurrentUser().getImBridges().avCallMessage(s, sendMsg, null);
			}
		});
	}
	
	private void startUIService(String targetId,TvMessageForIm body) {
		Intent intent = new Intent(MyApplication.getAppContext(), StartProcessService.class);
		Bundle bundle = new Bundle();
		bundle.putString("from", targetId);
		// The receiving service reads the message under "tvMessageForIm" and the sender under
		// "from".
		bundle.putString("tvMessageForIm", mGson.toJson(body));
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApplication.getAppContext().startService(intent);
	}
	
}
