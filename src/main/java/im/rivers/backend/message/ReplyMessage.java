/*
 * Models a reply in a one-to-one chat. It holds the quoted parent's type, text and display name,
 * the username of the parent's sender, and the id of the quoted message. When a username is set it
 * resolves a Contact from the current session. It picks one of six view types from the parent type
 * and the direction.
 */
package im.rivers.backend.message;

import im.rivers.backend.session.SessionManager2;
import android.text.TextUtils;

import im.rivers.backend.chat.MessageEventType;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.SessionManager;
import im.rivers.backend.session.UserSession;

/**
 * A text message that quotes a parent. parentText holds the parent's text or data, and messageType is
 * the parent's type.
 */
public class ReplyMessage extends TextMessage {
    private MessageType messageType;
    private String parentText;
    private String name;
    private String stanzaId;
    private String username;
    private Contact contact = null;

    public ReplyMessage(String senderJid, String stanzaId) {
        super(senderJid, stanzaId);
    }

    /**
     * Uses the resolved contact's current name when setUsername found one, and otherwise falls
     * back to the name given to setName.
     */
    public String getParentDisplayName() {
        if(contact==null) {
           return name;
        }
        return contact.getName();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentText() {
        return parentText;
    }

    public void setParentText(String parentText) {
        this.parentText = parentText;
    }

    public String getStanzaId() {
        return stanzaId;
    }

    /**
     * Also writes the same id as the inherited message text, so right after this call the text
     * equals stanzaId.
     */
    public void setStanzaId(String original) {
        super.setText(original);
        this.stanzaId = original;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }
    /**
     * The lookup needs a live session and a non-empty username, and is skipped once a contact is
     * held. Passing null stores the null username and leaves any earlier contact in place.
     */
    public void setUsername(String username) {
        this.username = username;
        UserSession session = SessionManager2.getInstance().getSession();
        if (session != null && !TextUtils.isEmpty(username) && contact == null) {
            contact = session.getContacts().findContact(username);
        }
    }
    @Override
    public MessageEventType getViewType() {
        // CONTACT and VOICE parents get their own layouts. Every other parent type, including a
        // null one, uses the text-reply layout.
        if (getMessageType() == MessageType.CONTACT) {
            return isOutgoing() ? MessageEventType.P2P_REPLY_CONTACT_SENDER : MessageEventType.P2P_REPLY_CONTACT_RECEIVER;
        } else if (getMessageType() == MessageType.VOICE) {
            return isOutgoing() ? MessageEventType.P2P_REPLY_VOICE_SENDER : MessageEventType.P2P_REPLY_VOICE_RECEIVER;
        } else {
            return isOutgoing() ? MessageEventType.P2P_REPLY_TEXT_SENDER : MessageEventType.P2P_REPLY_TEXT_RECEIVER;
        }
    }

    public String getUsername() {
        return username;
    }
}
