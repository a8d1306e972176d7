/*
 * Stores the quoted text of replies inside group topics in reply_topicmessage, with each row
 * scoped by groupjid, topicid and messageID. insertTopicMessage writes a ReplyTopic.
 * findTopicMessage returns the first row matching a group, a topic and the parent message's text,
 * and fromCursor rebuilds the object around the parent's contact id and address. Rows can be
 * deleted by message, by group or by one topic of a group. upgrade adds the columns introduced in
 * later versions to an existing table.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import im.rivers.backend.chat.MessageType;
import im.rivers.backend.message.Message2;
import im.rivers.backend.topic.ReplyTopic;

public class ReplyTopicMessageStore {

	public static void createTable(final SQLiteDatabase db) {
		try {
			// An SQLException, for example from a table that already exists, is swallowed without
			// logging.
			db.execSQL("create table reply_topicmessage(id integer primary key autoincrement, groupjid text, topicid text, messageismine integer, messagebody " +
					"text, messageID text, parentMessageType text, parent_username text, display_name text);");
		} catch (SQLException e) {
		}
	}

	/**
	 * groupjid takes getGroupJid(), topicid takes getTopicId(), messagebody takes getSubject() and messageID
	 * takes getBody(), as fromCursor reads them back. When
	 * the type is null, parentMessageType is left NULL and read back as TEXT.
	 */
	public static void insertTopicMessage(final SQLiteDatabase dbhelper, ReplyTopic message) {
		ContentValues values = new ContentValues();
		values.put("groupjid", message.getGroupJid());
		values.put("topicid", message.getTopicId());
		values.put("messagebody", message.getSubject());
		values.put("messageID", message.getBody());
		if(message.getOriginalType() != null) {
			values.put("parentMessageType", message.getOriginalType().name());
		}
		values.put("display_name", message.getDisplayName());
		// The sender's display name and contact id are stored here and come back through
		// setSenderName and setContactId.
		values.put("parent_username", message.getContactId());
		dbhelper.insert("reply_topicmessage", null, values);
	}

	public static ReplyTopic findTopicMessage(final SQLiteDatabase db, String groupJid, String topicId, Message2 parentMessage) {
		final String parentMessageID = parentMessage.getText();
		final String contactId = parentMessage.getContactId();
		final String address = parentMessage.getAddress();
		// The bind values must stay in the same order as the placeholders topicid, groupjid,
		// messageID.
		final Cursor cur = db.rawQuery("SELECT * FROM reply_topicmessage WHERE topicid =? AND groupjid =? AND messageID =?", new String[] {
				topicId, groupJid, parentMessageID
		});
		ReplyTopic reply = null;
		// Only the first matching row is read; when nothing matches, the method returns null.
		if (cur.getCount() > 0 && cur.moveToNext()) {
			final ReplyTopic msg = fromCursor(cur, contactId, address);
			reply = msg;
		}
		cur.close();
		return reply;
	}

	private static ReplyTopic fromCursor(final Cursor cur, final String contactId, final String address) {
		final ReplyTopic replyTopic = new ReplyTopic(contactId, address);
		replyTopic.setSubject(cur.getString(cur.getColumnIndex("messagebody")));
		// This replaces the contact id given to the constructor with the stored parent_username
		// value.
		replyTopic.setContactId(cur.getString(cur.getColumnIndex("parent_username")));
		replyTopic.setGroupJid(cur.getString(cur.getColumnIndex("groupjid")));
		replyTopic.setTopicId(cur.getString(cur.getColumnIndex("topicid")));
		replyTopic.setSenderName(cur.getString(cur.getColumnIndex("display_name")));
		replyTopic.setBody(cur.getString(cur.getColumnIndex("messageID")));
		/*for backward compatibility*/
		if(cur.getString(cur.getColumnIndex("parentMessageType")) !=null) {
			replyTopic.setOriginalType(MessageType.valueOf(cur.getString(cur.getColumnIndex("parentMessageType"))));
		}else {
			replyTopic.setOriginalType(MessageType.TEXT);
		}
		return replyTopic;
	}

	public static void deleteByMessageId(final SQLiteDatabase dbhelper, String messageId) {
		dbhelper.delete("reply_topicmessage", "messageID=?", new String[]{String.valueOf(messageId)});
	}

	public static void deleteByGroupJid(final SQLiteDatabase dbhelper, String groupJid) {
		dbhelper.delete("reply_topicmessage", "groupjid=?", new String[]{String.valueOf(groupJid)});
	}

	public static void deleteByTopic(final SQLiteDatabase dbhelper, String groupJid, String topicId) {
		// This deletes only the rows of one topic in one group; deleteByGroupJid removes those of
		// all its topics.
		dbhelper.delete("reply_topicmessage", "topicid=? AND groupjid=?", new String[]{String.valueOf(topicId), String.valueOf(groupJid)});
	}

	public static void upgrade(final SQLiteDatabase database, final int oldVersion) {
		try {
			// There is no create branch, so the table must already exist. oldVersion 11 adds both
			// columns, while 12 or 13 adds only parent_username. A failure is printed and skips
			// the rest.
			if(oldVersion < 12) {
				database.execSQL("ALTER TABLE reply_topicmessage ADD COLUMN parentMessageType TEXT;");
			}
			if(oldVersion < 14) {
				database.execSQL("ALTER TABLE reply_topicmessage ADD COLUMN parent_username TEXT;");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
