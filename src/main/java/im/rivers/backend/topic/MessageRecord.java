/*
 * Holds one message's receipt entry: sender, message id, delivery status and time, mapped by Gson
 * to short JSON keys. Timestamp defaults to creation time and status to SENT_TO_SERVER. The
 * sender's display name is not read from JSON but looked up from the session's contacts on demand.
 */
package im.rivers.backend.topic;

import android.text.TextUtils;

import java.util.Locale;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.message.DeliveryStatus;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;

public class MessageRecord {

	@SerializedName("ts")
	@Expose
	private long timestamp = System.currentTimeMillis();

	@SerializedName("sty")
	@Expose
	private String status = DeliveryStatus.SENT_TO_SERVER.name();

	@SerializedName("sn")
	@Expose
	private String senderId;

	@SerializedName("mi")
	@Expose
	private String messageId;

	private String senderName;

	public void setStatus(String status) {
		this.status = status;
	}

	public DeliveryStatus getStatus() {
		// A legacy "received" status, in any case, is rewritten and stored as DELIVERED; any other
		// string must match a DeliveryStatus name, else valueOf throws.
		if (status.toLowerCase(Locale.ROOT).equals("received")) {
			status = DeliveryStatus.DELIVERED.name();
		}

		return DeliveryStatus.valueOf(status.toUpperCase(Locale.ROOT));
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getSenderName() {
		// Looked up only while empty and cached once found; with no session, contacts or match it
		// stays empty and is retried next call.
		if (TextUtils.isEmpty(senderName)) {
			UserSession userSession = SessionManager2.getInstance().getSession();
			if (userSession != null && userSession.getContacts() != null) {
				Contact contact = userSession.getContacts().findContact(senderId);
				if (contact != null) {
					senderName = contact.getName();
				}
			}
		}

		return senderName;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
