/*
 * Keeps local copies of clubs, club members and club messages in step with incremental change
 * items, and reads them back as response objects through the app's ContentResolver. Each update
 * method takes one BusinessItem. An oper of "delete" removes the row with the item's id. Any other
 * oper parses the item's JSON content with the app's Gson and upserts it: the id is queried first,
 * then the row is updated or inserted. All access except delectAllData runs synchronized on
 * ContentData.mLockObject, so an existence check and its write are not interleaved with other
 * holders of that lock. Default-resource items are stored under companyId "default", which
 * delectAllData keeps.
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
import pritero.business.base.httpApi.response.BusinessClub;
import pritero.business.base.httpApi.response.BusinessClubMember;
import pritero.business.base.httpApi.response.BusinessClubMessage;
import pritero.business.base.manage.PrefManage;

/**
 * Single shared instance; every field is resolved once from MyApplication when getInstance first
 * builds it, so the application object must be set up before that first call.
 */
public class BusinessClubManage {

    /**
     * Log tag from the runtime class name, used by the upsert debug messages below.
     */
    private final String TAG = getClass().getSimpleName();
    private static BusinessClubManage INSTANCE = null;
    private ApiTemplate mApi = MyApplication.getInstance().getmApi();
    private PrefManage prefManage = MyApplication.getInstance().getPrefManage();

    /**
     * Content URIs of the three tables this class keeps; each update and read method works on one
     * of them, and delectAllData clears all three except default rows.
     */
    private Uri clubUri = ContentData.BusinessClubTableData.URI;
    private Uri clubMemberUri = ContentData.BusinessClubMemberTableData.URI;
    private Uri clubMessageUri = ContentData.BusinessClubMessageTableData.URI;
    private Uri clubCenterRoomUri;
    /**
     * Resolver from the application context, shared by every query, insert, update and delete in
     * this class.
     */
    private ContentResolver cr = MyApplication.getAppContext().getContentResolver();

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static BusinessClubManage getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BusinessClubManage();
        }
        return INSTANCE;
    }

    /**
     * Only the name of delete is ever compared, through toString which yields "delete"; insert and
     * update items, and any other oper string, all take the upsert path.
     */
    public static enum OpenType {
        insert,
        update,
        delete
    }

    /**
     * Applies one club change. Example: oper "delete" with id "c1" removes club row c1. Oper
     * "update" with id "c1" and isDefaultResource "1" stores c1 with isDefaultClub "1" and
     * companyId "default", updating the row if it exists and inserting it otherwise.
     */
    public void updateClub(BusinessAllDataResult.BusinessItem businessItem) {
        try {
            // A null oper throws here; the catch at the end swallows it, so the item is skipped
            // with nothing written.
            if (businessItem.getOper().equals(OpenType.delete.toString())) {
                //删除该企业下某个圈子内容
                synchronized (ContentData.mLockObject) {
                    // Deletes only the club row; member and message rows carrying that clubId stay
                    // in their own tables.
                    cr.delete(clubUri, "id=?", new String[]{businessItem.getId()});
                }
            } else {
                // Parses the JSON content into the club fields; the row id comes from the item
                // itself, not from this parsed object.
                BusinessClub businessItem1 = MyApplication.getInstance().getmGson().fromJson(businessItem.getContent(), BusinessClub.class);
                ContentValues v = new ContentValues();
                v.put("id", businessItem.getId());
                // The comparison is written constant-first, so a null isDefaultResource counts as
                // not default and stores the item's own companyId with isDefaultClub "0".
                if("1".equals(businessItem.getIsDefaultResource())) {
                    v.put("isDefaultClub", "1");
                    v.put("companyId", "default");
                }else{
                    v.put("isDefaultClub", "0");
                    v.put("companyId", businessItem.getCompanyId());
                }
                // Fields missing from the JSON stay out of the values, so an update keeps the
                // column's current value instead of overwriting it with null, while an insert
                // leaves that column unset.
                if (businessItem1.getNo() != null) {
                    v.put("num", businessItem1.getNo());
                }
                if (businessItem1.getName() != null) {
                    v.put("name", businessItem1.getName());
                }
                if (businessItem1.getLogo() != null) {
                    v.put("logo", businessItem1.getLogo());
                }
                if (businessItem1.getStatus() != null) {
                    v.put("status", businessItem1.getStatus());
                }
                if (businessItem1.getCreatedAt() != null) {
                    v.put("createdAt", businessItem1.getCreatedAt());
                }
                synchronized (ContentData.mLockObject) {
                    // Checks for an existing row inside the same lock as the write, so another
                    // holder of the lock cannot insert the same id between this check and the
                    // insert below.
                    Cursor cursor = cr.query(clubUri, null, "id=?", new String[]{businessItem.getId()}, null);
                    try {
                    if (cursor.moveToFirst()) {
                        //更新
                        logUtil.d_3(TAG, "圈子已经存在,更新数据库");
                        cr.update(clubUri, v, "id=?", new String[]{businessItem.getId()});
                    } else {
                        //新增
                        logUtil.d_3(TAG, "增加圈子记录到数据库");
                        cr.insert(clubUri, v);
                    }
                    } finally {
                        // Closed in finally so the cursor is released even when the update or
                        // insert throws.
                        cursor.close();
                    }
                }
            }

        } catch (Exception e) {
            // Errors, including JSON parse failures, are printed and swallowed; callers get no
            // result or exception telling them the change was not stored.
            e.printStackTrace();
        }
    }

    /**
     * Returns the clubs stored for companyId, or just the club with clubId when one is given. The
     * list is empty rather than null when nothing matches, when Tool.isEmpty reports companyId
     * empty, or when the query fails. Passing "default" as companyId reads the default clubs.
     */
    public List<BusinessClub> getClubData(String companyId, String clubId) {
        List<BusinessClub> mListData = new ArrayList<BusinessClub>();
        try {
            BusinessClub businessItem = null;
            if (Tool.isEmpty(companyId)) {
                return mListData;
            }
            Cursor cursor = null;
            String selection = null;
            String[] selectionArgs = null;
            synchronized (ContentData.mLockObject) {
                // Only a null clubId widens the filter to every club of the company; an empty
                // string is still bound as an id to match.
                if (clubId == null) {
                    selection = "companyId=?";
                    selectionArgs = new String[]{companyId};
                }else{
                    selection = "companyId=? and id=?";
                    selectionArgs = new String[]{companyId, clubId};
                }
                cursor = cr.query(clubUri, null, selection, selectionArgs, null);
                try {
                // moveToFirst returns false on an empty result, which skips the do-while; without
                // it the first getString would run with no current row.
                if (cursor.moveToFirst()) {
                    do {
                        businessItem = new BusinessClub();
                        // Columns are looked up by name for each row; companyId is not copied into
                        // the object.
                        businessItem.setId(cursor.getString(cursor.getColumnIndex("id")));
                        businessItem.setNo(cursor.getString(cursor.getColumnIndex("num")));
                        businessItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                        businessItem.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
                        businessItem.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                        businessItem.setCreatedAt(cursor.getString(cursor.getColumnIndex("createdAt")));
                        businessItem.setIsDefaultClub(cursor.getString(cursor.getColumnIndex("isDefaultClub")));
                        mListData.add(businessItem);
                    } while (cursor.moveToNext());
                }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mListData;
    }

    /**
     * Looks up a club by id alone, across every company including default. Each matching row
     * replaces the object built from the previous one, so the last row returned wins. The result
     * is null when no row matches or the query throws.
     */
    public BusinessClub getClubDataById(String cubId) {
        BusinessClub businessItem = null;
        try {

            synchronized (ContentData.mLockObject) {
                Cursor cursor = cr.query(clubUri, null, "id=?", new String[]{cubId}, null);
                try {
                if (cursor.moveToFirst()) {
                    do {
                        businessItem = new BusinessClub();
                        businessItem.setId(cursor.getString(cursor.getColumnIndex("id")));
                        businessItem.setNo(cursor.getString(cursor.getColumnIndex("num")));
                        businessItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                        businessItem.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
                        businessItem.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                        businessItem.setCreatedAt(cursor.getString(cursor.getColumnIndex("createdAt")));
                        businessItem.setIsDefaultClub(cursor.getString(cursor.getColumnIndex("isDefaultClub")));
                    } while (cursor.moveToNext());
                }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return businessItem;
    }

    //--------------------------------------圈子成员---------------------------------------------

    public void updateClubMember(BusinessAllDataResult.BusinessItem businessItem) {
        // Applies one member change the same way updateClub applies a club change. A
        // default-resource item only gets companyId "default" here, since the member values carry
        // no isDefaultClub column.
        try {
            if (businessItem.getOper().equals(OpenType.delete.toString())) {
                //删除该圈子的成员内容
                synchronized (ContentData.mLockObject) {
                    // Removes a single membership row by its own id, not every member of a club.
                    cr.delete(clubMemberUri, "id=?", new String[]{businessItem.getId()});
                }
            } else {
                BusinessClubMember makeClubVersionResult = MyApplication.getInstance().getmGson().fromJson(businessItem.getContent(), BusinessClubMember.class);
                ContentValues v = new ContentValues();
                v.put("id", businessItem.getId());
                if("1".equals(businessItem.getIsDefaultResource())) {
                    v.put("companyId", "default");
                }else{
                    v.put("companyId", businessItem.getCompanyId());
                }
                if (makeClubVersionResult.getClubId() != null) {
                    v.put("clubId", makeClubVersionResult.getClubId());
                }
                if (makeClubVersionResult.getUserId() != null) {
                    v.put("userId", makeClubVersionResult.getUserId());
                }
                if (makeClubVersionResult.getCompanyName() != null) {
                    v.put("companyName", makeClubVersionResult.getCompanyName());
                }
                if (makeClubVersionResult.getNo() != null) {
                    v.put("num", makeClubVersionResult.getNo());
                }
                if (makeClubVersionResult.getName() != null) {
                    v.put("name", makeClubVersionResult.getName());
                }
                if (makeClubVersionResult.getRole() != null) {
                    v.put("role", makeClubVersionResult.getRole());
                }
                if (makeClubVersionResult.getStatus() != null) {
                    v.put("status", makeClubVersionResult.getStatus());
                }
                if (makeClubVersionResult.getType() != null) {
                    v.put("type", makeClubVersionResult.getType());
                }
                // The column name avartarUrl must match the one read back in getClubMemberData.
                if (makeClubVersionResult.getAvartarUrl() != null) {
                    v.put("avartarUrl", makeClubVersionResult.getAvartarUrl());
                }
                if (makeClubVersionResult.getCreatedAt() != null) {
                    v.put("createdAt", makeClubVersionResult.getCreatedAt());
                }
                synchronized (ContentData.mLockObject) {
                    // Upserts by the membership id, so the same user can still have several rows,
                    // one per membership; getClubMemberData collapses those.
                    Cursor cursor = cr.query(clubMemberUri, null, "id=?", new String[]{businessItem.getId()}, null);
                    try {
                    if (cursor.moveToFirst()) {
                        //更新
                        logUtil.d_3(TAG, "圈子成员已经存在,更新数据库");
                        cr.update(clubMemberUri, v, "id=?", new String[]{businessItem.getId()});
                    } else {
                        //新增
                        logUtil.d_3(TAG, "增加圈子成员记录到数据库");
                        cr.insert(clubMemberUri, v);
                    }
                    } finally {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //圈子Id可不传
    public List<BusinessClubMember> getClubMemberData(String companyId, String clubId) {
        // Returns members of companyId, across all its clubs when clubId is null, with at most one
        // entry per non-null userId. The list is empty when nothing matches or the query fails.
        // Unlike getClubData, companyId is not checked for emptiness first.
        List<BusinessClubMember> mListData = new ArrayList<BusinessClubMember>();
        try {
            BusinessClubMember businessItem = null;
            synchronized (ContentData.mLockObject) {
                Cursor cursor = null;
                if (clubId != null) {
                    cursor = cr.query(clubMemberUri, null, "companyId=? and clubId=?",
                            new String[]{companyId, clubId}, null);
                } else {
                    cursor = cr.query(clubMemberUri, null, "companyId=?",
                            new String[]{companyId}, null);
                }
                try {
                if (cursor.moveToFirst()) {
                    do {
                        businessItem = new BusinessClubMember();
                        businessItem.setId(cursor.getString(cursor.getColumnIndex("id")));
                        businessItem.setClubId(cursor.getString(cursor.getColumnIndex("clubId")));
                        businessItem.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        businessItem.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
                        businessItem.setNo(cursor.getString(cursor.getColumnIndex("num")));
                        businessItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                        businessItem.setRole(cursor.getString(cursor.getColumnIndex("role")));
                        businessItem.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                        businessItem.setType(cursor.getString(cursor.getColumnIndex("type")));
                        businessItem.setAvartarUrl(cursor.getString(cursor.getColumnIndex("avartarUrl")));
                        businessItem.setCreatedAt(cursor.getString(cursor.getColumnIndex("createdAt")));
                        // Keeps only the first row seen for each userId by scanning the list built
                        // so far, one pass of the list per row. Example: rows A(u1), B(u1),
                        // C(null), D(null) give A, C, D, because a null userId never counts as a
                        // duplicate.
                        boolean flag = false;
                        for (int i = 0; i < mListData.size(); i++) {
                            if (businessItem.getUserId() != null && businessItem.getUserId().equals(mListData.get(i).getUserId())) {
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            mListData.add(businessItem);
                        }
                    } while (cursor.moveToNext());
                }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mListData;
    }

    //--------------------------------------圈子消息---------------------------------------------
    public void updateClubMessage(BusinessAllDataResult.BusinessItem businessItem) {
        // Applies one message change like updateClub, storing both companyId and isDefaultClub so
        // getClubMessageData can report whether a message is a default one.
        try {
            if (businessItem.getOper().equals(OpenType.delete.toString())) {
                //删除该圈子的消息内容
                synchronized (ContentData.mLockObject) {
                    cr.delete(clubMessageUri, "id=?", new String[]{businessItem.getId()});
                }
            } else {
                BusinessClubMessage makeClubVersionResult = MyApplication.getInstance().getmGson().fromJson(businessItem.getContent(), BusinessClubMessage.class);
                ContentValues v = new ContentValues();
                v.put("id", businessItem.getId());
                if("1".equals(businessItem.getIsDefaultResource())) {
                    v.put("companyId", "default");
                    v.put("isDefaultClub", "1");
                }else{
                    v.put("companyId", businessItem.getCompanyId());
                    v.put("isDefaultClub", "0");
                }

                if (makeClubVersionResult.getClubId() != null) {
                    v.put("clubId", makeClubVersionResult.getClubId());
                }
                if (makeClubVersionResult.getTitle() != null) {
                    v.put("title", makeClubVersionResult.getTitle());
                }
                if (makeClubVersionResult.getType() != null) {
                    v.put("type", makeClubVersionResult.getType());
                }
                if (makeClubVersionResult.getThumbnail() != null) {
                    v.put("thumbnail", makeClubVersionResult.getThumbnail());
                }
                if (makeClubVersionResult.getSrc() != null) {
                    v.put("src", makeClubVersionResult.getSrc());
                }
                if (makeClubVersionResult.getList() != null) {
                    v.put("list", makeClubVersionResult.getList());
                }
                if (makeClubVersionResult.getBgSrc() != null) {
                    v.put("bgSrc", makeClubVersionResult.getBgSrc());
                }
                if (makeClubVersionResult.getPublishDate() != null) {
                    v.put("publishDate", makeClubVersionResult.getPublishDate());
                }
                if (makeClubVersionResult.getStatus() != null) {
                    v.put("status", makeClubVersionResult.getStatus());
                }
                if (makeClubVersionResult.getCreatedAt() != null) {
                    v.put("createdAt", makeClubVersionResult.getCreatedAt());
                }
                synchronized (ContentData.mLockObject) {
                    Cursor cursor = cr.query(clubMessageUri, null, "id=?", new String[]{businessItem.getId()}, null);
                    try {
                    if (cursor.moveToFirst()) {
                        //更新
                        logUtil.d_3(TAG, "圈子消息已经存在,更新数据库");
                        cr.update(clubMessageUri, v, "id=?", new String[]{businessItem.getId()});
                    } else {
                        //新增
                        logUtil.d_3(TAG, "增加圈子消息记录到数据库");
                        cr.insert(clubMessageUri, v);
                    }
                    } finally {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //clubId 可不传
    public List<BusinessClubMessage> getClubMessageData(String companyId, String clubId) {
        // Returns messages of companyId, or only those of clubId when one is given, ordered by
        // publishDate descending as the provider compares that column. The list is empty when
        // nothing matches or the query fails.
        List<BusinessClubMessage> mListData = new ArrayList<BusinessClubMessage>();
        try {
            BusinessClubMessage businessItem = null;
            String selection = null;
            String[] selectionArgs = null;
            synchronized (ContentData.mLockObject) {
                if (clubId == null) {
                    selection = "companyId=?";
                    selectionArgs = new String[]{companyId};
                }else {
                    selection = "companyId=? and clubId=?";
                    selectionArgs = new String[]{companyId, clubId};
                }

                Cursor cursor = cr.query(clubMessageUri, null, selection, selectionArgs, "publishDate DESC");
                try {
                if (cursor.moveToFirst()) {
                    do {
                        businessItem = new BusinessClubMessage();
                        businessItem.setId(cursor.getString(cursor.getColumnIndex("id")));
                        businessItem.setClubId(cursor.getString(cursor.getColumnIndex("clubId")));
                        businessItem.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        businessItem.setType(cursor.getString(cursor.getColumnIndex("type")));
                        businessItem.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
                        businessItem.setSrc(cursor.getString(cursor.getColumnIndex("src")));
                        businessItem.setList(cursor.getString(cursor.getColumnIndex("list")));
                        businessItem.setBgSrc(cursor.getString(cursor.getColumnIndex("bgSrc")));
                        businessItem.setPublishDate(cursor.getString(cursor.getColumnIndex("publishDate")));
                        businessItem.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                        businessItem.setCreatedAt(cursor.getString(cursor.getColumnIndex("createdAt")));
                        businessItem.setIsDefaultClub(cursor.getString(cursor.getColumnIndex("isDefaultClub")));
                        mListData.add(businessItem);
                    } while (cursor.moveToNext());
                }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mListData;
    }

    /**
     * Looks up one message by id across all companies and builds an object from the first row
     * only. The sort order only matters if several rows share the id. Returns null when nothing
     * matches or the query throws before the object is created.
     */
    public BusinessClubMessage getClubMessageById(String messageId) {
        BusinessClubMessage businessItem = null;
        try {
            synchronized (ContentData.mLockObject) {
                Cursor cursor = cr.query(clubMessageUri, null, "id=?", new String[]{messageId}, "publishDate DESC");
                try {
                if (cursor.moveToFirst()) {
                    businessItem = new BusinessClubMessage();
                    businessItem.setId(cursor.getString(cursor.getColumnIndex("id")));
                    businessItem.setClubId(cursor.getString(cursor.getColumnIndex("clubId")));
                    businessItem.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    businessItem.setType(cursor.getString(cursor.getColumnIndex("type")));
                    businessItem.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
                    businessItem.setSrc(cursor.getString(cursor.getColumnIndex("src")));
                    businessItem.setList(cursor.getString(cursor.getColumnIndex("list")));
                    businessItem.setBgSrc(cursor.getString(cursor.getColumnIndex("bgSrc")));
                    businessItem.setPublishDate(cursor.getString(cursor.getColumnIndex("publishDate")));
                    businessItem.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    businessItem.setCreatedAt(cursor.getString(cursor.getColumnIndex("createdAt")));
                    // isDefaultClub is derived from companyId rather than read from its column,
                    // and is set only for "default"; otherwise it is left as the new object has
                    // it. A null companyId throws in equals, and the catch then returns the
                    // already filled object without this flag.
                    if(cursor.getString(cursor.getColumnIndex("companyId")).equals("default")){
                        businessItem.setIsDefaultClub("1");
                    }
                }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return businessItem;
    }

    //删除全部非默认数据
    public void delectAllData() {
        // Removes non-default rows from all three tables, leaving rows with companyId "default" in
        // place. These deletes run without taking ContentData.mLockObject.
        cr.delete(clubUri, "companyId!=?", new String[]{"default"});
        cr.delete(clubMemberUri, "companyId!=?", new String[]{"default"});
        cr.delete(clubMessageUri, "companyId!=?", new String[]{"default"});
    }
}
