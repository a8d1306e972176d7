/*
 * Stores invite links per group in group_invite_link_info, together with each link's role, expiry
 * and creator. saveLink replaces the link for one group and role, and replaceAll replaces all of a
 * group's links; each runs its delete and inserts in one transaction. findByGroup reads the links
 * back through fromCursor. createTableIfVersionBelow builds the table on upgrade and seeds it from
 * the invite link held in each row of the rivergroup table.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import im.rivers.backend.model.GroupInviteLinkInfoModel;
import im.rivers.backend.topic.Member;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupInviteLinkTable {

    /**
     * A CREATE failure, such as the table already existing, is swallowed.
     */
    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL("create table " + TABLE_NAME + "(" +
                    "id integer primary key autoincrement, " +
                    "group_jid text, " +
                    "link text, " +
                    "role text, " +
                    "expire integer, " +
                    "creator text" +
                    "); ");
        } catch (SQLException eSQL) {
        }
    }

    public static void createTableIfVersionBelow(SQLiteDatabase sqLiteDatabase, int version) {
        // Runs for old versions below 29, for example an upgrade from 28. Each rivergroup row with
        // a non-empty invite_link becomes one row here, holding the stored creator, no expiry
        // value, and a role of the lowercased string of Member.Role.MEMBER. The whole migration
        // sits in one try, so an exception stops the copy at that point and is only printed.
        if (version < 29) {
            try {
                createTable(sqLiteDatabase);
                // copy the invite links kept in the group table as member links
                String query = "SELECT * FROM rivergroup";
                Cursor cursor = sqLiteDatabase.rawQuery(query, new String[0]);
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String link = cursor.getString(cursor.getColumnIndex("invite_link"));
                        if (!TextUtils.isEmpty(link)) {
                            String groupId = cursor.getString(cursor.getColumnIndex("groupid"));
                            String creator = cursor.getString(cursor.getColumnIndex("invite_link_creator"));
                            ContentValues values = new ContentValues();
                            values.put(Columns.GROUP_JID, groupId);
                            values.put(Columns.LINK, link);
                            values.put(Columns.CREATOR, creator);
                            // Locale.US makes the lowercasing independent of the device language.
                            values.put(Columns.ROLE, Member.Role.MEMBER.toString().toLowerCase(Locale.US));
                            sqLiteDatabase.insert(GroupInviteLinkTable.TABLE_NAME, null, values);
                        }
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveLink(SQLiteDatabase db, String groupId, GroupInviteLinkInfoModel infoModel) {
        db.beginTransaction();
        try {
            // Deleting the group's existing rows for this role first keeps at most one link per
            // group and role when links are saved through here. If either step throws,
            // setTransactionSuccessful is skipped and endTransaction rolls both back, leaving the
            // old link in place.
            deleteByGroupAndRole(db, groupId, infoModel.getRole());
            db.insert(TABLE_NAME, null, toContentValues(groupId, infoModel));
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.endTransaction();
    }

    public static void replaceAll(SQLiteDatabase db, String groupId, List<GroupInviteLinkInfoModel> list) {
        // A null or empty list returns early without deleting, so the group's stored links are
        // kept rather than cleared.
        if (list == null || list.size() == 0) {
            return;
        }
        db.beginTransaction();
        try {
            // The group's rows are cleared and the new ones inserted in the same transaction, so a
            // failure partway through rolls back to the previous set.
            deleteByGroup(db, groupId);
            for (GroupInviteLinkInfoModel model : list) {
                db.insert(TABLE_NAME, null, toContentValues(groupId, model));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.endTransaction();
    }

    private static ContentValues toContentValues(String groupId, GroupInviteLinkInfoModel infoModel) {
        ContentValues values = new ContentValues();
        values.put(Columns.GROUP_JID, groupId);
        values.put(Columns.LINK, infoModel.getLink());
        // The model's invitee value goes into the creator column, and fromCursor maps it back the
        // same way.
        values.put(Columns.CREATOR, infoModel.getInvitee());
        values.put(Columns.EXPIRE, infoModel.getExpiry());
        values.put(Columns.ROLE, infoModel.getRole());
        return values;
    }

    /**
     * The group id is not read back; callers already have it as the findByGroup argument.
     */
    private static GroupInviteLinkInfoModel fromCursor(Cursor cursor) {
        GroupInviteLinkInfoModel model = new GroupInviteLinkInfoModel();
        model.setInvitee(cursor.getString(cursor.getColumnIndex(Columns.CREATOR)));
        model.setExpiry(cursor.getLong(cursor.getColumnIndex(Columns.EXPIRE)));
        model.setLink(cursor.getString(cursor.getColumnIndex(Columns.LINK)));
        model.setRole(cursor.getString(cursor.getColumnIndex(Columns.ROLE)));
        return model;
    }

    private static void deleteByGroup(SQLiteDatabase db, String groupId) {
        String whereClause = Columns.GROUP_JID + " =? ";
        String[] whereArgs = new String[]{groupId};
        db.delete(TABLE_NAME, whereClause, whereArgs);
    }

    private static void deleteByGroupAndRole(SQLiteDatabase db, String groupId, String role) {
        String whereClause = Columns.GROUP_JID + " =? AND " + Columns.ROLE + " =? ";
        String[] whereArgs = new String[]{groupId, role};
        db.delete(TABLE_NAME, whereClause, whereArgs);
    }

    /**
     * Removes only the row that has both this group and this exact link, so the same link stored
     * under another group stays.
     */
    public static void deleteByLink(SQLiteDatabase db, String groupId, String link) {
        String whereClause = Columns.GROUP_JID + " =? AND " + Columns.LINK + " =? ";
        String[] whereArgs = new String[]{groupId, link};
        db.delete(TABLE_NAME, whereClause, whereArgs);
    }

    public static List<GroupInviteLinkInfoModel> findByGroup(SQLiteDatabase db, String groupId) {
        List<GroupInviteLinkInfoModel> list = new ArrayList<GroupInviteLinkInfoModel>();
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + Columns.GROUP_JID + " =? ";
        Cursor cursor = db.rawQuery(sql, new String[]{groupId});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                GroupInviteLinkInfoModel infoModel = GroupInviteLinkTable.fromCursor(cursor);
                list.add(infoModel);
            }
        }

        cursor.close();
        return list;
    }

    static class Columns {
        static final String GROUP_JID = "group_jid";
        static final String LINK = "link";
        static final String CREATOR = "creator";
        static final String EXPIRE = "expire";
        static final String ROLE = "role";
    }

    public static final String TABLE_NAME = "group_invite_link_info";
}
