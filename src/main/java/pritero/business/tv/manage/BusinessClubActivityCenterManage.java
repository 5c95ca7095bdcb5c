/*
 * Keeps a local copy of club activity-center rooms in a content provider table, driven by change
 * items from the server. updateClubActivityCenter parses each non-delete item's JSON content into
 * a BusinessRoom and either updates the row with the same id or inserts a new one. A delete item
 * removes the row with that id. getBusinessAtivityCenterRoom reads rows back into BusinessRoom
 * objects, optionally filtered by club. Reads and writes on a row are wrapped in
 * ContentData.mLockObject, which is shared with the other managers that use this table layout.
 */
package pritero.business.tv.manage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.ContentProvider.ContentData;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.logUtil;
import pritero.business.base.httpApi.api.ApiTemplate;
import pritero.business.base.httpApi.response.BusinessAllDataResult;
import pritero.business.base.httpApi.response.BusinessRoom;
import pritero.business.base.manage.PrefManage;

/**
 * * 功能：获取俱乐部活动中心房间号
 */
public class BusinessClubActivityCenterManage {
    private static BusinessClubActivityCenterManage INSTANCE;
    private final String TAG = getClass().getSimpleName();
    private ApiTemplate mApi;
    private PrefManage prefManage;
    private ContentResolver cr;
    private Uri uri;

    //操作类型
    public enum OpenType{
        insert,
        update,
        delete
    }

    /**
     * The instance is created lazily on the first call, with no locking around the null check.
     */
    public static BusinessClubActivityCenterManage getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BusinessClubActivityCenterManage();
        }
        return INSTANCE;
    }

    /**
     * Requires MyApplication to be initialised already, since the API, preferences, URI and
     * resolver are all taken from it.
     */
    public BusinessClubActivityCenterManage() {
        mApi = MyApplication.getInstance().getmApi();
        prefManage = MyApplication.getInstance().getPrefManage();
        uri = ContentData.BusinessActivityCenterTableData.URI;
        cr = MyApplication.getAppContext().getContentResolver();
    }

    /**
     * 更新俱乐部活动中心房间
     */
    public void updateClubActivityCenter(BusinessAllDataResult.BusinessItem obj){
        try {
            // Only the exact string "delete" takes the delete branch, and every other operation is
            // treated as an upsert. A null operation throws here and is swallowed by the catch
            // below.
            if (!obj.getOper().equals(OpenType.delete.toString())){
                // 1.解析会议室数据
                BusinessRoom businessRoom = MyApplication.getInstance().getmGson().fromJson(obj.getContent(), BusinessRoom.class);
                logUtil.d_2(TAG, "updateClubActivityCenter" + "clubId=" + obj.getClubId() + "会议室是否是默认--" + obj.getIsDefaultResource() + "--" + "谈吧号=" + businessRoom.getNo());

                // 2.保存到contentProvider中
                ContentValues values = new ContentValues();
                // The item id is the row key, used by both the lookup and the update below.
                values.put("id", obj.getId());
                values.put("mode", businessRoom.getMode());
                // Null fields are left out of the values, so an update keeps whatever the row
                // already holds in those columns instead of overwriting them with null.
                if (businessRoom.getRemainingTime() != null){
                    values.put("remainingTime", businessRoom.getRemainingTime());
                }
                if (businessRoom.getCount() != null){
                    values.put("count", businessRoom.getCount());
                }
                if (businessRoom.getNo() != null){
                    values.put("num", businessRoom.getNo());
                }
                if (businessRoom.getExpireTime() != null){
                    values.put("expireTime", businessRoom.getExpireTime());
                }
                if (businessRoom.getType() != null){
                    values.put("type", businessRoom.getType());
                }
                if (businessRoom.getStatus() != null){
                    values.put("status", businessRoom.getStatus());
                }
                if (businessRoom.getCreatedAt() != null){
                    values.put("createdAt", businessRoom.getCreatedAt());
                }
                if (businessRoom.getClubId() != null){
                    values.put("clubId", businessRoom.getClubId());
                }
                if (businessRoom.getName() != null){
                    values.put("name", businessRoom.getName());
                }

                // 根据ｋｅｙ查询数据库
                synchronized (ContentData.mLockObject) {
                    Cursor cursor = cr.query(uri, null, "id=?", new String[] {obj.getId()}, null);

                    if (cursor.moveToFirst()) {
                        logUtil.d_3(TAG, "企业文件已经存在,更新数据库");
                        cr.update(uri, values, "id=?", new String[] {obj.getId()});
                    } else {
                        logUtil.d_3(TAG, "增加企业文件记录到数据库");
                        cr.insert(uri, values);
                    }
                    cursor.close();
                }
            } else {
                // 从数据库删除记录
                synchronized (ContentData.mLockObject) {
                    // Deleting an id that has no row changes nothing.
                    cr.delete(uri, "id=?", new String[]{obj.getId()});
                }
            }
        } catch (Exception e) {
            // Any failure, such as malformed JSON, a null content or a null cursor, is logged and
            // dropped, so the caller never learns that the item was not stored.
            e.printStackTrace();
        }
    }

    /**
     * 获取俱乐部的活动房间号
     */
    public List<BusinessRoom> getBusinessAtivityCenterRoom(String clubId){
        List<BusinessRoom> businessClubGroups = new ArrayList<>();
        try {
            // 通过俱乐部id获取,为空时获取全部
            synchronized (ContentData.mLockObject) {
                // Only a null clubId selects every row. An empty string still filters, so it
                // matches only rows whose clubId is the empty string.
                Cursor cursor = cr.query(uri, null, clubId == null ? null : "clubId=?", clubId == null ? null : new String[]{clubId}, null);
                // For each row, every column is copied as a string, including count and
                // remainingTime.
                if (cursor.moveToFirst()) {
                    do {
                        BusinessRoom businessRoom = new BusinessRoom();
                        businessRoom.setId(cursor.getString(cursor.getColumnIndex("id")));    // key
                        businessRoom.setName(cursor.getString(cursor.getColumnIndex("name")));
                        businessRoom.setType(cursor.getString(cursor.getColumnIndex("type")));
                        businessRoom.setNo(cursor.getString(cursor.getColumnIndex("num")));
                        businessRoom.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                        businessRoom.setClubId(cursor.getString(cursor.getColumnIndex("clubId")));
                        businessRoom.setCount(cursor.getString(cursor.getColumnIndex("count")));
                        businessRoom.setCreatedAt(cursor.getString(cursor.getColumnIndex("createdAt")));
                        businessRoom.setExpireTime(cursor.getString(cursor.getColumnIndex("expireTime")));
                        businessRoom.setRemainingTime(cursor.getString(cursor.getColumnIndex("remainingTime")));
                        businessRoom.setMode(cursor.getString(cursor.getColumnIndex("mode")));
                        businessClubGroups.add(businessRoom);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty list is returned both when nothing matches and when the query failed.
        return businessClubGroups;

    }

    /**
     * 删除全部数据
     */
    public void delectAllData(){
        // Removes every row in the table, without taking the shared lock.
        cr.delete(uri, null ,null);
    }
}
