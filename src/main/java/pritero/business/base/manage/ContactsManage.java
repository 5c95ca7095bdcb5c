/*
 * Keeps contacts in the content-provider table at ContentData.CallContactsTableData.URI, and holds
 * ContentData.mLockObject around every query and write. updateUser inserts or updates a row by
 * userId and then notifies the call screen. getUser reports the local row and asks the server
 * again when that row is stale, or when there is no row at all. getUserNumber builds on getUser to
 * make sure a contact has a tvNumber: it looks up an existing number first and creates one if none
 * is returned. The read methods all map the same cursor columns onto ContactsInfo.
 */
package pritero.business.base.manage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.ContentProvider.ContentData;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.entities.ContactsInfo;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.response.TVNumberResult;
import pritero.business.base.httpApi.response.UserInfoResult;
import pritero.business.tv.manage.HandlerManage;

/**
 * 通话/联系人管理
 */

public class ContactsManage {
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static ContactsManage INSTANCE;
    private final String TAG = getClass().getSimpleName();
    private Uri uri;
    private ContentResolver cr;

    public ContactsManage(){
        uri = ContentData.CallContactsTableData.URI;
        // The application context is used so the resolver is not tied to any single screen.
        cr = MyApplication.getAppContext().getContentResolver();
    }
    public static ContactsManage getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new ContactsManage();
        }
        return INSTANCE;
    }

    /**
     * Receives the contact found; the error paths in this class never call it.
     */
    public interface OnGetListener {
        void onSuccess(ContactsInfo info);
    }

    /** 更新或添加 */
    public void updateUser(ContactsInfo info) {
        // Only non-empty strings and true flags are written, so an update never clears a stored
        // field or turns a stored flag back to false.
        ContentValues cv = new ContentValues();
        cv.put("userId", info.getUserId());
        // savetime is always set to the current time in milliseconds, and getUser uses it to
        // decide when to refresh from the server.
        cv.put("savetime",String.valueOf(System.currentTimeMillis()));
        if (!Tool.isEmpty(info.getName())) {
            cv.put("name", info.getName());
        }
        if (!Tool.isEmpty(info.getRemark())) {
            cv.put("remark", info.getRemark());
        }
        if (!Tool.isEmpty(info.getTvNumber())) {
            cv.put("tvNumber",info.getTvNumber());
        }
        if (!Tool.isEmpty(info.getHeadUrl())) {
            cv.put("headUrl", info.getHeadUrl());
        }
        if (!Tool.isEmpty(info.getUpdatatime())){
            cv.put("updatatime", info.getUpdatatime());
        }
        if (info.isFriend()) {
            cv.put("friend", info.isFriend());
        }
        if (info.isUsually()) {
            cv.put("usually", info.isUsually());
        }
        if (info.isTV()) {
            cv.put("isTV", info.isTV());
        }
        // The lookup and the insert or update both happen under the shared lock, so no other code
        // holding that lock can add the same userId between the check and the write.
        synchronized (ContentData.mLockObject){
            Cursor c = cr.query(uri,null,"userId=?",new String[]{String.valueOf(info.getUserId())},null);
            String data = MyApplication.getInstance().getmGson().toJson(info);
            // A null cursor or one with no rows means the userId is new, so the row is inserted.
            if (c == null || !c.moveToFirst()){
                logUtil.d_3(TAG,"新增用户:"+data);
                cr.insert(uri,cv);
                refreshUI();
            }else {
                logUtil.d_3(TAG,"更新用户:"+data);
                cr.update(uri,cv,"userId=?",new String[]{String.valueOf(info.getUserId())});
                refreshUI();
            }
            if (c != null) {
                c.close();
            }
        }
    }

    /** 根据id删除联系人, 慎用 */
    public void delectUser(String id){
        // Removes every row with this userId and does not refresh the UI.
        synchronized (ContentData.mLockObject){
            cr.delete(uri,"userId=?",new String[]{id});
        }
    }
    /** 根据id获取联系人 */
    private void getUser(final String id, final OnGetListener listener){
        // Looks up the local row and passes it to the listener at once. It then fetches from the
        // server when there is no row, or when the row is stale and a user is logged in. Server
        // data reaches the listener only when there was no local row. Either way, the server data
        // is saved through updateUser.
        boolean isWithDb = false; // 本地数据库是否有该联系人
        boolean isWithServer = false; // 是否需要从服务器更新
        String updateTime = null; // 更新时间

        try {
            synchronized (ContentData.mLockObject){
                Cursor c = cr.query(uri,null,"userId=?",new String[]{id},null);
                // The cursor is assumed to be non-null here; a failure ends up in the catch below
                // with both flags still false, which leads to a server fetch.
                if(!c.moveToFirst()){
                    isWithDb = false;
                    c.close();
                }else {
                    ContactsInfo info = new ContactsInfo();
                    info.setUserId(c.getString(c.getColumnIndex("userId")));
                    info.setName(c.getString(c.getColumnIndex("name")));
                    info.setRemark(c.getString(c.getColumnIndex("remark")));
                    info.setTvNumber(c.getString(c.getColumnIndex("tvNumber")));
                    info.setHeadUrl(c.getString(c.getColumnIndex("headUrl")));
                    info.setUpdatatime(c.getString(c.getColumnIndex("updatatime")));
                    info.setSavetime(c.getString(c.getColumnIndex("savetime")));
                    info.setFriend(c.getInt(c.getColumnIndex("friend")) == 1);
                    info.setUsually(c.getInt(c.getColumnIndex("usually"))==1);
                    info.setTV(c.getInt(c.getColumnIndex("isTV")) == 1);
                    // The listener runs while mLockObject is still held, so it must not block or
                    // wait on another thread that needs the lock.
                    listener.onSuccess(info);
                    c.close();
                    isWithDb = true;
                    // The server is skipped when savetime is set and Tool.needUpdata reports that
                    // no refresh is due, or when no local user is logged in. A savetime that is
                    // not a number throws here, and the catch leaves isWithDb true and
                    // isWithServer false, so nothing is fetched.
                    if ((!Tool.isEmpty(info.getSavetime()) && !Tool.needUpdata(Long.valueOf(info.getSavetime()))) || UserManage.getInstance().getLocalUser() == null) {
                        logUtil.d_2(TAG,"10分钟内不更新");
                        isWithServer = false;
                    }else {
                        // Calling updateUser here rewrites savetime to now; the lock is
                        // re-entrant, so calling it while holding mLockObject is allowed.
                        updateUser(info);
                        // The stored update time is turned into the value sent with the request,
                        // so the server can compare it with its own data.
                        updateTime = Tool.getNewUpdataTime(info.getUpdatatime());
                        isWithServer = true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if ((!isWithDb || isWithServer)) {
            if (UserManage.getInstance().getLocalUser() != null) {
                // This is true only when no local row existed, so the listener is not called a
                // second time after it already got local data.
                final boolean fData = isWithDb ? false : true;
                MyApplication.getInstance().getmApi().getDataTemplate().getUserInfo(
                        UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                        id, updateTime,
                        new MyCallback<UserInfoResult>(){

                            @Override
                            public void onSuccess(UserInfoResult result) {
                                ContactsInfo info = new ContactsInfo();
                                info.setName(result.getName());
                                info.setHeadUrl(result.getAvatarUrl());
                                info.setUserId(result.getId());
                                info.setUpdatatime(result.getUpdatedAt());
                                // isTV is set only for the "tv" role; any other role leaves it
                                // false, and updateUser then keeps whatever flag is already
                                // stored.
                                if ("tv".equals(result.getRole())) {
                                    info.setTV(true);
                                }
                                updateUser(info);
                                if (fData) {
                                    listener.onSuccess(info);
                                }
                            }

                            @Override
                            public void onError(MyErrorMessage errorMessage) {
                                // A failed fetch shows a message and does not call the listener.
                                Toast.makeText(MyApplication.getAppContext(),"获取用户信息失败,请重试!",Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFinish() {

                            }
                        }
                );
            }
        }
    }
    /** 获取常用联系人 */
    public List<ContactsInfo> getUsuallyUser(){
        List<ContactsInfo> dates = new ArrayList<>();
        synchronized (ContentData.mLockObject){
            // Rows flagged as usual are read newest first by savetime.
            Cursor c = cr.query(uri,null,"usually=?",new String[]{"1"},"savetime DESC");
            ContactsInfo info;
            if(c.moveToFirst()){
                do {
                    info = new ContactsInfo();
                    info.setUserId(c.getString(c.getColumnIndex("userId")));
                    info.setName(c.getString(c.getColumnIndex("name")));
                    info.setRemark(c.getString(c.getColumnIndex("remark")));
                    info.setTvNumber(c.getString(c.getColumnIndex("tvNumber")));
                    info.setHeadUrl(c.getString(c.getColumnIndex("headUrl")));
                    info.setUpdatatime(c.getString(c.getColumnIndex("updatatime")));
                    info.setSavetime(c.getString(c.getColumnIndex("savetime")));
                    info.setFriend(c.getInt(c.getColumnIndex("friend"))==1);
                    info.setUsually(c.getInt(c.getColumnIndex("usually"))==1);
                    info.setTV(c.getInt(c.getColumnIndex("isTV"))==1);
                    dates.add(info);
                }while (dates.size() <= 9 && c.moveToNext());
            }
            c.close();
        }
        return dates;
    }
    //删除常用联系人
    public void deleteUsuallyUser() {
        synchronized (ContentData.mLockObject){
            // Deletes the flagged rows entirely rather than clearing their usual flag.
            cr.delete(uri,"usually=?",new String[]{"1"});
        }
    }
    /** 获取所有联系人列表(过滤掉当前电视) */
    public List<ContactsInfo> getAllUser(){
        List<ContactsInfo> dates = new ArrayList<>();
        String nowTvNumber = MyApplication.getInstance().getPrefManage()
                .getStringValueByKey(PrefManage.StringKey.tvNumber);
        ContactsInfo info;
        // A missing stored tvNumber reads as an empty string, so the method returns an empty list
        // without querying.
        if (!Tool.isEmpty(nowTvNumber)) {
            synchronized (ContentData.mLockObject){
                // Rows come back most recently inserted first.
                Cursor c = cr.query(uri,null,null,null,"_id DESC");
                if(c.moveToFirst()){
                    do {
                        info = new ContactsInfo();
                        info.setUserId(c.getString(c.getColumnIndex("userId")));
                        info.setName(c.getString(c.getColumnIndex("name")));
                        info.setRemark(c.getString(c.getColumnIndex("remark")));
                        info.setTvNumber(c.getString(c.getColumnIndex("tvNumber")));
                        info.setHeadUrl(c.getString(c.getColumnIndex("headUrl")));
                        info.setUpdatatime(c.getString(c.getColumnIndex("updatatime")));
                        info.setSavetime(c.getString(c.getColumnIndex("savetime")));
                        info.setFriend(c.getInt(c.getColumnIndex("friend"))==1);
                        info.setUsually(c.getInt(c.getColumnIndex("usually"))==1);
                        info.setTV(c.getInt(c.getColumnIndex("isTV"))==1);
                        // Skips the row whose tvNumber matches the one stored for this device.
                        if (!nowTvNumber.equals(info.getTvNumber())) {
                            dates.add(info);
                        }
                    }while (c.moveToNext());
                }
                c.close();
            }
        }
        return dates;
    }

    /**
     * Calls the listener only when a tvNumber is known or has been obtained. If the contact has
     * none, the server is asked for an existing number first, and a new one is created only when
     * that reply is empty. Each number obtained is passed to the listener and then saved through
     * updateUser. Any server error ends the chain without calling the listener.
     */
    public void getUserNumber(final String id, final OnGetListener listener){
        getUser(id, new OnGetListener() {
            @Override
            public void onSuccess(final ContactsInfo info) {
                if (!Tool.isEmpty(info.getTvNumber())) {
                    listener.onSuccess(info);
                }else {
                    MyApplication.getInstance().getmApi().getCompayServerTemplate()
                            .getNumberByUserId(UserManage.getInstance().getLocalUser().getLoginResult()
                                    .getToken(), info.getUserId(), new MyCallback<TVNumberResult>() {
                                @Override
                                public void onSuccess(TVNumberResult result) {
                                    if (!Tool.isEmpty(result.getNumber())) {
                                        info.setTvNumber(result.getNumber());
                                        listener.onSuccess(info);
                                        updateUser(info);
                                    }else {
                                        MyApplication.getInstance().getmApi().getCompayServerTemplate()
                                                .createVNumber(UserManage.getInstance().getLocalUser()
                                                                .getLoginResult().getToken()
                                                        , info.getUserId(), new MyCallback<TVNumberResult>() {
                                                            @Override
                                                            public void onSuccess(TVNumberResult result) {
                                                                if (!Tool.isEmpty(result.getNumber())) {
                                                                    info.setTvNumber(result.getNumber());
                                                                    listener.onSuccess(info);
                                                                    updateUser(info);
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(MyErrorMessage errorMessage) {

                                                            }

                                                            @Override
                                                            public void onFinish() {

                                                            }
                                                        });

                                    }
                                }

                                @Override
                                public void onError(MyErrorMessage errorMessage) {

                                }

                                @Override
                                public void onFinish() {

                                }
                            });
                }
            }
        });
    }

    /** 根据名字获取信息 */
    public ContactsInfo getUserInfoByName(String name){
        ContactsInfo info = new ContactsInfo();
        synchronized (ContentData.mLockObject){
            // Returns the first row with an exactly matching name; when none matches, the result
            // is an empty ContactsInfo rather than null.
            Cursor c = cr.query(uri,null,"name=?",new String[]{name},null);
            if(c.moveToFirst()){
                info.setUserId(c.getString(c.getColumnIndex("userId")));
                info.setName(c.getString(c.getColumnIndex("name")));
                info.setRemark(c.getString(c.getColumnIndex("remark")));
                info.setTvNumber(c.getString(c.getColumnIndex("tvNumber")));
                info.setHeadUrl(c.getString(c.getColumnIndex("headUrl")));
                info.setUpdatatime(c.getString(c.getColumnIndex("updatatime")));
                info.setSavetime(c.getString(c.getColumnIndex("savetime")));
                info.setFriend(c.getInt(c.getColumnIndex("friend"))==1);
                info.setUsually(c.getInt(c.getColumnIndex("usually"))==1);
                info.setTV(c.getInt(c.getColumnIndex("isTV"))==1);
            }
            c.close();
        }
        return info;
    }

    /** 通知联系人界面刷新 */
    private void refreshUI(){
        // Only the UI process has the call screen's handler, so other processes skip the refresh.
        if (MyApplication.getInstance().getProcessKey().equals(MyApplication.ProcessKey.UI)) {
            Handler handler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.callFragment);
            if (handler!=null) {
                // Nothing is sent when the call screen has not registered a handler.
                handler.sendEmptyMessage(20020);
            }
        }
    }
}
