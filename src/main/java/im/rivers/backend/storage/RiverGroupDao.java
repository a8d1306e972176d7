/*
 * Persists Topic objects as rows of a SQLite table found by the groupid text column. insert and
 * insertAllAsync add a topic only when no row with its id exists yet; after that, changes go
 * through update methods that each rewrite chosen columns of the matching row. getAll and findById
 * rebuild Topic objects column by column and attach invite links from GroupInviteLinkTable, which
 * costs one extra lookup per topic. upgrade adds columns one step at a time until older schemas
 * match the layout createTable builds.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import im.rivers.backend.topic.Topic;
import im.rivers.backend.util.ColorPicker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RiverGroupDao {

    /**
     * A second call finds the table already there, throws SQLException, and the exception is
     * ignored. Boolean flags such as admininviteonly, is_guest and user_closed_invite_link are
     * stored as the integers 1 and 0.
     */
    public static void createTable(SQLiteDatabase database) {
        String CREATE_GROUP_TABLE = "create table rivergroup(id integer primary key autoincrement, "
                + "groupname text, "
                + "groupid text, "
                + "groupimageuri text, "
                + "group_hash_value text, "
                + "member_hash_value text, "
                + "admininviteonly integer, "
                + "lastmessagetime integer, "
                + "member_count integer, "
                + "localimagepath text, "
                + "circlecolor text, "
                + "owner_id text, "
                + "is_guest integer, "
                + "creation_time integer, "
                + "invite_link text, "
                + "invite_link_creator text, "
                + "user_closed_invite_link integer, "
                + "cube_description text, "
                + "unreadcount integer); ";

        try {
            database.execSQL(CREATE_GROUP_TABLE);
        } catch (SQLException ex) {
            // ignore
        }
    }

    /**
     * Returns before any row is written, because the inserts run on a new thread. endTransaction
     * sits in finally, so if any insert throws, setTransactionSuccessful is skipped and the whole
     * batch rolls back with nothing stored. Each insert runs its exists query inside the same
     * transaction, so it sees rows added earlier in the loop, and an id repeated in the list is
     * stored once.
     */
    public static void insertAllAsync(SQLiteDatabase database, final List<Topic> groups) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                database.beginTransaction();
                try {
                    for (Topic group : groups) {
                        RiverGroupDao.insert(database, group);
                    }

                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        }).start();
    }


    /**
     * Does nothing when a row with this topic id already exists, so calling it again with changed
     * data updates nothing. Existing rows are changed through updateAll or the single-column
     * update methods.
     */
    public static void insert(SQLiteDatabase database, Topic group) {
        if (!exists(database, group)) {
            ContentValues values = new ContentValues();
            values.put("groupname", group.getName());
            values.put("groupid", group.getTopicId().toString());
            values.put("groupimageuri", group.getLink());
            values.put("admininviteonly", group.getOpen() ? 1 : 0);
            values.put("unreadcount", group.getMemberCount());
            values.put("lastmessagetime", group.getCreatedTime());
            values.put("localimagepath", group.getLink());
            values.put("member_count", group.getUnreadCount());
            values.put("circlecolor", group.getKey());
            values.put("owner_id", group.getOwnerId());
            values.put("creation_time", group.getLastActivity());
            // Both hash columns are written only when the value is non-empty and otherwise stay
            // NULL. getAll and findById then pass that NULL to setPreview and setSummary.
            if (!TextUtils.isEmpty(group.getPreview())) {
                values.put("group_hash_value", group.getPreview());
            }
            if (!TextUtils.isEmpty(group.getSummary())) {
                values.put("member_hash_value", group.getSummary());
            }
            values.put("is_guest", group.isGuest() ? 1 : 0);
            values.put("cube_description", group.getDescription());
            database.insert("rivergroup", null, values);
        }
    }

    /**
     * Any matching row counts as existing, duplicates included. Only getCount is used from the
     * result.
     */
    private static boolean exists(SQLiteDatabase database, Topic group) {
        Cursor cursor = database.rawQuery("SELECT * FROM rivergroup WHERE groupid =? ",
                new String[] {group.getTopicId()});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Like the other single-column updates, this matches on groupid. An id with no row changes
     * nothing and raises no error, and String.valueOf turns a null id into the literal text
     * "null".
     */
    public static void updateInviteLinkClosed(SQLiteDatabase database, boolean closed, String topicId) {
        ContentValues values = new ContentValues();
        values.put("user_closed_invite_link", closed ? 1 : 0);
        database.update("rivergroup", values, "groupid=?", new String[] {String.valueOf(topicId)});
    }

    public static void updateGuest(SQLiteDatabase database, boolean guest, String topicId) {
        ContentValues values = new ContentValues();
        values.put("is_guest", guest ? 1 : 0);
        database.update("rivergroup", values, "groupid=?", new String[] {String.valueOf(topicId)});
    }

    public static void updateName(SQLiteDatabase database, String name, String topicId) {
        ContentValues values = new ContentValues();
        values.put("groupname", name);
        database.update("rivergroup", values, "groupid=?", new String[] {String.valueOf(topicId)});
    }

    public static void updateImageUri(SQLiteDatabase database, String imageUri, String topicId) {
        ContentValues values = new ContentValues();
        values.put("groupimageuri", imageUri);
        database.update("rivergroup", values, "groupid=?", new String[] {String.valueOf(topicId)});
    }

    public static void updateMemberCount(SQLiteDatabase database, Topic group) {
        ContentValues values = new ContentValues();
        values.put("member_count", group.getUnreadCount());
        database.update("rivergroup", values, "groupid=?",
                new String[] {String.valueOf(group.getTopicId())});
    }
    /**
     * synchronized locks the RiverGroupDao class. That keeps this method from running alongside
     * itself or upgrade, the only other synchronized method, but the other writers can still run
     * at the same time.
     */
    public static synchronized void updateLastMessageAndUnread(SQLiteDatabase database, Topic group) {
        ContentValues values = new ContentValues();
        values.put("lastmessagetime", group.getCreatedTime());
        values.put("unreadcount", group.getMemberCount());
        database.update("rivergroup", values, "groupid=?",
                new String[] {String.valueOf(group.getTopicId())});
    }

    /**
     * A null or empty owner id is stored as "" rather than NULL. getAll and findById read both
     * NULL and "" back as "".
     */
    public static void updateOwnerId(SQLiteDatabase database, Topic group) {
        ContentValues values = new ContentValues();
        values.put("owner_id", !TextUtils.isEmpty(group.getOwnerId()) ? group.getOwnerId() : "");
        database.update("rivergroup", values, "groupid=?",
                new String[] {String.valueOf(group.getTopicId())});
    }

    public static void updateMemberHash(SQLiteDatabase database, Topic group) {
        ContentValues values = new ContentValues();
        values.put("member_hash_value", group.getSummary());
        database.update("rivergroup", values, "groupid=?",
                new String[] {String.valueOf(group.getTopicId())});
    }

    public static void updateCubeDescription(SQLiteDatabase database, Topic group) {
        ContentValues values = new ContentValues();
        values.put("cube_description", TextUtils.isEmpty(group.getDescription()) ? "" : group.getDescription());
        database.update("rivergroup", values, "groupid=?",
                new String[] {String.valueOf(group.getTopicId())});
    }

    /**
     * Rewrites groupname, member_count, groupimageuri, cube_description, creation_time, owner_id
     * and group_hash_value in one statement. It leaves unreadcount, lastmessagetime, circlecolor,
     * is_guest, member_hash_value and localimagepath unchanged. Unlike insert, it writes
     * group_hash_value even when the value is null or empty, so it can clear a stored value.
     */
    public static void updateAll(SQLiteDatabase database, Topic group) {
        ContentValues values = new ContentValues();
        values.put("groupname", group.getName());
        values.put("member_count", group.getUnreadCount());
        values.put("groupimageuri", group.getLink());
        values.put("cube_description", TextUtils.isEmpty(group.getDescription()) ? "" : group.getDescription());
        values.put("creation_time", group.getLastActivity());
        values.put("owner_id", !TextUtils.isEmpty(group.getOwnerId()) ? group.getOwnerId() : "");
        values.put("group_hash_value", group.getPreview());
        database.update("rivergroup", values, "groupid=?",
                new String[] {String.valueOf(group.getTopicId())});
    }

    /**
     * Returns a map from topic id to Topic, and an empty table gives an empty map. When several
     * rows share a groupid, the containsKey check keeps the first one the cursor returns and skips
     * the rest.
     */
    public static Map<String, Topic> getAll(SQLiteDatabase database) {
        Map<String, Topic> result = new HashMap<>();
        Cursor cursor = database.rawQuery("SELECT * FROM rivergroup", new String[] {});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String topicId = cursor.getString(cursor.getColumnIndex("groupid"));
                if (!result.containsKey(topicId)) {
                    Topic group = new Topic(topicId, cursor.getInt(cursor.getColumnIndex("admininviteonly")) == 1);

                    group.setCreatedTime(cursor.getLong(cursor.getColumnIndex("lastmessagetime")));
                    group.setLink(cursor.getString(cursor.getColumnIndex("groupimageuri")));
                    group.setName(cursor.getString(cursor.getColumnIndex("groupname")));
                    group.setMemberCount(cursor.getInt(cursor.getColumnIndex("unreadcount")));

                    group.setPreview(cursor.getString(cursor.getColumnIndex("group_hash_value")));
                    group.setSummary(cursor.getString(cursor.getColumnIndex("member_hash_value")));
                    group.setUnreadCount(cursor.getInt(cursor.getColumnIndex("member_count")));
                    group.setGuest(cursor.getInt(cursor.getColumnIndex("is_guest")) == 1);

                    group.setOwnerId(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("owner_id"))) ?
                            cursor.getString(cursor.getColumnIndex("owner_id")) : "");
                    group.setLastActivity(cursor.getLong(cursor.getColumnIndex("creation_time")));
                    // Runs a separate query for each topic loaded, so load time grows with the
                    // number of groups.
                    group.setInviteLinks(GroupInviteLinkTable.findByGroup(database, topicId));
                    // The archived flag comes from user_closed_invite_link, the column that
                    // updateInviteLinkClosed writes, where 1 means true.
                    group.setArchived(cursor.getInt(cursor.getColumnIndex("user_closed_invite_link")) == 1);
                    group.setDescription(cursor.getString(cursor.getColumnIndex("cube_description")));
                    // A group stored without a color gets one from ColorPicker. It is saved
                    // through updateCircleColor so later loads reuse the same value.
                    if (cursor.getString(cursor.getColumnIndex("circlecolor")) == null) {
                        String color = ColorPicker.nextColor();
                        group.setKey(color);
                        updateCircleColor(database, color, group.getTopicId());
                    } else {
                        group.setKey(cursor.getString(cursor.getColumnIndex("circlecolor")));
                    }
                    group.setDraft(cursor.getString(cursor.getColumnIndex("localimagepath")));
                    result.put(group.getTopicId(), group);
                }
            }
        }

        cursor.close();
        return result;
    }

    /**
     * Used only by getAll when it fills in a missing color. It matches on groupid, like the public
     * updates.
     */
    private static void updateCircleColor(SQLiteDatabase database, String color, String topicId) {
        ContentValues values = new ContentValues();
        values.put("circlecolor", color);
        database.update("rivergroup", values, "groupid=?", new String[] {String.valueOf(topicId)});
    }

    /**
     * Returns null when no row has this id. When several rows do, moveToLast picks the last row
     * returned. Unlike getAll, this method passes a NULL circlecolor on as is and neither
     * generates nor saves a color.
     */
    public static Topic findById(SQLiteDatabase database, String topicId) {
        Cursor cursor = database.rawQuery("SELECT * FROM rivergroup WHERE groupid=?",
                new String[] {topicId});
        Topic result = null;
        if (cursor.getCount() > 0) {
            if (cursor.moveToLast()) {
                result = new Topic(cursor.getString(cursor.getColumnIndex("groupid")),
                        cursor.getInt(cursor.getColumnIndex("admininviteonly")) == 1);
                result.setCreatedTime(cursor.getLong(cursor.getColumnIndex("lastmessagetime")));
                result.setLink(cursor.getString(cursor.getColumnIndex("groupimageuri")));
                result.setName(cursor.getString(cursor.getColumnIndex("groupname")));
                result.setMemberCount(cursor.getInt(cursor.getColumnIndex("unreadcount")));
                result.setPreview(cursor.getString(cursor.getColumnIndex("group_hash_value")));
                result.setSummary(cursor.getString(cursor.getColumnIndex("member_hash_value")));
                result.setKey(cursor.getString(cursor.getColumnIndex("circlecolor")));
                result.setDraft(cursor.getString(cursor.getColumnIndex("localimagepath")));
                result.setGuest(cursor.getInt(cursor.getColumnIndex("is_guest")) == 1);
                result.setOwnerId(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("owner_id"))) ?
                        cursor.getString(cursor.getColumnIndex("owner_id")) : "");
                result.setLastActivity(cursor.getLong(cursor.getColumnIndex("creation_time")));
                // Uses the caller's topicId rather than the row's groupid. The WHERE clause makes
                // the two equal.
                result.setInviteLinks(GroupInviteLinkTable.findByGroup(database, topicId));
                result.setArchived(cursor.getInt(cursor.getColumnIndex("user_closed_invite_link")) == 1);
                result.setDescription(cursor.getString(cursor.getColumnIndex("cube_description")));
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Removes every row with this groupid. Member rows in the groupmember table are left alone.
     */
    public static void deleteById(SQLiteDatabase database, String topicId) {
        database.delete("rivergroup", "groupid =? ", new String[] {topicId});
    }

    /**
     * The steps add up: a database at version 8 runs every block, while one at version 21 runs
     * only the version 22 and 28 blocks. All steps share one try, so the first ALTER that throws,
     * for example on a column that already exists, skips every later step, and the error is only
     * printed. synchronized on the class keeps two upgrades from interleaving.
     */
    public static synchronized void upgrade(SQLiteDatabase database, int oldVersion) {
        try {
            if (oldVersion < 9) {
                database.execSQL("ALTER TABLE rivergroup " + "ADD COLUMN circlecolor TEXT;");
                database.execSQL("ALTER TABLE rivergroup " + "ADD COLUMN localimagepath TEXT;");
            }

            if (oldVersion < 10) {
                database.execSQL("ALTER TABLE rivergroup " + "ADD COLUMN group_hash_value TEXT;");
            }
            if (oldVersion < 13) {
                database.execSQL("ALTER TABLE rivergroup " + "ADD COLUMN member_count INTEGER;");
                database.execSQL("ALTER TABLE rivergroup " + "ADD COLUMN member_hash_value TEXT;");
            }
            if (oldVersion < 15) {
                database.execSQL("ALTER TABLE rivergroup " + "ADD COLUMN is_guest INTEGER;");
            }
            if (oldVersion < 20) {
                database.execSQL("ALTER TABLE rivergroup " + "ADD COLUMN owner_id TEXT;");
            }
            if (oldVersion < 22) {
                database.execSQL("ALTER TABLE rivergroup " + "ADD COLUMN creation_time INTEGER;");
                database.execSQL("ALTER TABLE rivergroup " + "ADD COLUMN invite_link TEXT;");
                database.execSQL("ALTER TABLE rivergroup " + "ADD COLUMN invite_link_creator TEXT;");
                database.execSQL("ALTER TABLE rivergroup " + "ADD COLUMN user_closed_invite_link INTEGER;");
            }
            if (oldVersion < 28) {
                database.execSQL("ALTER TABLE rivergroup " + "ADD COLUMN cube_description TEXT;");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
