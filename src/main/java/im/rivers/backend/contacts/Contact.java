/*
 * Models one phone-book entry or chat friend: a name, a phone number, a chat address, a registered
 * flag and a color id that is picked the first time it is read. These fields cross processes
 * through Parcelable in a fixed order. The contact sits between the session's profile cache and
 * presence syncer on one side and UI listeners on the other. When a listener is added, addListener
 * subscribes the contact itself to both feeds, and the profile and last-activity callbacks it then
 * receives go out to every ContactListener it holds. A profile update can also rename the contact,
 * its chat and its group-member entries, which in turn fires onContactNameChanged.
 */
package im.rivers.backend.contacts;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import im.rivers.backend.model.ProfileItem;
import im.rivers.backend.profile.ProfileInfoListener;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.util.ColorPicker;
import im.rivers.backend.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts are ordered by lower-cased name only, so two contacts with the same name compare as 0
 * whatever their numbers are. compareTo casts its argument, so anything other than a Contact
 * throws ClassCastException.
 */
public class Contact implements Parcelable, ProfileInfoListener, ContactProgressListener, Comparable {
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
    private String name;
    private String phoneNumber;
    private String jid;
    private boolean registered;
    private String localId;

    private List<ContactListener> listeners=new ArrayList<>();

    /**
     * Fields are read in exactly the order writeToParcel writes them: name, number, registered
     * byte, jid, local id. The listener list is not parcelled, so an unparcelled copy starts with
     * no listeners.
     */
    protected Contact(Parcel in) {
        name = in.readString();
        phoneNumber = in.readString();
        registered = in.readByte() != 0;
        jid = in.readString();
        localId=in.readString();
    }

    @Override
    public int compareTo(Object o) {
        return compareNames((Contact)o);
    }

    public Contact(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        setRegistered(false);
    }

    public void setName(String name){
        this.name=name;
        // Listeners hear the new name on the caller's thread, while the listener lock is held.
        notifyNameChanged(name);
    }

    public String getName() {
        // Null and empty both come back as "", so compareNames and the name comparisons in
        // ContactManager can call string methods without a null check.
        return TextUtils.isEmpty(name)?"":name;
    }

    /**
     * An existing number is kept. A profile number is only taken when this contact has none, so a
     * number that came from the phone book is never overwritten.
     */
    private void fillPhoneNumber(String phoneNumber) {
        if(TextUtils.isEmpty(this.phoneNumber)){
            this.phoneNumber = phoneNumber;
        }
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setRegistered(boolean isRegistered) {
        if(registered!=isRegistered) {
            registered = isRegistered;
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getJid() {
        return jid;
    }

    public org.jxmpp.jid.EntityBareJid getBareJid(){
        // The address object is rebuilt from the stored jid string on each call rather than
        // cached.
        return CommonUtils.toRiverJid(jid);
    }

    private void notifyNameChanged(String name){
        synchronized (listeners){
            for (ContactListener listener:listeners) {
                listener.onContactNameChanged(name);
            }
        }
    }

    public void addListener(ContactListener listener){
        addListener(listener,"");
    }

    /**
     * The account argument is only passed on to the profile cache, and the one-argument overload
     * passes "". Besides recording the listener, this subscribes the contact to profile changes
     * for its jid and to presence progress. With no session, only the local list changes.
     */
    public void addListener(ContactListener listener,String account){
        synchronized (listeners){
            // Duplicates are ignored, so adding the same listener twice still delivers each event
            // once.
            if(!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        UserSession session= SessionManager2.getInstance().getSession();
        if(session!=null) {
            if (session.getProfileCache() != null) {
                session.getProfileCache().registerListener(getJid(), this, account);
            }
            if (session.getContacts() != null) {
                session.getContacts().forwardPresence(this.getBareJid(), this);
            }
        }
    }

    public void removeListener(ContactListener listener){
        synchronized (listeners){
            if(listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
        // The profile-cache subscription for this jid is removed on every call, even when other
        // listeners are still in the list.
        if(SessionManager2.getInstance().getSession()!=null&&SessionManager2.getInstance().getSession().getProfileCache()!=null) {
            SessionManager2.getInstance().getSession().getProfileCache().unregisterListener(getJid(), this);
        }
    }

    public boolean hasJid(){
        return !TextUtils.isEmpty(getJid());
    }

    public int compareNames(Contact contact){
        return getName().toLowerCase().compareTo(contact.getName().toLowerCase());
    }

    public String getLocalId() {
        // The id is drawn from ColorPicker on the first read and then kept, including through
        // parcelling, so later reads return the same value.
        if(TextUtils.isEmpty(localId)){
            localId= ColorPicker.nextColor();
        }
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phoneNumber);
        dest.writeByte((byte) (registered ? 1 : 0));
        dest.writeString(jid);
        dest.writeString(localId);
    }

    private void notifyProfileChanged(ProfileItem item){
        synchronized (listeners){
            for (ContactListener listener:listeners) {
                listener.onProfileChanged(item);
            }
        }
    }

    /**
     * Last activity is dropped while not logged in.
     */
    private void notifyLastActivity(long idleTime,long currentTime){
        // The login check runs on each delivery, so events that arrive while logged out are
        // discarded, not queued.
        if(CommonUtils.isLoggedIn()){
            synchronized (listeners){
                for (ContactListener listener:listeners) {
                    listener.onLastActivity(idleTime,currentTime);
                }
            }
        }
    }

    @Override
    public void onProfileInfoChanged(ProfileItem item) {
        // Order matters here. The number is filled in and listeners see the profile before the
        // name update, and that update's setName fires a second, name-only notification.
        fillPhoneNumber(item.getPhonenumber());
        notifyProfileChanged(item);
        updateFromProfile(item.getDisplayName());
    }

    private void updateFromProfile(String displayName) {
        UserSession session= SessionManager2.getInstance().getSession();
        if(displayName == null) {
            return;
        }
        // Only unregistered contacts take the profile's display name, and a registered friend
        // keeps its own. The chat store and group members are renamed before setName, so listeners
        // notified by setName see them already renamed. The equals check is case-sensitive:
        // profile name "Ana" on a contact named "ana" still renames it.
        if(session!=null && !this.registered && !displayName.equals(this.name)) {
            session.getChatStore().updateChatName(jid, displayName);
            session.getGroupChatManager().updateMemberName(jid, displayName);
            this.setName(displayName);
        }
    }

    @Override
    public void onLastActivity(long idleTime, long currentTime) {
        notifyLastActivity(idleTime,currentTime);
    }
}
