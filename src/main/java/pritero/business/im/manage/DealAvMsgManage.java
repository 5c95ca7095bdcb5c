/*
 * Routes an audio/video push message. The JSON body is parsed into AvMessage and the real sender
 * is picked. Messages the local user sent are dropped unless they change the host or the speakers.
 * The unparsed body then goes to the UI process through UiCallbackManage when that link is up, or
 * to StartProcessService as an intent extra when it is not. One lazily created instance keeps the
 * application's shared Gson.
 */
package pritero.business.im.manage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.entities.AvMessage;
import pritero.business.base.manage.UserManage;
import pritero.business.im.aidl.UiCallbackManage;
import pritero.business.tv.server.StartProcessService;

/**
 * 处理音视频消息
 * 
 */
public class DealAvMsgManage {
	private static DealAvMsgManage INSTANCE;
	private final String TAG = getClass().getSimpleName();
	private Gson mGson;

	public static DealAvMsgManage getInstance(){
		if(INSTANCE == null){
			INSTANCE = new DealAvMsgManage();
		}
		return INSTANCE;
	}

	public DealAvMsgManage() {
		mGson = MyApplication.getInstance().getmGson();
	}
	
	/**
	 * av消息
	 */
	public void dealWithAVMsg(String targetId, String body) {
		try {
			AvMessage msg = mGson.fromJson(body, AvMessage.class);
			//获取发送此消息的用户（平板）用户id
			if(!Tool.isEmpty(msg.getFrom())){
				// A non-empty from field in the message overrides the caller's targetId, so the
				// self-check and the UI both see the actual sender.
				targetId = msg.getFrom();
			}
			// 如果推送过来的消息为本人发的，且不是主持人或发言人变更，则不处理
			if(targetId.equals(UserManage.getInstance().getLocalUser().getLoginResult().getId()) && !msg.getAction().equals("changeHost") && !msg.getAction().equals("audienceSpeakersChanged")){
				logUtil.d_2(TAG,"此消息不处理");
			}else{
				if(UiCallbackManage.getInstance().isConnect()) {//界面连接了服务
					UiCallbackManage.getInstance().dealWithAvMsg(targetId,body);
				}else{
					// Both branches pass the original body string. The started service receives it
					// under "avMessage", with "from" holding the chosen sender id.
					startUIService(targetId,body);
				}
			}
		} catch (Exception e) {
			// Any exception in parsing, in the sender checks or in dispatch ends here; the push is
			// dropped after the log and the toast.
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

	private void startUIService(String targetId,String body) {
		Intent intent = new Intent(MyApplication.getAppContext(), StartProcessService.class);
		Bundle bundle = new Bundle();
		bundle.putString("from", targetId);
		bundle.putString("avMessage", body);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApplication.getAppContext().startService(intent);
	}

}
