/*
 * Keeps company gallery entries from sync items in a local content-provider table and lists them
 * per company. updateGallery either deletes the row whose id matches the item or parses the JSON
 * content into a BusinessGallery and inserts or updates that row. getGalleryData maps each row for
 * a company to a BusinessGallery with id, md5, url and position. Both paths lock
 * ContentData.mLockObject, which the other managers here share, and swallow exceptions after
 * printing them.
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
import pritero.business.base.httpApi.response.BusinessGallery;
import pritero.business.base.manage.PrefManage;

public class BusinessGalleryManage {
    private final String TAG = this.getClass().getSimpleName();
    private static BusinessGalleryManage INSTANCE;

    private ApiTemplate mApi;
    private PrefManage prefManage;

    private Uri uri;
    private ContentResolver cr;

    public BusinessGalleryManage() {
        mApi = MyApplication.getInstance().getmApi();
        prefManage = MyApplication.getInstance().getPrefManage();
        uri = ContentData.BusinessGalleryTableData.URI;
        cr = MyApplication.getAppContext().getContentResolver();
    }

    public static BusinessGalleryManage getInstance(){
        if(INSTANCE == null ){
            INSTANCE = new BusinessGalleryManage();
        }
        return INSTANCE;
    }

    public void updateGallery(BusinessAllDataResult.BusinessItem item){
        try {
            // A delete oper removes by id; every other oper, including unknown strings, is an
            // insert-or-update, and a null oper throws into the catch with no change.
            if(!item.getOper().equals(OpenType.delete.toString())){
                BusinessGallery info = MyApplication.getInstance().getmGson().fromJson(item.getContent(), BusinessGallery.class);
                ContentValues cv = new ContentValues();
                cv.put("id",item.getId());
                cv.put("companyId",item.getCompanyId());
                cv.put("content",item.getContent());
                // Only non-null md5, url and position are written, so on update a missing field
                // keeps its stored value; id, companyId and the raw JSON are always written.
                if(info.getMd5()!=null)
                    cv.put("md5",info.getMd5());
                if(info.getUrl()!=null)
                    cv.put("url",info.getUrl());
                if(info.getPosition()!=null)
                    cv.put("position",info.getPosition());

                // The lookup and the write share one lock hold, so for a given id the insert
                // happens once and later items with that id update it.
                synchronized (ContentData.mLockObject){
                    Cursor cursor = cr.query(uri, null, "id=?", new String[]{item.getId()}, null);
                    if (cursor.moveToFirst()) {
                        logUtil.d_3(TAG, "企业屏保已经存在,更新数据库");
                        cr.update(uri, cv, "id=?", new String[]{item.getId()});
                    }
                    else{
                        logUtil.d_3(TAG, "增加企业屏保记录到数据库");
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
     * Yields an empty list when no row has this companyId or when the query fails; a failure
     * part-way leaves the rows already read in the list.
     */
    public List<BusinessGallery> getGalleryData(String companyId){
        List<BusinessGallery> data = new ArrayList<>();
        try{
            synchronized (ContentData.mLockObject){
                Cursor cursor = cr.query(uri, null, "companyId=?",new String[]{companyId}, null);
                if (cursor.moveToFirst()) {
                    do {
                        BusinessGallery info = new BusinessGallery();
                        info.setId(cursor.getString(cursor.getColumnIndex("id")));
                        info.setMd5(cursor.getString(cursor.getColumnIndex("md5")));
                        info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        info.setPosition(cursor.getString(cursor.getColumnIndex("position")));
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
     * Clears gallery rows for all companies.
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
