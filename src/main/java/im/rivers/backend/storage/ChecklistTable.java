/*
 * Keeps the checklist items of tasks in a local SQLite table keyed by item id, with group, topic
 * and task ids stored beside each item. save checks for an existing row with findById and picks
 * insert or update, both built from toContentValues. findById and findByTaskId map rows back
 * through fromCursor. The table comes from onCreate on new databases and from
 * createTableIfVersionBelow on upgrades from versions below 27.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import im.rivers.backend.model.TaskuluChecklistItem;

import java.util.ArrayList;
import java.util.List;

public class ChecklistTable {

    /**
     * A failing CREATE, for instance when the table already exists, is caught and ignored, leaving
     * the table unchanged.
     */
    public static void createTable(SQLiteDatabase sqLiteDatabase) {

        try {
            sqLiteDatabase.execSQL("create table checklists(" +
                    "id text primary key, " +
                    "title text, " +
                    "taskid text, " +
                    "groupid text, " +
                    "topicid text, " +
                    "status integer" +
                    "); ");
        } catch (SQLException eSQL) {

        }
    }

    public static void save(SQLiteDatabase db, String groupId, String topicId, String taskId, TaskuluChecklistItem item) {
        // An existing id leads to update, so saving an item again overwrites its title, status and
        // scope ids instead of adding a second row.
        TaskuluChecklistItem chkItem = findById(db, item.getId());
        if (chkItem == null) {
            insert(db, groupId, topicId, taskId, item);
        } else {
            update(db, groupId, topicId, taskId, item);
        }
    }

    public static void update(SQLiteDatabase db, String groupId, String topicId, String taskId, TaskuluChecklistItem item) {
        db.update(TABLE_NAME, toContentValues(groupId, topicId, taskId, item), " " + COLUMNS.ID + " = ?", new String[]{
                item.getId()});
    }

    public static void insert(SQLiteDatabase db, String groupId, String topicId, String taskId, TaskuluChecklistItem item) {
        db.insert(TABLE_NAME, null, toContentValues(groupId, topicId, taskId, item));
    }

    private static ContentValues toContentValues(String groupId, String topicId, String taskId, TaskuluChecklistItem item) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS.ID, item.getId());
        values.put(COLUMNS.TITLE, item.getTitle());
        values.put(COLUMNS.STATUS, item.getStatus());
        values.put(COLUMNS.GROUPID, groupId);
        values.put(COLUMNS.TOPICID, topicId);
        values.put(COLUMNS.TASKID, taskId);
        return values;
    }

    public static TaskuluChecklistItem findById(SQLiteDatabase db, String id) {
        TaskuluChecklistItem item = null;
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMNS.ID + "=?";
        Cursor cursor = db.rawQuery(sql, new String[]{
                id
        });
        if (cursor.getCount() > 0) {
            // Because id is the primary key there is at most one match, and moveToLast selects it.
            // No match returns null.
            if (cursor.moveToLast()) {
                item = fromCursor(cursor);
            }
        }

        cursor.close();
        return item;
    }

    public static List<TaskuluChecklistItem> findByTaskId(SQLiteDatabase db, String taskId) {
        // Returns rows in query order. An unknown task id gives an empty list.
        List<TaskuluChecklistItem> list = new ArrayList<TaskuluChecklistItem>();
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMNS.TASKID + "=?";
        Cursor cursor = db.rawQuery(sql, new String[]{
                taskId
        });
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                TaskuluChecklistItem item = fromCursor(cursor);
                list.add(item);
            }
        }

        cursor.close();
        return list;
    }

    /**
     * Only id, title and status are read back. The stored group, topic and task ids are not part
     * of the returned item.
     */
    private static TaskuluChecklistItem fromCursor(Cursor cursor) {
        TaskuluChecklistItem item = new TaskuluChecklistItem();
        item.setId(cursor.getString(cursor.getColumnIndex(COLUMNS.ID)));
        item.setTitle(cursor.getString(cursor.getColumnIndex(COLUMNS.TITLE)));
        item.setStatus(cursor.getInt(cursor.getColumnIndex(COLUMNS.STATUS)));
        return item;
    }

    public static synchronized void createTableIfVersionBelow(SQLiteDatabase sqLiteDatabase, int version) {
        // For example, an upgrade from version 26 creates the table, while one from 27 or above
        // does nothing here.
        if (version < 27) {
            try {
                ChecklistTable.createTable(sqLiteDatabase);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These must match the column names written in createTable's SQL text, since inserts and
     * queries refer to columns through these constants.
     */
    static class COLUMNS {
        static final String ID = "id";
        static final String TITLE = "title";
        static final String TASKID = "taskid";
        static final String GROUPID = "groupid";
        static final String TOPICID = "topicid";
        static final String STATUS = "status";
    }

    private static final String TABLE_NAME = "checklists";
}
