package im.rivers.backend.topic;

import java.util.List;
import java.util.Map;

/**
 * Receipt data for one message: records grouped as delivered, sent and read, plus a lookup by
 * message id. Nothing is initialised, so each getter returns null until its setter is called.
 */
public class ReceiptState {

	private String label;

	private int count;

	private Map<String, MessageRecord> messagesById;

	private List<MessageRecord> delivered;
	private List<MessageRecord> sent;
	private List<MessageRecord> read;

	public void setDelivered(List<MessageRecord> delivered) {
		this.delivered = delivered;
	}

	public void setSent(List<MessageRecord> sent) {
		this.sent = sent;
	}

	public void setRead(List<MessageRecord> read) {
		this.read = read;
	}

	public List<MessageRecord> getDelivered() {
		return delivered;
	}

	public List<MessageRecord> getSent() {
		return sent;
	}

	public List<MessageRecord> getRead() {
		return read;
	}

	public void setMessagesById(Map<String, MessageRecord> messagesById) {
		this.messagesById = messagesById;
	}

	public Map<String, MessageRecord> getMessagesById() {
		return messagesById;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
