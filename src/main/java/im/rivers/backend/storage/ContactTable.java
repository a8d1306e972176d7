/*
 * Stores phone contacts in the contacts table, with each phone number mapped to a display name.
 * insert adds a row only when exists finds no row with that number. insertAll and
 * updateDisplayNames do their writes on a new background thread, so those calls return before any
 * row changes. The read methods turn rows into a number-to-name map or a single name. Every method
 * works on the database the caller passes in, and the class keeps no state of its own.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import im.rivers.backend.model.RoasterItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactTable {


    /**
     * Any SQLException is caught and ignored, for example when the table already exists, so a
     * repeat call leaves the existing table and its rows as they were.
     */
    public static void createTable(SQLiteDatabase db) {
        try {
            db.execSQL(
                    "create table contacts(id integer primary key autoincrement, " +
                            "display_name text, " +
                            "phone_number text); ");
        } catch (SQLException ex) {}
    }


    /**
     * The inserts run on a new thread, so synchronized only covers starting that thread, and rows
     * may still be written after this method returns.
     */
    public synchronized static void insertAll(final SQLiteDatabase db, final List<JSONObject> items) {
        new Thread(new Runnable() {
            @Override
            public void run() {
            db.beginTransaction();
            for (JSONObject item : items) {
                try {
                    // An item missing the name or phonenumber key throws JSONException, which is
                    // printed; that item is skipped and the rest stay in the same transaction.
                    insert(db, item.getString("name"), item.getString("phonenumber"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Marking the transaction successful before endTransaction is what commits the
            // inserts; without it endTransaction rolls all of them back.
            db.setTransactionSuccessful();
            db.endTransaction();
            }
        }).start();

    }

    public static void insert(SQLiteDatabase db, String phoneName, String phoneNumber) {
        // This check keeps phone numbers from repeating when rows are added through insert.
        // Inserting ("Ann", "123") and then ("Anna", "123") leaves only "Ann".
        if (!exists(db, phoneNumber)) {
            ContentValues values = new ContentValues();
            values.put("display_name", phoneName);
            values.put("phone_number", phoneNumber);
            db.insert("contacts", null, values);
        }
    }

    public static boolean exists(SQLiteDatabase db, String to) {
        boolean exists = false;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM contacts WHERE phone_number=?";
            cursor = db.rawQuery(sql, new String[]{to});
            if (cursor.getCount() > 0) {
                exists = true;
            }
        } catch (Exception e) {
            // Query errors are printed and treated as no match, so exists returns false and insert
            // goes ahead.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

    public static Map<String, String> getAllContacts(SQLiteDatabase db) {

        Map<String, String> contacts = new HashMap<>();
        Cursor cursor = db.rawQuery("SELECT * FROM contacts", new String[]{});
        if (cursor.getCount() > 0) {
            // If two rows share a phone number, the name read later overwrites the earlier one in
            // the map.
            while (cursor.moveToNext()) {
                    String phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                    String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                    contacts.put(phoneNumber, displayName);
            }
        }
        cursor.close();
        return contacts;
    }

    public static String getDisplayName(SQLiteDatabase db, String to) {
        String name = "";
        String sql = "SELECT * FROM contacts WHERE phone_number=?";
        Cursor cursor = db.rawQuery(sql, new String[]{to});
        if (cursor.getCount() > 0) {
            // With several matches the first row read supplies the name; with none the initial
            // empty name is returned.
            if (cursor.moveToNext()) {
                name = cursor.getString(cursor.getColumnIndex("display_name"));
            }
        }
        cursor.close();
        return name;
    }

    public static void updateDisplayNames(final SQLiteDatabase db, final List<RoasterItem> items) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each item changes every row whose phone_number equals the item's number, with no
                // transaction, so each update commits on its own; a number with no row changes
                // nothing.
                for (RoasterItem item : items) {
                    ContentValues values = new ContentValues();
                    values.put("display_name", item.getTo_display_name());
                    String whereClause = "phone_number=?";
                    db.update("contacts", values, whereClause, new String[]{String.valueOf(item.getTo_phonenumber())});
                }
            }
        }).start();

    }

}
