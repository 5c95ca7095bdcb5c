/*
 * Keeps a local copy of club name cards in a content provider table, driven by change items from
 * the server. updateClubCard parses each non-delete item's JSON into a BusinessClubCard and writes
 * it under ContentData.mLockObject. It updates the row that has the same id, or inserts one when
 * none exists, and removes that row for a delete item. Rows from default resources are stored with
 * companyId "default". Reads filter by company and club or by name, and delectAllData clears every
 * row except those default rows.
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
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.httpApi.api.ApiTemplate;
import pritero.business.base.httpApi.response.BusinessAllDataResult;
import pritero.business.base.httpApi.response.BusinessClubCard;
import pritero.business.base.manage.PrefManage;

/**
 * * 功能：企业成员类
 */
public class BusinessClubCardManage {
    private static BusinessClubCardManage INSTANCE;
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
    public static BusinessClubCardManage getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BusinessClubCardManage();
        }
        return INSTANCE;
    }

    public BusinessClubCardManage() {
        mApi = MyApplication.getInstance().getmApi();
        prefManage = MyApplication.getInstance().getPrefManage();
        uri = ContentData.BusinessClubCardTableData.URI;
        cr = MyApplication.getAppContext().getContentResolver();
    }

    /**
     * 更新俱乐部名片
     */
    public void updateClubCard(BusinessAllDataResult.BusinessItem obj){
        try {
            // Only the exact string "delete" removes the row, and any other operation upserts it.
            // A null operation throws and is caught below.
            if (!obj.getOper().equals(OpenType.delete.toString())){
                // 1.解析名片数据
                BusinessClubCard businessClubCard = MyApplication.getInstance().getmGson().fromJson(obj.getContent(), BusinessClubCard.class);

                // 2.保存到contentProvider中
                ContentValues values = new ContentValues();
                values.put("id", obj.getId());
                // An isDefaultResource of "1" stores the row under the fixed company "default".
                // That keeps it out of company queries for real ids and spares it in
                // delectAllData. Any other value, including null, stores the item's own companyId.
                if("1".equals(obj.getIsDefaultResource()))
                    values.put("companyId", "default");
                else
                    values.put("companyId", obj.getCompanyId());  //企业id

                // Null fields are skipped, so an update leaves those existing columns unchanged.
                if (businessClubCard.getClubId() != null){
                    values.put("clubId", businessClubCard.getClubId());
                }

                if (businessClubCard.getNameCardId() != null){
                    values.put("nameCardId", businessClubCard.getNameCardId());
                }

                if (businessClubCard.getPhone() != null){
                    values.put("phone", businessClubCard.getPhone());
                }

                if (businessClubCard.getUserId() != null){
                    values.put("userId", businessClubCard.getUserId());
                }

                if (businessClubCard.getNo() != null){
                    values.put("num", businessClubCard.getNo());
                }

                if (businessClubCard.getName() != null){
                    values.put("name", businessClubCard.getName());
                }

                if (businessClubCard.getAvatarUrl() != null){
                    values.put("avatarUrl", businessClubCard.getAvatarUrl());
                }

                if (businessClubCard.getCompanyName() != null){
                    values.put("companyName", businessClubCard.getCompanyName());
                }

                if (businessClubCard.getCreatedAt() != null){
                    values.put("createdAt", businessClubCard.getCreatedAt());
                }

                if (businessClubCard.getUpdatedAt() != null){
                    values.put("updatedAt", businessClubCard.getUpdatedAt());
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
                    cr.delete(uri, "id=?", new String[]{obj.getId()});
                }
            }
        } catch (Exception e) {
            // Parse and provider failures are only printed, and the item is silently not stored.
            e.printStackTrace();
        }
    }

    /**
     * 根据企业id,获取企业名片
     */
    public List<BusinessClubCard> getBusinessCardData(String companyId, String clubId){
        List<BusinessClubCard> businessClubGroups = new ArrayList<>();
        try {
            // 通过企业id和俱乐部id获取
            synchronized (ContentData.mLockObject) {
                // With an empty clubId the filter is the company alone. For example, companyId
                // "c1" with clubId null gives "companyId=?" with ["c1"], while clubId "k2" gives
                // "companyId=? and clubId=?" with ["c1","k2"]. Passing "default" as the companyId
                // returns the default-resource cards.
                Cursor cursor = cr.query(uri, null, Tool.isEmpty(clubId) ? "companyId=?" : "companyId=? and " +
                        "clubId=?", Tool.isEmpty(clubId) ? new String[]{companyId} : new String[]{companyId, clubId}, null);
                if (cursor.moveToFirst()) {
                    do {
                        BusinessClubCard bean = new BusinessClubCard();
                        bean.setId(cursor.getString(cursor.getColumnIndex("id")));    // key
                        bean.setClubId(cursor.getString(cursor.getColumnIndex("clubId")));
                        bean.setNameCardId(cursor.getString(cursor.getColumnIndex("nameCardId")));
                        bean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        bean.setNo(cursor.getString(cursor.getColumnIndex("num")));
                        bean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                        bean.setName(cursor.getString(cursor.getColumnIndex("name")));
                        bean.setAvatarUrl(cursor.getString(cursor.getColumnIndex("avatarUrl")));
                        bean.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
                        bean.setCreatedAt(cursor.getString(cursor.getColumnIndex("createdAt")));
                        bean.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updatedAt")));
                        businessClubGroups.add(bean);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns an empty list when nothing matches or when the query throws.
        return businessClubGroups;

    }

    /**
     * 根据名字获取个人名片信息
     */
    public BusinessClubCard getUserInfoByName(String name){
        // The result is never null. When no row has this name, the caller gets a bean whose fields
        // are all unset, so check a field such as the id to detect a miss.
        BusinessClubCard bean = new BusinessClubCard();

        // There is no try/catch here, unlike the other methods, so a provider exception reaches
        // the caller.
        synchronized (ContentData.mLockObject) {
            Cursor cursor = cr.query(uri, null, "name=?", new String[]{name}, null);
            // If several cards share the name, only the first row the provider returns is used.
            if (cursor.moveToFirst()) {
                bean.setId(cursor.getString(cursor.getColumnIndex("id")));    // key
                bean.setClubId(cursor.getString(cursor.getColumnIndex("clubId")));
                bean.setNameCardId(cursor.getString(cursor.getColumnIndex("nameCardId")));
                bean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                bean.setNo(cursor.getString(cursor.getColumnIndex("num")));
                bean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                bean.setName(cursor.getString(cursor.getColumnIndex("name")));
                bean.setAvatarUrl(cursor.getString(cursor.getColumnIndex("avatarUrl")));
                bean.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
                bean.setCreatedAt(cursor.getString(cursor.getColumnIndex("createdAt")));
                bean.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updatedAt")));
            }
            cursor.close();
        }

        return bean;

    }

    /**
     * 删除全部数据
     */
    public void delectAllData(){
        // Rows stored with companyId "default" survive, and all others are deleted. For example,
        // rows with companyId "c1", "c2" and "default" leave only the "default" row. The shared
        // lock is not taken here.
        cr.delete(uri, "companyId!=?" , new String[]{"default"});
    }
}
