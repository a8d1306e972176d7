/*
 * Persists chat messages for topics inside groups in a SQLite table named topicmessage, using
 * static helpers that all work on a database handle supplied by the caller. insertMessage maps a
 * TopicMessage's getters onto columns, and readMessage maps a positioned cursor row back through
 * the matching setters, so the two must change together. Query methods either return an open
 * Cursor, which the caller must read with readMessage and close, or build a List by running
 * readMessage over every row and closing the cursor themselves. Paged queries treat a timestamp of
 * -1 as "start from the newest row". createTable sets up the schema for fresh installs, and
 * upgradeTable adds later columns to older ones.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import im.rivers.backend.chat.MessageType;
import im.rivers.backend.message.DeleteState;
import im.rivers.backend.message.DeliveryStatus;
import im.rivers.backend.message.Message2;
import im.rivers.backend.message.ReadState;
import im.rivers.backend.topic.TopicMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopicMessageStore {

    /**
     * Creates the full current schema, including the columns that upgradeTable adds for older
     * databases, so both paths end with the same columns and defaults. Any SQLException is
     * swallowed, for example when the table already exists, and the caller gets no signal.
     */
    public static void createTable(SQLiteDatabase db) {
        try {
            db.execSQL("create table topicmessage(id integer primary key autoincrement, "
                    + "groupjid text, topicid text, notification integer, username text, messageismine integer, messagebody text, messagestatus integer, messageID text, display_name text, readstatus integer, reply_message_id text, message_type text, time_id text, delete_column integer default 3, sync_state integer default 1, is_message_starred integer default 0, messagetime integer" + ");");
        } catch (SQLException e) {
        }
    }

    /**
     * Writes one row by mapping each getter to a column: booleans become 1 or 0 and enums are
     * stored by name() as text. Columns with a null source value are left out, so the schema
     * default applies instead, for example delete_column falls back to 3. readMessage reads each
     * of these columns back with the matching setter.
     */
    public static void insertMessage(SQLiteDatabase db, TopicMessage message) {
        ContentValues values = new ContentValues();
        values.put("groupjid", message.getGroupJid());
        values.put("topicid", message.getTopicId());
        values.put("notification", (message.isMentionsMe()) ? 1 : 0);
        values.put("username", message.getContactId());
        values.put("messagebody", message.getPreview());
        values.put("messagetime", (message.getTimestamp()));
        values.put("messageismine", (message.isOutgoing()) ? 1 : 0);
        values.put("messageID", message.getAddress());
        values.put("display_name", message.getSenderName());

        // Only a non-null getText() value is stored in reply_message_id; otherwise the column
        // stays NULL and readMessage passes that null to setText.
        if (message.getText() != null) {
            values.put("reply_message_id", message.getText());
        }

        // getType() is used without a null check, so the message must have a type. readMessage
        // later parses this name with MessageType.valueOf.
        values.put("message_type", message.getType().name());

        if (message.getReadState() != null) {
            // The enum name is stored as text even though the column is declared integer. SQLite
            // keeps non-numeric text as text under integer affinity, which is why readMessage
            // reads it with getString.
            values.put("readstatus", message.getReadState().name());
        }

        if (message.getStatus() != null) {
            values.put("messagestatus", message.getStatus().name());
        }

        if (message.getDeleteState() != null) {
            values.put("delete_column", message.getDeleteState().getCode());
        }

        // isArchived() is the value stored in is_message_starred; updateStarred and readMessage
        // use the same pairing.
        values.put("is_message_starred", message.isArchived() ? 1 : 0);

        // getDisplayName() goes into time_id and isVisible() into sync_state, and readMessage
        // reverses both mappings.
        values.put("time_id", message.getDisplayName());
        values.put("sync_state", message.isVisible() ? 1 : 0);
        db.insert("topicmessage", null, values);
    }

    /**
     * Returns true when the given group and topic have no rows at all; it does not look at any
     * single message id. Only the row count is used, and the finally block closes the cursor even
     * if getCount throws.
     */
    public static boolean isMessageAbsent(SQLiteDatabase db, String groupJid, String topicId) {
        Cursor cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND topicid =?", new String[]{groupJid, topicId});
        try {
            return !(cursor.getCount() > 0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Rewrites only the body of rows that match both the message id and the sender, so a message
     * id that happens to appear under another sender is left alone.
     */
    public static void updateMessageBody(SQLiteDatabase db, TopicMessage message) {
        ContentValues values = new ContentValues();
        values.put("messagebody", message.getPreview());
        String whereList = "messageID=? AND username=?";
        db.update("topicmessage", values, whereList,
                new String[]{String.valueOf(message.getAddress()), String.valueOf(message.getContactId())});
    }

    /**
     * Same update as updateMessageBody but keyed by raw values. String.valueOf turns a null id
     * into the text "null", so a null argument matches only rows that hold that literal text.
     */
    public static void updateMessageBodyByKey(SQLiteDatabase db, String messageId, String contactId, String messageBody) {
        ContentValues values = new ContentValues();
        values.put("messagebody", messageBody);
        String whereList = "messageID=? AND username=?";
        db.update("topicmessage", values, whereList,
                new String[]{String.valueOf(messageId), String.valueOf(contactId)});
    }


    /**
     * Forwards to the asynchronous variant, so the write has not happened yet when this returns.
     */
    public static void updateReadStatus(SQLiteDatabase db, TopicMessage message) {
        updateReadStatusAsync(db, message.getReadState(), message.getAddress());
    }

    /**
     * Runs the update on a new thread and returns immediately. readState must be non-null because
     * name() is called on that thread, and any failure there is never reported to the caller. The
     * row is matched by message id alone, across all groups and topics.
     */
    public static void updateReadStatusAsync(final SQLiteDatabase db, final ReadState readState, final String address) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("readstatus", readState.name());
                String whereList = "messageID=?";
                db.update("topicmessage", values, whereList, new String[]{String.valueOf(address)});
            }
        }).start();
    }

    /**
     * Always updates the status. When the status is SENT_TO_SERVER it also overwrites time_id and
     * messagetime, which moves the row in every query ordered by messagetime. The messageismine
     * condition limits the update to outgoing rows; the quoted "1" compares as the integer 1 under
     * the column's integer affinity.
     */
    public static void updateMessageStatus(SQLiteDatabase db, Message2 message) {
        ContentValues values = new ContentValues();
        values.put("messagestatus", message.getStatus().name());
        if (message.getStatus() == DeliveryStatus.SENT_TO_SERVER) {
            values.put("time_id", message.getDisplayName());
            values.put("messagetime", message.getTimestamp());
        }
        String whereList = "messageID=? AND messageismine=\"1\"";
        db.update("topicmessage", values, whereList, new String[]{String.valueOf(message.getAddress())});
    }

    /**
     * Replaces the type and body, and sets reply_message_id to an empty string rather than NULL,
     * so readMessage passes "" to setText. The delete code is written only when deleteState is
     * non-null; otherwise the stored code is kept.
     */
    public static void updateMessageContent(SQLiteDatabase db, TopicMessage message, DeleteState deleteState) {
        ContentValues values = new ContentValues();
        values.put("message_type", message.getType().name());
        values.put("messagebody", message.getPreview());
        values.put("reply_message_id", "");

        if (deleteState != null) {
            values.put("delete_column", deleteState.getCode());
        }

        String whereList = "messageID=? AND username=?";
        db.update("topicmessage", values, whereList,
                new String[]{String.valueOf(message.getAddress()), String.valueOf(message.getContactId())});
    }

    /**
     * Writes the visible flag as 1 or 0 into sync_state for every row with this message id.
     */
    public static void updateSyncState(SQLiteDatabase db, TopicMessage message) {
        ContentValues values = new ContentValues();
        values.put("sync_state", message.isVisible() ? 1 : 0);
        String whereList = "messageID=?";
        db.update("topicmessage", values, whereList, new String[]{String.valueOf(message.getAddress())});
    }

    /**
     * Updates the sender name on every stored row from this username, across all groups and
     * topics, so old messages show the new name.
     */
    public static void updateDisplayName(SQLiteDatabase db, String userDisplayName, String username) {
        ContentValues values = new ContentValues();
        values.put("display_name", userDisplayName);
        String whereList = "username=?";
        db.update("topicmessage", values, whereList, new String[]{String.valueOf(username)});
    }

    /**
     * Builds a TopicMessage from the row the cursor is currently on, so the caller must have moved
     * the cursor to a valid row. Each setter here mirrors a column written by insertMessage.
     */
    public static TopicMessage readMessage(Cursor cursor) {
        TopicMessage topicMessage = new TopicMessage(cursor.getString(cursor.getColumnIndex("username")), cursor.getString(cursor.getColumnIndex("messageID")));
        topicMessage.setPreview(cursor.getString(cursor.getColumnIndex("messagebody")));
        int outGoing = cursor.getInt(cursor.getColumnIndex("messageismine"));
        topicMessage.setOutgoing(outGoing == 1);
        topicMessage.setTimestamp(cursor.getLong(cursor.getColumnIndex("messagetime")));
        topicMessage.setGroupJid(cursor.getString(cursor.getColumnIndex("groupjid")));
        topicMessage.setTopicId(cursor.getString(cursor.getColumnIndex("topicid")));
        topicMessage.setMentionsMe(cursor.getInt(cursor.getColumnIndex("notification")) == 1);
        topicMessage.setSenderName(cursor.getString(cursor.getColumnIndex("display_name")));
        topicMessage.setText(cursor.getString(cursor.getColumnIndex("reply_message_id")));
        // MessageType.valueOf throws if message_type is NULL or holds an unknown name, so every
        // row must have a valid type name.
        topicMessage.setType(MessageType.valueOf(cursor.getString(cursor.getColumnIndex("message_type"))));

        // Read and delivery states are optional. NULL or empty text leaves the field unset, while
        // any other text must be an exact enum constant name or Enum.valueOf throws.
        String readValue = cursor.getString(cursor.getColumnIndex("readstatus"));
        if (readValue != null && !readValue.isEmpty()) {
            topicMessage.setReadState(Enum.valueOf(ReadState.class, cursor.getString(cursor.getColumnIndex("readstatus"))));
        }

        String valueStatus = cursor.getString(cursor.getColumnIndex("messagestatus"));
        if (valueStatus != null && !valueStatus.isEmpty()) {
            topicMessage.setStatus(Enum.valueOf(DeliveryStatus.class, cursor.getString(cursor.getColumnIndex("messagestatus"))));
        }

        // delete_column is read as text and parsed, so a stored 3 becomes the string "3", then 3,
        // which is passed to DeleteState.fromCode. Because the column has a default, the branch is
        // taken for any row not explicitly nulled.
        String valueDeleteState = cursor.getString(cursor.getColumnIndex("delete_column"));
        if (valueDeleteState != null && !valueDeleteState.isEmpty()) {
            topicMessage.setDeleteState(DeleteState.fromCode(Integer.parseInt(valueDeleteState)));
        }

        int isStarred = cursor.getInt(cursor.getColumnIndex("is_message_starred"));
        topicMessage.setArchived(isStarred == 1);

        topicMessage.setDisplayName(cursor.getString(cursor.getColumnIndex("time_id")));

        int syncState = cursor.getInt(cursor.getColumnIndex("sync_state"));
        topicMessage.setVisible(syncState == 1);

        return topicMessage;
    }

    /**
     * Returns an open cursor of LINK messages for a whole group, newest first, at most limit rows.
     * With timestamp -1 the page starts at the newest row; otherwise only rows strictly older than
     * timestamp are included. Passing the oldest messagetime from the previous page fetches the
     * next page.
     */
    public static Cursor getLinkMessages(SQLiteDatabase db, String groupJid, long timestamp, int limit) {

        List<TopicMessage> linkMessages = new ArrayList<>();
        Cursor cursor;

        if (timestamp == -1L) {
            cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND message_type =? ORDER BY messagetime DESC LIMIT " + limit, new String[]{groupJid, MessageType.LINK.name()});
        } else {
            cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND message_type =? AND messagetime <? ORDER BY messagetime DESC LIMIT " + limit, new String[]{groupJid, MessageType.LINK.name(), "" + timestamp});
        }
        return cursor;
    }

    /**
     * Same paging as getLinkMessages, limited to one topic. The caller owns the returned cursor
     * and must close it.
     */
    public static Cursor getLinkMessagesByTopic(SQLiteDatabase db, String groupJid, String topicId, long timestamp, int limit) {

        List<TopicMessage> linkMessages = new ArrayList<>();
        Cursor cursor;
        if (timestamp == -1L) {
            cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND topicid =? AND message_type =? ORDER BY messagetime DESC LIMIT " + limit, new String[]{groupJid, topicId, MessageType.LINK.name()});
        } else {
            cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND topicid =? AND message_type =? AND messagetime <? ORDER BY messagetime DESC LIMIT " + limit,
                    new String[]{groupJid, topicId, MessageType.LINK.name(), "" + timestamp});
        }
        return cursor;
    }

    /**
     * DOCUMENT messages for a whole group, paged the same way as getLinkMessages: -1 means newest,
     * otherwise only rows strictly older than timestamp.
     */
    public static Cursor getDocumentMessages(SQLiteDatabase db, String groupJid, long timestamp, int limit) {

        List<TopicMessage> linkMessages = new ArrayList<>();
        Cursor cursor;

        if (timestamp == -1L) {
            cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND message_type =? ORDER BY messagetime DESC LIMIT " + limit, new String[]{groupJid, MessageType.DOCUMENT.name()});
        } else {
            cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND message_type =? AND messagetime <? ORDER BY messagetime DESC LIMIT " + limit, new String[]{groupJid, MessageType.DOCUMENT.name(), "" + timestamp});
        }
        return cursor;
    }

    /**
     * DOCUMENT messages for a single topic, newest first, paged by the strictly-older timestamp
     * rule. The caller closes the cursor.
     */
    public static Cursor getDocumentMessagesByTopic(SQLiteDatabase db, String groupJid, String topicId, long timestamp, int limit) {

        List<TopicMessage> linkMessages = new ArrayList<>();
        Cursor cursor;
        if (timestamp == -1L) {
            cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND topicid =? AND message_type =? ORDER BY messagetime DESC LIMIT " + limit, new String[]{groupJid, topicId, MessageType.DOCUMENT.name()});
        } else {
            cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND topicid =? AND message_type =? AND messagetime <? ORDER BY messagetime DESC LIMIT " + limit,
                    new String[]{groupJid, topicId, MessageType.DOCUMENT.name(), "" + timestamp});
        }
        return cursor;
    }


    /**
     * Media means rows whose type is VIDEO or IMAGE, matched through the IN list. Rows are paged
     * newest first across the whole group.
     */
    public static Cursor getMediaMessages(SQLiteDatabase db, String groupJid, long timestamp, int limit) {

        Cursor cursor;
        if (timestamp == -1L) {
            cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND message_type IN (?,?) ORDER BY messagetime DESC LIMIT " + limit,
                    new String[]{groupJid, MessageType.VIDEO.name(), MessageType.IMAGE.name()});
        } else {
            cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND message_type IN (?,?) AND messagetime <? ORDER BY messagetime DESC LIMIT " + limit,
                    new String[]{groupJid, MessageType.VIDEO.name(), MessageType.IMAGE.name(), "" + timestamp});
        }

        return cursor;
    }

    /**
     * Same media filter as getMediaMessages, narrowed to one topic.
     */
    public static Cursor getMediaMessagesByTopic(SQLiteDatabase db, String groupJid, String topicId, long timestamp, int limit) {

        Cursor cursor;
        if (timestamp == -1L) {
            cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND topicid =? AND message_type IN (?,?) ORDER BY messagetime DESC LIMIT " + limit,
                    new String[]{groupJid, topicId, MessageType.VIDEO.name(), MessageType.IMAGE.name()});
        } else {
            cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND topicid =? AND message_type IN (?,?) AND messagetime <? ORDER BY messagetime DESC LIMIT " + limit,
                    new String[]{groupJid, topicId, MessageType.VIDEO.name(), MessageType.IMAGE.name(), "" + timestamp});
        }

        return cursor;
    }

    /**
     * Loads one page of a topic's messages and returns it oldest first. The query takes the newest
     * limit rows before timestamp in descending order, and the list is then reversed. With
     * messagetime values 1 to 10 and limit 3, timestamp -1 selects 10, 9, 8 and returns 8, 9, 10;
     * calling again with timestamp 8 returns 5, 6, 7.
     */
    public static List<Message2> getMessages(SQLiteDatabase db, String groupJid, String topicId, long timestamp, int limit) {

        List<Message2> copyList = new ArrayList<>();
        Cursor cursor;

        if (timestamp == -1L) {
            cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND topicid =? ORDER BY messagetime DESC LIMIT " + limit, new String[]{groupJid, topicId});
        } else {
            cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND topicid =? AND messagetime <? ORDER BY messagetime DESC LIMIT " + limit, new String[]{groupJid, topicId, "" + timestamp});
        }

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                copyList.add(readMessage(cursor));
            }
        }
        cursor.close();
        Collections.reverse(copyList);
        return copyList;
    }

    public static Cursor getStarredMessages(SQLiteDatabase db, String groupJid, String topicId) {

        return db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND topicid =? AND is_message_starred =? AND message_type !=? ORDER BY messagetime DESC",
                new String[]{groupJid, topicId, "1", MessageType.DELETE.name()});
    }

    public static int countStarredMessages(SQLiteDatabase db, String groupJid, String topicId) {

        int count;
        Cursor cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND topicid =? AND is_message_starred =? AND message_type !=?",
                new String[]{groupJid, topicId, "1", MessageType.DELETE.name()});
        count = cursor.getCount();
        cursor.close();

        return count;
    }

    public static Cursor getStarredMessagesInGroup(SQLiteDatabase db, String groupJid) {

        return db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND is_message_starred =? AND message_type !=? ORDER BY messagetime DESC",
                new String[]{groupJid, "1", MessageType.DELETE.name()});
    }

    /**
     * Returns the first message of the topic that is strictly newer than timestamp, or null if
     * none exists. Rows that share exactly that timestamp are skipped.
     */
    public static TopicMessage getNextMessage(SQLiteDatabase db, String groupJid, String topicId, long timestamp) {

        TopicMessage nextMessage;

        Cursor cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND topicid =? AND messagetime >? ORDER BY messagetime ASC LIMIT 1", new String[]{groupJid, topicId, "" + timestamp});

        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            nextMessage = readMessage(cursor);
        } else {
            nextMessage = null;
        }

        cursor.close();

        return nextMessage;
    }

    /**
     * Returns the messages strictly newer than timestamp, oldest first, with no reversal needed. A
     * limit of -1 removes the LIMIT clause and returns every later row.
     */
    public static List<Message2> getMessagesAfter(SQLiteDatabase db, String groupJid, String topicId, long timestamp, int limit) {
        List<Message2> copyList = new ArrayList<>();

        Cursor cursor;
        if (limit == -1) {
            cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND topicid =? AND messagetime >? ORDER BY messagetime ASC", new String[]{groupJid, topicId, "" + timestamp});
        } else {
            cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND topicid =? AND messagetime >? ORDER BY messagetime ASC LIMIT " + limit, new String[]{groupJid, topicId, "" + timestamp});
        }

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                copyList.add(readMessage(cursor));
            }
        }

        cursor.close();
        return copyList;
    }

    /**
     * Counts incoming rows (messageismine 0) with notification 0 that are newer than timestamp.
     * The count comes from the cursor's row count, so the ORDER BY has no effect on the result.
     * For example, a topic with rows at 5, 6 and 7 and a timestamp of 5 counts 2 rows if both
     * qualify.
     */
    public static int countUnreadMessages(SQLiteDatabase db, String groupJid, String topicId, long timestamp) {
        int unreadMessagesCount = 0;

        Cursor cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND topicid =? AND notification =? AND messagetime >? AND messageismine=? ORDER BY messagetime ASC", new String[]{groupJid, topicId, "0", "" + timestamp, "0"});

        if (cursor.getCount() > 0) {
            unreadMessagesCount = cursor.getCount();
        }

        cursor.close();
        return unreadMessagesCount;

    }

    /**
     * Returns the newest row of the topic regardless of its delete state, or null for an empty
     * topic.
     */
    public static TopicMessage getLatestMessage(SQLiteDatabase db, String groupJid, String topicId) {

        TopicMessage latestMessage;

        Cursor cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND topicid =? ORDER BY messagetime DESC LIMIT 1", new String[]{groupJid, topicId});

        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            latestMessage = readMessage(cursor);
        } else {
            latestMessage = null;
        }

        cursor.close();

        return latestMessage;
    }

    /**
     * Like getLatestMessage, but it only considers rows whose delete code is 3. That is the column
     * default, so rows inserted without a delete state qualify.
     */
    public static TopicMessage getLatestShownMessage(SQLiteDatabase db, String groupJid, String topicId) {

        TopicMessage latestMessage;
        Cursor cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND topicid =? AND delete_column =? ORDER BY messagetime DESC LIMIT 1", new String[]{groupJid, topicId, "3"});

        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            latestMessage = readMessage(cursor);
        } else {
            latestMessage = null;
        }

        cursor.close();
        return latestMessage;
    }

    /**
     * Matches on the stored enum name, so only rows whose readstatus text is exactly UNREAD are
     * returned.
     */
    public static List<Message2> getUnreadMessages(SQLiteDatabase db, String groupJid, String topicId) {

        List<Message2> unreadMessages = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT * FROM topicmessage WHERE groupjid =? AND topicid =? AND readstatus =?", new String[]{groupJid, topicId, ReadState.UNREAD.name()});

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                unreadMessages.add(readMessage(cursor));
            }
        }
        cursor.close();
        return unreadMessages;
    }

    /**
     * Looks up by message id across all groups and topics. If several rows share the id, the first
     * one SQLite returns is used, and the order is unspecified.
     */
    public static TopicMessage getMessageById(SQLiteDatabase db, String messageId) {

        TopicMessage topicMessage;

        Cursor cursor = db.rawQuery("SELECT * FROM topicmessage WHERE messageID =?", new String[]{messageId});

        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            topicMessage = readMessage(cursor);
        } else {
            topicMessage = null;
        }

        cursor.close();

        return topicMessage;
    }

    /**
     * Collects every row across all topics whose delete code is 1. The quoted '1' compares equal
     * to the stored integer under integer affinity.
     */
    public static List<TopicMessage> getDeletedMessages(SQLiteDatabase db) {

        List<TopicMessage> deletedMessages = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT * FROM topicmessage where delete_column='1'", null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                deletedMessages.add(readMessage(cursor));
            }
        }
        cursor.close();
        return deletedMessages;
    }

    /**
     * Returns every message in the table whose delivery status is PENDING, across all groups.
     */
    public static List<TopicMessage> getPendingMessages(SQLiteDatabase db) {

        List<TopicMessage> pendingMessages = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT * FROM topicmessage WHERE messagestatus =?", new String[]{DeliveryStatus.PENDING.name()});

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                pendingMessages.add(readMessage(cursor));
            }
        }
        cursor.close();
        return pendingMessages;
    }

    /**
     * Returns all rows whose read state is UNREAD_BACKGROUND, across the whole table.
     */
    public static List<TopicMessage> getUnreadBackgroundMessages(SQLiteDatabase db) {

        List<TopicMessage> unreadBackgroundMessages = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT * FROM topicmessage WHERE readstatus =?", new String[]{ReadState.UNREAD_BACKGROUND.name()});

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                unreadBackgroundMessages.add(readMessage(cursor));
            }
        }
        cursor.close();
        return unreadBackgroundMessages;
    }

    /**
     * Returns all rows whose read state is READ, across the whole table.
     */
    public static List<TopicMessage> getReadMessages(SQLiteDatabase db) {
        List<TopicMessage> readMessages = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT * FROM topicmessage WHERE readstatus =?", new String[]{ReadState.READ.name()});

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                readMessages.add(readMessage(cursor));
            }
        }
        cursor.close();
        return readMessages;
    }

    /**
     * Deletes only the row that matches topic, group and message id together, so the same id under
     * another topic survives.
     */
    public static void deleteMessage(SQLiteDatabase db, TopicMessage topicMessage) {
        String whereList = "topicid=? AND groupjid=? AND messageID=?";
        db.delete("topicmessage", whereList, new String[]{String.valueOf(topicMessage.getTopicId()),
                String.valueOf(topicMessage.getGroupJid()), String.valueOf(topicMessage.getAddress())});
    }

    /**
     * Removes every message of the group, across all of its topics.
     */
    public static void deleteGroupMessages(SQLiteDatabase db, String topicGroupJid) {
        String whereList = "groupjid=?";
        db.delete("topicmessage", whereList, new String[]{String.valueOf(topicGroupJid)});
    }

    public static void deleteTopicMessages(SQLiteDatabase db, String topicGroupJid, String topicId) {
        String whereList = "topicid=? AND groupjid=?";
        db.delete("topicmessage", whereList, new String[]{String.valueOf(topicId), String.valueOf(topicGroupJid)});
    }

    public static void updateStarred(SQLiteDatabase db, Message2 message) {
        ContentValues values = new ContentValues();
        values.put("is_message_starred", message.isArchived() ? 1 : 0);
        String whereList = "messageID=?";
        db.update("topicmessage", values, whereList, new String[]{String.valueOf(message.getAddress())});
    }

    /**
     * Each threshold adds the columns introduced after that schema version, and the checks are
     * cumulative. For example, oldVer 9 runs all three blocks, while oldVer 20 adds only
     * is_message_starred. If any statement throws, the remaining ones in this call are skipped and
     * the error is only printed. The method is synchronized on the class, so two upgrades cannot
     * interleave.
     */
    public static synchronized void upgradeTable(SQLiteDatabase db, int oldVer) {
        try {
            if (oldVer < 10) {
                db.execSQL("ALTER TABLE topicmessage ADD COLUMN time_id " + "TEXT;");
                db.execSQL("ALTER TABLE topicmessage ADD COLUMN sync_state " + "INTEGER DEFAULT 1;");
            }
            if (oldVer < 18) {
                db.execSQL("ALTER TABLE topicmessage ADD COLUMN delete_column INTEGER DEFAULT 3; ");
            }
            if (oldVer < 23) {
                db.execSQL("ALTER TABLE topicmessage ADD COLUMN is_message_starred INTEGER DEFAULT 0; ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the flag on each passed object, which the caller will see, and then writes it through
     * updateStarred. All the updates sit in one transaction, and they are committed together only
     * because setTransactionSuccessful is called before endTransaction.
     */
    public static void unstarMessages(SQLiteDatabase db, List<Message2> messagesList) {
        db.beginTransaction();
        for (Message2 message : messagesList) {
            message.setArchived(false);
            updateStarred(db, message);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
