/*
 * Reads the locally stored conference rows that are not marked deleted, newest update first, and
 * maps each to a MeetingConference. Each row is copied column by column into a JsonObject of
 * strings and then converted by the application's Gson, so MeetingConference field names have to
 * match the column names.
 */
package pritero.business.tv.manage;

import android.database.Cursor;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.ContentProvider.ContentData;
import pritero.business.base.base.MyApplication;
import pritero.business.base.httpApi.response.MeetingConference;

/**
 * 通话记录：本地保存的会议列表（conference 表），按更新时间从新到旧
 */
public class CallManage {
    private static CallManage INSTANCE;

    public static CallManage getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CallManage();
        }
        return INSTANCE;
    }

    public List<MeetingConference> getCallData() {
        List<MeetingConference> list = new ArrayList<>();
        // The whole query and read run under the shared content lock, so other code holding that
        // lock cannot touch the table meanwhile.
        synchronized (ContentData.mLockObject) {
            // The explicit null test is needed because in SQL a NULL IS_DELETE makes != yield
            // NULL, which would drop the row.
            Cursor c = MyApplication.getAppContext().getContentResolver().query(ContentData.ConferenceTableData.URI, null,
                    ContentData.ConferenceTableData.IS_DELETE + " is null or " + ContentData.ConferenceTableData.IS_DELETE + "!=?",
                    new String[]{"1"}, ContentData.ConferenceTableData.UPDATE_TIME + " DESC");
            // A null cursor gives an empty list, never null.
            if (c == null) return list;
            while (c.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Every column value is added as a string, so Gson parses numeric fields from
                    // text.
                    row.addProperty(c.getColumnName(i), c.getString(i));
                }
                list.add(MyApplication.getInstance().getmGson().fromJson(row, MeetingConference.class));
            }
            c.close();
        }
        return list;
    }
}
