/*
 * Mirrors the signed-in user's files from the server into a local content provider table and reads
 * them back. updataServiceData fetches changes since a saved update time, upserts or deletes a row
 * for each entry, and posts itself again through myHandler while a page holds a different number
 * of entries than total_count reports; after that it tells the file screen to refresh and signals
 * UiServiceForAvcall. Provider reads and writes are serialized on the instance's monitor.
 * deleteServiceData removes the local row first, then asks the server to delete the file.
 */
package pritero.business.tv.manage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.ContentProvider.ContentData;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.response.DeleteResult;
import pritero.business.base.httpApi.response.UserFileResult;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.aidl.UiServiceForAvcall;

/**
 * file业务逻辑处理
 */

public class TvFileManage {
    private final String TAG = getClass().getSimpleName();
    private static TvFileManage INSTANCE = null;
    public static TvFileManage getInstance(){
        if(INSTANCE==null){
            INSTANCE = new TvFileManage();
        }
        return INSTANCE;
    }

    private Uri uri;
    private ContentResolver cr;
    /**
     * CONTINUE_GET_DATA asks myHandler to fetch the next page; NOTICE_UPDATE_DONE announces that
     * the sync has finished.
     */
    private static final int CONTINUE_GET_DATA = 10001;
    private static final int NOTICE_UPDATE_DONE = 10002;

    /**
     * Bound to the looper of the constructing thread; posting the next page as a message means it
     * starts only after the current callback has returned.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case CONTINUE_GET_DATA:
                    updataServiceData();
                    break;
                case NOTICE_UPDATE_DONE:
                    //提示界面刷新
                    Handler fileActivityHandler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.fileActivity);
                    if (fileActivityHandler!=null){
                        fileActivityHandler.sendEmptyMessage(20020);
                    }

                    //发送更新完成信号，转达底层已经更新完成
                    UiServiceForAvcall.dealWithHandlerMsg(20056, 0,0,null);
                    break;
            }
            return false;
        }
    });
    public TvFileManage(){
        // 文件表的URI和内容解析器
        uri = ContentData.FileTableData.URI;
        cr = MyApplication.getAppContext().getContentResolver();
    }

    // 更新,添加数据到数据库
    public void updataProviderData(final UserFileResult.UserFileItem userFileItem) {
        // Synchronized so the query-then-insert for one fileId cannot interleave with another
        // write made through this instance, which would add a duplicate row.
        synchronized (this){
            ContentValues values = new ContentValues();
            // Rows are tagged with the current user's id so getTvFile returns only that user's
            // files; info holds the whole item as JSON, which getTvFile parses back.
            values.put("ownerId", UserManage.getInstance().getLocalUser().getLoginResult().getId());
            values.put("fileId", userFileItem.getId());
            values.put("updatatime", userFileItem.getUpdatedAt());
            values.put("info", MyApplication.getInstance().getmGson().toJson(userFileItem));
            // 先查询本地数据库中是否已有该文件
            Cursor cursor = cr.query(uri, null, "fileId=?", new String[]{userFileItem.getId()}, null);
            String json = MyApplication.getInstance().getmGson().toJson(userFileItem);
            if (cursor.moveToFirst()) {
                // 查询到该条数据，进行更新数据
                logUtil.d_3(TAG, "更新文件:" + json);
                cr.update(uri, values, "fileId=?", new String[]{userFileItem.getId()});
            } else {
                logUtil.d_3(TAG, "新增文件:" + json);
                cr.insert(uri, values);
            }
            cursor.close();
        }
    }

    private void deletcProviderData(final String fileId){
        synchronized (this){
            // Deletion is by fileId alone, without an owner filter.
            cr.delete(ContentData.FileTableData.URI,"fileId=?", new String[]{fileId});
        }
    }

    //从本地读取文件记录
    public List<UserFileResult.UserFileItem> getTvFile(){
        synchronized (this){
            List<UserFileResult.UserFileItem> fileList = new ArrayList<>();
            try {
                logUtil.d_3(TAG, "开始获取数据库文件数据");
                // Sorted by _id descending, so rows inserted last come first; an updated row keeps
                // its original position.
                Cursor cursor = cr.query(ContentData.FileTableData.URI, null,
                        "ownerId=?",new String[]{UserManage.getInstance().getLocalUser().getLoginResult().getId()},"_id DESC");
                if (cursor.moveToFirst()) {
                    do {
                        // 遍历Cursor对象
                        String json = cursor.getString(cursor.getColumnIndex("info"));
                        // Rows whose JSON parses to null are skipped; a thrown exception ends
                        // reading, and the items collected before it are returned.
                        final UserFileResult.UserFileItem userFileItem = MyApplication.getInstance().getmGson().fromJson(json, UserFileResult.UserFileItem.class);
                        if(userFileItem != null){
                            fileList.add(userFileItem);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fileList;
        }
    }

    /**
     * Start time for incremental sync, kept in memory and in preferences under fileUpdataTime so
     * it carries over between runs.
     */
    private String getTime = null;

    public void updataServiceData() {
        // On the first call the stored value is loaded; if none exists, a fixed early date is used
        // so the first sync fetches every file.
        if (Tool.isEmpty(getTime)) {
            getTime = MyApplication.getInstance().getPrefManage().getStringValueByKey(PrefManage.StringKey.fileUpdataTime);
            if (Tool.isEmpty(getTime)) {
                getTime = "1990-01-01 00:00:00";
            }
        }
        MyApplication.getInstance().getmApi().getDataTemplate().getUserFiles(UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                UserManage.getInstance().getLocalUser().getLoginResult().getId(),
                1000,
                getTime,
                new MyCallback<UserFileResult>() {
                    @Override
                    public void onError(MyErrorMessage myErrorMessage) {
                        logUtil.d_3(TAG,"获取文件数据失败");
                        // 结束本次同步，通知界面和底层；下次从已保存的时间继续
                        myHandler.removeMessages(CONTINUE_GET_DATA);
                        myHandler.sendEmptyMessage(NOTICE_UPDATE_DONE);
                    }

                    @Override
                    public void onSuccess(UserFileResult result) {
                        // For example, total_count 1200 with 1000 entries posts another fetch,
                        // while total_count 200 with 200 entries ends the sync; when total_count
                        // is 0 nothing is written and no completion notice is sent.
                        int tempCount = result.getTotal_count();
                        logUtil.d_3(TAG,"获取数据条数:count = " + tempCount);
                        if (tempCount > 0) {
                            // The next start time is derived from the last entry's updatedAt by
                            // Tool.getNewUpdataTime and saved before the entries are applied.
                            getTime = Tool.getNewUpdataTime(result.getEntries().get(result.getEntries().size()-1).getUpdatedAt());
                            MyApplication.getInstance().getPrefManage().setStringValueByKey(PrefManage.StringKey.fileUpdataTime, getTime);
                            for (int i = 0; i < result.getEntries().size(); i++) {
                                UserFileResult.UserFileItem userFileItem = result.getEntries().get(i);
                                if (userFileItem != null) {
                                    // Entries flagged as deleted remove the local row; all others
                                    // are updated or inserted.
                                    if(!userFileItem.getIsDelete()){
                                        updataProviderData(userFileItem);
                                    }else{
                                        deletcProviderData(userFileItem.getId());
                                    }
                                }
                            }
                            if (result.getEntries().size() != tempCount) {
                                myHandler.sendEmptyMessage(CONTINUE_GET_DATA);
                            } else {
                                myHandler.removeMessages(CONTINUE_GET_DATA);
                                myHandler.sendEmptyMessage(NOTICE_UPDATE_DONE);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    public void deleteServiceData(final String fileId){
        // The local row goes first, so the file vanishes from getTvFile at once; a server failure
        // is only logged and the row is not restored.
        deletcProviderData(fileId);
        MyApplication.getInstance().getmApi().getDataTemplate().deleteUserFile(UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                UserManage.getInstance().getLocalUser().getLoginResult().getId(),
                fileId,
                new MyCallback<DeleteResult>() {
                    @Override
                    public void onError(MyErrorMessage myErrorMessage) {
                        logUtil.d_3(TAG,"删除失败");
                    }

                    @Override
                    public void onSuccess(DeleteResult result) {
                        logUtil.d_2(TAG,"删除数据成功 :" + (result == null ? "" : result.getState()));
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
}
