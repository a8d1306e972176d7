/*
 * Stores topic members in the topicmember table, one row per user, group and topic, and reads them
 * back as Contact and ContactRecipient objects. Inserts check isMember first, so a user is stored
 * once per topic and group, and insertMembersAsync runs a batch in one transaction on a new
 * thread. Both queries give a member without a color a fresh one from ColorPicker and write it
 * back through updateMemberColor, so reads also write. Display-name and color updates apply to
 * every row of a username, across groups and topics.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.topic.ContactRecipient;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.util.ColorPicker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicMemberTable {
    /**
     * A failing statement, for example on an existing table, is caught and dropped.
     */
    public static void createTable(SQLiteDatabase db) {
        try {
            db.execSQL("create table topicmember(id integer primary key autoincrement, username text, groupid " +
                "text, phone_number text, display_name text, color text, topicid text); ");
        } catch (SQLException e) {
        }

    }

    /**
     * Returns at once and gives the caller no result or completion signal. The list is read on the
     * new thread, so the caller must not change it after the call. endTransaction sits in finally,
     * so an exception from any insert rolls back every row of the batch.
     */
    public static void insertMembersAsync(final SQLiteDatabase database, final List<ContactRecipient> recipients) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                database.beginTransaction();
                try {
                    for (ContactRecipient r : recipients) {
                        insertMember(database, r);
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        });
        thread.start();
    }

    /**
     * Returns false without writing when the recipient has no contact or the member already
     * exists, and also false when insert reports -1. It returns true only for a new row. The
     * groupid column is filled from getMemberId(), which is also the group passed to isMember.
     */
    public static boolean insertMember(SQLiteDatabase db, ContactRecipient recipient) {
        boolean inserted = false;
        Contact contact = recipient.getContact();
        if (contact != null) {
            if (!isMember(db, recipient.getTopicId(), recipient.getMemberId(), contact.getJid())) {
                ContentValues cv = new ContentValues();
                cv.put("groupid", recipient.getMemberId());
                cv.put("topicid", recipient.getTopicId());
                cv.put("username", contact.getJid());
                cv.put("phone_number", contact.getPhoneNumber());
                cv.put("display_name", contact.getName());
                // color holds the local id of the contact, which both queries read back into
                // setLocalId.
                cv.put("color", recipient.getContact().getLocalId());
                inserted = db.insert("topicmember", null, cv) != -1;
            }
        }
        return inserted;
    }

    /**
     * Only the row count is used, so duplicate rows still mean one membership; the cursor is
     * closed before the result is returned.
     */
    public static boolean isMember(SQLiteDatabase db, String topicId, String groupId, String contactJid) {
        Cursor cursor = db.rawQuery(
                "SELECT * FROM topicmember WHERE topicid =? AND groupid =? AND username =? ",
                new String[]{topicId, groupId, contactJid});
        int count = cursor.getCount();
        cursor.close();

        return count > 0;
    }

    /**
     * Matches on username only, so the name changes in every group and topic the user belongs to.
     */
    public static void updateDisplayName(SQLiteDatabase db, String displayName, String username) {
        ContentValues cv = new ContentValues();
        cv.put("display_name", displayName);
        db.update("topicmember", cv,
                "username=?", new String[]{String.valueOf(username)});
    }

    /**
     * Removes the user from every topic of the group at once.
     */
    public static void deleteMember(SQLiteDatabase db, String username, String groupId) {
        db.delete("topicmember", "username =? " +
                "AND groupid =? ", new String[]{username, groupId});
    }

    /**
     * Returns true when at least one row was removed and false when the user was not a member of
     * that topic.
     */
    public static boolean deleteMemberFromTopic(SQLiteDatabase db, String username, String topicId, String groupId) {
        int size = db.delete("topicmember", "username =? " +
                "AND groupid =? " +
                "AND topicid =? ", new String[]{username, groupId, topicId});
        return size != 0;
    }

    public static void deleteMembersByGroup(SQLiteDatabase db, String groupId) {
        db.delete("topicmember", "groupid =? ", new String[]{groupId});
    }

    public static void deleteMembersByTopic(SQLiteDatabase db, String groupId, String topicId) {
        db.delete("topicmember", "topicid=? AND groupid=?",
                new String[]{String.valueOf(topicId), String.valueOf(groupId)});
    }

    /**
     * The map is keyed by username, so when rows share a username, the later row in cursor order
     * replaces the earlier one.
     */
    public static Map<String, ContactRecipient> queryMembersByTopic(SQLiteDatabase rdb, String groupId, String topicId) {
        Map<String, ContactRecipient> contacts = new HashMap<>();
        Cursor cursor = rdb.rawQuery(
                "SELECT * FROM topicmember WHERE topicid =? AND groupid =? ",
                new String[]{topicId, groupId});
        int count = cursor.getCount();
        if (count > 0) {
            while (cursor.moveToNext()) {
                Contact contact = new Contact(
                        cursor.getString(cursor.getColumnIndex("display_name")),
                        cursor.getString(cursor.getColumnIndex("phone_number"))
                );
                contact.setJid(cursor.getString(cursor.getColumnIndex("username")));
                // A missing color is assigned once and stored, so the member keeps it on later
                // reads. updateMemberColor matches only by username, so all of that user's rows
                // get this color.
                if (cursor.getString(cursor.getColumnIndex("color")) == null) {
                    String color = ColorPicker.nextColor();
                    contact.setLocalId(color);
                    updateMemberColor(rdb, contact.getJid(), color);
                } else {
                    contact.setLocalId(cursor.getString(cursor.getColumnIndex("color")));
                }
                ContactRecipient r = new ContactRecipient(
                        cursor.getString(cursor.getColumnIndex("groupid")),
                        contact,
                        cursor.getString(cursor.getColumnIndex("topicid"))
                );
                contacts.put(contact.getJid(), r);
            }
        }
        cursor.close();
        return contacts;
    }

    public static void updateMemberColor(SQLiteDatabase db, String contactJid, String color) {
        ContentValues cv = new ContentValues();
        cv.put("color", color);
        db.update("topicmember", cv,
                "username=?", new String[]{String.valueOf(contactJid)});
    }

    /**
     * Collects distinct contacts across several topics of one group. The group comes from
     * getContactKey() of the first topic, so all topics are expected to share it. An empty list
     * returns an empty map without querying.
     */
    public static Map<String, Contact> queryContactsByTopics(SQLiteDatabase rdb, List<Message2> topics) {
        Map<String, Contact> contacts = new HashMap<>();

        String rawQuery = "SELECT * FROM topicmember WHERE groupid =? ";
        int size = topics.size();
        if (size == 0) {
            return contacts;
        }
        // first parameter is the group of the first topic, the rest are the topic ids
        String[] params = new String[size + 1];
        // Example with two topics: the query becomes groupid =? AND (topicid =? OR topicid =? ),
        // and params is [first topic's contact key, first message id, second message id].
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                rawQuery += "AND (topicid =? ";
                params[i] = topics.get(i).getContactKey();
            } else {
                rawQuery += "OR topicid =? ";
            }
            params[i + 1] = topics.get(i).getMessageId();
        }
        rawQuery += ") ";

        Cursor cursor = rdb.rawQuery(rawQuery, params);
        int count = cursor.getCount();
        if (count > 0) {
            while (cursor.moveToNext()) {
                String username = cursor.getString(cursor.getColumnIndex("username"));
                // The first row read for a username wins; later rows for the same user, from other
                // topics, are skipped before any color is assigned.
                if (contacts.containsKey(username))
                    continue;
                Contact contact = new Contact(
                        cursor.getString(cursor.getColumnIndex("display_name")),
                        cursor.getString(cursor.getColumnIndex("phone_number"))
                );
                contact.setJid(username);
                if (cursor.getString(cursor.getColumnIndex("color")) == null) {
                    String color = ColorPicker.nextColor();
                    contact.setLocalId(color);
                    updateMemberColor(rdb, contact.getJid(), color);
                } else {
                    contact.setLocalId(cursor.getString(cursor.getColumnIndex("color")));
                }
                contacts.put(contact.getJid(), contact);
            }
        }
        cursor.close();
        return contacts;
    }


    /**
     * Adds the color column for schemas older than version 11; a failure is printed and otherwise
     * ignored.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion)
    {
        if(oldVersion < 11) {
            try
            {
                db.execSQL("ALTER TABLE topicmember ADD COLUMN color TEXT;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
