/*
 * Mirrors club picture records through the app's ContentResolver and reports which club message
 * each change touched. updateClubPicture takes one BusinessItem and either deletes the row with
 * its id, or parses its JSON content with the app's Gson and upserts it by id; either way it
 * returns the picture's messageId. getBusinessCardData reads back every picture of one club and
 * message pair. Both run synchronized on ContentData.mLockObject, while delectAllData clears the
 * whole table without that lock.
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
import pritero.business.base.httpApi.response.BusinessClubPicture;
import pritero.business.base.manage.PrefManage;

/**
 * Single shared instance; fields are resolved from MyApplication when getInstance first builds it.
 */
public class BusinessClubPictureManage {
    private final String TAG = getClass().getSimpleName();
    private static BusinessClubPictureManage INSTANCE = null;
    private ApiTemplate mApi = MyApplication.getInstance().getmApi();
    private PrefManage prefManage = MyApplication.getInstance().getPrefManage();

    private Uri uri = ContentData.BusinessClubPictureTableData.URI;
    private ContentResolver cr = MyApplication.getAppContext().getContentResolver();

    public static BusinessClubPictureManage getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BusinessClubPictureManage();
        }
        return INSTANCE;
    }

    /**
     * As in BusinessClubManage, only delete is compared; every other oper string upserts.
     */
    public static enum OpenType{insert, update, delete};

    //String 是clubMessageID
    public String updateClubPicture(BusinessAllDataResult.BusinessItem businessItem){
        // Stays null unless the deleted row or the parsed content supplies a messageId, so callers
        // must handle a null return, including after a failure.
        String messageId = null;
        try{
            if (businessItem.getOper().equals(OpenType.delete.toString())) {
                //删除该圈子图片记录
                synchronized (ContentData.mLockObject) {
                    // The row is read before it is deleted so its messageId can still be returned;
                    // after the delete the id would no longer be found. Example: deleting picture
                    // p1 stored with messageId m1 returns m1.
                    Cursor cursor = cr.query(uri, null, "id=?", new String[]{businessItem.getId()}, null);
                    if (cursor.moveToFirst()) {
                        messageId = cursor.getString(cursor.getColumnIndex("messageId"));
                    }
                    cursor.close();
                    // Runs even when no row matched, which then deletes nothing and leaves
                    // messageId null.
                    cr.delete(uri, "id=?", new String[]{businessItem.getId()});
                }
            } else {
                BusinessClubPicture makeClubVersionResult = MyApplication.getInstance().getmGson().fromJson(businessItem.getContent(), BusinessClubPicture.class);
                // On the upsert path the returned id comes from the incoming content, not from the
                // stored row, so a change that omits messageId returns null even if the row
                // already holds one.
                if(makeClubVersionResult.getMessageId() != null) {
                    messageId = makeClubVersionResult.getMessageId();
                }

                // Null fields are left out of the values, so an update keeps existing column
                // values and an insert leaves those columns unset.
                ContentValues v = new ContentValues();
                v.put("id", businessItem.getId());

                if(makeClubVersionResult.getClubId() != null) {
                    v.put("clubId", makeClubVersionResult.getClubId());
                }

                if(makeClubVersionResult.getMessageId() != null) {
                    v.put("messageId", makeClubVersionResult.getMessageId());
                }

                if(makeClubVersionResult.getTitle() != null) {
                    v.put("title", makeClubVersionResult.getTitle());
                }

                if(makeClubVersionResult.getType() != null) {
                    v.put("type", makeClubVersionResult.getType());
                }

                if(makeClubVersionResult.getThumbnail() != null) {
                    v.put("thumbnail", makeClubVersionResult.getThumbnail());
                }

                if(makeClubVersionResult.getSrc() != null) {
                    v.put("src", makeClubVersionResult.getSrc());
                }

                if(makeClubVersionResult.getDevice() != null) {
                    v.put("device", makeClubVersionResult.getDevice());
                }
                if(makeClubVersionResult.getUpdatedAt() != null) {
                    v.put("updatedAt", makeClubVersionResult.getUpdatedAt());
                }
                if(makeClubVersionResult.getCreatedAt() != null) {
                    v.put("createdAt", makeClubVersionResult.getCreatedAt());
                }
                if(makeClubVersionResult.getCreator() != null) {
                    v.put("creator", makeClubVersionResult.getCreator());
                }
                if(makeClubVersionResult.getCreatorName() != null) {
                    v.put("creatorName", makeClubVersionResult.getCreatorName());
                }
                if(makeClubVersionResult.getCreatorAvatarUrl() != null) {
                    v.put("creatorAvatarUrl", makeClubVersionResult.getCreatorAvatarUrl());
                }
                synchronized (ContentData.mLockObject){
                    // The existence check and the write share one lock, so no other holder of it
                    // can insert the same id in between.
                    Cursor cursor = cr.query(uri, null, "id=?", new String[]{businessItem.getId()}, null);
                    if(cursor.moveToFirst()){
                        //更新
                        logUtil.d_3(TAG,"企业文件已经存在,更新数据库");
                        cr.update(uri,v,"id=?",new String[]{businessItem.getId()});
                    }else{
                        //新增
                        logUtil.d_3(TAG,"增加企业文件记录到数据库");
                        cr.insert(uri, v);
                    }
                    cursor.close();
                }
            }
        }catch (Exception e){
            // Errors are printed and swallowed. The return is whatever messageId was set before
            // the failure, for example the id read from the row when the delete itself throws.
            e.printStackTrace();
        }
        return messageId;
    }

    /**
     * Returns every picture whose clubId and messageId both match, in the provider's default
     * order. Both filters always apply, unlike the optional clubId in BusinessClubManage. The list
     * is empty when nothing matches or the query fails.
     */
    public List<BusinessClubPicture> getBusinessCardData(String clubId, String clubMessageId){
        List<BusinessClubPicture> mListData = new ArrayList<BusinessClubPicture>();
        try{
            BusinessClubPicture appClassify = null;
            synchronized (ContentData.mLockObject) {
                Cursor cursor = cr.query(uri, null, "clubId=? and messageId=?",
                        new String[]{clubId, clubMessageId}, null);
                // An empty result makes moveToFirst false and skips the loop, leaving the list
                // empty.
                if (cursor.moveToFirst()) {
                    do {
                        appClassify = new BusinessClubPicture();
                        appClassify.setId(cursor.getString(cursor.getColumnIndex("id")));
                        appClassify.setClubId(cursor.getString(cursor.getColumnIndex("clubId")));
                        appClassify.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
                        appClassify.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        appClassify.setType(cursor.getString(cursor.getColumnIndex("type")));
                        appClassify.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
                        appClassify.setSrc(cursor.getString(cursor.getColumnIndex("src")));
                        appClassify.setDevice(cursor.getString(cursor.getColumnIndex("device")));
                        appClassify.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updatedAt")));
                        appClassify.setCreatedAt(cursor.getString(cursor.getColumnIndex("createdAt")));
                        appClassify.setCreator(cursor.getString(cursor.getColumnIndex("creator")));
                        appClassify.setCreatorName(cursor.getString(cursor.getColumnIndex("creatorName")));
                        appClassify.setCreatorAvatarUrl(cursor.getString(cursor.getColumnIndex("creatorAvatarUrl")));
                        mListData.add(appClassify);
                    }while(cursor.moveToNext());
                }
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  mListData;
    }

    //删除全部数据
    public void delectAllData() {
        // A null selection deletes every row, unlike BusinessClubManage.delectAllData which keeps
        // default rows; it also runs without the shared lock.
        cr.delete(uri, null, null);
    }
}
