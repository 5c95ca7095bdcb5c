/*
 * Keeps the local signed-in user and the bound phone user in memory, backed by rows of the shared
 * user table that are reached through the content provider. The getters fill the cache lazily
 * through read, which returns a row only when its state is "1". The setters update the cache, then
 * call write, then post messages to the registered handlers. write first updates the row by userId
 * and inserts a new row only when no row matched and there is info to store.
 */
package pritero.business.base.manage;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import pritero.business.base.ContentProvider.ContentData;
import pritero.business.base.base.MyApplication;
import pritero.business.base.entities.LocalUser;
import pritero.business.base.httpApi.response.UserInfoResult;
import pritero.business.tv.manage.HandlerManage;

/**
 * 用户管理：本机登录用户与绑定的手机用户
 * 	两者都保存在 user 表中（userId 为 "0" 与 "bind"，info 为JSON，state 为 "1" 时有效），各进程共用
 * 	本机用户退出时只把 state 置为 "0"，保留的登录信息供下次登录判断是否过期
 */

public class UserManage {
	private static UserManage INSTANCE;
	private static final String LOCAL_USER = "0";
	private static final String BIND_USER = "bind";
	private LocalUser localUser;
	private UserInfoResult bindUser;

	public static UserManage getInstance(){
		if(INSTANCE == null ){
			INSTANCE = new UserManage();
		}
		return INSTANCE;
	}

	/**
	 * 登录服务启动时：本机用户回到未登录（保留登录信息），清除缓存
	 */
	public void init(){
		// Passing null info keeps the stored JSON, so only the state changes. If no local row
		// exists yet, nothing is inserted.
		write(LOCAL_USER, null, "0");
		localUser = null;
		bindUser = null;
	}

	/**
	 * 界面进程从数据库得知已登录时，通知主界面加载数据（20020）
	 */
	public LocalUser getLocalUser(){
		// A null result is not cached, so every call made while logged out queries the provider
		// again. The first successful load also posts 20020 to the home handler.
		if (localUser == null) {
			localUser = read(LOCAL_USER, LocalUser.class);
			if (localUser != null) notifyHome(20020);
		}
		return localUser;
	}

	public void setCurrentUser(LocalUser user){
		localUser = user;
		if (user != null) {
			// State "1" is what makes read return this row. Setting null writes state "0" but
			// keeps the old JSON.
			write(LOCAL_USER, MyApplication.getInstance().getmGson().toJson(user), "1");
			notifyHome(20020);
		} else {
			write(LOCAL_USER, null, "0");
		}
	}

	private static void notifyHome(int what){
		Handler handler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.homeActivity);
		if (handler != null) handler.sendEmptyMessage(what);
	}

	public boolean isLogin(){
		return getLocalUser() != null;
	}

	public UserInfoResult getBindUser(){
		if (bindUser == null) {
			bindUser = read(BIND_USER, UserInfoResult.class);
		}
		return bindUser;
	}

	/**
	 * 绑定或解除绑定（null），并通知显示绑定信息的界面
	 */
	public void setBindUser(UserInfoResult user){
		bindUser = user;
		if (user != null) {
			write(BIND_USER, MyApplication.getInstance().getmGson().toJson(user), "1");
		} else {
			write(BIND_USER, null, "0");
		}
		// All three screens receive 20014 on both bind and unbind. A screen whose handler is not
		// registered is skipped.
		for (HandlerManage.updateType type : new HandlerManage.updateType[]{HandlerManage.updateType.homeActivity,
				HandlerManage.updateType.ShareFileActivity, HandlerManage.updateType.showBindActivity}) {
			Handler handler = HandlerManage.getInstance().getHandler(type);
			if (handler != null) handler.sendEmptyMessage(20014);
		}
	}

	private <T> T read(String userId, Class<T> clazz){
		String info = null;
		// Reads and writes share ContentData.mLockObject, so within this process a read never
		// falls between the update and the insert in write.
		synchronized (ContentData.mLockObject) {
			Cursor cursor = MyApplication.getAppContext().getContentResolver().query(ContentData.UserTableData.URI,
					new String[]{ContentData.UserTableData.INFO}, "userId=? and state=?", new String[]{userId, "1"}, null);
			if (cursor != null) {
				// Only the first matching row is used.
				if (cursor.moveToFirst()) info = cursor.getString(0);
				cursor.close();
			}
		}
		// Gson parses the stored JSON into the requested type. A missing row yields null, not an
		// empty object.
		return info == null ? null : MyApplication.getInstance().getmGson().fromJson(info, clazz);
	}

	/**
	 * info 为 null 时只修改状态
	 */
	private void write(String userId, String info, String state){
		ContentValues values = new ContentValues();
		values.put(ContentData.UserTableData.STATE, state);
		if (info != null) values.put(ContentData.UserTableData.INFO, info);
		synchronized (ContentData.mLockObject) {
			int count = MyApplication.getAppContext().getContentResolver().update(ContentData.UserTableData.URI, values,
					"userId=?", new String[]{userId});
			// An update that matches nothing, with null info, inserts nothing, so clearing a user
			// who was never stored leaves the table unchanged. Example: the first
			// setCurrentUser(user) on an empty table updates 0 rows, then inserts userId "0" with
			// state "1" and the JSON.
			if (count == 0 && info != null) {
				values.put(ContentData.UserTableData.USER_ID, userId);
				MyApplication.getAppContext().getContentResolver().insert(ContentData.UserTableData.URI, values);
			}
		}
	}
}
