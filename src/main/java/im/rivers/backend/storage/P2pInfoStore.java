/*
 * Keeps a summary row per contact in the p2pInfo table, holding chat-list state: last message,
 * time, unread count, delivery status, pin, mute, archive and draft preview. insertChat creates a
 * row only when none exists for the username, and the update methods then rewrite selected
 * columns, matched by username except in updateMessageStatus. loadAll and loadChat turn rows back
 * into Conversation objects with the same column mapping and skip any status that does not parse.
 * createTable builds the full schema, and upgradeTable adds the columns that older schemas lack.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import im.rivers.backend.message.Conversation;
import im.rivers.backend.message.DeliveryStatus;
import im.rivers.backend.message.Message2;

public class P2pInfoStore {
    /*
     P2pInfo holds information about the last conversation with another user
     */

    public static void createTable(SQLiteDatabase db) {
        // username has no UNIQUE constraint; keeping one row per contact depends on insertChat
        // calling hasChat first.
        String query = "create table p2pInfo(id integer primary key autoincrement, displayName text, " +
                "username text, " +
                "lastmessage text, " +
                "lastmessagetime integer, " +
                "userimageuri text, " +
                "unreadcount integer, " +
                "messageismine integer, " +
                "messagestatus integer, " +
                "islastmessagedelete integer, " +
                "ispinned integer, " +
                "pinnedtimestamp integer, " +
                "ishiderequestnumber integer, " +
                "messageID text, " +
                "typedMessage text, " +
                "isarchivedchat integer, " +
                "notificationMute integer); ";

        // An exception from execSQL, such as when the table already exists, is swallowed, so an
        // existing table does not make this call throw.
        try {
            db.execSQL(query);
        } catch (SQLException e) {
        }
    }

    /**
     * Does nothing when a row for this username already exists; updateLastMessage refreshes an
     * existing row. Columns pair with properties as on read: messageismine holds pinned,
     * notificationMute holds notificationMuted, islastmessagedelete holds unread, messageID holds the last
     * sender.
     */
    public static void insertChat(SQLiteDatabase db, final Conversation chat) {
        if (hasChat(db, chat)) return;

        ContentValues cv = new ContentValues();
        cv.put("username", chat.getContact().getJid());
        cv.put("displayName", chat.getContact().getName());
        cv.put("lastmessage", chat.getLastMessage());
        cv.put("lastmessagetime", chat.getLastTimestamp());
        cv.put("unreadcount", chat.getUnreadCount());
        cv.put("messageID", chat.getLastSender());
        cv.put("typedMessage", chat.getLastPreview());
        // When the status is null, the column stays NULL; the loaders then fail to parse it and
        // leave the Conversation's status unset.
        if (chat.getLastStatus() != null)
            cv.put("messagestatus", chat.getLastStatus().name());
        cv.put("messageismine", chat.isPinned() ? 1 : 0);
        cv.put("notificationMute", chat.isNotificationMuted() ? 1 : 0);
        cv.put("islastmessagedelete", chat.isUnread() ? 1 : 0);

        db.insert("p2pInfo", null, cv);
    }

    /**
     * Returns true for one or more rows with the contact's jid; the contents of those rows are not
     * read.
     */
    private static boolean hasChat(SQLiteDatabase db, Conversation conversation) {
        boolean userExists = false;
        String selectQuery = "SELECT * FROM p2pInfo WHERE username =? ";
        Cursor c = db.rawQuery(selectQuery, new String[]{conversation.getContact().getJid()});

        if (c.getCount() > 0) {
            userExists = true;
        }
        c.close();
        return userExists;
    }

    /**
     * Writes the preview text to typedMessage only. With no row for the contact, the update
     * changes nothing and no row is created.
     */
    public static void updateTypedMessage(SQLiteDatabase db, final Conversation chat) {
        ContentValues cv = new ContentValues();
        cv.put("typedMessage", chat.getLastPreview());

        db.update("p2pInfo", cv, "username=?", new String[]{String.valueOf(chat.getContact().getJid())});
    }

    public static void updateLastMessage(SQLiteDatabase db, final Conversation chat) {
        ContentValues cv = new ContentValues();
        cv.put("lastmessage", chat.getLastMessage());
        cv.put("lastmessagetime", chat.getLastTimestamp());
        cv.put("unreadcount", chat.getUnreadCount());
        cv.put("messageID", chat.getLastSender());
        if (chat.getLastStatus() != null)
            cv.put("messagestatus", chat.getLastStatus().name());
        else cv.put("messagestatus", "");
        cv.put("messageismine", chat.isPinned() ? 1 : 0);
        cv.put("islastmessagedelete", chat.isUnread() ? 1 : 0);

        // The displayName, notificationMute, sticky, attachment, archived and typedMessage columns
        // keep their values.
        db.update("p2pInfo", cv, "username=?", new String[]{String.valueOf(chat.getContact().getJid())});
    }

    /**
     * Matches the messageID column, which insertChat and updateLastMessage fill from
     * getLastSender, against this message's address, and moves the row's time to the message's
     * timestamp. The status must be non-null, since name() is called on it.
     */
    public static void updateMessageStatus(SQLiteDatabase db, final Message2 message) {
        ContentValues cv = new ContentValues();
        cv.put("messagestatus", message.getStatus().name());
        cv.put("lastmessagetime", message.getTimestamp());

        db.update("p2pInfo", cv, "messageID=?", new String[]{String.valueOf(message.getAddress())});
    }

    public static void updateDisplayName(SQLiteDatabase db, String contactId, String displayName) {
        ContentValues cv = new ContentValues();
        cv.put("displayName", displayName);

        db.update("p2pInfo", cv, "username=?", new String[]{String.valueOf(contactId)});
    }

    /**
     * Stores 1 for muted and 0 otherwise; isMuted and both loaders read it back as
     * notificationMuted.
     */
    public static void updateMute(SQLiteDatabase db, String contactId, boolean mute) {
        ContentValues cv = new ContentValues();
        cv.put("notificationMute", mute ? 1 : 0);

        db.update("p2pInfo", cv, "username=?", new String[]{String.valueOf(contactId)});
    }

    /**
     * Returns every row in the order the query yields, with no sorting, so any pinned or sticky
     * ordering is left to the caller. Integer flags are true only for 1, so NULL columns, such as
     * those added by upgradeTable without a default, read as false.
     */
    public static List<Conversation> loadAll(SQLiteDatabase db) {
        List<Conversation> chats = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM p2pInfo", new String[]{});

        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                Conversation chat = new Conversation(
                        c.getString(c.getColumnIndex("username")),
                        c.getString(c.getColumnIndex("displayName"))
                );

                chat.setLastTimestamp(c.getLong(c.getColumnIndex("lastmessagetime")));
                chat.setLastMessage(c.getString(c.getColumnIndex("lastmessage")));
                chat.setUnreadCount(c.getInt(c.getColumnIndex("unreadcount")));
                chat.setPinned(c.getInt(c.getColumnIndex("messageismine")) == 1);
                chat.setLastSender(c.getString(c.getColumnIndex("messageID")));
                // notificationMute is the chat's mute (Conversation.isMuted marks a row selected in
                // the chat list).
                chat.setNotificationMuted(c.getInt(c.getColumnIndex("notificationMute")) == 1);
                chat.setUnread(c.getInt(c.getColumnIndex("islastmessagedelete")) == 1);
                chat.setSticky(c.getInt(c.getColumnIndex("ispinned")) == 1);
                chat.setStickyTimestamp(c.getLong(c.getColumnIndex("pinnedtimestamp")));
                // ishiderequestnumber becomes the attachment flag and isarchivedchat the archived
                // flag. updateHideRequestNumber and updateArchived write them.
                chat.setAttachment(c.getInt(c.getColumnIndex("ishiderequestnumber")) == 1);
                chat.setArchived(c.getInt(c.getColumnIndex("isarchivedchat")) == 1);
                chat.setLastPreview(c.getString(c.getColumnIndex("typedMessage")));

                // A NULL or unknown messagestatus makes valueOf throw; the exception is ignored so
                // that one bad status does not stop the load, and that chat keeps no status.
                try {
                    chat.setLastStatus(Enum.valueOf(DeliveryStatus.class, c.getString(c.getColumnIndex("messagestatus"))));
                } catch (Exception e) {
                }

                chats.add(chat);
            }
        }

        c.close();
        return chats;
    }

    /**
     * Returns null when the contact has no row; if several rows exist, only the first is read.
     * Unlike loadAll, it does not set the draft preview from typedMessage.
     */
    public static Conversation loadChat(SQLiteDatabase db, String pubkey) {
        Conversation chat = null;

        String selectQuery = "SELECT * FROM p2pInfo WHERE username =? ";
        Cursor c = db.rawQuery(selectQuery, new String[]{pubkey});

        if (c.getCount() > 0) {
            if (c.moveToNext()) {
                chat = new Conversation(
                        c.getString(c.getColumnIndex("username")),
                        c.getString(c.getColumnIndex("displayName"))
                );

                chat.setLastTimestamp(c.getLong(c.getColumnIndex("lastmessagetime")));
                chat.setLastMessage(c.getString(c.getColumnIndex("lastmessage")));
                chat.setUnreadCount(c.getInt(c.getColumnIndex("unreadcount")));
                chat.setPinned(c.getInt(c.getColumnIndex("messageismine")) == 1);
                chat.setLastSender(c.getString(c.getColumnIndex("messageID")));
                chat.setNotificationMuted(c.getInt(c.getColumnIndex("notificationMute")) == 1);
                chat.setUnread(c.getInt(c.getColumnIndex("islastmessagedelete")) == 1);
                chat.setSticky(c.getInt(c.getColumnIndex("ispinned")) == 1);
                chat.setStickyTimestamp(c.getLong(c.getColumnIndex("pinnedtimestamp")));
                chat.setAttachment(c.getInt(c.getColumnIndex("ishiderequestnumber")) == 1);
                chat.setArchived(c.getInt(c.getColumnIndex("isarchivedchat")) == 1);

                try {
                    chat.setLastStatus(Enum.valueOf(DeliveryStatus.class, c.getString(c.getColumnIndex("messagestatus"))));
                } catch (Exception e) {
                }
            }
        }
        c.close();
        return chat;
    }

    /**
     * Returns false when the contact has no row, as well as when the row is not muted.
     */
    public static boolean isMuted(String otherPubkey, SQLiteDatabase db) {
        Conversation chat = loadChat(db, otherPubkey);
        boolean isDnd = false;
        if (chat != null)
            isDnd = chat.isNotificationMuted();
        return isDnd;
    }

    public static void deleteByUsername(SQLiteDatabase db, String username) {
        db.delete("p2pInfo", "username =? ", new String[]{username});
    }

    /**
     * The ispinned column holds the sticky flag, which is separate from the pinned flag that
     * insertChat and updateLastMessage store.
     */
    public static void updatePinned(SQLiteDatabase db, final Conversation chat) {
        ContentValues cv = new ContentValues();
        cv.put("ispinned", chat.isSticky() ? 1 : 0);
        cv.put("pinnedtimestamp", chat.getStickyTimestamp());

        db.update("p2pInfo", cv, "username=?", new String[]{String.valueOf(chat.getContact().getJid())});
    }

    /**
     * Sets the flag to 1 when hide is true and to 0 otherwise, for the contact's row only.
     */
    public static void updateHideRequestNumber(final SQLiteDatabase db, final String contactUsername, final boolean hide) {
        ContentValues cv = new ContentValues();
        cv.put("ishiderequestnumber", hide ? 1 : 0);

        db.update("p2pInfo", cv, "username=?", new String[]{String.valueOf(contactUsername)});
    }

    public static void updateArchived(SQLiteDatabase db, final Conversation chat) {
        ContentValues cv = new ContentValues();
        cv.put("isarchivedchat", chat.isArchived() ? 1 : 0);

        db.update("p2pInfo", cv, "username=?", new String[]{String.valueOf(chat.getContact().getJid())});
    }

    /**
     * Each step runs for any schema older than its version, so an upgrade from 18 adds ispinned,
     * pinnedtimestamp, ishiderequestnumber, isarchivedchat and typedMessage. All steps share one
     * try, so the first failing ALTER is printed and the rest of this call is skipped.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion) {
        try {
            if (oldVersion < 9) {
                db.execSQL("ALTER TABLE p2pInfo ADD COLUMN messageID TEXT;");
                // messagestatus is declared integer but receives enum names; SQLite's integer
                // affinity keeps non-numeric text as text, so the names read back unchanged.
                db.execSQL("ALTER TABLE p2pInfo ADD COLUMN messagestatus integer;");
                db.execSQL("ALTER TABLE p2pInfo ADD COLUMN messageismine integer;");
            }
            if (oldVersion < 17)
                db.execSQL("ALTER TABLE p2pInfo ADD COLUMN notificationMute integer;");

            if (oldVersion < 18)
                db.execSQL("ALTER TABLE p2pInfo ADD COLUMN islastmessagedelete integer;");

            if (oldVersion < 19) {
                db.execSQL("ALTER TABLE p2pInfo ADD COLUMN ispinned integer;");
                db.execSQL("ALTER TABLE p2pInfo ADD COLUMN pinnedtimestamp integer;");
            }

            if (oldVersion < 20)
                db.execSQL("ALTER TABLE p2pInfo ADD COLUMN ishiderequestnumber integer;");

            if (oldVersion < 24) {
                db.execSQL("ALTER TABLE p2pInfo ADD COLUMN isarchivedchat integer;");
            }
            if (oldVersion < 25) {
                db.execSQL("ALTER TABLE p2pInfo ADD COLUMN typedMessage TEXT;");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
