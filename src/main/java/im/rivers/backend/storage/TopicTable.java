/*
 * Keeps one row per topic in a group in the topic table, keyed by the groupid and topicid pair,
 * and converts rows to and from Message2. insert and insertAll add a row only when no row has that
 * pair. The update methods each rewrite a few columns of the matching row, and getTopic and
 * getAllTopics rebuild Message2 objects with the column mapping insert uses. createTable makes the
 * full schema for a new database, while upgrade adds the later columns to older ones step by step.
 * updateLastMessage, getAllTopics and upgrade are static synchronized, so they share the class
 * lock and cannot run at the same time as one another.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import im.rivers.backend.topic.Message2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicTable {
    /**
     * This statement already holds every column that upgrade adds, so a newly created table needs
     * no upgrade steps; a new column has to be added both here and in upgrade. Any SQLException,
     * such as an existing table, is ignored.
     */
    public static void createTable(SQLiteDatabase db) {
        try {
            db.execSQL(
                    "create table topic(id integer primary key autoincrement, " +
                    "topicname text, " +
                    "groupid text, " +
                    "lastmessagebody text, " +
                    "lastmessagetime integer, " +
                    "unreadcount integer, " +
                    "ismytopic integer, " +
                    "topicid text, " +
                    "isclosed integer, " +
                    "isprivatetopic integer, " +
                    "category text, " +
                    "private_topic_request_state text, "+
                    "topic_desc text, "+
                    "topic_hash_value text, "+
                    "member_hash_value text, "+
                    "member_count integer, "+
                    "islastmessagedelete integer, "+
                    "ispinned integer, "+
                    "pinnedtimestamp integer, "+
                    "ownerUserName text, "+
                    "isarchivedchat integer, "+
                    "typedMessage text, "+
                    "notificationMute integer); ");
        } catch (SQLException ex) {}
    }



    /**
     * Returns at once; the inserts run on a new thread.
     */
    public static void insertAll(final SQLiteDatabase db, final List<Message2> items) {
        new Thread(new Runnable() {
            @Override
            public void run() {
            // All inserts share one transaction that is ended in finally. If any insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch,
            // so no item from it is kept.
            db.beginTransaction();
            try {
                for (Message2 item : items) {
                    insert(db, item);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            }
        }).start();
    }

    /**
     * Fields are stored under different column names. groupid comes from the contact key, topicid
     * from the message id, isprivatetopic from the category code, category from the topic type
     * text, and ismytopic from the visible flag. typedMessage holds the draft, topic_hash_value
     * the summary and member_hash_value the remark. getTopic and getAllTopics reverse this
     * mapping, so a change here needs the same change there.
     */
    public static void insert(SQLiteDatabase db, Message2 message) {
        if (!exists(db, message)) {
            ContentValues values = new ContentValues();
            values.put("groupid", message.getContactKey());
            values.put("topicid", message.getMessageId());
            values.put("topicname", message.getName());
            values.put("ismytopic", message.isVisible() ? 1: 0);
            values.put("member_count", message.getMemberCount());
            // getApprovalStatus, getTopicType and getCategory are dereferenced, so each must be
            // non-null or insert throws before writing.
            values.put("private_topic_request_state", message.getApprovalStatus().toString());
            values.put("category", message.getTopicType().toString());
            values.put("isprivatetopic", message.getCategory().getCode());
            values.put("typedMessage", message.getDraft());
            // Null or empty texts are not put, so their columns stay NULL. For example, a topic
            // with no owner name gets ownerUserName NULL.
            if(!TextUtils.isEmpty(message.getContent())){
                values.put("topic_desc", message.getContent());
            }
            if(!TextUtils.isEmpty(message.getOwnerName())){
                values.put("ownerUserName", message.getOwnerName());
            }
            if(!TextUtils.isEmpty(message.getLastMessageBody())){
                values.put("lastmessagebody", message.getLastMessageBody());
            }
            if(!TextUtils.isEmpty(message.getSummary())){
                values.put("topic_hash_value", message.getSummary());
            }
            if(!TextUtils.isEmpty(message.getRemark())){
                values.put("member_hash_value", message.getRemark());
            }

            // Booleans are stored as 1 or 0, and the readers count only 1 as true.
            values.put("notificationMute", message.isMuted() ? 1 : 0);
            values.put("islastmessagedelete", message.isDeleted() ? 1 : 0);
            values.put("lastmessagetime", message.getDate());
            values.put("unreadcount", message.getCount());
            db.insert("topic", null, values);
        }
    }

    /**
     * This is the same groupid and topicid pair that every update and delete here uses to find a
     * topic's row.
     */
    private static boolean exists(SQLiteDatabase db, Message2 message) {
        String sql = "SELECT * FROM topic WHERE groupid =? AND topicid =? ";
        Cursor cursor = db.rawQuery(sql, new String[]{message.getContactKey(), message.getMessageId()});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Besides the visibility flag, this clears pinning and archiving: ispinned and isarchivedchat
     * become 0 whatever the message holds, while pinnedtimestamp keeps its old value.
     */
    public static void updateMyTopicFlag(SQLiteDatabase db, Message2 message) {
        ContentValues values = new ContentValues();
        values.put("ismytopic", message.isVisible() ? 1 : 0);
        values.put("ispinned", 0);
        values.put("isarchivedchat", 0);
        // The where clause names topicid first, so the argument array is the message id, then the
        // contact key; the other update methods use the same order.
        String sql = "topicid=? AND groupid=?";
        db.update("topic", values, sql, new String[]{String.valueOf(message.getMessageId()), String.valueOf(message.getContactKey())});
    }

    /**
     * The approval status is stored as its toString text, which getTopic passes back to
     * setApprovalStatus.
     */
    public static void updateRequestState(SQLiteDatabase db, Message2 message) {
        ContentValues values = new ContentValues();
        values.put("private_topic_request_state", message.getApprovalStatus().toString());
        String sql = "topicid=? AND groupid=?";
        db.update("topic", values, sql, new String[]{String.valueOf(message.getMessageId()), String.valueOf(message.getContactKey())});
    }

    /**
     * Writes member_count, the column getTopic and getAllTopics read into the member count.
     */
    public static void updateMemberCount(SQLiteDatabase db, Message2 message) {
        ContentValues values = new ContentValues();
        values.put("member_count",  message.getMemberCount());
        String sql = "topicid=? AND groupid=?";
        db.update("topic", values, sql, new String[]{String.valueOf(message.getMessageId()), String.valueOf(message.getContactKey())});
    }

    /**
     * Saves the draft into typedMessage; a null draft stores NULL.
     */
    public static void updateTypedMessage(SQLiteDatabase db, Message2 message) {
        ContentValues values = new ContentValues();
        values.put("typedMessage",  message.getDraft());
        String sql = "topicid=? AND groupid=?";
        db.update("topic", values, sql, new String[]{String.valueOf(message.getMessageId()), String.valueOf(message.getContactKey())});
    }

    /**
     * The body, time, unread count and deleted flag are written in one update, so they change
     * together. synchronized shares the class lock with getAllTopics and upgrade.
     */
    public synchronized static void updateLastMessage(SQLiteDatabase db, Message2 message) {
        ContentValues values = new ContentValues();
        values.put("lastmessagebody", message.getLastMessageBody());
        values.put("lastmessagetime", message.getDate());
        values.put("unreadcount", message.getCount());
        values.put("islastmessagedelete", message.isDeleted() ? 1 : 0);
        String sql = "topicid=? AND groupid=?";
        db.update("topic", values, sql, new String[]{String.valueOf(message.getMessageId()), String.valueOf(message.getContactKey())});
    }

    /**
     * The ids come in as group then topic, while the where arguments are topic then group.
     */
    public static void updateNotificationMute(SQLiteDatabase db, String groupJid, String topicId, boolean notificationMute) {
        ContentValues values = new ContentValues();
        values.put("notificationMute", notificationMute ? 1 : 0);
        String sql = "topicid=? AND groupid=?";
        db.update("topic", values, sql, new String[]{String.valueOf(topicId), String.valueOf(groupJid)});
    }

    /**
     * Only the name column changes; other details go through updateDetails.
     */
    public static void updateTopicName(SQLiteDatabase db, Message2 message) {
        ContentValues values = new ContentValues();
        values.put("topicname", message.getName());
        String sql = "topicid=? AND groupid=?";
        db.update("topic", values, sql, new String[]{String.valueOf(message.getMessageId()), String.valueOf(message.getContactKey())});
    }

    /**
     * Unlike insert, this writes the owner name even when it is empty.
     */
    public static void updateOwnerUserName(SQLiteDatabase db, Message2 message) {
        ContentValues values = new ContentValues();
        values.put("ownerUserName", message.getOwnerName());
        String sql = "topicid=? AND groupid=?";
        db.update("topic", values, sql, new String[]{String.valueOf(message.getMessageId()), String.valueOf(message.getContactKey())});
    }


    /**
     * The summary is stored in topic_hash_value, the column clearTopicHashValues empties.
     */
    public static void updateTopicHashValue(SQLiteDatabase db, Message2 message) {
        ContentValues values = new ContentValues();
        values.put("topic_hash_value", message.getSummary());
        String sql = "topicid=? AND groupid=?";
        db.update("topic", values, sql, new String[]{String.valueOf(message.getMessageId()), String.valueOf(message.getContactKey())});
    }

    /**
     * The remark is stored in member_hash_value, the column getTopic reads back into the remark.
     */
    public static void updateMemberHashValue(SQLiteDatabase db, Message2 message) {
        ContentValues values = new ContentValues();
        values.put("member_hash_value", message.getRemark());
        String sql = "topicid=? AND groupid=?";
        db.update("topic", values, sql, new String[]{String.valueOf(message.getMessageId()), String.valueOf(message.getContactKey())});
    }

    /**
     * isPrivateTopic is the same integer insert takes from the category code, and category is the
     * topic type text.
     */
    public static void updateDetails(SQLiteDatabase db, String topicName, String topicDesc, String category, int isPrivateTopic, String topicId, String contactKey) {
        ContentValues values = new ContentValues();
        values.put("topicname", topicName);
        values.put("topic_desc", topicDesc);
        values.put("category", category);
        values.put("isprivatetopic", isPrivateTopic);
        String sql = "topicid=? AND groupid=?";
        db.update("topic", values, sql, new String[]{String.valueOf(topicId), String.valueOf(contactKey)});
    }

    /**
     * Returns null when no row matches. If more than one row matches, moveToLast takes the last
     * one the query returns.
     */
    public static Message2 getTopic(SQLiteDatabase db, String groupId, String topicId) {
        Message2 message = null;
        String sql = "SELECT * FROM topic WHERE topicid =? AND groupid =? ";
        Cursor cursor = db.rawQuery(sql, new String[]{topicId, groupId});
        if (cursor.getCount() > 0) {
            if (cursor.moveToLast()) {
                message = new Message2(cursor.getString(cursor.getColumnIndex("topicid")),
                        cursor.getString(cursor.getColumnIndex("groupid")));
                message.setName(cursor.getString(cursor.getColumnIndex("topicname")));
                message.setLastMessageBody(cursor.getString(cursor.getColumnIndex("lastmessagebody")));
                message.setDraft(cursor.getString(cursor.getColumnIndex("typedMessage")));
                message.setDate(cursor.getLong(cursor.getColumnIndex("lastmessagetime")));
                message.setCount(cursor.getInt(cursor.getColumnIndex("unreadcount")));
                message.setVisible(cursor.getInt(cursor.getColumnIndex("ismytopic")) == 1);
                message.setOwnerName(cursor.getString(cursor.getColumnIndex("ownerUserName")));
                message.setSummary(cursor.getString(cursor.getColumnIndex("topic_hash_value")));
                message.setRemark(cursor.getString(cursor.getColumnIndex("member_hash_value")));
                // member_count is read into the member count, matching how insert and
                // updateMemberCount write it.
                message.setMemberCount(cursor.getInt(cursor.getColumnIndex("member_count")));
                message.setCategory(cursor.getInt(cursor.getColumnIndex("isprivatetopic")));
                message.setContent(cursor.getString(cursor.getColumnIndex("topic_desc")));
                message.setTopicType(cursor.getString(cursor.getColumnIndex("category")));
                message.setApprovalStatus(cursor.getString(cursor.getColumnIndex("private_topic_request_state")));
                message.setMuted(cursor.getInt(cursor.getColumnIndex("notificationMute")) == 1);
                message.setDeleted(cursor.getInt(cursor.getColumnIndex("islastmessagedelete")) == 1);
                message.setPinned(cursor.getInt(cursor.getColumnIndex("ispinned")) == 1);
                // pinnedtimestamp is read into the sort time, which updatePinned writes back.
                message.setSortTime(cursor.getLong(cursor.getColumnIndex("pinnedtimestamp")));
                message.setHidden(cursor.getInt(cursor.getColumnIndex("isarchivedchat")) == 1);
            }
        }
        cursor.close();
        return message;
    }

    /**
     * Deletes every topic stored under this group in one statement.
     */
    public static void deleteByGroup(SQLiteDatabase db, String contactKey) {
        String sql = "groupid =? ";
        String[] selectionArgs = new String[]{contactKey};
        db.delete("topic", sql, selectionArgs);
    }

    /**
     * Builds a map from groupid to a map from topicid to Message2. Rows (g1,t1), (g1,t2) and
     * (g2,t1) give {g1: {t1, t2}, g2: {t1}}.
     */
    public synchronized static Map<String, Map<String, Message2>> getAllTopics(SQLiteDatabase db) {

        Map<String,  Map<String, Message2>> tmpObjects = new HashMap<>();
        Cursor cursor = db.rawQuery("SELECT * FROM topic", new String[]{});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String key = cursor.getString(cursor.getColumnIndex("groupid"));
                String topicid = cursor.getString(cursor.getColumnIndex("topicid"));
                Map<String, Message2> msgs;
                // A new group gets a fresh inner map, and a known group reuses its existing one.
                if (!tmpObjects.containsKey(key)) {
                    msgs = new HashMap<>();
                } else {
                    msgs = tmpObjects.get(key);
                }

                // If two rows share a group and topic, the first row read is kept and later ones
                // are skipped, while getTopic takes the last.
                if(!msgs.containsKey(topicid)){
                    Message2 message = new Message2(topicid, key);
                    // This is the same column mapping as getTopic, so the two must change
                    // together.
                    message.setName(cursor.getString(cursor.getColumnIndex("topicname")));
                    message.setLastMessageBody(cursor.getString(cursor.getColumnIndex("lastmessagebody")));
                    message.setDraft(cursor.getString(cursor.getColumnIndex("typedMessage")));
                    message.setDate(cursor.getLong(cursor.getColumnIndex("lastmessagetime")));
                    message.setCount(cursor.getInt(cursor.getColumnIndex("unreadcount")));
                    message.setVisible(cursor.getInt(cursor.getColumnIndex("ismytopic")) == 1);
                    message.setOwnerName(cursor.getString(cursor.getColumnIndex("ownerUserName")));
                    message.setSummary(cursor.getString(cursor.getColumnIndex("topic_hash_value")));
                    message.setRemark(cursor.getString(cursor.getColumnIndex("member_hash_value")));
                    message.setMemberCount(cursor.getInt(cursor.getColumnIndex("member_count")));
                    message.setCategory(cursor.getInt(cursor.getColumnIndex("isprivatetopic")));
                    message.setContent(cursor.getString(cursor.getColumnIndex("topic_desc")));
                    message.setTopicType(cursor.getString(cursor.getColumnIndex("category")));
                    message.setApprovalStatus(cursor.getString(cursor.getColumnIndex("private_topic_request_state")));
                    message.setMuted(cursor.getInt(cursor.getColumnIndex("notificationMute")) == 1);
                    message.setDeleted(cursor.getInt(cursor.getColumnIndex("islastmessagedelete")) == 1);
                    message.setPinned(cursor.getInt(cursor.getColumnIndex("ispinned")) == 1);
                    message.setSortTime(cursor.getLong(cursor.getColumnIndex("pinnedtimestamp")));
                    message.setHidden(cursor.getInt(cursor.getColumnIndex("isarchivedchat")) == 1);
                    msgs.put(topicid, message);
                    // The inner map is stored back in the outer map each time a message is added;
                    // this is also how a new group's map first enters the outer map.
                    tmpObjects.put(message.getContactKey(), msgs);
                }
            }
        }
        cursor.close();

        return tmpObjects;
    }

    public static void deleteTopic(Message2 message, SQLiteDatabase db) {
        String sql = "topicid =? AND groupid =? ";
        // The arguments are the message id, then the contact key, to match the clause order.
        String[] selectionArgs = new String[]{message.getMessageId(), message.getContactKey()};
        db.delete("topic", sql, selectionArgs);
    }

    public static boolean isNotificationMuted(String groupId, String topicId, SQLiteDatabase db) {
        Message2 message = getTopic(db, groupId, topicId);
        // Returns false when the topic has no row, so an unknown topic counts as not muted.
        if (message != null && message.getMessageId().equals(topicId)) {
            return message.isMuted();
        } else {
            return false;
        }
    }

    public static void updatePinned(SQLiteDatabase db, Message2 message) {
        ContentValues values = new ContentValues();
        values.put("ispinned", message.isPinned() ? 1 : 0);
        // The pin flag and sort time are written together, so pinnedtimestamp matches the current
        // pin state.
        values.put("pinnedtimestamp", message.getSortTime());
        String sql = "topicid=? AND groupid=?";
        db.update("topic", values, sql, new String[]{String.valueOf(message.getMessageId()), String.valueOf(message.getContactKey())});
    }

    /**
     * Updates the topic_hash_value field with empty string
     * @param db SQLIteDatabase object
     */
    public static void clearTopicHashValues(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("topic_hash_value", "");
        // A null where clause updates every row in the table.
        db.update("topic", values, null, null);
    }

    public static void updateArchived(SQLiteDatabase db, Message2 message) {
        ContentValues values = new ContentValues();
        // The hidden flag is stored in isarchivedchat, which the readers turn back into hidden.
        values.put("isarchivedchat", message.isHidden() ? 1 : 0);
        String sql = "topicid=? AND groupid=?";
        db.update("topic", values, sql, new String[]{String.valueOf(message.getMessageId()), String.valueOf(message.getContactKey())});
    }

    public synchronized static void upgrade(SQLiteDatabase db, int version) {
        // The version checks run in ascending order with no else, so an old database passes
        // through every later block. For example, version 15 runs the blocks for 16, 17, 18, 19,
        // 24 and 25. All steps share one try, so the first failing statement ends the upgrade: the
        // later ALTERs are skipped and the exception is only printed.
        try {
            if (version < 5) {
                db.execSQL("ALTER TABLE topic ADD COLUMN isprivatetopic INTEGER;");
            }

            if (version < 7) {
                db.execSQL("ALTER TABLE topic ADD COLUMN isclosed INTEGER;");
                db.execSQL("ALTER TABLE topic ADD COLUMN ownerUserName TEXT;");
            }

            if (version < 10) {
                db.execSQL("ALTER TABLE topic ADD COLUMN topic_hash_value TEXT;");
            }

            if (version < 13) {
                db.execSQL("ALTER TABLE topic ADD COLUMN member_count INTEGER;");
                db.execSQL("ALTER TABLE topic ADD COLUMN member_hash_value TEXT;");
            }

            if (version < 16) {
                // This runs before the column additions in this block; topic_hash_value exists
                // since the version 10 block, so the stored summary is emptied in every row.
                clearTopicHashValues(db);
                db.execSQL("ALTER TABLE topic ADD COLUMN topic_desc TEXT;");
                db.execSQL("ALTER TABLE topic ADD COLUMN category TEXT;");
                db.execSQL("ALTER TABLE topic ADD COLUMN private_topic_request_state TEXT;");
            }

            if (version < 17) {
                db.execSQL("ALTER TABLE topic ADD COLUMN notificationMute integer;");
            }
            if (version < 18) {
                db.execSQL("ALTER TABLE topic ADD COLUMN islastmessagedelete integer;");
            }
            if (version < 19) {
                db.execSQL("ALTER TABLE topic ADD COLUMN ispinned integer;");
                db.execSQL("ALTER TABLE topic ADD COLUMN pinnedtimestamp integer;");
            }

            if (version < 24) {
                db.execSQL("ALTER TABLE topic ADD COLUMN isarchivedchat integer;");
            }

            if (version < 25) {
                db.execSQL("ALTER TABLE topic ADD COLUMN typedMessage TEXT;");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
