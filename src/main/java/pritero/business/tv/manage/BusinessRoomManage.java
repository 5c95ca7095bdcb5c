/*
 * Syncs company room records into a local content-provider table and serves them per company or by
 * name. updateRoom deletes by id for a delete oper, otherwise parses the JSON content into a
 * BusinessRoom and inserts or updates the row. Items flagged as default resources are stored under
 * the companyId "default" rather than their own company, so getRoomData("default") lists them.
 * getRoomData returns rooms newest createdAt first, and getRoomInfoByName fills one BusinessRoom
 * from rows with a matching name. All three lock ContentData.mLockObject and swallow exceptions
 * after printing them.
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

public class BusinessRoomManage {
    private final String TAG = this.getClass().getSimpleName();
    private static BusinessRoomManage INSTANCE;

    private ApiTemplate mApi;
    private PrefManage prefManage;

    private Uri uri;
    private ContentResolver cr;

    public BusinessRoomManage() {
        mApi = MyApplication.getInstance().getmApi();
        prefManage = MyApplication.getInstance().getPrefManage();
        uri = ContentData.BusinessRoomTableData.URI;
        cr = MyApplication.getAppContext().getContentResolver();
    }

    public static BusinessRoomManage getInstance(){
        if(INSTANCE == null ){
            INSTANCE = new BusinessRoomManage();
        }
        return INSTANCE;
    }

    public void updateRoom(BusinessAllDataResult.BusinessItem item){
        try {
            // Every oper except "delete" leads to insert-or-update; a null oper throws and the
            // catch skips the item.
            if(!item.getOper().equals(OpenType.delete.toString())){
                BusinessRoom info = MyApplication.getInstance().getmGson().fromJson(item.getContent(), BusinessRoom.class);

                ContentValues cv = new ContentValues();
                cv.put("id",item.getId());
                // Example: an item with isDefaultResource "1" and companyId "c1" is stored with
                // companyId "default", so getRoomData("c1") will not return it; any other value,
                // including null, keeps "c1".
                if ("1".equals(item.getIsDefaultResource())){
                    cv.put("companyId", "default");
                } else {
                    cv.put("companyId", item.getCompanyId());
                }
                cv.put("content",item.getContent());
                // Unlike the fields below, mode and companyRole are written even when null, so an
                // update with those absent from the JSON clears the stored values.
                cv.put("mode",info.getMode());
                cv.put("companyRole", info.getCompanyRole());
                // The room's no field is stored in the column num and read back from it in the
                // getters below.
                if(info.getNo()!=null)
                    cv.put("num",info.getNo());
                if(info.getName()!=null)
                    cv.put("name",info.getName());
                if(info.getCount()!=null)
                    cv.put("count",info.getCount());
                if(info.getStatus()!=null)
                    cv.put("status",info.getStatus());
                if(info.getCreatedAt()!=null)
                    cv.put("createdAt",info.getCreatedAt());
                if(info.getExpireTime()!=null)
                    cv.put("expireTime",info.getExpireTime());
                if(info.getRemainingTime()!=null)
                    cv.put("remainingTime",info.getRemainingTime());

                // The existence check and the write happen in one lock hold, so the same id is
                // inserted once and updated afterwards.
                synchronized (ContentData.mLockObject){
                    Cursor cursor = cr.query(uri, null, "id=?", new String[]{item.getId()}, null);
                    if (cursor.moveToFirst()) {
                        logUtil.d_3(TAG, "企业房间已经存在,更新数据库");
                        cr.update(uri, cv, "id=?", new String[]{item.getId()});
                    }
                    else{
                        logUtil.d_3(TAG, "增加企业房间记录到数据库");
                        // 添加到数据库
                        cr.insert(uri, cv);
                    }
                    cursor.close();
                }
            }
            else{
                synchronized (ContentData.mLockObject){
                    cr.delete(uri,"id=?",new String[]{item.getId()});
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list when the company has no rooms or the query fails; rows read before a
     * failure are kept.
     */
    public List<BusinessRoom> getRoomData(String companyId){
        List<BusinessRoom> data = new ArrayList<BusinessRoom>();
        try{
            synchronized (ContentData.mLockObject){
                // Rows are sorted by createdAt descending, so later timestamps come first.
                Cursor cursor = cr.query(uri, null, "companyId=?",new String[]{companyId}, "createdAt DESC");
                if (cursor.moveToFirst()) {
                    do {
                        BusinessRoom info = new BusinessRoom();
                        info.setId(cursor.getString(cursor.getColumnIndex("id")));
                        info.setNo(cursor.getString(cursor.getColumnIndex("num")));
                        info.setName(cursor.getString(cursor.getColumnIndex("name")));
                        info.setCount(cursor.getString(cursor.getColumnIndex("count")));
                        info.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                        info.setCreatedAt(cursor.getString(cursor.getColumnIndex("createdAt")));
                        info.setExpireTime(cursor.getString(cursor.getColumnIndex("expireTime")));
                        info.setRemainingTime(cursor.getString(cursor.getColumnIndex("remainingTime")));
                        info.setMode(cursor.getString(cursor.getColumnIndex("mode")));
                        info.setCompanyRole(cursor.getString(cursor.getColumnIndex("companyRole")));
                        data.add(info);
                    } while(cursor.moveToNext());
                }
                cursor.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Never returns null: with no match the result is a fresh BusinessRoom with no fields set, and
     * a failed query gives the same.
     */
    public BusinessRoom getRoomInfoByName(String name){
        BusinessRoom info = new BusinessRoom();
        try{
            synchronized (ContentData.mLockObject){
                Cursor cursor = cr.query(uri, null, "name=?",new String[]{name}, null);
                if (cursor.moveToFirst()) {
                    // Each matching row overwrites the same object, so when several rooms share a
                    // name the last row in cursor order wins.
                    do {
                        info.setId(cursor.getString(cursor.getColumnIndex("id")));
                        info.setNo(cursor.getString(cursor.getColumnIndex("num")));
                        info.setName(cursor.getString(cursor.getColumnIndex("name")));
                        info.setCount(cursor.getString(cursor.getColumnIndex("count")));
                        info.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                        info.setCreatedAt(cursor.getString(cursor.getColumnIndex("createdAt")));
                        info.setExpireTime(cursor.getString(cursor.getColumnIndex("expireTime")));
                        info.setRemainingTime(cursor.getString(cursor.getColumnIndex("remainingTime")));
                        info.setMode(cursor.getString(cursor.getColumnIndex("mode")));
                        info.setCompanyRole(cursor.getString(cursor.getColumnIndex("companyRole")));
                    }while(cursor.moveToNext());
                }
                cursor.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Deletes rooms for every company, including the "default" ones.
     */
    public void delectAllData(){
        cr.delete(uri, null, null);
    }

    public enum OpenType {
        insert,
        update,
        delete
    }
}
