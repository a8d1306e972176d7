/*
 * Records requests from users to join topics in the topic_requester_member table, one row per
 * topic id, group and user key. insert writes a ContactProfile only when exists finds no row for
 * that triple, and delete removes rows by the same triple. The three getters read rows through
 * fromCursor and keep only those whose status is INITIATED. upgrade creates the table for
 * databases older than version 16, so new and upgraded databases both end up with it.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import im.rivers.backend.topic.ContactProfile;
import im.rivers.backend.util.ApprovalStatus;

import java.util.ArrayList;
import java.util.List;

public class TopicRequesterTable {

    /**
     * The SQLException catch turns a repeat call into a no-op when the table already exists, which
     * upgrade depends on for databases that have it.
     */
    public static void createTable(SQLiteDatabase db) {
        try {
            db.execSQL(
                    "create table topic_requester_member(id integer primary key autoincrement, " +
                            "groupjid text, " +
                            "topicid text, " +
                            "username text, " +
                            "messageID text, " +
                            "display_name text, "+
                            "private_topic_request_state text, "+
                            "time_id text, "+
                            "messagetime integer);");
        } catch (SQLException ex) {}
    }

    public static boolean exists(SQLiteDatabase db, String topicid, String groupJid, String contactKey) {
        boolean exists = false;
        // The arguments are topicid, groupJid and contactKey, in the order of the placeholders;
        // contactKey is compared with the username column.
        String sql = "SELECT * FROM topic_requester_member WHERE topicid =? AND groupjid =? AND username =? ";
        Cursor cursor = db.rawQuery(sql, new String[]{topicid, groupJid, contactKey});
        if (cursor.getCount() > 0) {
            exists = true;
        }
        cursor.close();
        return exists;
    }

    public static void insert(SQLiteDatabase db, ContactProfile contactProfile) {
        // Column names differ from the profile fields. username holds the key, messagetime the
        // request time, messageID the message id, time_id the remark, and
        // private_topic_request_state the status text. fromCursor reads the columns back with the
        // same mapping.
        if (!exists(db, contactProfile.getTopicId(), contactProfile.getGroupJid(), contactProfile.getKey())) {
            ContentValues values = new ContentValues();
            values.put("groupjid", contactProfile.getGroupJid());
            values.put("topicid", contactProfile.getTopicId());
            values.put("username", contactProfile.getKey());
            values.put("messagetime", contactProfile.getRequestTime());
            values.put("messageID", contactProfile.getMessageId());
            values.put("display_name", contactProfile.getDisplayName());
            // toString is called on the status, so a profile with a null status throws before
            // anything is written.
            values.put("private_topic_request_state", contactProfile.getStatus().toString());
            values.put("time_id", contactProfile.getRemark());
            db.insert("topic_requester_member", null, values);
        }
    }


    public static void delete(SQLiteDatabase db, ContactProfile contactProfile) {
        // Removes every row for this user key, group and topic. When rows are added through
        // insert, there is at most one such row.
        String sql = "username =? AND groupjid =? AND topicid =? ";
        String[] selectionArgs = new String[]{contactProfile.getKey(), contactProfile.getGroupJid(), contactProfile.getTopicId()};
        db.delete("topic_requester_member", sql, selectionArgs);
    }

    public static List<ContactProfile> getAllInitiated(SQLiteDatabase db) {
        List<ContactProfile> results = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM topic_requester_member", new String[]{});
        // The INITIATED filter runs in Java after every row has been read and converted, so the
        // work grows with the whole table, not just the matching requests.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ContactProfile profile = fromCursor(cursor);
                if(profile != null && profile.getStatus() == ApprovalStatus.INITIATED){
                    results.add(profile);
                }
            }
        }
        cursor.close();
        return results;
    }

    public static List<ContactProfile> getInitiatedByGroup(SQLiteDatabase db, String groupJid) {
        List<ContactProfile> results = new ArrayList<>();
        // Only the group is matched, so INITIATED requests for every topic in that group are
        // returned.
        String sql = "SELECT * FROM topic_requester_member WHERE groupjid =?";
        Cursor cursor = db.rawQuery(sql, new String[]{groupJid});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ContactProfile profile = fromCursor(cursor);

                if(profile != null && profile.getStatus() == ApprovalStatus.INITIATED){
                    results.add(profile);
                }
            }
        }
        cursor.close();

        return results;
    }


    public static List<ContactProfile> getInitiatedByGroupAndTopic(SQLiteDatabase db, String groupJid, String topicid) {
        List<ContactProfile> results = new ArrayList<>();
        // This is the same INITIATED filter as getInitiatedByGroup, narrowed by the topic id.
        String sql = "SELECT * FROM topic_requester_member WHERE groupjid =? AND topicid =?";
        Cursor cursor = db.rawQuery(sql, new String[]{groupJid, topicid});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ContactProfile profile = fromCursor(cursor);
                if(profile != null && profile.getStatus() == ApprovalStatus.INITIATED){
                    results.add(profile);
                }
            }
        }
        cursor.close();
        return results;
    }

    /**
     * Returns a ContactProfile object from a Cursor
     *
     * @param cursor The Cursor object pointing to a topic_requester_member row
     * @return The desired ContactProfile
     */
    private static ContactProfile fromCursor(Cursor cursor) {
        // username and messageID feed the constructor; the other columns are set afterwards, and
        // the status goes to setStatus as the text insert stored.
        String accountKey = cursor.getString(cursor.getColumnIndex("username"));
        String address = cursor.getString(cursor.getColumnIndex("messageID"));

        ContactProfile profile = new ContactProfile(accountKey, address);
        profile.setRequestTime(cursor.getLong(cursor.getColumnIndex("messagetime")));
        profile.setGroupJid(cursor.getString(cursor.getColumnIndex("groupjid")));
        profile.setTopicId(cursor.getString(cursor.getColumnIndex("topicid")));
        profile.fillDisplayName(cursor.getString(cursor.getColumnIndex("display_name")));
        profile.setRemark(cursor.getString(cursor.getColumnIndex("time_id")));
        profile.setStatus(cursor.getString(cursor.getColumnIndex("private_topic_request_state")));
        return profile;
    }

    /**
     * Updates the table structure.
     *
     * @param db      The database to update
     * @param version The old version of the database
     */
    public static void upgrade(SQLiteDatabase db,int version) {
        // Databases from before version 16 have no topic_requester_member table, so it is created
        // here; later versions skip this. createTable already swallows SQLException, so this catch
        // only sees other exceptions.
        if (version < 16) {
            try {
                createTable(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
