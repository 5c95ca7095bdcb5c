/*
 * Routes a notification (sync) push. The body is parsed into SyncMessage only to find the sender,
 * and every message the local user sent is ignored whatever its content. Otherwise the original
 * body string goes either to the UI process through UiCallbackManage, when that link is up, or to
 * StartProcessService as an intent extra, which carries it to that process. One lazily created
 * instance serves all callers.
 */
package pritero.business.im.manage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.manage.UserManage;
import pritero.business.im.aidl.UiCallbackManage;
import pritero.business.im.msgEntities.SyncMessage;
import pritero.business.tv.server.StartProcessService;

/**
 * 处理IM给的消息
 * 
 */
public class DealSyncMsgManage {
	private static DealSyncMsgManage INSTANCE;
	private final String TAG = getClass().getSimpleName();
	
	public static DealSyncMsgManage getInstance(){
		if(INSTANCE == null){
			INSTANCE = new DealSyncMsgManage();
		}
		return INSTANCE;
	}
	
	/**
	 * 通知类推送
	 * @param targetId
	 * @param body
	 */
	public void dealWithSyncMsg(String targetId,String body) {
		try {
			SyncMessage msgForIM = MyApplication.getInstance().getmGson().fromJson(body, SyncMessage.class);
			
			//获取发送此消息的用户（平板）用户id
			if(!Tool.isEmpty(msgForIM.getFrom())){
				// An empty from field leaves the caller's targetId in place; a non-empty one
				// replaces it.
				targetId = msgForIM.getFrom();
			}

			// 如果推送过来的消息是本人发的消息，则不处理
			if(targetId.equals(UserManage.getInstance().getLocalUser().getLoginResult().getId())){
				logUtil.d_2(TAG,"此消息不处理");
			}else{
				if(UiCallbackManage.getInstance().isConnect()) {//界面连接了服务
					UiCallbackManage.getInstance().dealWithSyncMsg(targetId,body);
				}else{
					// The receiving service reads the body under "syncMessage" and the sender
					// under "from"; those keys must stay in step with it.
					startUIService(targetId,body);
				}
			}
		} catch (Exception e) {
			// Bad JSON, a missing sender or a missing login result all end here with a log and a
			// toast; the message is not retried.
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
	 * 启动大屏进程
	 * @param targetId
	 * @param body
	 */
	private void startUIService(String targetId,String body) {
		Intent intent = new Intent(MyApplication.getAppContext(), StartProcessService.class);
		Bundle bundle = new Bundle();
		bundle.putString("from", targetId);
		bundle.putString("syncMessage", body);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApplication.getAppContext().startService(intent);
	}
	
}
