/*
 * Holds the summary of one chat for a conversation list: its contact, last message text, sender,
 * status, timestamp, unread count and pin, sticky and archive flags. updateFromMessage copies
 * these values from a Message2 through the setters. Several of those setters notify the registered
 * ConversationListener objects only when the value actually changes. compareTo puts sticky
 * conversations first, then the most recent.
 */
package im.rivers.backend.message;

import android.text.TextUtils;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.Resources2;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.util.MessageUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Conversation implements Comparable {

    private String lastPreview;
    private String lastMessage;
    private String lastSender;
    private boolean notificationMuted;
    private long lastTimestamp;
    private Date lastDate;
    private boolean pinned;
    private boolean muted;
    private boolean unread;

    private DeliveryStatus lastStatus;
    private int unreadCount;
    private Contact contact;

    private boolean attachment;

    /**
     * Listeners are kept without duplicates, and the list object itself is the lock used by every
     * add, remove and notify loop.
     */
    private List<ConversationListener> conversationListeners;

    private boolean sticky;
    private long stickyTimestamp;
    private boolean archived;

    public Conversation(String contactJid, String address) {
        conversationListeners = new ArrayList<>();
        UserSession session = SessionManager2.getInstance().getSession();
        // Looks the contact up in the current session; with no session or contact list, contact
        // stays null and the placeholder below is built.
        if(session != null && session.getContacts() != null) contact = session.getContacts().findContact(contactJid);

        if(contact == null){
            // A placeholder contact is named after the address, or UNKNOWN when the address is
            // null or empty, and carries the jid passed in.
            final String contactName = TextUtils.isEmpty(address) ? "UNKNOWN" :
                    address;
            this.contact = new Contact(contactName, "");
            this.contact.setJid(contactJid);
        }
        // Setting the timestamp here also fills lastDate, which compareByRecency reads for
        // non-sticky conversations.
        this.setLastTimestamp(System.currentTimeMillis());
    }

    public void setLastMessage(String value){
        if(this.lastMessage != value){
            this.lastMessage = value;

            synchronized (conversationListeners){
                for(ConversationListener item: conversationListeners){
                    item.onLastMessageChanged();
                }
            }
        }
    }

    public String getLastPreview() {
        return lastPreview;
    }

    public void setLastPreview(String value){
        this.lastPreview = value;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastTimestamp(long value){
        if(this.lastTimestamp != value){
            this.lastTimestamp = value;
            // lastDate mirrors lastTimestamp and is only updated here; compareByRecency reads
            // lastDate, not the long.
            this.lastDate = new Date(this.lastTimestamp);

            synchronized (conversationListeners){
                for(ConversationListener item: conversationListeners){
                    item.onTimestampChanged();
                }
            }
        }
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public void setUnreadCount(int value){
        if(unreadCount != value){
            unreadCount = value;
            synchronized (conversationListeners){
                for(ConversationListener item: conversationListeners){
                    item.onUnreadCountChanged();
                }
            }
        }
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isAttachment() {
        return attachment;
    }

    public void setAttachment(boolean value) {
        this.attachment = value;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getLastSender(){
        return lastSender;
    }

    public void setLastSender(String value){
        this.lastSender = value;
    }

    public DeliveryStatus getLastStatus(){
        return lastStatus;
    }

    public void setLastStatus(DeliveryStatus value){
        if(lastStatus != value){
            lastStatus = value;
            synchronized (conversationListeners){
                for(ConversationListener item: conversationListeners){
                    item.onStatusChanged();
                }
            }
        }
    }

    public boolean isNotificationMuted() {
        return notificationMuted;
    }

    public void setNotificationMuted(boolean value) {
        // Unlike setMuted and setPinned, this flag fires onFlagsChanged, and only when the value
        // flips.
        if(this.notificationMuted != value){
            this.notificationMuted = value;
            synchronized (conversationListeners){
                for(ConversationListener item: conversationListeners){
                    item.onFlagsChanged();
                }
            }
        }
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean value) {
        this.pinned = value;
    }

    public void updateFromMessage(Message2 message, int unreadCount){
        if(message != null){
            // Unread ends up true only for a DELETE message; each flip on the way fires
            // onStatusChanged.
            setUnread(false);
            if(message.getType() == MessageType.DELETE)setUnread(true);

            this.setLastSender(message.getAddress());
            // The pinned flag follows the message direction: true for an outgoing message, false
            // for an incoming one.
            this.setPinned(message.isOutgoing());
            this.setLastStatus(message.getStatus());

            String messageText = MessageUtility.getPreviewText(message);

            // Outgoing calls get the localized "you" string and a colon in front of their preview,
            // so a preview P becomes the you-string, then ": ", then P.
            if(message.getType() == MessageType.CALL && message.isOutgoing()){
                messageText = BackendApplication.getInstance().getString(Resources2.Strings.you)+": "+messageText;
            }

            this.setLastMessage(messageText);
            this.setLastTimestamp(message.getTimestamp());
            this.setUnreadCount(unreadCount);
        }else{
            // A null message clears only the last message text; sender, status, timestamp and
            // unread count are left as they were.
            this.setLastMessage((String) null);
        }
    }

    public Contact getContact() {
        return contact;
    }

    @Override
    public int compareTo(Object o) {
        return compareByRecency((Conversation) o);
    }

    public int compareByRecency(Conversation chatItem){
        // Sorting is descending: a positive result puts this after chatItem. Two sticky items
        // compare by stickyTimestamp with the argument first, so the larger sticky timestamp comes
        // first.
        if(chatItem.sticky && this.sticky){
            Date date1 = new Date(chatItem.stickyTimestamp);
            Date date2 = new Date(stickyTimestamp);
            return date1.compareTo(date2);
        }else if(chatItem.sticky && !this.sticky){
            return 1;
        }else if(!chatItem.sticky && this.sticky){
            return -1;
        }else{
            // Neither is sticky, so the newest lastDate comes first. Example: this at 100 and
            // chatItem at 200 compares 200 with 100, a positive result, so this sorts after
            // chatItem.
            return chatItem.lastDate.compareTo(this.lastDate);
        }
    }

    public void addConversationListener(ConversationListener value){
        synchronized (conversationListeners){
            // Adding the same listener twice has no effect, so it is notified once per change.
            if (!conversationListeners.contains(value)) {
                conversationListeners.add(value);
            }
        }
    }

    public void removeConversationListener(ConversationListener value){
        synchronized (conversationListeners){
            conversationListeners.remove(value);
        }
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        if(this.unread != unread){
            this.unread = unread;
            synchronized (conversationListeners){
                for(ConversationListener item: conversationListeners){
                    // Unread changes are reported through onStatusChanged, the same callback as
                    // setLastStatus, not through onFlagsChanged.
                    item.onStatusChanged();
                }
            }
        }
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public long getStickyTimestamp() {
        return stickyTimestamp;
    }

    public void setStickyTimestamp(long stickyTimestamp) {
        this.stickyTimestamp = stickyTimestamp;
    }

    public String getDisplayName() {
        // The display name comes from the contact's local id rather than from getName, which
        // MessageGroup uses.
        return this.contact.getLocalId();
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean value) {
        if(this.archived != value){
            this.archived = value;
        }
    }
}
