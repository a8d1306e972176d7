/*
 * Stores file attachments of topic messages in the topic_file SQLite table, with one row per
 * MediaMessage, and reads them back. insertFile and cursorToFile pair columns with accessors in
 * the same way, so a stored row reads back into the fields it was written from. The update methods
 * rewrite only some columns. Two of them match rows by message id, sender, topic and group, and
 * the thumbnail update leaves out the sender. Deletes work at group, topic or single-message
 * scope, and upgradeTable adds the columns that older schema versions lacked.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import im.rivers.backend.chat.MessageType;
import im.rivers.backend.topic.MediaMessage;
import im.rivers.backend.topic.TopicMessage;

import java.util.ArrayList;
import java.util.List;

public class TopicFileTable {
    /**
     * If the statement fails, for example because the table already exists, the SQLException is
     * caught and dropped and the schema stays as it was.
     */
    public static void createTable(SQLiteDatabase db) {
        try {
            db.execSQL("create table topic_file(id integer primary key autoincrement, groupjid text, topicid " +
                "text, " +
                "username text, messageID text, filePath text, " +
                "file_url text, thumbnail_url text, message_type text, downloaded integer, thumbnailPath text, " +
                "thumbnaildownloaded integer, file_size integer, number_pages integer, " +
                "file_caption text, fileName text, uploaded integer default 0);");
        } catch (SQLException e) {
        }

    }

    /**
     * Writes one new row per call with no duplicate check, so inserting the same message twice
     * gives two rows that both queries return; SQLite assigns the id.
     */
    public static void insertFile(SQLiteDatabase wdb, MediaMessage file) {
        ContentValues cv = new ContentValues();
        cv.put("username", file.getContactId());
        cv.put("groupjid", file.getGroupJid());
        cv.put("topicid", file.getTopicId());
        cv.put("messageID", file.getAddress());
        // The type is stored by enum name so cursorToFile can restore it with MessageType.valueOf;
        // renaming a constant leaves older rows unreadable.
        cv.put("message_type", file.getType().name());

        // Columns pair with accessors exactly as cursorToFile reads them back: fileName holds
        // getExtension(), filePath holds getMimeType(), downloaded holds isCancelled(),
        // thumbnaildownloaded holds isFinished(), uploaded holds isDownloaded(), file_size holds
        // getWidth() and number_pages holds getHeight(). Changing one side without the other
        // breaks the round trip.
        cv.put("fileName", file.getExtension());
        cv.put("filePath", file.getMimeType());
        cv.put("downloaded", file.isCancelled() ? 1 : 0);
        cv.put("thumbnaildownloaded", file.isFinished() ? 1 : 0);
        cv.put("thumbnailPath", file.getThumbnailPath());
        cv.put("file_caption", file.getCaption());
        cv.put("uploaded", file.isDownloaded() ? 1 : 0);
        cv.put("file_size", file.getWidth());
        cv.put("number_pages", file.getHeight());
        wdb.insert("topic_file", null, cv);
    }

    /**
     * Matches topicid against getTopicId() and groupjid against getGroupJid().
     * deleteFilesByTopicMessage binds the same way, so both must stay aligned. Returns an empty
     * list when nothing matches.
     */
    public static List<MediaMessage> queryFilesByTopicMessage(SQLiteDatabase rdb, TopicMessage message) {
        List<MediaMessage> files = new ArrayList<>();
        // Unlike the delete methods, these values are bound as given, without String.valueOf, so a
        // null id is not turned into the text null.
        Cursor cursor = rdb.rawQuery(
            "SELECT * FROM topic_file WHERE topicid =? AND groupjid =? AND messageID =? ",
            new String[]{
                message.getTopicId(),
                message.getGroupJid(),
                message.getAddress()
            });
        // The count check only skips the loop; moveToNext alone would already stop at once on an
        // empty cursor.
        int count = cursor.getCount();
        if (count > 0) {
            while (cursor.moveToNext()) {
                MediaMessage file = cursorToFile(cursor);
                files.add(file);
            }
        }
        cursor.close();
        return files;
    }
    /**
     * Matches on message id alone, so rows with that id in every topic and group come back, each
     * built by cursorToFile.
     */
    public static List<MediaMessage> queryFilesByMessageId(SQLiteDatabase rdb, String messageId) {
        List<MediaMessage> files = new ArrayList<>();
        Cursor cursor = rdb.rawQuery("SELECT * FROM topic_file WHERE messageID =?", new String[]{messageId});
        int count = cursor.getCount();
        if (count > 0) {
            while (cursor.moveToNext()) {
                MediaMessage file = cursorToFile(cursor);
                files.add(file);
            }
        }
        cursor.close();
        return files;
    }

    /**
     * Reads columns by name, so their order in the table does not matter. The caller positions the
     * cursor on a row beforehand and closes it afterwards.
     */
    private static MediaMessage cursorToFile(Cursor cursor) {
        MediaMessage file = new MediaMessage(
            cursor.getString(cursor.getColumnIndex("username")),
            cursor.getString(cursor.getColumnIndex("messageID"))
        );
        file.setGroupJid(cursor.getString(cursor.getColumnIndex("groupjid")));
        file.setTopicId(cursor.getString(cursor.getColumnIndex("topicid")));
        // valueOf throws if the stored text is null or is not the name of a MessageType constant,
        // and that aborts the query that called this method.
        MessageType messageType = MessageType.valueOf(cursor.getString(cursor.getColumnIndex("message_type")));
        file.setType(messageType);
        file.setExtension(cursor.getString(cursor.getColumnIndex("fileName")));
        file.setMimeType(cursor.getString(cursor.getColumnIndex("filePath")));
        file.setCaption(cursor.getString(cursor.getColumnIndex("file_caption")));
        // Integer flags read as true only when the stored value is exactly 1.
        file.setCancelled(cursor.getInt(cursor.getColumnIndex("downloaded")) == 1);
        file.setThumbnailPath(cursor.getString(cursor.getColumnIndex("thumbnailPath")));
        file.setFinished(cursor.getInt(cursor.getColumnIndex("thumbnaildownloaded")) == 1);
        file.setDownloaded(cursor.getInt(cursor.getColumnIndex("uploaded")) == 1);
        file.setWidth(cursor.getInt(cursor.getColumnIndex("file_size")));
        file.setHeight(cursor.getInt(cursor.getColumnIndex("number_pages")));
        // a path on local storage marks the file as already present on the device
        if (!file.isCancelled() && !TextUtils.isEmpty(file.getMimeType()) && file.getMimeType().startsWith("/storage/emulated"))
            file.setCancelled(true);
        return file;
    }

    /**
     * Rewrites both state flags and filePath in the rows that match all four keys. Each key goes
     * through String.valueOf, so a null key becomes the text null and matches only rows that store
     * that text. If no row matches, nothing changes and no error is raised.
     */
    public static void updateDownloadState(SQLiteDatabase db, MediaMessage file) {
        ContentValues cv = new ContentValues();
        cv.put("downloaded", file.isCancelled() ? 1 : 0);
        cv.put("uploaded", file.isDownloaded() ? 1 : 0);
        // filePath is refreshed together with the flags, so the local-storage check in
        // cursorToFile sees the new path on the next read.
        cv.put("filePath", file.getMimeType());
        db.update("topic_file", cv,
                "messageID=? AND username=? AND topicid=? AND groupjid=?",
                new String[]{
                        String.valueOf(file.getAddress()),
                        String.valueOf(file.getContactId()),
                        String.valueOf(file.getTopicId()),
                        String.valueOf(file.getGroupJid())
                });
    }

    /**
     * Only the uploaded column changes, and it is written from isDownloaded().
     */
    public static void updateUploadState(SQLiteDatabase db, MediaMessage file) {
        ContentValues cv = new ContentValues();
        cv.put("uploaded", file.isDownloaded() ? 1 : 0);
        db.update("topic_file", cv,
                "messageID=? AND username=? AND topicid=? AND groupjid=?",
                new String[]{
                        String.valueOf(file.getAddress()),
                        String.valueOf(file.getContactId()),
                        String.valueOf(file.getTopicId()),
                        String.valueOf(file.getGroupJid())
                });
    }


    /**
     * Matches without username, unlike the two state updates, so the row of every sender for that
     * message in the topic gets the new path. The parameter order differs from the placeholder
     * order: topicId binds second and groupJid binds third.
     */
    public static void updateThumbnailPath(SQLiteDatabase db, String path, String messageId, String groupJid,
                                           String topicId) {
        ContentValues cv = new ContentValues();
        cv.put("thumbnailPath", path);
        db.update("topic_file", cv,
                "messageID=? AND topicid=? AND groupjid=?",
                new String[]{
                        String.valueOf(messageId),
                        String.valueOf(topicId),
                        String.valueOf(groupJid)
                });
    }

    /**
     * Removes the file rows of every topic in the group.
     */
    public static void deleteFilesByGroup(SQLiteDatabase db, String groupJid) {
        db.delete("topic_file",
                "groupjid=?", new String[]{String.valueOf(groupJid)});
    }


    public static void deleteFilesByTopic(SQLiteDatabase db, String groupJid, String topicId) {
        db.delete("topic_file",
                "topicid=? AND groupjid=?",
                new String[]{
                        String.valueOf(topicId),
                        String.valueOf(groupJid)
                });
    }

    /**
     * Uses the same three keys in the same order as queryFilesByTopicMessage, so it removes the
     * rows that query returns for non-null ids.
     */
    public static void deleteFilesByTopicMessage(SQLiteDatabase rdb, TopicMessage message) {
        rdb.delete("topic_file",
                "topicid=? AND groupjid=? AND messageID=?",
                new String[]{
                        String.valueOf(message.getTopicId()),
                        String.valueOf(message.getGroupJid()),
                        String.valueOf(message.getAddress())
                });
    }


    /**
     * Runs each ALTER whose threshold is above the old version, in ascending order; for example,
     * oldVersion 7 skips file_caption and adds uploaded, file_size and number_pages. All steps
     * share one try, so an exception from one statement skips the statements after it and is only
     * printed. The method is synchronized on the class, so two calls cannot interleave.
     */
    public static synchronized void upgradeTable(SQLiteDatabase db, int oldVersion) {
        try {
            if (oldVersion < 6) {
                db.execSQL(
                    "ALTER TABLE topic_file ADD COLUMN file_caption TEXT;");
            }
            if (oldVersion < 8) {
                db.execSQL(
                    "ALTER TABLE topic_file ADD COLUMN uploaded INTEGER DEFAULT 0;");
            }
            if (oldVersion < 26) {
                db.execSQL(
                    "ALTER TABLE topic_file ADD COLUMN file_size INTEGER;");
                db.execSQL(
                    "ALTER TABLE topic_file ADD COLUMN number_pages INTEGER DEFAULT 0;");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
