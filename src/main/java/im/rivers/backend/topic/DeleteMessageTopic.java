/*
 * Topic message for a deleted message; isOutgoing picks the sender or receiver delete layout.
 */
package im.rivers.backend.topic;

import im.rivers.backend.chat.MessageEventType;

public class DeleteMessageTopic extends TopicMessage {

	public DeleteMessageTopic(String name, String address) {
		super(name, address);
	}

	@Override
	public MessageEventType getViewType() {
		return isOutgoing() ? MessageEventType.TOPIC_DELETE_MESSAGE_SENDER
                : MessageEventType.TOPIC_DELETE_MESSAGE_RECEIVER;
	}
}
