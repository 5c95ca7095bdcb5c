/*
 * Exercises the app's content provider through the application ContentResolver under Robolectric,
 * and also DBOpenHelper's schema upgrade. The tests insert a user row, read it back, update it and
 * delete it by selection. They check that an item URI (the table URI plus "/" and an _id) limits
 * query, update and delete to that one row, and that an insert through an item URI ignores the
 * appended id. A last test builds a version 13 database file by hand and opens it at version 22,
 * expecting old rows to survive and later columns to exist. The room and readOne helpers build
 * room values and read a single column from a result that must have exactly one row.
 */
package pritero.business.base.ContentProvider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserContentProviderTest {

    /**
     * One resolver serves every call in a test, so rows written through it are visible to the
     * later query, update and delete in the same method.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void userRowIsInsertedQueriedUpdatedAndDeleted() {
        ContentValues values = new ContentValues();
        values.put(ContentData.UserTableData.USER_ID, "0");
        values.put(ContentData.UserTableData.INFO, "{\"a\":1}");
        values.put(ContentData.UserTableData.STATE, "1");
        Uri row = resolver.insert(ContentData.UserTableData.URI, values);
        // The returned URI must be the table URI, a slash and the generated id, since parseId
        // reads only the last path segment.
        assertEquals(ContentData.UserTableData.URI + "/" + ContentUris.parseId(row), row.toString());

        // The JSON text comes back exactly as stored, and readOne also proves that only one row
        // has userId "0".
        assertEquals("{\"a\":1}", readOne(ContentData.UserTableData.URI, ContentData.UserTableData.INFO, "userId=?", "0"));

        ContentValues change = new ContentValues();
        change.put(ContentData.UserTableData.STATE, "0");
        // update returns the number of rows changed, so 1 shows the selection matched only the
        // inserted row.
        assertEquals(1, resolver.update(ContentData.UserTableData.URI, change, "userId=?", new String[]{"0"}));
        assertEquals("0", readOne(ContentData.UserTableData.URI, ContentData.UserTableData.STATE, "userId=?", "0"));

        assertEquals(1, resolver.delete(ContentData.UserTableData.URI, "userId=?", new String[]{"0"}));
        // A null projection and selection read every column of every row, so a count of zero means
        // nothing is left in the table after the delete.
        Cursor c = resolver.query(ContentData.UserTableData.URI, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void itemUriOfABusinessTableReachesOnlyThatRow() {
        Uri uri = ContentData.BusinessRoomTableData.URI;
        // Two rooms, r1 and r2, are added; first is the item URI of r1 and carries its _id.
        Uri first = resolver.insert(uri, room("r1", "会议室一"));
        resolver.insert(uri, room("r2", "会议室二"));

        // an item uri narrows every operation to its _id, on top of the given selection
        assertEquals("会议室一", readOne(first, ContentData.BusinessRoomTableData.NAME, null));
        // The item URI's _id (r1) and the selection id=r2 must both match, which no row does, so 0
        // rows change even though the selection alone would hit r2.
        assertEquals(0, resolver.update(first, room("r1", "x"), "id=?", new String[]{"r2"}));
        // With no selection the item URI alone decides, so exactly the r1 row is deleted.
        assertEquals(1, resolver.delete(first, null, null));
        // Through the table URI only the second room remains, which readOne checks as a single
        // row.
        assertEquals("会议室二", readOne(uri, ContentData.BusinessRoomTableData.NAME, null));

        // getType tells the two URI forms apart: the item form gets the single-row MIME base type
        // and the table form gets the directory base type.
        assertTrue(resolver.getType(first).startsWith(ContentResolver.CURSOR_ITEM_BASE_TYPE));
        assertTrue(resolver.getType(uri).startsWith(ContentResolver.CURSOR_DIR_BASE_TYPE));
    }

    @Test
    public void insertThroughAnItemUriAnswersWithTheNewRowId() {
        // The appended "99" is not used as the key: the row gets its own generated id, and the
        // answer is rebuilt on the table URI.
        Uri row = resolver.insert(Uri.withAppendedPath(ContentData.BusinessClubTableData.URI, "99"), new ContentValues());
        assertEquals(ContentData.BusinessClubTableData.URI + "/" + ContentUris.parseId(row), row.toString());
        assertFalse(ContentUris.parseId(row) == 99);
    }

    @Test
    public void aVersion13DatabaseIsUpgradedKeepingItsRooms() {
        // The file is placed in the app's database directory, which mkdirs creates because no
        // database has been opened there yet.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("old.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // This is the room table as a version 13 file has it, without the mode and companyRole
        // columns.
        old.execSQL("create table businessRoom(_id INTEGER PRIMARY KEY autoincrement,id TEXT,num TEXT,name TEXT,count TEXT,status TEXT,createdAt TEXT,expireTime TEXT,remainingTime TEXT,companyId TEXT,content TEXT);");
        old.execSQL("insert into businessRoom(id,name) values(?,?)", new Object[]{"r1", "会议室一"});
        // Stamping version 13 makes the helper below see an older file and run its upgrade steps
        // up to 22, rather than creating the schema afresh.
        old.setVersion(13);
        old.close();

        // Opening for writing is what triggers the upgrade on the existing file.
        SQLiteDatabase db = new DBOpenHelper(RuntimeEnvironment.getApplication(), "old.db", 22).getWritableDatabase();
        // Naming mode and companyRole fails if the upgrade did not add them, and reading name
        // proves the old row was carried over.
        Cursor c = db.rawQuery("select name,mode,companyRole from businessRoom", null);
        assertTrue(c.moveToFirst());
        assertEquals("会议室一", c.getString(0));
        c.close();
        // the club tables made on the way have their later columns once each
        db.rawQuery("select list,bgSrc,isDefaultClub from businessClubMessage", null).close();
        db.rawQuery("select isDefaultClub from businessClub", null).close();
        db.rawQuery("select mode from businessActivityCenterRoom", null).close();
        db.close();
    }

    private static ContentValues room(String id, String name) {
        ContentValues values = new ContentValues();
        values.put(ContentData.BusinessRoomTableData.ID, id);
        values.put(ContentData.BusinessRoomTableData.NAME, name);
        return values;
    }

    /**
     * An empty args array is passed as null selection arguments, and the finally block closes the
     * cursor even when the count assertion fails.
     */
    private String readOne(Uri uri, String column, String selection, String... args) {
        Cursor c = resolver.query(uri, new String[]{column}, selection, args.length == 0 ? null : args, null);
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(0);
        } finally {
            c.close();
        }
    }
}
