/*
 * Plain text message whose view type also covers notification rows, chosen by contact id,
 * selection and message type.
 */
package im.rivers.backend.message;

import android.text.TextUtils;

import im.rivers.backend.chat.MessageEventType;
import im.rivers.backend.chat.MessageType;

public class TextMessage extends Message2 {

    public TextMessage(String contactId, String address){
        super(contactId, address);
    }

    @Override
    public MessageEventType getViewType() {
        // Order matters: a missing contact id wins over selection, and selection wins over the
        // message type, so a selected CALL message still gets the date row.
        if(TextUtils.isEmpty(this.getContactId())){
            return MessageEventType.UNREAD_NOTIFICATION;
        } else if(this.isSelected()){
            return MessageEventType.DATE_NOTIFICATION;
        } else {
            if(this.getType() == MessageType.CALL)
                return MessageEventType.CALL_NOTIFICATION;
            else if(this.getType() == MessageType.UNKNOWN)
                return MessageEventType.P2P_MESSAGE_UNKNOWN;
            else
                return isOutgoing() ? MessageEventType.P2P_MESSAGE_SENDER : MessageEventType.P2P_MESSAGE_RECEIVER;
        }
    }
}
