/*
 * Keeps event records as JSON strings, one per row, in a SQLite table. insert appends a row,
 * getAll returns every stored string, and deleteAll empties the table. The last two are separate
 * calls, so a row inserted between them is deleted without ever having been returned.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class LoggerEventDao {

    public static void createTable(SQLiteDatabase database) {
        String CREATE_LOGGER_EVENT_TABLE = "create table logger_events(id integer primary key autoincrement, "
                + "event_info_json text); ";
        try {
            database.execSQL(CREATE_LOGGER_EVENT_TABLE);
        } catch (SQLException e) {
            // ignore
        }
    }

    public static void insert(SQLiteDatabase database, String eventJsonValue) {
        ContentValues values = new ContentValues();
        values.put("event_info_json", eventJsonValue);
        database.insert("logger_events", null, values);
    }

    /**
     * The query has no ORDER BY, so rows come back in whatever order SQLite yields them. An empty
     * table gives an empty list.
     */
    public static List<String> getAll(SQLiteDatabase database) {
        List<String> resultList = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM logger_events", new String[] {});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String jsonValue = cursor.getString(cursor.getColumnIndex("event_info_json"));
                resultList.add(jsonValue);
            }
        }
        cursor.close();
        return resultList;
    }

    public static void deleteAll(SQLiteDatabase database) {
        database.delete("logger_events", null, null);
    }

    /**
     * Databases older than version 27 only need the table created. If the table is already there,
     * createTable swallows that error itself.
     */
    public static void upgrade(SQLiteDatabase database, int oldVersion) {
        if (oldVersion < 27) {
            try {
                createTable(database);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
