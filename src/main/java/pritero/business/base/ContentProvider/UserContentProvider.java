/*
 * Exposes the database tables through a ContentProvider keyed on codes from
 * ContentData.uriMatcher. Codes come in pairs per table: an odd code addresses the whole table,
 * and the even code after it addresses a single row whose _id is the URI's last segment.
 * getTableName turns either code into the table name. Inserts, deletes and updates go through one
 * static writable handle opened in onCreate and notify observers of the request URI, while queries
 * ask the helper for a readable database and leave the returned cursor to the caller.
 */
package pritero.business.base.ContentProvider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 用户信息的contentProvider实现
 */
public class UserContentProvider extends ContentProvider {
    /**
     * Kept so that query can ask it for a readable database on each call.
     */
    private DBOpenHelper dbOpenHelper = null;
    /**
     * Static so that close() can reach it without an instance. It is shared by every write method
     * and set in onCreate, so writes assume onCreate has already run.
     */
    private static SQLiteDatabase dbW;

    @Override
    public boolean onCreate() {
        /**
         * 如果版本号不同就就会回导致数据库的update
         * 更新数据库版本号时请升级表或数据库的时候操作的
         */
        dbOpenHelper = new DBOpenHelper(getContext(), "user.db", 22);
        // Opening eagerly runs onCreate or onUpgrade when the provider starts, instead of on its
        // first request.
        dbW = dbOpenHelper.getWritableDatabase();

        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri insertUri = null;

        int code = ContentData.uriMatcher.match(uri);
        String tableName = getTableName(code);

        long rowId = dbW.insert(tableName, null, values);
        // Odd codes are table URIs, so the new id is appended; a URI ending in /user with row 5
        // gives /user/5. Because insert returns -1 on failure, that value then becomes the id.
        if (code % 2 == 1) {
            insertUri = ContentUris.withAppendedId(uri, rowId);

        } else {
            // Replace the trailing id segment of the item uri with the new row id
            String temp = uri.toString();
            // For an item URI ending in /user/3 and a new row 5, base keeps everything up to and
            // including the last slash, which gives /user/5.
            String base = temp.substring(0, temp.lastIndexOf("/") + 1);
            insertUri = Uri.parse(base + rowId);
        }

        // Observers are told about the URI the caller passed, not about the new row's URI.
        getContext().getContentResolver().notifyChange(uri, null);

        return insertUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = ContentData.uriMatcher.match(uri);
        // Item URIs limit the statement to their own row. For /user/7 with selection state=1 the
        // result is _ID=7 and (state=1), and the parentheses keep an OR in the caller's text from
        // reaching other rows. An empty selection leaves just _ID=7.
        if (code % 2 != 1) {
            long id = ContentUris.parseId(uri);
            String defaultSelection = "_ID=" + id;
            selection = defaultSelection + (!TextUtils.isEmpty(selection) ? " and (" + selection + ")" : "");
        }
        String tableName = getTableName(code);

        // Returns the number of rows removed, which is 0 when nothing matched.
        int count = dbW.delete(tableName, selection, selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = ContentData.uriMatcher.match(uri);
        // Uses the same id scoping as delete, so an item URI can only update its own row.
        if (code % 2 != 1) {
            long id = ContentUris.parseId(uri);
            String defaultSelection = "_ID=" + id;
            selection = defaultSelection + (!TextUtils.isEmpty(selection) ? " and ("
                    + selection + ")" : "");
        }
        String tableName = getTableName(code);

        int count = dbW.update(tableName, values, selection, selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = ContentData.uriMatcher.match(uri);
        if (code % 2 != 1) {
            long id = ContentUris.parseId(uri);
            String defaultSelection = "_ID=" + id;
            selection = defaultSelection + (!TextUtils.isEmpty(selection) ? " and ("
                    + selection + ")" : "");
        }
        String tableName = getTableName(code);

        // Reads use the helper's readable database rather than dbW. The cursor is returned open,
        // so the caller has to close it. No notification URI is set on it, so notifyChange does
        // not refresh it.
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Odd codes return the dir MIME type and even codes the item type, matching the pairs in
        // getTableName. Codes 5 and 6 and any unmatched URI throw IllegalArgumentException.
        switch (ContentData.uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/pritero.business.base.ContentProvider";
            case 2:
                return "vnd.android.cursor.item/pritero.business.base.ContentProvider";
            case 3:
                return "vnd.android.cursor.dir/pritero.business.base.ContentProvider";
            case 4:
                return "vnd.android.cursor.item/pritero.business.base.ContentProvider";

            case 7:
                return "vnd.android.cursor.dir/pritero.business.base.ContentProvider";
            case 8:
                return "vnd.android.cursor.item/pritero.business.base.ContentProvider";

            case 9:
                return "vnd.android.cursor.dir/pritero.business.base.ContentProvider";
            case 10:
                return "vnd.android.cursor.item/pritero.business.base.ContentProvider";

            case 11:
                return "vnd.android.cursor.dir/pritero.business.base.ContentProvider";
            case 12:
                return "vnd.android.cursor.item/pritero.business.base.ContentProvider";

            case 13:
                return "vnd.android.cursor.dir/pritero.business.base.ContentProvider";
            case 14:
                return "vnd.android.cursor.item/pritero.business.base.ContentProvider";

            case 15:
                return "vnd.android.cursor.dir/pritero.business.base.ContentProvider";
            case 16:
                return "vnd.android.cursor.item/pritero.business.base.ContentProvider";

            case 17:
                return "vnd.android.cursor.dir/pritero.business.base.ContentProvider";
            case 18:
                return "vnd.android.cursor.item/pritero.business.base.ContentProvider";

            case 19:
                return "vnd.android.cursor.dir/pritero.business.base.ContentProvider";
            case 20:
                return "vnd.android.cursor.item/pritero.business.base.ContentProvider";

            case 21:
                return "vnd.android.cursor.dir/pritero.business.base.ContentProvider";
            case 22:
                return "vnd.android.cursor.item/pritero.business.base.ContentProvider";

            case 23:
                return "vnd.android.cursor.dir/pritero.business.base.ContentProvider";
            case 24:
                return "vnd.android.cursor.item/pritero.business.base.ContentProvider";

            case 25:
                return "vnd.android.cursor.dir/pritero.business.base.ContentProvider";
            case 26:
                return "vnd.android.cursor.item/pritero.business.base.ContentProvider";

            case 27:
                return "vnd.android.cursor.dir/pritero.business.base.ContentProvider";
            case 28:
                return "vnd.android.cursor.item/pritero.business.base.ContentProvider";

            case 29:
                return "vnd.android.cursor.dir/pritero.business.base.ContentProvider";
            case 30:
                return "vnd.android.cursor.item/pritero.business.base.ContentProvider";

            case 31:
                return "vnd.android.cursor.dir/pritero.business.base.ContentProvider";
            case 32:
                return "vnd.android.cursor.item/pritero.business.base.ContentProvider";

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Closes the shared writable handle; the null check covers a provider whose onCreate never
     * ran.
     */
    public static void close() {
        if (dbW != null)
            dbW.close();
    }

    /**
     * Maps each odd/even code pair to its table name and returns null for any code outside the
     * listed pairs, including 5 and 6.
     */
    private String getTableName(int code) {
        String type = null;
        switch (code) {
            case 1:
            case 2:
                type = "user";
                break;

            case 3:
            case 4:
                type = "userfile";
                break;

            case 7:
            case 8:
                type = "callcantacts";
                break;

            case 9:
            case 10:
                type = "conference";
                break;

            case 11:
            case 12:
                type = "businessRoom";
                break;

            case 13:
            case 14:
                type = "businessUser";
                break;

            case 15:
            case 16:
                type = "businessFile";
                break;

            case 17:
            case 18:
                type = "businessGallery";
                break;

            case 19:
            case 20:
                type = "businessNoknowType";
                break;

            case 21:
            case 22:
                type = "businessClub";
                break;

            case 23:
            case 24:
                type = "businessClubMember";
                break;

            case 25:
            case 26:
                type = "businessClubMessage";
                break;

            case 27:
            case 28:
                type = "businessClubCard";
                break;

            case 29:
            case 30:
                type = "businessClubPicture";
                break;

            case 31:
            case 32:
                type = "businessActivityCenterRoom";
                break;
        }
        return type;
    }
}
