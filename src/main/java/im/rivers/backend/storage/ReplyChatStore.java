/*
 * Stores the quoted part of one-to-one chat replies in the reply_chats SQLite table, one row per
 * reply keyed by the messageID column. insertReply writes a ReplyMessage's fields. findReply reads
 * back the first row whose messageID equals a parent message's text, and fromCursor builds the new
 * ReplyMessage around the parent's contact id and address. createTable builds the full current
 * schema, while upgrade adds the columns that older schema versions lack. Rows are deleted by
 * messageID or by the contact stored in username.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import im.rivers.backend.chat.MessageType;
import im.rivers.backend.message.Message2;
import im.rivers.backend.message.ReplyMessage;

public class ReplyChatStore {

	public static void createTable(final SQLiteDatabase db) {
		try {
			// An SQLException, such as the one raised when the table already exists, is caught and
			// ignored.
			db.execSQL("create table reply_chats(id integer primary key autoincrement, messageismine integer, messagebody text, messageID text, parentMessageType text, username text, parent_username text, display_name text);");
		} catch (SQLException e) {
		}
	}

	public static void insertReply(final SQLiteDatabase dbhelper, ReplyMessage message) {
		ContentValues values = new ContentValues();
		values.put("username", message.getContactId());
		values.put("messagebody", message.getParentText());
		values.put("messageismine", message.isOutgoing() ? 1 : 0);
		values.put("messageID", message.getStanzaId());
		values.put("display_name", message.getDisplayName());
		values.put("parent_username", message.getUsername());
		// A null type leaves parentMessageType NULL, which fromCursor reads back as TEXT.
		if(message.getMessageType() != null) {
			values.put("parentMessageType", message.getMessageType().name());
		}
		dbhelper.insert("reply_chats", null, values);
	}

	public static ReplyMessage findReply(final SQLiteDatabase db, final Message2 parentMessage) {
		// The parent message's text is the value matched against the messageID column.
		final String parentMessageID = parentMessage.getText();
		final String contactId = parentMessage.getContactId();
		final String address = parentMessage.getAddress();
		final Cursor cur = db.rawQuery("SELECT * FROM reply_chats WHERE messageID =?", new String[] {
				parentMessageID
		});
		ReplyMessage reply = null;
		// Only the first matching row is used; with no match the method returns null.
		if (cur.getCount() > 0 && cur.moveToNext()) {
			final ReplyMessage msg = fromCursor(cur, contactId, address);
			reply = msg;
		}
		cur.close();
		return reply;
	}

	private static ReplyMessage fromCursor(final Cursor cur, final String contactId, final String address) {
		final ReplyMessage replyMessage = new ReplyMessage(contactId, address);
		replyMessage.setParentText(cur.getString(cur.getColumnIndex("messagebody")));
		replyMessage.setUsername(cur.getString(cur.getColumnIndex("parent_username")));
		replyMessage.setName(cur.getString(cur.getColumnIndex("display_name")));
		replyMessage.setStanzaId(cur.getString(cur.getColumnIndex("messageID")));
		/*for backward compatibility*/
		if(cur.getString(cur.getColumnIndex("parentMessageType")) !=null) {
			replyMessage.setMessageType(MessageType.valueOf(cur.getString(cur.getColumnIndex("parentMessageType"))));
		}else {
			replyMessage.setMessageType(MessageType.TEXT);
		}
		return replyMessage;
	}

	public static void deleteByMessageId(final SQLiteDatabase dbhelper, String messageId) {
		dbhelper.delete("reply_chats", "messageID=?", new String[]{String.valueOf(messageId)});
	}

	public static void deleteByUsername(final SQLiteDatabase dbhelper, String username) {
		dbhelper.delete("reply_chats", "username =? ", new String[]{username});
	}

	public static void upgrade(final SQLiteDatabase database, final int oldVersion) {
		try {
			// The checks add up: oldVersion 11 runs both blocks, while 13 adds only
			// parent_username. A failing statement skips the rest of the try block and is only
			// printed.
			if(oldVersion < 12) {
				database.execSQL("ALTER TABLE reply_chats ADD COLUMN parentMessageType TEXT;");
				database.execSQL("ALTER TABLE reply_chats ADD COLUMN username TEXT;");
			}
			if(oldVersion < 14) {
				database.execSQL("ALTER TABLE reply_chats ADD COLUMN parent_username TEXT;");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
