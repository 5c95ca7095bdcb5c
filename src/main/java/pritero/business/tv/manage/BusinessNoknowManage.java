/*
 * Holds sync items in their raw form, without parsing the JSON content, in a content-provider
 * table so they can be read back later per company. addNoknow writes the item's id, type, oper,
 * companyId and content as one row; getNoknowData rebuilds BusinessItem objects from those same
 * five columns; removeAlldata empties the table. The read and the clear lock
 * ContentData.mLockObject, and exceptions in add and read are printed and swallowed.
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
import pritero.business.base.httpApi.response.BusinessAllDataResult;

public class BusinessNoknowManage {
    private final String TAG = this.getClass().getSimpleName();
    private static BusinessNoknowManage INSTANCE;

    private Uri uri;
    private ContentResolver cr;

    public BusinessNoknowManage() {
        uri = ContentData.BusinessNoknowTypeTableData.URI;
        cr = MyApplication.getAppContext().getContentResolver();
    }

    public static BusinessNoknowManage getInstance(){
        if(INSTANCE == null ){
            INSTANCE = new BusinessNoknowManage();
        }
        return INSTANCE;
    }

    /**
     * Always calls insert; there is no lookup by id first and no lock here, so it does not turn
     * into an update as the other managers' writes do.
     */
    public void addNoknow(BusinessAllDataResult.BusinessItem item){
        try {
            ContentValues cv = new ContentValues();
            cv.put("id", item.getId());
            cv.put("type",item.getType());
            cv.put("oper",item.getOper());
            cv.put("companyId",item.getCompanyId());
            cv.put("content",item.getContent());
            cr.insert(uri, cv);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Because the columns match what addNoknow writes, an item comes back with the same id, type,
     * oper, companyId and content; with no match or on a failed query the list is empty.
     */
    public List<BusinessAllDataResult.BusinessItem> getNoknowData(String companyId){
        List<BusinessAllDataResult.BusinessItem> data = new ArrayList<BusinessAllDataResult.BusinessItem>();
        try{
            synchronized (ContentData.mLockObject){
                Cursor cursor = cr.query(uri, null, "companyId=?",new String[]{companyId}, null);
                if (cursor.moveToFirst()) {
                    do {
                        BusinessAllDataResult.BusinessItem info = new BusinessAllDataResult.BusinessItem();
                        info.setId(cursor.getString(cursor.getColumnIndex("id")));
                        info.setType(cursor.getString(cursor.getColumnIndex("type")));
                        info.setOper(cursor.getString(cursor.getColumnIndex("oper")));
                        info.setCompanyId(cursor.getString(cursor.getColumnIndex("companyId")));
                        info.setContent(cursor.getString(cursor.getColumnIndex("content")));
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
     * Removes every stored item for all companies, under the shared lock.
     */
    public void removeAlldata(){
        synchronized (ContentData.mLockObject){
            cr.delete(uri, null, null);
        }
    }
}
