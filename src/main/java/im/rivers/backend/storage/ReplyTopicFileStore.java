/*
 * Stores the quoted file parts of replies inside group topics in reply_topicfile, where each row
 * is scoped by groupjid and topicid as well as by messageID. insertTopicFile writes a
 * TopicReplyFile. findTopicFile looks up the first row matching a group, a topic and the parent
 * message's text, and fromCursor rebuilds the object, mapping columns onto differently named
 * fields. Rows can be deleted by message, by whole group or by one topic within a group. upgrade
 * creates the table for databases older than version 4 and otherwise adds the later columns.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import im.rivers.backend.chat.MessageType;
import im.rivers.backend.message.Message2;
import im.rivers.backend.topic.TopicReplyFile;

public class ReplyTopicFileStore {

	public static void createTable(final SQLiteDatabase db) {
		try {
			// An SQLException, for example from a table that already exists, is swallowed here
			// without logging.
			db.execSQL("create table reply_topicfile(id integer primary key autoincrement, groupjid text, topicid text, messageismine integer, fileName text, " +
					"messageID text, parentMessageType text, thumbnail_url text, parent_username text, display_name text);");
		} catch (SQLException e) {
		}
	}

	/**
	 * groupjid takes getGroupJid(), topicid takes getTopicId(), messageID takes getBody() and
	 * thumbnail_url takes getFilePath(). fromCursor reads them back into groupJid, topicId, body
	 * and filePath. getOriginalType() must be non-null.
	 */
	public static void insertTopicFile(final SQLiteDatabase dbhelper, TopicReplyFile message) {
		ContentValues values = new ContentValues();
		values.put("groupjid", message.getGroupJid());
		values.put("topicid", message.getTopicId());
		values.put("fileName", message.getFileName());
		values.put("messageID", message.getBody());
		values.put("display_name", message.getDisplayName());
		values.put("parentMessageType", message.getOriginalType().name());
		// The sender's contact id goes into parent_username; this table has no username column.
		values.put("parent_username", message.getContactId());
		values.put("thumbnail_url", message.getFilePath());
		dbhelper.insert("reply_topicfile", null, values);
	}

	public static TopicReplyFile findTopicFile(final SQLiteDatabase db, String groupJid, String topicId, Message2 parentMessage) {
		final String parentMessageID = parentMessage.getText();
		final String contactId = parentMessage.getContactId();
		final String address = parentMessage.getAddress();
		// The bind array order topicId, groupJid, parentMessageID must follow the placeholder
		// order topicid, groupjid, messageID.
		final Cursor cur = db.rawQuery("SELECT * FROM reply_topicfile WHERE topicid =? AND groupjid =? AND messageID =?", new String[] {
				topicId, groupJid, parentMessageID
		});
		TopicReplyFile reply = null;
		// Only the first matching row is used; when nothing matches, the method returns null.
		if (cur.getCount() > 0 && cur.moveToNext()) {
			final TopicReplyFile msg = fromCursor(cur, contactId, address);
			reply = msg;
		}
		cur.close();
		return reply;
	}

	private static TopicReplyFile fromCursor(final Cursor cur, final String contactId, final String address) {
		// The constructor receives the parent's contact id, but setContactId below then applies
		// the value stored in parent_username.
		final TopicReplyFile topicReplyFile = new TopicReplyFile(contactId, address);
		topicReplyFile.setFileName(cur.getString(cur.getColumnIndex("fileName")));
		topicReplyFile.setFilePath(cur.getString(cur.getColumnIndex("thumbnail_url")));
		topicReplyFile.setGroupJid(cur.getString(cur.getColumnIndex("groupjid")));
		topicReplyFile.setTopicId(cur.getString(cur.getColumnIndex("topicid")));
		topicReplyFile.setSenderName(cur.getString(cur.getColumnIndex("display_name")));
		topicReplyFile.setBody(cur.getString(cur.getColumnIndex("messageID")));
		topicReplyFile.setContactId(cur.getString(cur.getColumnIndex("parent_username")));
		/*for backward compatibility*/
		if(cur.getString(cur.getColumnIndex("parentMessageType")) !=null) {
			topicReplyFile.setOriginalType(MessageType.valueOf(cur.getString(cur.getColumnIndex("parentMessageType"))));
		}else {
			topicReplyFile.setOriginalType(MessageType.TEXT);
		}
		return topicReplyFile;
	}

	public static void deleteByMessageId(final SQLiteDatabase dbhelper, String messageId) {
		dbhelper.delete("reply_topicfile", "messageID=?", new String[]{String.valueOf(messageId)});
	}

	public static void deleteByGroupJid(final SQLiteDatabase dbhelper, String groupJid) {
		dbhelper.delete("reply_topicfile", "groupjid=?", new String[]{String.valueOf(groupJid)});
	}

	public static void deleteByTopic(final SQLiteDatabase dbhelper, String groupJid, String topicId) {
		// This removes only one topic's rows, while deleteByGroupJid clears every topic of the
		// group.
		dbhelper.delete("reply_topicfile", "topicid=? AND groupjid=?", new String[]{String.valueOf(topicId), String.valueOf(groupJid)});
	}

	public static void upgrade(final SQLiteDatabase db, final int oldVersion) {
		try {
			// Before version 4 the full table is created. Otherwise oldVersion 11 adds all three
			// columns, and 12 or 13 adds only thumbnail_url and parent_username. An error is
			// printed and skips the remaining statements.
			if(oldVersion < 4) {
				createTable(db);
			} else {
				if(oldVersion < 12) {
					db.execSQL("ALTER TABLE reply_topicfile ADD COLUMN parentMessageType TEXT;");
				}
				if(oldVersion < 14) {
					db.execSQL("ALTER TABLE reply_topicfile ADD COLUMN thumbnail_url TEXT;");
					db.execSQL("ALTER TABLE reply_topicfile ADD COLUMN parent_username TEXT;");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
