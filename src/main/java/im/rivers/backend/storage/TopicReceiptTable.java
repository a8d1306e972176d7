/*
 * Keeps delivery receipts of topic messages in topic_message_receipt, one row per sender, and
 * summarises them per message. Each row carries the message id, the sender, a status stored by
 * enum name and a time, plus the group and topic that the bulk deletes use.
 * queryReceiptsByMessageId sorts the rows into sent, delivered and read lists with one record per
 * sender. updateReceipt and queryReceipt address the receipt of a single sender for one message.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import im.rivers.backend.message.DeliveryStatus;
import im.rivers.backend.topic.MessageRecord;
import im.rivers.backend.topic.ReceiptState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicReceiptTable {
    /**
     * A failing statement, for example on an existing table, is caught and dropped.
     */
    public static void createTable(SQLiteDatabase db) {
        try {
            db.execSQL("create table topic_message_receipt(id integer primary key autoincrement, message_id text" +
                ", sender_username text, sender_display_name text," +
                " groupjid text, topicid text," +
                " receipt_time integer, delivery_status text); ");
        } catch (SQLException e) {
        }

    }

    /**
     * Inserts the batch on a new thread and returns at once. setTransactionSuccessful is reached
     * only after every insert, so all rows are committed together.
     */
    public static void insertReceiptsAsync(final SQLiteDatabase database, final List<MessageRecord> records, final String groupJid, final String topicId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                database.beginTransaction();
                for (MessageRecord r : records) {
                    insertReceipt(database, r, groupJid, topicId);
                }
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        });
        thread.start();
    }

    /**
     * There is no duplicate check, so a second receipt from the same sender for the same message
     * adds another row. queryReceiptsByMessageId then counts only the first of these that it
     * reads.
     */
    public static void insertReceipt(SQLiteDatabase db, MessageRecord record, String groupJid, String topicId) {
        ContentValues cv = new ContentValues();
        cv.put("message_id", record.getMessageId());
        cv.put("sender_username", record.getSenderId());
        // Status is stored by enum name, and the readers pass this text back to setStatus.
        cv.put("delivery_status", record.getStatus().name());
        cv.put("receipt_time", record.getTimestamp());
        cv.put("sender_display_name", record.getSenderName());
        cv.put("groupjid", groupJid);
        cv.put("topicid", topicId);
        db.insert("topic_message_receipt", null, cv);
    }



    /**
     * Matches on sender and message id only, so every stored row for that pair gets the new status
     * and time, whatever its topic. If none is stored, nothing happens and no row is created.
     */
    public static void updateReceipt(SQLiteDatabase db, MessageRecord r) {
        ContentValues cv = new ContentValues();
        cv.put("delivery_status", r.getStatus().name());
        cv.put("receipt_time", r.getTimestamp());
        db.update("topic_message_receipt", cv,
                "sender_username=? AND message_id=?",
                new String[]{String.valueOf(r.getSenderId()), String.valueOf(r.getMessageId())});
    }
    /**
     * Returns null when no row matches, and reads only the first row in cursor order when several
     * match. The display name, group and topic are not copied into the record.
     */
    public static MessageRecord queryReceipt(SQLiteDatabase rdb, String messageId, String senderId) {
        MessageRecord receipt = null;
        Cursor cursor = rdb.rawQuery(
                "SELECT * FROM topic_message_receipt WHERE message_id=? AND sender_username =? ",
                new String[]{messageId, senderId}
        );
        int count = cursor.getCount();
        if (count > 0) {
            if (cursor.moveToNext()) {
                receipt = new MessageRecord();
                receipt.setMessageId(cursor.getString(cursor.getColumnIndex("message_id")));
                receipt.setSenderId(cursor.getString(cursor.getColumnIndex("sender_username")));
                receipt.setTimestamp(cursor.getLong(cursor.getColumnIndex("receipt_time")));

                receipt.setStatus(cursor.getString(cursor.getColumnIndex("delivery_status")));
            }
        }
        cursor.close();
        return receipt;
    }

    /**
     * Walks every receipt row of the message and keeps one record per sender. Example: rows A
     * DELIVERED, A READ and B SENT, in that cursor order, give delivered [A], an empty read list,
     * sent [B] and count 2. Any status other than DELIVERED or READ goes into sent, and with no
     * rows all lists are empty.
     */
    public static ReceiptState queryReceiptsByMessageId(SQLiteDatabase rdb, String messageId) {
        List<MessageRecord> delivered = new ArrayList<>();
        List<MessageRecord> read = new ArrayList<>();
        List<MessageRecord> sent = new ArrayList<>();

        Map<String, MessageRecord> messagesById = new HashMap<>();

        Cursor cursor = rdb.rawQuery(
                "SELECT * FROM topic_message_receipt WHERE message_id=?",
                new String[]{messageId}
        );
        int count = cursor.getCount();
        if (count > 0) {
            while (cursor.moveToNext()) {
                MessageRecord r = new MessageRecord();
                r.setMessageId(cursor.getString(cursor.getColumnIndex("message_id")));
                r.setSenderId(cursor.getString(cursor.getColumnIndex("sender_username")));
                r.setTimestamp(cursor.getLong(cursor.getColumnIndex("receipt_time")));
                r.setStatus(cursor.getString(cursor.getColumnIndex("delivery_status")));
                // only the first receipt of each sender counts
                if (!messagesById.containsKey(r.getSenderId())) {
                    messagesById.put(r.getSenderId(), r);
                    if (r.getStatus() == DeliveryStatus.DELIVERED) {
                        delivered.add(r);
                    } else if (r.getStatus() == DeliveryStatus.READ) {
                        read.add(r);
                    } else {
                        sent.add(r);
                    }
                }
            }
        }
        cursor.close();
        ReceiptState receiptState = new ReceiptState();
        receiptState.setMessagesById(messagesById);
        receiptState.setDelivered(delivered);
        receiptState.setRead(read);
        receiptState.setSent(sent);
        // Each sender lands in exactly one list, so count equals the three list sizes added
        // together.
        receiptState.setCount(messagesById.size());
        receiptState.setLabel(messageId);
        return receiptState;
    }

    public static void deleteReceiptsByMessageId(SQLiteDatabase db, String messageId) {
        db.delete("topic_message_receipt", "message_id=?", new String[]{String.valueOf(messageId)});
    }

    public static void deleteReceiptsByTopic(SQLiteDatabase db, String groupId, String topicId) {
        // Removes the receipts of every message in that topic of the group.
        db.delete("topic_message_receipt", "topicid=? AND groupjid=?",
                new String[]{String.valueOf(topicId), String.valueOf(groupId)});
    }

    public static void deleteReceiptsByGroup(SQLiteDatabase db, String groupId) {
        db.delete("topic_message_receipt", "groupjid=?", new String[]{String.valueOf(groupId)});
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion)
    {
        // Schemas older than version 12 get topicid and then groupjid. If the first ALTER fails,
        // the second is skipped and the error is only printed.
        if(oldVersion < 12) {
            try
            {
                db.execSQL("ALTER TABLE topic_message_receipt ADD COLUMN topicid TEXT;");
                db.execSQL("ALTER TABLE topic_message_receipt ADD COLUMN groupjid TEXT;");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
