/*
 * Text message shown as a deleted-message entry, using the sender layout when outgoing and the
 * receiver layout otherwise.
 */
package im.rivers.backend.message;

import im.rivers.backend.chat.MessageEventType;

public class DeleteMessage extends TextMessage {

    public DeleteMessage(String contactId, String address) {
        super(contactId, address);
    }

    @Override
    public MessageEventType getViewType()  {
        return isOutgoing() ? MessageEventType.P2P_DELETE_MESSAGE_SENDER : MessageEventType.P2P_DELETE_MESSAGE_RECEIVER;
    }
}
