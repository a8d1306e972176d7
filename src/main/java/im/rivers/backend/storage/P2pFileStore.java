/*
 * Persists the file attachments of peer-to-peer messages in the p2pfile table and rebuilds
 * FileMessage objects from it. insertFile writes rows, the update methods rewrite some columns of
 * matching rows, and both loaders pass each row through readFile, which uses the same
 * column-to-property mapping. Several columns hold other properties than their names suggest:
 * fileName holds the file URL, downloaded the encrypted flag, thumbnailPath the file name, and
 * file_size and number_pages the width and height.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import im.rivers.backend.chat.MessageType;
import im.rivers.backend.log.Log2;
import im.rivers.backend.message.FileMessage;
import im.rivers.backend.message.Message2;

public class P2pFileStore {
    private static final String TAG = "j";

    /**
     * A failing CREATE, such as when the table already exists, is caught and only logged, so this
     * call does not throw on an existing database.
     */
    public static void createTable(SQLiteDatabase db) {
        try {
            String query =
                    "create table p2pfile(id integer primary key autoincrement, messageID text, username text, message_type text, filePath text, file_url text, thumbnail_url text, downloaded integer, thumbnailPath text, thumbnaildownloaded integer, file_size integer, number_pages integer, file_caption text, fileName text, uploaded integer default 0);";

            db.execSQL(query);
        } catch (SQLException e) {
            Log2.debug(TAG, "createTable: ");
        }
    }

    /**
     * Each call inserts a new row without checking for an existing one with the same messageID and
     * username, so repeated calls leave several rows that the loaders all return. file_url and
     * thumbnail_url are never set here and stay NULL.
     */
    public static void insertFile(SQLiteDatabase db, FileMessage fileRow) {
        ContentValues cv = new ContentValues();
        cv.put("username", fileRow.getContactId());
        cv.put("message_type", fileRow.getType().name());
        cv.put("fileName", fileRow.getFileUrl());
        cv.put("downloaded", fileRow.isEncrypted() ? 1 : 0);
        cv.put("filePath", fileRow.getFilePath());
        cv.put("messageID", fileRow.getAddress());
        cv.put("thumbnaildownloaded", fileRow.isCached() ? 1 : 0);
        cv.put("thumbnailPath", fileRow.getFileName());
        cv.put("file_caption", fileRow.getCaption());
        cv.put("uploaded", fileRow.isCompleted() ? 1 : 0);
        cv.put("file_size", fileRow.getWidth());
        cv.put("number_pages", fileRow.getHeight());
        db.insert("p2pfile", null, cv);
    }

    public static List<FileMessage> loadFilesByMessage(SQLiteDatabase db, Message2 message) {
        List<FileMessage> files = new ArrayList<>();

        // Matches on messageID alone, so rows from any contact that share this ID come back, each
        // built with the given address rather than the stored messageID.
        Cursor c = db.rawQuery("SELECT * FROM p2pfile WHERE messageID =?", new String[]{message.getAddress()});

        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                files.add(readFile(c, message.getAddress()));
            }
        }

        c.close();
        return files;
    }

    public static List<FileMessage> loadFilesByMessageId(SQLiteDatabase db, String messageID) {
        List<FileMessage> files = new ArrayList<>();

        Cursor c = db.rawQuery("SELECT * FROM p2pfile WHERE messageID =?", new String[]{messageID});

        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                files.add(readFile(c, messageID));
            }
        }

        c.close();
        return files;
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved onto one. A
     * message_type that names no MessageType constant makes valueOf throw and ends the whole load.
     * Flags are true only for a stored 1, so NULL reads as false.
     */
    private static FileMessage readFile(Cursor cursor, String messageID) {
        FileMessage message = new FileMessage(
                cursor.getString(cursor.getColumnIndex("username")),
                messageID
        );
        message.setType(MessageType.valueOf(cursor.getString(cursor.getColumnIndex("message_type"))));
        message.setFileUrl(cursor.getString(cursor.getColumnIndex("fileName")));
        message.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
        message.setEncrypted(cursor.getInt(cursor.getColumnIndex("downloaded")) == 1);
        message.setFileName(cursor.getString(cursor.getColumnIndex("thumbnailPath")));
        message.setCaption(cursor.getString(cursor.getColumnIndex("file_caption")));
        message.setCached(cursor.getInt(cursor.getColumnIndex("thumbnaildownloaded")) == 1);
        message.setCompleted(cursor.getInt(cursor.getColumnIndex("uploaded")) == 1);
        message.setWidth(cursor.getInt(cursor.getColumnIndex("file_size")));
        message.setHeight(cursor.getInt(cursor.getColumnIndex("number_pages")));

        // files already stored on the device count as downloaded
        if (!message.isEncrypted() && message.getFilePath() != null && message.getFilePath().startsWith("/storage/emulated")) {
            // For example, a path of /storage/emulated/0/a.pdf sets the flag even when the stored
            // downloaded column is 0; the column itself is not rewritten.
            message.setEncrypted(true);
        }
        return message;
    }

    /**
     * Rewrites only downloaded, uploaded and filePath of rows matching both messageID and
     * username; String.valueOf turns a null address or contact into the literal text "null" before
     * matching.
     */
    public static void updateDownloadState(SQLiteDatabase db, FileMessage fileRow) {
        ContentValues cv = new ContentValues();
        cv.put("downloaded", fileRow.isEncrypted() ? 1 : 0);
        cv.put("uploaded", fileRow.isCompleted() ? 1 : 0);
        cv.put("filePath", fileRow.getFilePath());
        db.update("p2pfile", cv, "messageID=? AND username=?",
                new String[]{String.valueOf(fileRow.getAddress()), String.valueOf(fileRow.getContactId())});
    }

    public static void markUploaded(SQLiteDatabase db, FileMessage fileRow) {
        ContentValues cv = new ContentValues();
        cv.put("uploaded", 1);

        db.update("p2pfile", cv, "messageID=? AND username=?",
                new String[]{String.valueOf(fileRow.getAddress()), String.valueOf(fileRow.getContactId())});
    }

    /**
     * Unlike the other updates, this matches messageID alone, so every contact's row with that ID
     * gets the new path.
     */
    public static void updateThumbnailPath(SQLiteDatabase db, String thumbnailPath, String messageID) {
        ContentValues cv = new ContentValues();
        cv.put("thumbnailPath", thumbnailPath);

        db.update("p2pfile", cv, "messageID=?", new String[]{String.valueOf(messageID)});
    }

    public static void deleteByMessage(SQLiteDatabase db, Message2 message) {
        db.delete("p2pfile", "messageID=? AND username=?",
                new String[]{String.valueOf(message.getAddress()), String.valueOf(message.getContactId())});
    }

    /**
     * Each step runs for any schema older than its version, so an upgrade from 7 adds uploaded,
     * file_size and number_pages but not file_caption. Rows that existed before uploaded was added
     * get 1, whereas createTable defaults it to 0. All steps share one try, so the first failing
     * ALTER is printed and the steps after it are skipped.
     */
    public static synchronized void upgradeTable(SQLiteDatabase db, int oldVersion) {
        try {
            if (oldVersion < 6)
                db.execSQL("ALTER TABLE p2pfile ADD COLUMN file_caption TEXT;");

            if (oldVersion < 8)
                db.execSQL("ALTER TABLE p2pfile ADD COLUMN uploaded INTEGER DEFAULT 1;");

            if (oldVersion < 26) {
                db.execSQL("ALTER TABLE p2pfile ADD COLUMN file_size INTEGER;");
                db.execSQL("ALTER TABLE p2pfile ADD COLUMN number_pages INTEGER DEFAULT 0;");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every file row stored for the contact, across all of its messages.
     */
    public static void deleteByUsername(SQLiteDatabase db, String otherUser) {
        db.delete("p2pfile", "username =? ", new String[]{otherUser});
    }
}
