/*
 * Syncs company user records into a local content-provider table and reads them per company or by
 * name. updateUser deletes the row for a delete oper, otherwise parses the item's JSON content
 * into a BusinessUser and inserts or updates the row keyed by id. getUserData maps all rows of a
 * company to BusinessUser objects, and getUserInfoByName returns the first user with a given name.
 * All of these lock ContentData.mLockObject; updateUser and getUserData print and swallow
 * exceptions, while getUserInfoByName lets them reach the caller.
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
import pritero.business.base.httpApi.response.BusinessUser;
import pritero.business.base.manage.PrefManage;

public class BusinessUserManage {
    private final String TAG = this.getClass().getSimpleName();
    private static BusinessUserManage INSTANCE;

    private ApiTemplate mApi;
    private PrefManage prefManage;

    private Uri uri;
    private ContentResolver cr;

    public BusinessUserManage() {
        mApi = MyApplication.getInstance().getmApi();
        prefManage = MyApplication.getInstance().getPrefManage();
        uri = ContentData.BusinessUserTableData.URI;
        cr = MyApplication.getAppContext().getContentResolver();
    }

    public static BusinessUserManage getInstance(){
        if(INSTANCE == null ){
            INSTANCE = new BusinessUserManage();
        }
        return INSTANCE;
    }

    public void updateUser(BusinessAllDataResult.BusinessItem item){
        try {
            // A delete oper removes by id; all other opers upsert, and a null oper throws into the
            // catch so nothing is written.
            if(!item.getOper().equals(OpenType.delete.toString())){
                BusinessUser info = MyApplication.getInstance().getmGson().fromJson(item.getContent(), BusinessUser.class);
                ContentValues cv = new ContentValues();
                cv.put("id",item.getId());
                cv.put("companyId",item.getCompanyId());
                cv.put("content",item.getContent());
                // Null JSON fields are skipped, so an update keeps the old column value; the no
                // field goes to the num column.
                if(info.getNo()!=null)
                    cv.put("num",info.getNo());
                if(info.getName()!=null)
                    cv.put("name",info.getName());
                if(info.getType()!=null)
                    cv.put("type",info.getType());
                if(info.getRole()!=null)
                    cv.put("role",info.getRole());
                if(info.getAvatarUrl()!=null)
                    cv.put("avartarUrl",info.getAvatarUrl());

                // Keeping query and write in one lock hold means the same id is inserted once and
                // updated after that.
                synchronized (ContentData.mLockObject){
                    Cursor cursor = cr.query(uri, null, "id=?", new String[]{item.getId()}, null);
                    if (cursor.moveToFirst()) {
                        logUtil.d_3(TAG, "企业用户已经存在,更新数据库");
                        cr.update(uri, cv, "id=?", new String[]{item.getId()});
                    }
                    else{
                        logUtil.d_3(TAG, "增加企业用户记录到数据库");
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
     * Empty list when no user has this companyId or the query fails; rows read before a failure
     * stay in the list.
     */
    public List<BusinessUser> getUserData(String companyId){
        List<BusinessUser> data = new ArrayList<BusinessUser>();
        try{
            synchronized (ContentData.mLockObject){
                Cursor cursor = cr.query(uri, null, "companyId=?",new String[]{companyId}, null);
                if (cursor.moveToFirst()) {
                    do {
                        BusinessUser info = new BusinessUser();
                        info.setId(cursor.getString(cursor.getColumnIndex("id")));
                        info.setNo(cursor.getString(cursor.getColumnIndex("num")));
                        info.setName(cursor.getString(cursor.getColumnIndex("name")));
                        info.setType(cursor.getString(cursor.getColumnIndex("type")));
                        info.setRole(cursor.getString(cursor.getColumnIndex("role")));
                        info.setAvatarUrl(cursor.getString(cursor.getColumnIndex("avartarUrl")));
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
     * Returns a blank BusinessUser with no fields set when no row matches, never null; there is no
     * try/catch here, so a failed query throws to the caller.
     */
    public BusinessUser getUserInfoByName(String name){
        BusinessUser info = new BusinessUser();
        synchronized (ContentData.mLockObject){
            Cursor cursor = cr.query(uri, null, "name=?",new String[]{name}, null);
            // Only the first matching row is read; other users with the same name are ignored.
            if (cursor.moveToFirst()) {
                info.setId(cursor.getString(cursor.getColumnIndex("id")));
                info.setNo(cursor.getString(cursor.getColumnIndex("num")));
                info.setName(cursor.getString(cursor.getColumnIndex("name")));
                info.setType(cursor.getString(cursor.getColumnIndex("type")));
                info.setRole(cursor.getString(cursor.getColumnIndex("role")));
                info.setAvatarUrl(cursor.getString(cursor.getColumnIndex("avartarUrl")));
            }
            cursor.close();
        }
        return info;
    }

    /**
     * Deletes users for every company.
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
