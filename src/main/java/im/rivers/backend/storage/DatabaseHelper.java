/*
 * Opens the app's single database file and defines its full schema. onCreate asks each table class
 * to create its table on a fresh install, and onUpgrade passes the old version to every table's
 * upgrade step, each of which decides from that number what to add. getInstance hands out one
 * shared helper, and clearAll empties the listed tables and then closes the handle it was given.
 */
package im.rivers.backend.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import im.rivers.backend.log.Log2;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Declared volatile so that a thread seeing a non-null value in the unsynchronized first check
     * also sees the fully built helper.
     */
    private static volatile DatabaseHelper instance;

    /**
     * Double-checked locking: the outer null check skips the lock once the helper exists, and the
     * inner check under the lock stops two threads that both saw null from each building one. The
     * context from the first call is the one kept; later contexts are ignored.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        // Raising the schema version, 29 here, makes SQLiteOpenHelper call onUpgrade with the
        // stored version as oldVersion. The table classes compare that value against thresholds
        // such as 27 and 29.
        super(context, "river.db", null, 29);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs only when the database file does not exist yet. Every table must therefore be
        // created here, as well as in an upgrade step for databases created earlier.
        ChatTable.createTable(database);
        FriendTable.createTable(database);
        ContactTable.createTable(database);
        RiverGroupDao.createTable(database);
        GroupMemberDao.createTable(database);
        TopicTable.createTable(database);

        //topic
        TopicMemberTable.createTable(database);
        TopicMessageStore.createTable(database);
        TopicReceiptTable.createTable(database);
        ReplyChatStore.createTable(database);
        ReplyTopicMessageStore.createTable(database);
        P2pFileStore.createTable(database);
        TopicFileTable.createTable(database);
        P2pInfoStore.createTable(database);
        ReplyFileStore.createTable(database);
        ReplyTopicFileStore.createTable(database);
        AvatarTable.createTable(database);
        TopicRequesterTable.createTable(database);
        GroupInviteTable.createTable(database);

        //android tasks related tables
        TaskStore.createTable(database);
        AttachmentTable.createTable(database);
        ChecklistTable.createTable(database);

        LoggerEventDao.createTable(database);
        GroupInviteLinkTable.createTable(database);
    }

    /**
     * All tables creation should be placed in each individual classes where other functions of that class are present
     *
     * @param db         database object
     * @param oldVersion old verion to begin upgrade
     * @param newVersion new version when upgrade finishes
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log2.debug("SQLiteOpenHelper", "Upgrading database from version " +
                oldVersion + " to " + newVersion);

        // topic features
        TopicRequesterTable.upgrade(db, oldVersion);
        AvatarTable.upgradeTable(db, oldVersion);
        P2pInfoStore.upgradeTable(db, oldVersion);

        RiverGroupDao.upgrade(db, oldVersion);
        TopicTable.upgrade(db, oldVersion);
        P2pFileStore.upgradeTable(db, oldVersion);
        TopicFileTable.upgradeTable(db, oldVersion);
        ChatTable.upgradeTable(db, oldVersion);
        TopicMessageStore.upgradeTable(db, oldVersion);
        TopicMemberTable.upgradeTable(db, oldVersion);
        FriendTable.upgrade(db, oldVersion);
        GroupMemberDao.upgrade(db, oldVersion);
        ReplyFileStore.upgrade(db, oldVersion);
        ReplyTopicFileStore.upgrade(db, oldVersion);
        ReplyChatStore.upgrade(db, oldVersion);
        ReplyTopicMessageStore.upgrade(db, oldVersion);
        TopicReceiptTable.upgradeTable(db, oldVersion);
        GroupInviteTable.createTableIfVersionBelow(db, oldVersion);

        // android tasks feature
        TaskStore.upgrade(db, oldVersion);
        AttachmentTable.createTableIfVersionBelow(db, oldVersion);
        ChecklistTable.createTableIfVersionBelow(db, oldVersion);

        LoggerEventDao.upgrade(db, oldVersion);
        // This step reads the invite_link and invite_link_creator columns of rivergroup to seed
        // the new table, so those columns must exist when it runs.
        GroupInviteLinkTable.createTableIfVersionBelow(db, oldVersion);
    }

    /**
     * Deletes every row of each listed table but keeps the tables themselves, then closes db, so
     * the caller needs a fresh handle before further use. Tables are named by string here, so a
     * new table must be added to this list as well as to onCreate.
     */
    public static void clearAll(SQLiteDatabase db) {
        db.delete("friends", null, null);
        db.delete("groupmember", null, null);
        db.delete("rivergroup", null, null);
        db.delete("p2pfile", null, null);
        db.delete("p2pInfo", null, null);
        db.delete("chats", null, null);
        db.delete("avatar", null, null);
        db.delete("reply_file", null, null);
        db.delete("reply_chats", null, null);
        db.delete("reply_topicfile", null, null);
        db.delete("reply_topicmessage", null, null);
        db.delete("topic_file", null, null);
        db.delete("topicmember", null, null);
        db.delete("topic_message_receipt", null, null);
        db.delete("topicmessage", null, null);
        db.delete("topic_requester_member", null, null);
        db.delete("topic", null, null);
        db.delete("contacts", null, null);

        //delete task related table
        db.delete("tasks", null, null);
        db.delete("attachments", null, null);
        db.delete("checklists", null, null);

        db.delete("logger_events", null, null);
        db.delete(GroupInviteLinkTable.TABLE_NAME, null, null);
        db.close();
    }
}
