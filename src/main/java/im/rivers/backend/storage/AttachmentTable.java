/*
 * Stores task attachments in a local SQLite table with one row per attachment id, each row also
 * tagged with the group, topic and task it was saved under. Writes go through save, which looks
 * the id up with findById and then inserts or updates; both build their row with toContentValues.
 * Reads turn rows back into attachment objects through fromCursor, either a single one by id or
 * all of a task's attachments. The table is created by onCreate on fresh installs and by
 * createTableIfVersionBelow when an older database is upgraded.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import im.rivers.backend.model.TaskuluAttachment;
import im.rivers.backend.model.TaskuluAttachmentPreviews;

import java.util.ArrayList;
import java.util.List;

public class AttachmentTable {

    /**
     * Runs the CREATE TABLE statement for the attachments table. An SQLException, such as the one
     * raised when the table already exists, is caught and dropped, so a repeat call leaves the
     * existing table and its rows as they are.
     */
    public static void createTable(SQLiteDatabase sqLiteDatabase) {

        try {
            sqLiteDatabase.execSQL("create table attachments(" +
                    "id text primary key, " +
                    "name text, " +
                    "size integer, " +
                    "smallpreview text, " +
                    "mediumpreview text, " +
                    "url text, " +
                    "groupid text, " +
                    "topicid text, " +
                    "thumb text, " +
                    "filecategory text, " +
                    "contenttype text, " +
                    "taskid text, " +
                    "createduserid text, " +
                    "createdusername text, " +
                    "createdat integer" +
                    "); ");
        } catch (SQLException eSQL) {

        }
    }

    public static synchronized void createTableIfVersionBelow(SQLiteDatabase sqLiteDatabase, int version) {
        // Only databases whose old version is below 27 get the table here. For example, an upgrade
        // from 26 to 29 creates it, while an upgrade from 27 or later skips this step.
        if (version < 27) {
            try {
                AttachmentTable.createTable(sqLiteDatabase);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void save(SQLiteDatabase db, String groupId, String topicId, String taskId, TaskuluAttachment attach) {
        // The existence check decides between insert and update, so calling save twice with the
        // same id leaves one row holding the second call's values.
        TaskuluAttachment attachment = findById(db, attach.getId());
        if (attachment == null) {
            insert(db, groupId, topicId, taskId, attach);
        } else {
            update(db, groupId, topicId, taskId, attach);
        }
    }

    public static void insert(SQLiteDatabase db, String groupId, String topicId, String taskId, TaskuluAttachment attach) {
        db.insert(TABLE_NAME, null, toContentValues(groupId, topicId, taskId, attach));
    }

    public static void update(SQLiteDatabase db, String groupId, String topicId, String taskId, TaskuluAttachment attach) {
        // Rewrites every column of the row matching the attachment id with the values passed in,
        // including the group, topic and task ids.
        db.update(TABLE_NAME, toContentValues(groupId, topicId, taskId, attach), " " + COLUMNS.ID + " = ?", new String[]{
                attach.getId()});
    }

    private static ContentValues toContentValues(String groupId, String topicId, String taskId, TaskuluAttachment attach) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS.ID, attach.getId());
        values.put(COLUMNS.NAME, attach.getName());
        values.put(COLUMNS.SIZE, attach.getSize());
        // getPreviews() must return an object here, since both preview sizes are read from it.
        values.put(COLUMNS.SMALL_PREVIEW, attach.getPreviews().getSmall());
        values.put(COLUMNS.MEDIUM_PREVIEW, attach.getPreviews().getMedium());
        values.put(COLUMNS.URL, attach.getUrl());
        values.put(COLUMNS.THUMB, attach.getThumb());
        values.put(COLUMNS.TASKID, taskId);
        values.put(COLUMNS.GROUPID, groupId);
        values.put(COLUMNS.TOPICID, topicId);
        values.put(COLUMNS.FILE_CATEGORY, attach.getFile_category());
        values.put(COLUMNS.CONTENT_TYPE, attach.getContent_type());
        values.put(COLUMNS.CREATED_BY_USER_ID, attach.getCreated_by_user_id());
        values.put(COLUMNS.CREATED_BY_USERNAME, "");
        values.put(COLUMNS.CREATED_AT, attach.getCreated_at());
        return values;
    }

    public static TaskuluAttachment findById(SQLiteDatabase db, String id) {
        TaskuluAttachment attachment = null;
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMNS.ID + "=?";
        Cursor cursor = db.rawQuery(sql, new String[]{
                id
        });
        // The id column is the primary key, so at most one row matches and moveToLast lands on
        // that row. An empty result leaves the method returning null.
        if (cursor.getCount() > 0) {
            if (cursor.moveToLast()) {
                attachment = fromCursor(cursor);
            }
        }

        cursor.close();
        return attachment;
    }

    public static List<TaskuluAttachment> findByTaskId(SQLiteDatabase db, String taskId) {
        List<TaskuluAttachment> list = new ArrayList<>();
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMNS.TASKID + "=?";
        Cursor cursor = db.rawQuery(sql, new String[]{
                taskId
        });
        if (cursor.getCount() > 0) {
            // moveToNext starts from before the first row, so every matching row is read in query
            // order. A task with no attachments yields an empty list, not null.
            while (cursor.moveToNext()) {
                TaskuluAttachment attachment = fromCursor(cursor);
                list.add(attachment);
            }
        }

        cursor.close();
        return list;
    }

    /**
     * Reads columns by name, so the column order in the table does not matter. The group, topic
     * and task ids and the creator username are not read back, so this method leaves those fields
     * of the returned attachment unset.
     */
    private static TaskuluAttachment fromCursor(Cursor cursor) {
        TaskuluAttachment attach = new TaskuluAttachment();
        attach.setId(cursor.getString(cursor.getColumnIndex(COLUMNS.ID)));
        attach.setName(cursor.getString(cursor.getColumnIndex(COLUMNS.NAME)));
        attach.setSize(cursor.getLong(cursor.getColumnIndex(COLUMNS.SIZE)));
        TaskuluAttachmentPreviews previews = new TaskuluAttachmentPreviews();
        previews.setSmall(cursor.getString(cursor.getColumnIndex(COLUMNS.SMALL_PREVIEW)));
        previews.setMedium(cursor.getString(cursor.getColumnIndex(COLUMNS.MEDIUM_PREVIEW)));
        attach.setPreviews(previews);
        attach.setUrl(cursor.getString(cursor.getColumnIndex(COLUMNS.URL)));
        attach.setThumb(cursor.getString(cursor.getColumnIndex(COLUMNS.THUMB)));
        attach.setFile_category(cursor.getString(cursor.getColumnIndex(COLUMNS.FILE_CATEGORY)));
        attach.setContent_type(cursor.getString(cursor.getColumnIndex(COLUMNS.CONTENT_TYPE)));
        attach.setCreated_at(cursor.getInt(cursor.getColumnIndex(COLUMNS.CREATED_AT)));
        attach.setCreated_by_user_id(cursor.getString(cursor.getColumnIndex(COLUMNS.CREATED_BY_USER_ID)));
        return attach;
    }

    /**
     * These names must match the literal column names in createTable's SQL, because inserts,
     * updates and getColumnIndex lookups all refer to columns through these constants.
     */
    static class COLUMNS {
        static final String ID = "id";
        static final String NAME = "name";
        static final String SIZE = "size";
        static final String SMALL_PREVIEW = "smallpreview";
        static final String MEDIUM_PREVIEW = "mediumpreview";
        static final String URL = "url";
        static final String THUMB = "thumb";
        static final String TASKID = "taskid";
        static final String GROUPID = "groupid";
        static final String TOPICID = "topicid";
        static final String FILE_CATEGORY = "filecategory";
        static final String CONTENT_TYPE = "contenttype";
        static final String CREATED_AT = "createdat";
        static final String CREATED_BY_USER_ID = "createduserid";
        static final String CREATED_BY_USERNAME = "createdusername";
    }

    private static final String TABLE_NAME = "attachments";
}
