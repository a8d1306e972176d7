/*
 * Stores group membership rows in a SQLite table and turns them back into Member or
 * ContactRecipient objects. Writes come through insert, singly or batched on a background thread,
 * and through update and delete methods that match rows by username, group id or both. Reads go
 * through readMember or readMemberWithUser. When a row has no color yet, those helpers pick one
 * from ColorPicker and write it back, so a read can also change the table. Every method works on
 * an open database from the caller and needs the table that createTable builds.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.topic.ContactRecipient;
import im.rivers.backend.topic.Member;
import im.rivers.backend.util.ColorPicker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMemberDao {

    /**
     * Uses plain "create table", so a call on a database that already has the table throws
     * SQLException. That exception is caught and dropped, which makes repeated calls harmless.
     */
    public static void createTable(SQLiteDatabase database) {
        String CREATE_GROUP_MEMBER_TABLE = "create table groupmember(id integer primary key autoincrement, "
                + "username text, "
                + "groupid text, "
                + "phone_number text, "
                + "display_name text, "
                + "color text, "
                + "role text); ";
        try {
            database.execSQL(CREATE_GROUP_MEMBER_TABLE);
        } catch (SQLException ex) {
            // ignore
        }
    }


    /**
     * Returns at once and does the inserts later on a new thread, so a read made right after the
     * call may not see them. All rows share one transaction that is committed after the loop. The
     * list is read on that other thread while the inserts run.
     */
    public static void insertAllAsync(final SQLiteDatabase database, final List<Member> members) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                database.beginTransaction();
                int size = members.size();
                for (int i = 0; i < size; i++) {
                    GroupMemberDao.insert(database, members.get(i));
                }
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }).start();
    }

    /**
     * A member with no Contact is skipped without notice, because username, phone and name all
     * come from the contact. Role is stored by enum name, which is the form countGuests searches
     * for and Member.Role.parse reads. No duplicate check is made, so inserting the same member
     * twice gives two rows.
     */
    public static void insert(SQLiteDatabase database, Member member) {
        Contact contact = member.getContact();
        if (contact != null) {
            ContentValues values = new ContentValues();
            values.put("groupid", member.getMemberId());
            values.put("role", member.getRole().name());
            values.put("username", contact.getJid());
            values.put("phone_number", contact.getPhoneNumber());
            values.put("display_name", contact.getName());
            values.put("color", member.getDisplayName());
            database.insert("groupmember", null, values);
        }
    }

    /**
     * Returns null when nothing matches. If several rows match, only the first one the cursor
     * yields is used.
     */
    public static Member findByGroupAndUsername(SQLiteDatabase database, String groupId, String username) {
        Cursor cursor = database.rawQuery("SELECT * FROM groupmember WHERE groupid =? AND username =? ",
                new String[] {groupId, username});
        Member member = null;
        if (cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                member = readMember(database, cursor, groupId);
            }
        }
        cursor.close();
        return member;
    }

    /**
     * Reads the cursor's current row without moving the cursor, so the caller must position it
     * first. The stored color becomes the Contact's local id. A row without a color gets a new
     * value, which is saved so that later reads return the same value instead of a fresh pick.
     */
    private static Member readMember(SQLiteDatabase database, Cursor cursor, String groupId) {
        Contact contact = new Contact(cursor.getString(cursor.getColumnIndex("display_name")), cursor.getString(cursor.getColumnIndex("phone_number")));
        contact.setJid(cursor.getString(cursor.getColumnIndex("username")));
        if (cursor.getString(cursor.getColumnIndex("color")) == null) {
            String color = ColorPicker.nextColor();
            contact.setLocalId(color);
            // updateColor matches on username alone, so the new color lands on this user's rows in
            // every group, not only in groupId.
            updateColor(database, contact.getJid(), color);
        } else {
            contact.setLocalId(cursor.getString(cursor.getColumnIndex("color")));
        }

        Member member = new Member(groupId, contact);
        member.setRole(Member.Role.parse(cursor.getString(cursor.getColumnIndex("role"))));
        return member;
    }

    /**
     * Matches on username only, so a user who is in three groups gets the new name in all three
     * rows.
     */
    public static void updateDisplayName(SQLiteDatabase database, String displayName, String username) {
        ContentValues values = new ContentValues();
        values.put("display_name", displayName);
        database.update("groupmember", values, "username=?", new String[] {String.valueOf(username)});
    }


    /**
     * groupId is matched against the groupid column.
     */
    public static void updateRole(SQLiteDatabase database, String role, String username, String groupId) {
        // Unlike updateDisplayName and updateColor, this changes a single user's row in a single
        // group. The role is stored exactly as passed, and countGuests only counts it when it
        // equals Member.Role.GUEST.name().
        ContentValues values = new ContentValues();
        values.put("role", role);
        database.update("groupmember", values, "username=? AND " +
                "groupid=?", new String[] {String.valueOf(username), String.valueOf(groupId)});
    }

    public static void deleteByGroupAndUsername(SQLiteDatabase database, String username, String groupId) {
        database.delete("groupmember", "username =? AND groupid =? ", new String[] {username, groupId});
    }

    public static void deleteByGroup(SQLiteDatabase database, String groupId) {
        database.delete("groupmember", "groupid =? ", new String[] {groupId});
    }

    /**
     * The map is keyed by username (jid), so if two rows in the group share a username, the later
     * row replaces the earlier one. A group with no rows gives an empty map, not null.
     */
    public static Map<String, Member> getMemberMap(SQLiteDatabase database, String groupId) {
        Map<String, Member> memberMap = new HashMap<>();
        Cursor cursor = database.rawQuery("SELECT * FROM groupmember WHERE groupid=?", new String[] {groupId});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Member member = readMember(database, cursor, groupId);
                memberMap.put(member.getContact().getJid(), member);
            }
        }
        cursor.close();
        return memberMap;
    }

    /**
     * Parses the role before building anything and skips GUEST rows, so guests are never assigned
     * a color here. The values are ContactRecipient objects tied to chatId, and none of them has a
     * role set.
     */
    public static Map<String, ContactRecipient> getNonGuestMemberMap(SQLiteDatabase database, String groupId, String chatId) {
        Map<String, ContactRecipient> memberMap = new HashMap<>();
        Cursor cursor = database.rawQuery("SELECT * FROM groupmember WHERE groupid=?", new String[] {groupId});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Member.Role role = Member.Role.parse(cursor.getString(cursor.getColumnIndex("role")));
                if (role != Member.Role.GUEST) {
                    ContactRecipient member = readMemberWithUser(database, cursor, groupId, chatId);
                    memberMap.put(member.getContact().getJid(), member);
                }
            }
        }
        cursor.close();
        return memberMap;
    }


    /**
     * Handles contact and color exactly as readMember does, including the write-back through
     * updateColor. It then wraps the contact in a ContactRecipient for chatId instead of a Member
     * with a role.
     */
    private static ContactRecipient readMemberWithUser(SQLiteDatabase database, Cursor cursor, String groupId, String chatId) {
        Contact contact = new Contact(cursor.getString(cursor.getColumnIndex("display_name")), cursor.getString(cursor.getColumnIndex("phone_number")));
        contact.setJid(cursor.getString(cursor.getColumnIndex("username")));
        if (cursor.getString(cursor.getColumnIndex("color")) == null) {
            String color = ColorPicker.nextColor();
            contact.setLocalId(color);
            updateColor(database, contact.getJid(), color);
        } else {
            contact.setLocalId(cursor.getString(cursor.getColumnIndex("color")));
        }

        ContactRecipient member = new ContactRecipient(groupId, contact, chatId);
        return member;
    }

    /**
     * Searches across all groups. When the user belongs to several, the first row returned decides
     * the result, and the group id is taken from that row rather than from the caller.
     */
    public static Member findByUsername(SQLiteDatabase database, String username) {
        Cursor cursor = database.rawQuery("SELECT * FROM groupmember WHERE username=?", new String[] {username});
        Member member = null;
        if (cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                member = readMember(database, cursor, cursor.getString(cursor.getColumnIndex("groupid")));
            }
        }
        cursor.close();
        return member;
    }

    public static Map<String, Member> getMemberMapByGroup(SQLiteDatabase database, String groupId) {
        Map<String, Member> memberMap = new HashMap<>();
        Cursor cursor = database.rawQuery("SELECT * FROM groupmember WHERE groupid=?", new String[] {groupId});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Member member = readMember(database, cursor, groupId);
                memberMap.put(member.getContact().getJid(), member);
            }
        }
        cursor.close();
        return memberMap;
    }


    public static void updateColor(SQLiteDatabase database, String username, String color) {
        ContentValues values = new ContentValues();
        values.put("color", color);
        database.update("groupmember", values, "username=?", new String[] {String.valueOf(username)});
    }

    /**
     * Counts by fetching every matching row and reading getCount. An unknown group, or one without
     * guests, gives 0.
     */
    public static int countGuests(SQLiteDatabase database, String groupId) {
        Cursor cursor = database.rawQuery("SELECT * FROM groupmember WHERE groupid =? AND role =? ",
                new String[] {groupId, Member.Role.GUEST.name()});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Adds the color column to databases older than version 11. A table made by the current
     * createTable already has that column, so the ALTER fails there, and its stack trace is
     * printed without stopping the caller.
     */
    public static void upgrade(SQLiteDatabase database, int oldVersion) {
        if (oldVersion < 11) {
            try {
                database.execSQL("ALTER TABLE groupmember " + "ADD COLUMN color TEXT;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
