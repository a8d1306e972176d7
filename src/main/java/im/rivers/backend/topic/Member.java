/*
 * Represents one group member by id, role and contact, and forwards member actions (removal, role
 * change, promotion to owner) to the current session's group chat manager. When the session
 * already holds a contact with the same JID, the member uses that one. Local role changes call one
 * optional listener, and members order by contact name, ignoring case.
 */
package im.rivers.backend.topic;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;

import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public class Member implements Comparable{
    private static final String TAG = "k";
    private final String memberId;
    private Role role;
    private Contact contact;
    private DoneListener listener;

    public enum Role{
        NONE, ADMIN,MEMBER,PARTICIPANT,GUEST;

        /**
         * Unknown or null role strings fall back to MEMBER, because both the valueOf failure and a
         * null toUpperCase are caught; for example "admin" gives ADMIN and "owner" gives MEMBER.
         */
        public static Role parse(String role) {
            try{
                return Role.valueOf(role.toUpperCase(Locale.US));
            }catch(Exception e){
                return Role.MEMBER;
            }
        }
    }

    public Member(String jid, Contact contact) {
        this.memberId = jid;
        UserSession session = SessionManager2.getInstance().getSession();
        // When there is no session, no contact list or no matching JID, the passed contact is kept
        // instead; with a contact list present, the passed contact must be non-null because its
        // JID is read.
        if(session != null && session.getContacts() != null){
            this.contact = session.getContacts().findContact(contact.getJid());
        }
        if(this.contact == null){
            this.contact = contact;
        }
        setRole(Role.MEMBER);
    }

    public String getMemberId() {
        return memberId;
    }


    public Role getRole() {
        return role;
    }

    /**
     * Changes only the local field and calls the listener on every call, even when the role is the
     * same.
     */
    public void setRole(Role role) {
        this.role = role;
        if(listener != null){
            listener.onDone();
        }

    }

    public Contact getContact() {
        return contact;
    }

    @Override
    public int compareTo(Object o) {
        return compareByName((Member) o);
    }

    public int compareByName(Member member) {
        // Both contacts must have non-null names; lowercasing uses the default locale, unlike
        // Role.parse.
        return getContact().getName().toLowerCase().compareTo(member.getContact().getName().toLowerCase());
    }

    public void setListener(DoneListener listener){
        this.listener = listener;
    }

    public void removeFromGroup() {
        UserSession session = SessionManager2.getInstance().getSession();
        if (session != null) {
            session.getGroupChatManager().removeMember(contact.getJid(), getMemberId());
        }
    }

    /**
     * Unlike setRole, this leaves the local role as it is and calls no listener; it does nothing
     * without a session.
     */
    public void updateRole(Role role) {
        UserSession session = SessionManager2.getInstance().getSession();
        if(session != null){
            session.getGroupChatManager().setMemberRole(contact.getJid(), getMemberId(), role);
        }
    }

    public void promoteToOwner() {
        UserSession session = SessionManager2.getInstance().getSession();
        // Unlike the two methods above, this one also skips a missing group chat manager.
        if(session != null && session.getGroupChatManager() != null){
            session.getGroupChatManager().promoteToOwner(contact.getJid(), getMemberId());
        }
    }

    public String getDisplayName() {
        return getContact().getLocalId();
    }
}
