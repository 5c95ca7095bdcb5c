/*
 * Mirrors company file records from sync items into a local content-provider table and reads them
 * back per company. updateFile takes one item: a delete oper removes the row by id, and any other
 * oper parses the item's JSON content into a BusinessFile and inserts or updates the row.
 * getFileData turns every row for a companyId back into BusinessFile objects. Writes from
 * updateFile and reads from getFileData go through the application ContentResolver and are
 * serialized on ContentData.mLockObject, the same lock the other managers in this package use.
 * Failures are printed and swallowed, so callers get no error signal.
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
import pritero.business.base.httpApi.response.BusinessFile;
import pritero.business.base.manage.PrefManage;

public class BusinessFileManage {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Created lazily by getInstance; the constructor is public, so other instances can also exist,
     * and they all reach the same table through the resolver.
     */
    private static BusinessFileManage INSTANCE;

    private ApiTemplate mApi;
    private PrefManage prefManage;

    private Uri uri;
    private ContentResolver cr;

    /**
     * Reads MyApplication while constructing, so the application and its context must be set up
     * before the first getInstance call.
     */
    public BusinessFileManage() {
        mApi = MyApplication.getInstance().getmApi();
        prefManage = MyApplication.getInstance().getPrefManage();
        uri = ContentData.BusinessFileTableData.URI;
        cr = MyApplication.getAppContext().getContentResolver();
    }

    public static BusinessFileManage getInstance(){
        if(INSTANCE == null ){
            INSTANCE = new BusinessFileManage();
        }
        return INSTANCE;
    }

    public void updateFile(BusinessAllDataResult.BusinessItem item){
        try {
            // Any oper other than the enum name "delete" is treated as insert-or-update, including
            // "insert", "update" and unknown values; a null oper throws here and the catch leaves
            // the table untouched.
            if(!item.getOper().equals(OpenType.delete.toString())){
                BusinessFile info = MyApplication.getInstance().getmGson().fromJson(item.getContent(), BusinessFile.class);
                ContentValues cv = new ContentValues();
                cv.put("id",item.getId());
                cv.put("companyId",item.getCompanyId());
                cv.put("content",item.getContent());
                // Null JSON fields are left out of cv, so an update keeps the column's previous
                // value and an insert leaves it at the table default; the raw JSON is always
                // stored under content as well.
                if(info.getName()!=null)
                    cv.put("name",info.getName());
                if(info.getExt()!=null)
                    cv.put("ext",info.getExt());
                if(info.getMd5()!=null)
                    cv.put("md5",info.getMd5());
                if(info.getSize()!=null)
                    cv.put("size",info.getSize());
                if(info.getType()!=null)
                    cv.put("type",info.getType());
                if(info.getAttachId()!=null)
                    cv.put("attachId",info.getAttachId());
                if(info.getSrc()!=null)
                    cv.put("src",info.getSrc());
                if(info.getCreatedAt()!=null)
                    cv.put("createdAt",info.getCreatedAt());

                // Holding the lock from query to write keeps the existence check and the insert or
                // update together, so two items with the same id processed under this lock cannot
                // both insert.
                synchronized (ContentData.mLockObject){
                    Cursor cursor = cr.query(uri, null, "id=?", new String[]{item.getId()}, null);
                    if (cursor.moveToFirst()) {
                        logUtil.d_3(TAG, "企业文件已经存在,更新数据库");
                        cr.update(uri, cv, "id=?", new String[]{item.getId()});
                    }
                    else{
                        logUtil.d_3(TAG, "增加企业文件记录到数据库");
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
     * Returns all stored files for companyId in the order the provider gives; the list is empty
     * when nothing matches or the query fails, and rows read before a failure stay in it.
     */
    public List<BusinessFile> getFileData(String companyId){
        List<BusinessFile> data = new ArrayList<>();
        try{
            synchronized (ContentData.mLockObject){
                Cursor cursor = cr.query(uri, null, "companyId=?",new String[]{companyId}, null);
                if (cursor.moveToFirst()) {
                    do {
                        BusinessFile info = new BusinessFile();
                        info.setId(cursor.getString(cursor.getColumnIndex("id")));
                        info.setName(cursor.getString(cursor.getColumnIndex("name")));
                        info.setExt(cursor.getString(cursor.getColumnIndex("ext")));
                        info.setMd5(cursor.getString(cursor.getColumnIndex("md5")));
                        info.setSize(cursor.getString(cursor.getColumnIndex("size")));
                        info.setType(cursor.getString(cursor.getColumnIndex("type")));
                        info.setAttachId(cursor.getString(cursor.getColumnIndex("attachId")));
                        info.setSrc(cursor.getString(cursor.getColumnIndex("src")));
                        info.setCreatedAt(cursor.getString(cursor.getColumnIndex("createdAt")));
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
     * Deletes rows for every company, not just one.
     */
    public void delectAllData(){
        cr.delete(uri, null, null);
    }

    /**
     * Only the name of delete is compared against the item's oper in updateFile.
     */
    public enum OpenType {
        insert,
        update,
        delete
    }
}
