/*
 * Persists known contacts in the friends table, one row per username, with display name, phone
 * number and a color string. save adds a contact only when exists finds no row with its username,
 * and saveAllAsync does that for a whole list on a background thread inside one transaction.
 * loadAll and findByUsername read rows back into Contact objects. loadAll also gives any row that
 * lacks a color a new one from ColorPicker and writes it back through updateColor.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.util.ColorPicker;

import java.util.List;
import java.util.Map;

public class FriendTable {

    /**
     * The color column is part of the fresh schema, and upgrade adds it for older databases. A
     * failing CREATE is caught and ignored.
     */
    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL("create table friends(" +
                    "id integer primary key autoincrement, " +
                    "username text, " +
                    "display_name text, " +
                    "color text, " +
                    "phone_number text" +
                    "); ");
        } catch (SQLException eSQL) {

        }
    }

    /**
     * Returns at once, and the list is read later on the new thread, so callers must not change it
     * afterwards. Wrapping all inserts in one transaction commits them together.
     */
    public static void saveAllAsync(final SQLiteDatabase database, final List<Contact> contacts) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                database.beginTransaction();
                for (Contact contact : contacts) {
                    save(database, contact);
                }
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }).start();
    }

    public static void save(SQLiteDatabase database, Contact contact) {
        // Existing usernames are skipped, not updated, so a changed name or number for a known
        // contact is not stored by this method. updateDisplayName handles name changes.
        if (!exists(database, contact.getJid())) {
            ContentValues values = new ContentValues();
            values.put("username", contact.getJid());
            values.put("display_name", contact.getName());
            values.put("phone_number", contact.getPhoneNumber());
            // The contact's local id is stored in the color column, and loadAll reads it back into
            // the local id.
            values.put("color", contact.getLocalId());
            database.insert("friends", null, values);
        }
    }

    private static boolean exists(SQLiteDatabase db, String username) {
        String[] username_num = new String[1];
        boolean exist = false;
        username_num[0] = username;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM friends WHERE username=?", username_num);
            if (cursor.getCount() > 0) {
                exist = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A query failure reports the username as absent, which lets save go on to insert.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    public static Contact findByUsername(SQLiteDatabase db, String username) {
        String sql = "SELECT * FROM friends";
        Contact contact = null;
        // Reads every friend, compares usernames in Java and stops at the first match. No match
        // returns null.
        Cursor cursor = db.rawQuery(sql, new String[]{});

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                if (cursor.getString(cursor.getColumnIndex("username")).equals(username)) {
                    contact = new Contact(cursor.getString(cursor.getColumnIndex("display_name")), cursor.getString(cursor.getColumnIndex("phone_number")));
                    contact.setRegistered(true);
                    contact.setJid(cursor.getString(cursor.getColumnIndex("username")));
                    break;
                }
            }

        }

        cursor.close();
        return contact;
    }

    public static void loadAll(SQLiteDatabase db, Map<String, Contact> contacts) {
        String sql = "SELECT * FROM friends";
        Cursor cursor = db.rawQuery(sql, new String[]{});

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Contact contact = new Contact(cursor.getString(cursor.getColumnIndex("display_name")), cursor.getString(cursor.getColumnIndex("phone_number")));
                contact.setRegistered(true);
                contact.setJid((cursor.getString(cursor.getColumnIndex("username"))));

                // assign and persist a color for friends stored without one
                if (cursor.getString(cursor.getColumnIndex("color")) == null) {
                    String localId = ColorPicker.nextColor();
                    contact.setLocalId(localId);
                    updateColor(db, contact.getJid(), localId);
                } else {
                    contact.setLocalId(cursor.getString(cursor.getColumnIndex("color")));
                }

                // The map is keyed by username, so any entry already in it under that username is
                // replaced.
                contacts.put(contact.getJid(), contact);
            }

        }
        cursor.close();
    }

    public static void updateDisplayName(SQLiteDatabase db, Contact c) {
        ContentValues cv = new ContentValues();
        cv.put("display_name", c.getName());
        db.update("friends", cv, "username=?", new String[]{c.getJid()});

    }

    public static void updateColor(SQLiteDatabase db, String jid, String color) {
        ContentValues cv = new ContentValues();
        cv.put("color", color);
        db.update("friends", cv, "username=?", new String[]{jid});

    }

    public static void upgrade(SQLiteDatabase sqLiteDatabase, int version) {
        // Adds the color column only for databases older than version 11, for example when
        // upgrading from 10. An error, such as the column already existing, is printed and
        // ignored.
        if (version < 11) {
            try {
                sqLiteDatabase.execSQL("ALTER TABLE friends ADD COLUMN color TEXT;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
