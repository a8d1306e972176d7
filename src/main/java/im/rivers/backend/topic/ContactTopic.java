/*
 * Topic message that carries a sender name and address and uses the contact layout for the sending
 * or receiving side, chosen by isOutgoing.
 */
package im.rivers.backend.topic;

import im.rivers.backend.chat.MessageEventType;

public class ContactTopic extends TopicMessage {

	/**
	 * Both fields start null and change only through their setters.
	 */
	private String fromName;
	private String fromAddress;

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public ContactTopic(String name, String address) {
        super(name, address);
    }

    @Override
    public MessageEventType getViewType() {
        return isOutgoing() ? MessageEventType.TOPIC_CONTACT_SENDER : MessageEventType.TOPIC_CONTACT_RECEIVER;
    }
}
