/*
 * Static helpers that create, migrate, write and read rows of the SQLite avatar table. Each row
 * holds one profile, and rows are looked up by the username column, which the schema does not make
 * unique. Callers pass an open SQLiteDatabase to every method, and no state is kept between calls.
 * Writes copy ProfileItem fields into ContentValues, and every update method matches rows by
 * username, so a row must first be added through insertProfile for any update to change something.
 * Reads rebuild ProfileItem objects from the same columns but do not copy the local image paths
 * back.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import im.rivers.backend.model.ProfileItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages the avatar table that holds user profiles.
 */
public class AvatarTable {
    /**
     * Creates the table with every column the rest of this class uses. A SQLException, such as one
     * raised when the table already exists, is caught and dropped, so a second call returns
     * without error.
     */
    public static void createTable(SQLiteDatabase db) {
        try {
            db.execSQL("create table avatar(id integer primary key autoincrement, username text, display_name text, phone_number text, about text, email_id text, position text, company text, localsmallimagepath text, server_small_image_salt text, server_big_image_salt text, localbigimagepath text); ");
        } catch (SQLException e) {
        }
    }

    /**
     * Adds a new row without checking for an existing one with the same username, so calling it
     * twice leaves two rows for one user.
     */
    public static void insertProfile(SQLiteDatabase db, ProfileItem bean) {
        ContentValues cvs = new ContentValues();
        cvs.put("username", bean.getUsername());
        cvs.put("display_name", bean.getDisplayName());
        cvs.put("server_small_image_salt", bean.getSmallImageSalt());
        cvs.put("phone_number", bean.getPhonenumber());
        cvs.put("about", bean.getAbout());
        cvs.put("email_id", bean.getEmail());
        cvs.put("position", bean.getPosition());
        cvs.put("company", bean.getCompany());
        
        // the same local path is stored for the small and the big image
        if (!TextUtils.isEmpty(bean.getLocalPath())) {
            // Reached only for a non-null, non-empty path. Otherwise both path columns are left
            // out of the insert and are stored as NULL, not as an empty string.
            cvs.put("localsmallimagepath", bean.getLocalPath());
            cvs.put("localbigimagepath", bean.getLocalPath());
        }

        db.insert("avatar", null, cvs);
    }

    /**
     * Rewrites the profile fields and small-image salt of every row whose username matches, and
     * leaves the local image paths untouched. When no user matches, zero rows change and no error
     * is raised.
     */
    public static void updateProfile(SQLiteDatabase db, ProfileItem bean) {
        ContentValues cvs = new ContentValues();
        cvs.put("display_name", bean.getDisplayName());
        cvs.put("phone_number", bean.getPhonenumber());
        cvs.put("about", bean.getAbout());
        cvs.put("email_id", bean.getEmail());
        cvs.put("position", bean.getPosition());
        cvs.put("company", bean.getCompany());
        cvs.put("server_small_image_salt", bean.getSmallImageSalt());

        // String.valueOf turns a null username into the text "null", so the WHERE clause then
        // matches only rows whose username is literally that text.
        db.update("avatar", cvs, "username=?", new String[] { String.valueOf(bean.getUsername()) });
    }

    public static void updateLocalImagePath(SQLiteDatabase db, ProfileItem bean) {
        ContentValues cvs = new ContentValues();
        // When the path is null nothing is written.
        if(bean.getLocalPath() != null) {
            // Unlike insertProfile, this guard tests only for null. An empty path still gets here
            // and overwrites both columns with the empty string.
            cvs.put("localsmallimagepath", bean.getLocalPath());
            cvs.put("localbigimagepath", bean.getLocalPath());

            db.update("avatar", cvs, "username=?", new String[] { String.valueOf(bean.getUsername()) });
        }
    }

    /**
     * Blanks both local image paths to the empty string, not NULL. When the bean carries a
     * small-image salt, that salt is stored in the same update; a null salt keeps the stored one.
     */
    public static void clearImagePaths(SQLiteDatabase db, ProfileItem bean) {
        ContentValues cvs = new ContentValues();
        if(bean.getSmallImageSalt() != null) {
            cvs.put("server_small_image_salt", bean.getSmallImageSalt());
        }
        cvs.put("localsmallimagepath", "");
        cvs.put("localbigimagepath", "");

        db.update("avatar", cvs, "username=?", new String[] { String.valueOf(bean.getUsername()) });
    }

    /**
     * This and the single-field updates below each write one column for the matching username and
     * leave the rest of the row as it is. A null getter value is stored as NULL.
     */
    public static void updateDisplayName(SQLiteDatabase db, ProfileItem bean) {
        ContentValues cvs = new ContentValues();
        cvs.put("display_name", bean.getDisplayName());
        db.update("avatar", cvs, "username=?", new String[] { String.valueOf(bean.getUsername()) });
    }

    public static void updateAbout(SQLiteDatabase db, ProfileItem bean) {
        ContentValues cvs = new ContentValues();
        cvs.put("about", bean.getAbout());
        db.update("avatar", cvs, "username=?", new String[] { String.valueOf(bean.getUsername()) });
    }

    public static void updateEmail(SQLiteDatabase db, ProfileItem bean) {
        ContentValues cvs = new ContentValues();
        cvs.put("email_id", bean.getEmail());
        db.update("avatar", cvs, "username=?", new String[] { String.valueOf(bean.getUsername()) });
    }

    public static void updatePosition(SQLiteDatabase db, ProfileItem bean) {
        ContentValues cvs = new ContentValues();
        cvs.put("position", bean.getPosition());
        db.update("avatar", cvs, "username=?", new String[] { String.valueOf(bean.getUsername()) });
    }

    public static void updateCompany(SQLiteDatabase db, ProfileItem bean) {
        ContentValues cvs = new ContentValues();
        cvs.put("company", bean.getCompany());
        db.update("avatar", cvs, "username=?", new String[] { String.valueOf(bean.getUsername()) });
    }

    /**
     * Reads every row into a map keyed by username. If two rows share a username, the row the
     * cursor returns later replaces the earlier one. An empty table yields an empty map.
     */
    public static Map<String, ProfileItem> getAllProfiles(SQLiteDatabase db) {
        Map<String, ProfileItem> profiles = new HashMap<>();

        Cursor cursor = db.rawQuery("SELECT * FROM avatar", new String[] {});

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ProfileItem bean = new ProfileItem();
                bean.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                bean.setSmallImageSalt(cursor.getString(cursor.getColumnIndex("server_small_image_salt")));
                bean.setDisplayName(cursor.getString(cursor.getColumnIndex("display_name")));
                bean.setPhonenumber(cursor.getString(cursor.getColumnIndex("phone_number")));
                bean.setAbout(cursor.getString(cursor.getColumnIndex("about")));
                bean.setEmail(cursor.getString(cursor.getColumnIndex("email_id")));
                bean.setPosition(cursor.getString(cursor.getColumnIndex("position")));
                bean.setCompany(cursor.getString(cursor.getColumnIndex("company")));

                profiles.put(bean.getUsername(), bean);
            }
        }

        cursor.close();

        return profiles;
    }

    /**
     * Returns null when no row matches. With several matches the loop builds a bean for each row
     * and keeps the last one.
     */
    public static ProfileItem getProfile(SQLiteDatabase db, String username) {
        ProfileItem bean = null;

        Cursor cursor = db.rawQuery("SELECT * FROM avatar WHERE username =? ", new String[]{ username });

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                bean = new ProfileItem();
                bean.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                bean.setSmallImageSalt(cursor.getString(cursor.getColumnIndex("server_small_image_salt")));
                bean.setDisplayName(cursor.getString(cursor.getColumnIndex("display_name")));
                bean.setPhonenumber(cursor.getString(cursor.getColumnIndex("phone_number")));
                bean.setAbout(cursor.getString(cursor.getColumnIndex("about")));
                bean.setEmail(cursor.getString(cursor.getColumnIndex("email_id")));
                bean.setPosition(cursor.getString(cursor.getColumnIndex("position")));
                bean.setCompany(cursor.getString(cursor.getColumnIndex("company")));

            }
        }

        cursor.close();

        return bean;
    }

    /**
     * Each block runs when the stored schema is older than its threshold. A database at version 3
     * runs createTable and then the version 20 block, while one at version 12 runs only the ALTER
     * statements. Any exception stops the remaining statements and is printed, not rethrown.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion) {
        try {
            if (oldVersion < 5) {
                createTable(db);
            }

            if (oldVersion < 20) {
                db.execSQL("ALTER TABLE avatar ADD COLUMN display_name TEXT;");
                db.execSQL("ALTER TABLE avatar ADD COLUMN phone_number TEXT;");
                db.execSQL("ALTER TABLE avatar ADD COLUMN about TEXT;");
                db.execSQL("ALTER TABLE avatar ADD COLUMN email_id TEXT;");
                db.execSQL("ALTER TABLE avatar ADD COLUMN position TEXT;");
                db.execSQL("ALTER TABLE avatar ADD COLUMN company TEXT;");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
