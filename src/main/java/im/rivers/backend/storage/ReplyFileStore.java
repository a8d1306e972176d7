/*
 * Stores the quoted file part of chat replies in the reply_file table, one row per reply holding
 * the file name, thumbnail URL, sender and parent type. insertReply writes a FileReplyMessage.
 * findReply returns the first row whose messageID equals the parent message's text, rebuilt by
 * fromCursor around the parent's contact id and address, or null when nothing matches. upgrade
 * either creates the table for databases older than version 4 or adds the columns that later
 * versions introduced. Rows are deleted by messageID or by the contact stored in username.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import im.rivers.backend.chat.MessageType;
import im.rivers.backend.message.Message2;
import im.rivers.backend.message.FileReplyMessage;

public class ReplyFileStore {

	public static void createTable(final SQLiteDatabase db) {
		try {
			db.execSQL("create table reply_file(id integer primary key autoincrement, messageismine integer, fileName text, messageID text, parentMessageType text, username " +
					"text, thumbnail_url text, parent_username text, display_name text);");
		} catch (SQLException e) {
			// The error is printed and not rethrown, so a table that already exists does not stop
			// the caller.
			e.printStackTrace();
		}
	}

	public static void insertReply(final SQLiteDatabase dbhelper, FileReplyMessage message) {
		ContentValues values = new ContentValues();
		values.put("fileName", message.getFilename());
		values.put("messageismine", message.isOutgoing() ? 1 : 0);
		values.put("messageID", message.getStanzaId());
		values.put("display_name", message.getDisplayName());
		// getMessageType() is not null-checked here, so it must be set before insert.
		values.put("parentMessageType", message.getMessageType().name());
		values.put("username", message.getContactId());
		values.put("thumbnail_url", message.getThumbnailUrl());
		values.put("parent_username", message.getUsername());
		dbhelper.insert("reply_file", null, values);
	}

	public static FileReplyMessage findReply(final SQLiteDatabase db, final Message2 parentMessage) {
		final String parentMessageID = parentMessage.getText();
		final String contactId = parentMessage.getContactId();
		final String address = parentMessage.getAddress();
		final Cursor cur = db.rawQuery("SELECT * FROM reply_file WHERE messageID =?", new String[] {
				parentMessageID
		});
		FileReplyMessage reply = null;
		// Only the first row is read; when nothing matches, the method returns null.
		if (cur.getCount() > 0 && cur.moveToNext()) {
			final FileReplyMessage msg = fromCursor(cur, contactId, address);
			reply = msg;
		}
		cur.close();
		return reply;
	}

	private static FileReplyMessage fromCursor(final Cursor cur, final String contactId, final String address) {
		final FileReplyMessage fileReplyMessage = new FileReplyMessage(contactId, address);
		fileReplyMessage.setFilename(cur.getString(cur.getColumnIndex("fileName")));
		fileReplyMessage.setUsername(cur.getString(cur.getColumnIndex("parent_username")));
		fileReplyMessage.setName(cur.getString(cur.getColumnIndex("display_name")));
		fileReplyMessage.setStanzaId(cur.getString(cur.getColumnIndex("messageID")));
		fileReplyMessage.setThumbnailUrl(cur.getString(cur.getColumnIndex("thumbnail_url")));

		/*for backward compatibility*/
		if(cur.getString(cur.getColumnIndex("parentMessageType")) !=null) {
			fileReplyMessage.setMessageType(MessageType.valueOf(cur.getString(cur.getColumnIndex("parentMessageType"))));
		}else {
			fileReplyMessage.setMessageType(MessageType.TEXT);
		}
		return fileReplyMessage;
	}

	public static void deleteByMessageId(final SQLiteDatabase dbhelper, String messageId) {
		dbhelper.delete("reply_file", "messageID=?", new String[]{String.valueOf(messageId)});
	}

	public static void deleteByUsername(final SQLiteDatabase dbhelper, String username) {
		dbhelper.delete("reply_file", "username =? ", new String[]{username});
	}

	public static void upgrade(final SQLiteDatabase db, final int oldVersion) {
		try {
			// Below version 4 the table is created with every column, so the ALTER statements are
			// skipped. From version 4 on, oldVersion 10 gets all four columns, while 12 or 13 gets
			// only thumbnail_url and parent_username.
			if(oldVersion < 4) {
				createTable(db);
			} else {
				if(oldVersion < 12) {
					db.execSQL("ALTER TABLE reply_file ADD COLUMN parentMessageType TEXT;");
					db.execSQL("ALTER TABLE reply_file ADD COLUMN username TEXT;");
				}
				if(oldVersion < 14) {
					db.execSQL("ALTER TABLE reply_file ADD COLUMN thumbnail_url TEXT;");
					db.execSQL("ALTER TABLE reply_file ADD COLUMN parent_username TEXT;");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
