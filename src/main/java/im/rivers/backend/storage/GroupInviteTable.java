/*
 * Records group invites as rows holding a group id, phone number, display name and creation time
 * in the group_invite table. save and saveAllAsync add rows, findByGroup lists a group's rows in
 * query order, and deleteByGroup removes them all. The table comes from onCreate, or from
 * createTableIfVersionBelow on upgrades from versions below 21.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import im.rivers.backend.model.GroupInviteModel;

import java.util.ArrayList;
import java.util.List;

public class GroupInviteTable {

    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL("create table group_invite(" +
                    "id integer primary key autoincrement, " +
                    "group_id text, " +
                    "phone_number text, " +
                    "display_name text, " +
                    "created_time text" +
                    "); ");
        } catch (SQLException eSQL) {

        }
    }

    /**
     * The inserts run on a new thread inside one transaction, so they commit together, and the
     * method returns before they finish.
     */
    public static void saveAllAsync(final SQLiteDatabase database, final List<GroupInviteModel> inviteModelList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                database.beginTransaction();
                for (final GroupInviteModel inviteModel : inviteModelList) {
                    save(database, inviteModel);
                }
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }).start();
    }

    /**
     * Always inserts, with no check for an existing row, so saving the same invite twice stores
     * two rows. Callers that want a fresh set can call deleteByGroup first.
     */
    public static void save(SQLiteDatabase database, GroupInviteModel inviteModel) {
        ContentValues values = new ContentValues();
        values.put("group_id", inviteModel.getGrpid());
        values.put("phone_number", inviteModel.getPhoneuNumber());
        values.put("display_name", inviteModel.getDisplay_name());
        // created_time is kept as text, exactly as the model supplies it.
        values.put("created_time", inviteModel.getCreated_time());
        database.insert("group_invite", null, values);

    }

    public static List<GroupInviteModel> findByGroup(SQLiteDatabase db, String grpId) {
        List<GroupInviteModel> list = new ArrayList<GroupInviteModel>();
        String sql = "SELECT * FROM group_invite WHERE group_id =? ";
        Cursor cursor = db.rawQuery(sql, new String[]{
                grpId
        });
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                GroupInviteModel model = new GroupInviteModel();
                model.setGrpid(cursor.getString(cursor.getColumnIndex("group_id")));
                model.setPhoneuNumber(cursor.getString(cursor.getColumnIndex("phone_number")));
                model.setDisplay_name(cursor.getString(cursor.getColumnIndex("display_name")));
                model.setCreated_time(cursor.getString(cursor.getColumnIndex("created_time")));
                list.add(model);
            }

        }
        cursor.close();
        return list;
    }

    public static void deleteByGroup(SQLiteDatabase db, String grpId) {
        String whereClause = "group_id =? ";
        String[] whereArgs = new String[]{grpId};
        db.delete("group_invite", whereClause, whereArgs);
    }

    public static void createTableIfVersionBelow(SQLiteDatabase sqLiteDatabase, int version) {
        // For example, an upgrade from version 20 creates the table, while one from 21 or later
        // skips this step.
        if (version < 21) {
            try {
                GroupInviteTable.createTable(sqLiteDatabase);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
