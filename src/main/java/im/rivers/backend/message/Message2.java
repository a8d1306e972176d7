/*
 * Base for every chat message: it holds the contact id, sender address, text, type, delivery
 * status, read state, flags and timestamp, and leaves the view type to subclasses. The constructor
 * fills in the sender name and verified flag from the current session's contacts, falling back to
 * the chat store's conversation. A single MessageChangeListener is told about status and archive
 * changes. addToStore and removeFromStore tie the message's contact id to the session's profile
 * cache.
 */
package im.rivers.backend.message;

import android.text.TextUtils;

import im.rivers.backend.chat.MessageEventType;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.profile.ProfileInfoListener;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;

public abstract class Message2 {

    /**
     * Key used for contact lookup, conversation lookup and profile-cache registration.
     */
    private final String contactId;

    private DeliveryStatus status;

    private String preview;
    private String text;
    private final String address;

    private String senderName;
    /**
     * Null for outgoing messages, since setOutgoing(true) clears it.
     */
    private ReadState readState;
    private MessageType type = MessageType.TEXT;

    private boolean outgoing;
    private boolean visible;
    private boolean selected = false;
    private boolean starred;
    private boolean archived;
    private boolean verified = false;
    private long timestamp;
    private String displayName;

    private DeleteState deleteState;

    private MessageChangeListener listener;

    public Message2(String contactId, String address){
        this.contactId = contactId;
        this.address = address;
        this.setTimestamp(System.currentTimeMillis());
        // Runs before readState is set to UNREAD, so an incoming message starts with a read state;
        // marking it outgoing later drops the read state to null.
        this.setOutgoing(false);
        this.setVisible(true);
        this.readState = ReadState.UNREAD;

        UserSession session = SessionManager2.getInstance().getSession();
        if(session != null && session.getContacts() != null && !TextUtils.isEmpty(contactId)){
            Contact contact = session.getContacts().getContact(contactId);
            if(contact != null){
                // verified is only set from a found contact; otherwise it stays false.
                verified = contact.isRegistered();
                this.setSenderName(contact.getName());
            }else{
                if(session.getChatStore() != null){
                    // Fallback when the contact list has no entry: the name is taken from the
                    // conversation's contact, which may be a placeholder built from the address.
                    Conversation conversation = session.getChatStore().getConversation(contactId);
                    if(conversation != null && conversation.getContact() != null)this.setSenderName(conversation.getContact().getName());
                }
            }
        }
    }

    public String getContactId(){
        return contactId;
    }

    public void setPreview(String value){
        this.preview = value;
    }

    public String getPreview(){
        return preview;
    }

    public void setOutgoing(boolean value){
        this.outgoing = value;
        if(this.outgoing) this.readState = null;
    }

    public boolean isOutgoing(){
        return outgoing;
    }

    public void setTimestamp(long value){
        this.timestamp = value;
    }

    public long getTimestamp(){ return timestamp; }

    public String getText(){
        return text;
    }

    public void setText(String value){
        this.text = value;
    }

    public DeleteState getDeleteState(){
        return deleteState;
    }

    public void setDeleteState(DeleteState value){
        this.deleteState = value;
    }

    public synchronized void setStatus(DeliveryStatus value){
        if(status != value){
            status = value;
            // Listeners hear only real changes; setting the same status again is silent.
            if(listener != null)listener.onStatusChanged();
        }
    }

    public DeliveryStatus getStatus(){
        return status;
    }

    public String getAddress(){
        return address;
    }

    public ReadState getReadState(){
        return readState;
    }

    public void setReadState(ReadState value){
        if(this.readState != value){
            this.readState = value;
        }
    }

    public MessageType getType(){
        return type;
    }

    public void setType(MessageType value){
        this.type = value;
    }

    public void setSelected(boolean value){
        selected = value;
    }

    public boolean isSelected(){
        return selected;
    }

    public void setDisplayName(String value) {
        // Null, empty and unchanged values are ignored, so a display name once set cannot be
        // cleared through here.
        if(!TextUtils.isEmpty(value) && !value.equals(displayName))this.displayName = value;
    }

    public String getDisplayName() {
        // Falls back to the sender address when no display name was set.
        return !TextUtils.isEmpty(displayName) ? displayName : this.getAddress();
    }

    public void setVisible(boolean value){
        this.visible = value;
    }

    public boolean isVisible(){
        return visible;
    }

    public void setStarred(boolean value){
        this.starred = value;
    }

    public boolean isStarred(){
        return starred;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean value) {
        if(this.archived != value){
            this.archived = value;
            // Reading the field once guards against clearListener running between the null check
            // and the call.
            MessageChangeListener listener = this.listener;
            if(listener != null)listener.onFlagChanged();
        }
    }

    public void setListener(MessageChangeListener value){
        this.listener = value;
    }

    public void clearListener(){
        this.listener = null;
    }

    public void setSenderName(String value){
        // The first non-empty name wins: once a name is set, for example by the constructor's
        // contact lookup, later calls are ignored.
        if(TextUtils.isEmpty(senderName))this.senderName = value;
    }

    public String getSenderName(){
        return this.senderName;
    }

    public abstract MessageEventType getViewType();

    public void addToStore(ProfileInfoListener ctx){
        // Registers ctx for profile updates on this message's contact id; the session is used
        // without a null check, so an active session is expected.
        SessionManager2.getInstance().getSession().getProfileCache().registerListener(this.getContactId(), ctx);
    }

    public void removeFromStore(ProfileInfoListener ctx){
        SessionManager2.getInstance().getSession().getProfileCache().unregisterListener(this.getContactId(), ctx);
    }

    public boolean isVerified() {
        return verified;
    }
}
