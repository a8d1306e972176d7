package im.rivers.backend.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.rivers.backend.model.ProfileItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** river.db's tables as created at version 29, and as an older database is brought up to it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private static final List<String> TABLES = Arrays.asList("attachments", "avatar", "chats", "checklists", "contacts",
            "friends", "group_invite", "group_invite_link_info", "groupmember", "logger_events", "p2pInfo", "p2pfile",
            "reply_chats", "reply_file", "reply_topicfile", "reply_topicmessage", "rivergroup", "tasks", "topic",
            "topic_file", "topic_message_receipt", "topic_requester_member", "topicmember", "topicmessage");

    @Test
    public void createsEveryTableAtVersion29() {
        DatabaseHelper helper = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals("river.db", helper.getDatabaseName());
        assertEquals(29, db.getVersion());
        assertEquals(new TreeSet<>(TABLES), tables(db));
        assertEquals("[id, username, messageismine, messagebody, messagestatus, messageID, readstatus, reply_message_id, "
                + "message_type, delete_column, time_id, sync_state, is_message_starred, messagetime]", columns(db, "chats").toString());
    }

    @Test
    public void avatarPathUpdateWithNoPathKeepsTheStoredPath() {
        SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ProfileItem profile = new ProfileItem();
        profile.setUsername("u1001");
        profile.setLocalPath("/sdcard/pic.jpg");
        AvatarTable.insertProfile(db, profile);
        profile.setLocalPath(null);
        AvatarTable.updateLocalImagePath(db, profile);
        try (Cursor c = db.rawQuery("SELECT localsmallimagepath FROM avatar WHERE username=?", new String[]{"u1001"})) {
            assertTrue(c.moveToFirst());
            assertEquals("/sdcard/pic.jpg", c.getString(0));
        }
    }

    @Test
    public void upgradeFrom27AddsTheNewColumnAndMovesInviteLinks() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("old.db"), null);
        DatabaseHelper helper = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.onCreate(db);
        List<String> current = columns(db, "rivergroup");
        // Version 27 had no invite link table and no cube description.
        db.execSQL("DROP TABLE group_invite_link_info");
        List<String> old = new ArrayList<>(current);
        old.remove("cube_description");
        db.execSQL("CREATE TABLE rg AS SELECT " + String.join(",", old) + " FROM rivergroup");
        db.execSQL("DROP TABLE rivergroup");
        db.execSQL("ALTER TABLE rg RENAME TO rivergroup");
        db.execSQL("INSERT INTO rivergroup (groupid, groupname, invite_link, invite_link_creator) VALUES (?,?,?,?)",
                new Object[]{"5@groupchat.messaging.example", "Team", "https://invite.example/abc", "u1001"});

        helper.onUpgrade(db, 27, 29);

        assertEquals(new TreeSet<>(TABLES), tables(db));
        assertTrue(columns(db, "rivergroup").contains("cube_description"));
        try (Cursor c = db.rawQuery("SELECT group_jid, link, creator, role FROM group_invite_link_info", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("5@groupchat.messaging.example https://invite.example/abc u1001 member",
                    c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
            assertEquals(1, c.getCount());
        }
        db.close();
    }

    private static TreeSet<String> tables(SQLiteDatabase db) {
        TreeSet<String> names = new TreeSet<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        names.remove("android_metadata");
        names.remove("sqlite_sequence");
        return names;
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) names.add(c.getString(1));
        }
        return names;
    }
}
