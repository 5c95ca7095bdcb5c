/*
 * Process-wide registry that holds at most one Handler per updateType key. addHandler, getHandler
 * and removeHandler are synchronized on the single instance, so registrations made by screens and
 * services on different threads do not interleave. Registering again under the same key replaces
 * the earlier Handler.
 */
package pritero.business.tv.manage;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * 界面与服务的Handler登记管理（进程内）
 * 	各界面在创建时以自己的类型登记Handler，销毁时移除
 * 	其他模块按类型取得Handler发送消息，未登记时返回null
 */

public class HandlerManage {
	private static HandlerManage INSTANCE;
	private final Map<updateType, Handler> handlers = new HashMap<>();

	public enum updateType {
		AVCallActivity,
		BusinessCardActivity,
		BuyRoomDetailActivity,
		CenterActivity,
		MyCloudActivity,
		RK3288SettingActivity,
		ShareFileActivity,
		bindService,
		callFragment,
		clubMessageActivity,
		clubMessageDetailActivity,
		companyServiceActivity,
		conferenceActivity,
		contactActivity,
		coursefragment,
		emallFragment,
		fileActivity,
		folatSystemService,
		galleryActivity,
		homeActivity,
		infoFragment,
		leaveCompanyActivity,
		localLoginService,
		reservesActivity,
		settingfragment,
		showBindActivity,
		slideActivity,
		splashActivity,
		tvNameActivity,
		videoActivity,
	}

	/**
	 * Lazily creates the single instance on first call.
	 */
	public static HandlerManage getInstance(){
		if(INSTANCE == null ){
			INSTANCE = new HandlerManage();
		}
		return INSTANCE;
	}

	/**
	 * Overwrites any Handler already stored for this type.
	 */
	public synchronized void addHandler(updateType type, Handler handler){
		handlers.put(type, handler);
	}

	public synchronized Handler getHandler(updateType type){
		return handlers.get(type);
	}

	public synchronized void removeHandler(updateType type){
		handlers.remove(type);
	}
}
