/*
 * Topic message that replies to an earlier message, holding the original sender's name, the
 * original type, a subject and body, and an optional contact id. The contact is looked up from the
 * session's contacts and, once found, supplies the displayed sender name. The original type picks
 * which reply layout is used.
 */
package im.rivers.backend.topic;

import android.text.TextUtils;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.chat.MessageEventType;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;

public class ReplyTopic extends TopicMessage {

    private String originalSenderName;
    private String subject;
    private String body;
    private MessageType originalType;
    private String contactId;

    private Contact contact = null;

    public ReplyTopic(String name, String address) {
        super(name, address);
    }

    public String getOriginalDisplayName() {
        // A resolved contact's name takes precedence over the stored sender name.
        return contact == null ? originalSenderName : contact.getName();
    }

    public void setOriginalSenderName(String senderName) {
        this.originalSenderName = senderName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        // The body is also passed to setText before it is stored here.
        setText(body);

        this.body = body;
    }

    public MessageType getOriginalType() {
        return originalType;
    }

    public void setOriginalType(MessageType originalType) {
        this.originalType = originalType;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;

        UserSession session = SessionManager2.getInstance().getSession();
        if (session != null && session.getContacts() != null
            && !TextUtils.isEmpty(contactId) && contact == null) {
            contact = session.getContacts().findContact(contactId);
        }
    }

    public String getContactId() {
        return contactId;
    }

    @Override
    public MessageEventType getViewType() {
        // A null original type, or any type other than contact, task or voice, falls through to
        // the text reply layout.
        if (this.getOriginalType() == MessageType.CONTACT) {
            return isOutgoing()
                ? MessageEventType.TOPIC_REPLY_CONTACT_SENDER : MessageEventType.TOPIC_REPLY_CONTACT_RECEIVER;
        } else if (this.getOriginalType() == MessageType.TASK) {
            return isOutgoing()
                ? MessageEventType.TOPIC_REPLY_TASK_SENDER : MessageEventType.TOPIC_REPLY_TASK_RECEIVER;
        } else if (this.getOriginalType() == MessageType.VOICE) {
            return isOutgoing()
                ? MessageEventType.TOPIC_REPLY_VOICE_SENDER : MessageEventType.TOPIC_REPLY_VOICE_RECEIVER;
        } else {
            return isOutgoing()
                ? MessageEventType.TOPIC_REPLY_TEXT_SENDER : MessageEventType.TOPIC_REPLY_TEXT_RECEIVER;
        }
    }
}
