/*
 * Static helpers over the SQLite chats table, which stores message rows with the contact's id in
 * the username column and the message's address in messageID. Writes map a Message2 onto columns,
 * storing enums by name and the delete state by its numeric code, and each update finds its rows
 * by messageID. readMessage does the reverse mapping, and every method that returns message
 * objects sends its cursor rows through it. Paging queries take a messagetime marker and a limit,
 * where -1 turns off the marker or, in getMessagesAfter, the limit. Methods that return a Cursor
 * pass ownership of it to the caller; the others close their cursors before returning.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import im.rivers.backend.chat.MessageType;
import im.rivers.backend.log.Log2;
import im.rivers.backend.message.DeleteState;
import im.rivers.backend.message.DeliveryStatus;
import im.rivers.backend.message.Message2;
import im.rivers.backend.message.ReadState;
import im.rivers.backend.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Manages the chats table that holds the messages of all contacts.
 */
public class ChatTable {

    private static final String TAG = "l";

    /**
     * The schema defaults matter to the readers: delete_column starts at 3, the code
     * getLatestShownMessage filters for, sync_state starts at 1 and is_message_starred at 0. A
     * SQLException, such as one for an existing table, is logged at debug level and not rethrown.
     */
    public static void createTable(SQLiteDatabase db) {
        try {
            db.execSQL("create table chats(id integer primary key autoincrement, username text, messageismine integer, messagebody text, messagestatus integer, messageID text, readstatus integer, reply_message_id text, message_type text, delete_column integer default 3, time_id text, sync_state integer default 1, is_message_starred integer default 0, messagetime integer);");
        } catch (SQLException e) {
            Log2.debug(TAG, "createTable: ");
        }
    }

    /**
     * Appends a row without checking for an existing messageID. Inserting the same message twice
     * therefore yields duplicate rows, and later updates by messageID change all of them. A null
     * preview, text, status, read state or delete state leaves its column unset, so the schema
     * default or NULL applies.
     */
    public static void insertMessage(SQLiteDatabase db, Message2 message) {
        ContentValues value = new ContentValues();
        value.put("username", message.getContactId());

        if (message.getPreview() != null) {
            value.put("messagebody", message.getPreview());
        }

        value.put("messagetime", message.getTimestamp());

        value.put("messageismine", message.isOutgoing() ? 1 : 0);
        value.put("messageID", message.getAddress());
        // The type is stored by enum name because readMessage rebuilds it with
        // MessageType.valueOf, which throws for a name that matches no constant.
        value.put("message_type", message.getType().name());

        if (message.getText() != null) {
            value.put("reply_message_id", message.getText());
        }

        putMessageStatus(value, message);
        putReadStatus(value, message);

        if (message.getDeleteState() != null) {
            value.put("delete_column", message.getDeleteState().getCode());
        }

        value.put("is_message_starred", message.isArchived() ? 1 : 0);
        // getDisplayName is stored in time_id and isVisible in sync_state. readMessage maps both
        // back through setDisplayName and setVisible, so the two methods must change together.
        value.put("time_id", message.getDisplayName());
        value.put("sync_state", message.isVisible() ? 1 : 0);

        db.insert("chats", null, value);
    }

    /**
     * Returns true when no chat row exists for the user. It runs SELECT * only to test whether any
     * row matches.
     */
    public static boolean isNewUser(SQLiteDatabase db, String userId) {
        Cursor cursor = db.rawQuery("SELECT * FROM chats WHERE username =?", new String[] { userId });

        boolean isNewUser = cursor.getCount() > 0;

        cursor.close();

        return !isNewUser;
    }

    /**
     * Performs the update on a newly started thread and returns at once, so a read right after
     * this call may still see the old read state. The database handle is shared with that thread.
     * The state is stored by enum name, as putReadStatus does.
     */
    public static void updateReadStatus(final SQLiteDatabase db, final ReadState readstatus, final String messageId) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ContentValues value = new ContentValues();
                value.put("readstatus", readstatus.name());
                db.update("chats", value, "messageID=?", new String[] { String.valueOf(messageId) });
            }
        });
        t.start();
    }

    /**
     * The status is written by name, as readMessage expects. Only a SENT_TO_SERVER status also
     * rewrites time_id and messagetime, which moves the message in every query ordered by
     * messagetime.
     */
    public static void updateMessageStatus(SQLiteDatabase db, Message2 m) {
        ContentValues values = new ContentValues();
        values.put("messagestatus", m.getStatus().name());

        // update time id once the message has reached the server
        if (m.getStatus() == DeliveryStatus.SENT_TO_SERVER) {
            values.put("time_id", m.getDisplayName());
            values.put("messagetime", m.getTimestamp());
        }

        db.update("chats", values, "messageID=?", new String[] { String.valueOf(m.getAddress()) });
    }

    /**
     * Rewrites the type and body and blanks reply_message_id to the empty string. A null
     * deleteState keeps the current delete_column. Returns the number of rows changed, so zero
     * means no row had this messageID.
     */
    public static int updateMessageType(SQLiteDatabase db, Message2 message, DeleteState deleteState) {
        ContentValues values = new ContentValues();
        values.put("message_type", message.getType().name());
        values.put("messagebody", message.getPreview());
        values.put("reply_message_id", "");

        if (deleteState != null) {
            values.put("delete_column", deleteState.getCode());
        }

        return db.update("chats", values, "messageID=?", new String[] { String.valueOf(message.getAddress()) });
    }

    public static void updateMessageBody(SQLiteDatabase db, Message2 m) {
        ContentValues values = new ContentValues();
        values.put("messagebody", m.getPreview());
        db.update("chats", values, "messageID=?", new String[] { String.valueOf(m.getAddress()) });
    }

    public static void updateStarred(SQLiteDatabase db, Message2 m) {
        ContentValues values = new ContentValues();
        values.put("is_message_starred", m.isArchived() ? 1 : 0);
        db.update("chats", values, "messageID=?", new String[] { String.valueOf(m.getAddress()) });
    }

    /**
     * Clears the archived flag on each passed object before writing it, so the caller's messages
     * change as well. The updates run in one transaction so they commit together.
     */
    public static void unstarMessages(SQLiteDatabase db, List<Message2> messages) {
        db.beginTransaction();

        for (Message2 message : messages) {
            message.setArchived(false);
            updateStarred(db, message);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public static void updateMessageBodyById(SQLiteDatabase db, String id, String body) {
        ContentValues values = new ContentValues();
        values.put("messagebody", body);
        db.update("chats", values, "messageID=?", new String[] { String.valueOf(id) });
    }

    public static void updateSyncState(SQLiteDatabase db, Message2 m) {
        ContentValues values = new ContentValues();
        values.put("sync_state", m.isVisible() ? 1 : 0);

        db.update("chats", values, "messageID=?", new String[] { String.valueOf(m.getAddress()) });
    }

    /**
     * Both put helpers skip a null enum, so on insert the column stays unset instead of receiving
     * a null name.
     */
    private static void putMessageStatus(ContentValues cv, Message2 message) {
        if (message.getStatus() != null) {
            cv.put("messagestatus", message.getStatus().name());
        }
    }

    private static void putReadStatus(ContentValues cv, Message2 message) {
        if (message.getReadState() != null) {
            cv.put("readstatus", message.getReadState().name());
        }
    }

    /**
     * Builds a TextMessage from the cursor's current row, so the caller must move the cursor onto
     * a row first. A NULL or empty status column leaves that state unset, while an unknown enum
     * name or an unparsable delete code throws.
     */
    public static TextMessage readMessage(Cursor csr) {
        TextMessage td = new TextMessage(csr.getString(csr.getColumnIndex("username")), csr.getString(csr.getColumnIndex("messageID")));
        td.setPreview(csr.getString(csr.getColumnIndex("messagebody")));
        td.setOutgoing(csr.getInt(csr.getColumnIndex("messageismine")) == 1);
        td.setTimestamp(csr.getLong(csr.getColumnIndex("messagetime")));
        td.setType(MessageType.valueOf(csr.getString(csr.getColumnIndex("message_type"))));

        String readstatus = csr.getString(csr.getColumnIndex("readstatus"));
        if (readstatus != null && !readstatus.isEmpty()) {
            td.setReadState(Enum.valueOf(ReadState.class, csr.getString(csr.getColumnIndex("readstatus"))));
        }

        String status = csr.getString(csr.getColumnIndex("messagestatus"));
        if (status != null && !status.isEmpty()) {
            td.setStatus(Enum.valueOf(DeliveryStatus.class, csr.getString(csr.getColumnIndex("messagestatus"))));
        }

        // delete_column is read as text and parsed, so a row holding the default 3 calls
        // DeleteState.fromCode(3).
        String deleteStore = csr.getString(csr.getColumnIndex("delete_column"));
        if (deleteStore != null && !deleteStore.isEmpty()) {
            td.setDeleteState(DeleteState.fromCode(Integer.parseInt(deleteStore)));
        }

        td.setText(csr.getString(csr.getColumnIndex("reply_message_id")));
        td.setDisplayName(csr.getString(csr.getColumnIndex("time_id")));
        td.setVisible(csr.getInt(csr.getColumnIndex("sync_state")) == 1);
        td.setArchived(csr.getInt(csr.getColumnIndex("is_message_starred")) == 1);

        return td;
    }

    /**
     * Returns the first matching row or null. The break stops after one readMessage call even when
     * several rows share the id.
     */
    public static TextMessage getMessageById(SQLiteDatabase db, String id) {
        TextMessage message = null;

        Cursor cursor = db.rawQuery("SELECT * FROM chats WHERE messageID =?", new String[] { id });

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                message = ChatTable.readMessage(cursor);
                break;
            }
        }

        cursor.close();
        return message;
    }

    /**
     * Collects rows with delete code 1 across all contacts.
     */
    public static List<Message2> getDeletedMessages(SQLiteDatabase db) {
        List<Message2> messages = new ArrayList<Message2>();

        Cursor cursor = db.rawQuery("SELECT * FROM chats where delete_column='1'", null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                messages.add(ChatTable.readMessage(cursor));
            }
        }

        cursor.close();
        return messages;
    }

    /**
     * Collects PENDING messages across all contacts. The query has no ORDER BY, so their order is
     * not set.
     */
    public static List<Message2> getPendingMessages(SQLiteDatabase db) {
        List<Message2> messages = new ArrayList<Message2>();

        Cursor cursor = db.rawQuery("SELECT * FROM chats WHERE messagestatus =?", new String[] { DeliveryStatus.PENDING.name() });

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                messages.add(ChatTable.readMessage(cursor));
            }
        }

        cursor.close();
        return messages;
    }

    /**
     * Same shape as getPendingMessages, filtered on the stored read-state name instead.
     */
    public static List<Message2> getUnreadBackgroundMessages(SQLiteDatabase db) {
        List<Message2> messages = new ArrayList<Message2>();

        Cursor cursor = db.rawQuery("SELECT * FROM chats WHERE readstatus =?", new String[] { ReadState.UNREAD_BACKGROUND.name() });

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                messages.add(ChatTable.readMessage(cursor));
            }
        }

        cursor.close();
        return messages;
    }

    public static List<Message2> getReadMessages(SQLiteDatabase db) {
        List<Message2> messages = new ArrayList<Message2>();

        Cursor cursor = db.rawQuery("SELECT * FROM chats WHERE readstatus =?", new String[] { ReadState.READ.name() });

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                messages.add(ChatTable.readMessage(cursor));
            }
        }

        cursor.close();
        return messages;
    }

    /**
     * Queries the latest media messages of a contact, up to the limit,
     * older than the marker unless it is -1.
     * Sorted new to old
    */ 
    public static Cursor queryMediaMessages(SQLiteDatabase db, String contactId, long offsetMarker, int limit) {
        List<Message2> messages = new ArrayList<Message2>();
        String query;

        // A marker of -1 returns the newest rows. Any other marker returns rows strictly older
        // than it, so passing the messagetime of the oldest row already loaded fetches the next
        // page. The limit is concatenated into the SQL text, and the caller must close the
        // returned cursor.
        if (offsetMarker == -1) {
            query = "SELECT * FROM chats WHERE username =? AND message_type IN (?,?) ORDER BY messagetime DESC LIMIT " + limit;
            // Media here means rows of type VIDEO or IMAGE.
            return db.rawQuery(query, new String[] { contactId, MessageType.VIDEO.name(), MessageType.IMAGE.name() });
        } else {
            query = "SELECT * FROM chats WHERE username =? AND message_type IN (?,?) AND messagetime <? ORDER BY messagetime DESC LIMIT " + limit;
            return db.rawQuery(query, new String[] { contactId, MessageType.VIDEO.name(), MessageType.IMAGE.name(), offsetMarker + "" });
        }
    }

    /**
     * Queries the latest link messages of a contact, up to the limit,
     * older than the marker unless it is -1.
     * Sorted new to old
    */ 
    public static Cursor queryLinkMessages(SQLiteDatabase db, String contactId, long offsetMarker, int limit) {
        List<Message2> messages = new ArrayList<Message2>();
        String query;

        // Same paging rules as queryMediaMessages, restricted to LINK rows.
        if (offsetMarker == -1) {
            query = "SELECT * FROM chats WHERE username =? AND message_type =? ORDER BY messagetime DESC LIMIT " + limit;
            return db.rawQuery(query, new String[] { contactId, MessageType.LINK.name() });
        } else {
            query = "SELECT * FROM chats WHERE username =? AND message_type =? AND messagetime <? ORDER BY messagetime DESC LIMIT " + limit;
            return db.rawQuery(query, new String[] { contactId, MessageType.LINK.name(), offsetMarker + "" });
        }
    }

    /**
     * Queries the latest document messages of a contact, up to the limit,
     * older than the marker unless it is -1.
     * Sorted new to old
    */ 
    public static Cursor queryDocumentMessages(SQLiteDatabase db, String contactId, long offsetMarker, int limit) {
        List<Message2> messages = new ArrayList<Message2>();
        String query;

        // Same paging rules as queryMediaMessages, restricted to DOCUMENT rows.
        if (offsetMarker == -1) {
            query = "SELECT * FROM chats WHERE username =? AND message_type =? ORDER BY messagetime DESC LIMIT " + limit;
            return db.rawQuery(query, new String[] { contactId, MessageType.DOCUMENT.name() });
        } else {
            query = "SELECT * FROM chats WHERE username =? AND message_type =? AND messagetime <? ORDER BY messagetime DESC LIMIT " + limit;
            return db.rawQuery(query, new String[] { contactId, MessageType.DOCUMENT.name(), offsetMarker + "" });
        }
    }

    /**
     * Returns the latest messages of a contact, up to the limit,
     * older than the marker unless it is -1.
     * Sorted old to new
    */ 
    public static List<Message2> getRecentMessages(SQLiteDatabase db, String contactId, long offsetMarker, int limit) {
        List<Message2> messages = new ArrayList<Message2>();
        Cursor cursor;

        // Take messages at times 10, 20, 30 and 40 with a limit of 2. Marker -1 selects 40 and 30,
        // and marker 30 selects 20 and 10; the reverse below turns these into 30, 40 and 10, 20.
        if (offsetMarker == -1) {
            cursor = db.rawQuery("SELECT * FROM chats WHERE username =? ORDER BY messagetime DESC LIMIT " + limit, new String[] { contactId });
        } else {
            cursor = db.rawQuery("SELECT * FROM chats WHERE username =? AND messagetime <? ORDER BY messagetime DESC LIMIT " + limit, new String[] { contactId, offsetMarker + "" });
        }

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                messages.add(ChatTable.readMessage(cursor));
            }
        }

        cursor.close();
        Collections.reverse(messages); // currently: DESC sorted, new to old
        return messages; // make: ASC sorted, old to new 
    }
    
    /**
     * Returns the first message strictly after the marker in time order, or null when none is
     * newer.
     */
    public static Message2 getNextMessage(SQLiteDatabase db, String contactId, long marker) {
        Message2 m = null;

        Cursor cursor = db.rawQuery("SELECT * FROM chats WHERE username =? AND messagetime >? ORDER BY messagetime ASC LIMIT 1", new String[] { contactId, marker + "" });
        
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                m = ChatTable.readMessage(cursor);
                break;
            }
        }

        cursor.close();
        return m;
    }
    
    public static List<Message2> getMessagesAfter(SQLiteDatabase db, String contactId, long marker, long limit) {
        List<Message2> messages = new ArrayList<>();

        Cursor cursor;

        // A limit of -1 drops the LIMIT clause and returns every newer message, oldest first.
        if (limit == -1) {
            cursor = db.rawQuery("SELECT * FROM chats WHERE username =? AND messagetime >? ORDER BY messagetime ASC", new String[] { contactId, marker + "" });
        } else {
            cursor = db.rawQuery("SELECT * FROM chats WHERE username =? AND messagetime >? ORDER BY messagetime ASC LIMIT " + limit, new String[] { contactId, marker + "" });
        }

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                messages.add(ChatTable.readMessage(cursor));
            }
        }

        cursor.close();

        return messages;
    }

    /**
     * Counts incoming rows, meaning messageismine 0, that are newer than the marker. It fetches
     * them and takes the cursor's row count, so the ORDER BY has no effect on the result.
     */
    public static int countIncomingAfter(SQLiteDatabase db, String contactId, long marker) {
        int count = 0;

        Cursor cursor = db.rawQuery("SELECT * FROM chats WHERE username =? AND messagetime >? AND messageismine =? ORDER BY messagetime ASC", new String[] { contactId, marker + "", 0 + "" });

        if (cursor.getCount() > 0) {
            count = cursor.getCount();
        }

        cursor.close();
        return count;
    }

    public static Message2 getLatestMessage(SQLiteDatabase db, String contactId) {
        Message2 message = null;

        Cursor cursor = db.rawQuery("SELECT * FROM chats WHERE username =? ORDER BY messagetime DESC LIMIT 1", new String[] { contactId });

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                message = readMessage(cursor);
                break;
            }
        }

        cursor.close();
        return message;
    }

    /**
     * Like getLatestMessage but considers only rows still at delete code 3, the column default;
     * rows given any other delete code are skipped.
     */
    public static Message2 getLatestShownMessage(SQLiteDatabase db, String contactId) {
        Message2 message = null;

        Cursor cursor = db.rawQuery("SELECT * FROM chats WHERE username =? AND delete_column =? ORDER BY messagetime DESC LIMIT 1", new String[] { contactId, "3" });

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                message = readMessage(cursor);
                break;
            }
        }

        cursor.close();
        return message;
    }
    
    /**
     * Counts the contact's rows sent from this side when ismine is true, and received rows
     * otherwise, using the 1/0 flag that insertMessage writes.
     */
    public static int countMessagesByOwner(SQLiteDatabase db, String contactId, boolean ismine) {
        int count = 0;

        Cursor cursor = db.rawQuery("SELECT * FROM chats WHERE username =? AND messageismine =?", new String[] { contactId, ismine ? "1" : "0" });

        if (cursor.getCount() > 0) {
            count = cursor.getCount();
        }

        cursor.close();
        return count;
    }

    /**
     * Unread here means readstatus equals the UNREAD name, so rows marked UNREAD_BACKGROUND or
     * NULL are not included.
     */
    public static List<Message2> getUnreadMessages(SQLiteDatabase db, String contactId) {
        List<Message2> messages = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT * FROM chats WHERE username =? AND readstatus =?", new String[] { contactId, ReadState.UNREAD.name() });

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                messages.add(ChatTable.readMessage(cursor));
            }
        }

        cursor.close();
        return messages;
    }

    /**
     * Returns the starred rows of one chat, newest first, leaving out DELETE-type rows. The caller
     * owns the cursor and must close it.
     */
    public static Cursor queryStarredMessages(SQLiteDatabase db, String chatId) {
        Cursor cursor;

        cursor = db.rawQuery("SELECT * FROM chats WHERE username =? AND is_message_starred =? AND message_type !=? ORDER BY messagetime DESC", new String[] { chatId, "1", MessageType.DELETE.name() });

        return cursor;
    }

    /**
     * Counts the same rows that queryStarredMessages returns.
     */
    public static int countStarredMessages(SQLiteDatabase db, String contactId) {
        int count = 0;

        Cursor cursor = db.rawQuery("SELECT * FROM chats WHERE username =? AND is_message_starred =? AND message_type !=?", new String[] { contactId, String.valueOf(1), MessageType.DELETE.name() });

        if (cursor.getCount() > 0) {
            count = cursor.getCount();
        }

        cursor.close();
        return count;
    }

    /**
     * Removes a row only when both its messageID and its contact match.
     */
    public static void deleteMessage(SQLiteDatabase db, Message2 message) {
        db.delete(
            "chats",
            "messageID=? AND username=?",
            new String[] { String.valueOf(message.getAddress()), String.valueOf(message.getContactId()) });
    }

    /**
     * Removes every row of the contact in one statement.
     */
    public static void deleteChat(SQLiteDatabase db, String contactId) {
        db.delete(
            "chats",
            "username=?", new String[] { String.valueOf(contactId) });
    }

    /**
     * Adds the columns introduced at versions 10, 18 and 23, so a database at version 15 runs only
     * the 18 and 23 blocks. The method is synchronized on the class. An exception stops the
     * remaining ALTER statements and is printed, not rethrown.
     */
    public static synchronized void upgradeTable(SQLiteDatabase db, int oldVersion) {
        try {
            if (oldVersion < 10) {
                db.execSQL("ALTER TABLE chats ADD COLUMN time_id TEXT;");
                db.execSQL("ALTER TABLE chats ADD COLUMN sync_state INTEGER DEFAULT 1;");
            }
            if (oldVersion < 18) {
                db.execSQL("ALTER TABLE chats ADD COLUMN delete_column INTEGER DEFAULT 3; ");
            }
            if (oldVersion < 23) {
                db.execSQL("ALTER TABLE chats ADD COLUMN is_message_starred INTEGER DEFAULT 0; ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
