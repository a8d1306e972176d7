/*
 * Text message that also carries a contact's name and number. It picks the contact view type by
 * direction: the sender layout when outgoing, the receiver layout otherwise.
 */
package im.rivers.backend.message;

import im.rivers.backend.chat.MessageEventType;

public class ContactMessage extends TextMessage {

    private String contactName;
    private String contactNumber;

    public ContactMessage(String contactId, String address) {
        super(contactId, address);
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    @Override
    public MessageEventType getViewType() {
        // Direction comes from Message2.isOutgoing, which is false unless setOutgoing(true) was
        // called.
        return isOutgoing() ? MessageEventType.P2P_CONTACT_SENDER : MessageEventType.P2P_CONTACT_RECEIVER;

    }
}
