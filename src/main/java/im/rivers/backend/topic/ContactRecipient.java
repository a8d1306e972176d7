/*
 * Answers a topic member's role questions and carries out member actions against whatever group
 * manager the current session holds at call time. Role results are not cached, so each call reads
 * the session again. The owner check and removal need an active group session, while the guest,
 * admin and participant checks only need the manager.
 */
package im.rivers.backend.topic;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;

/**
 * A topic member with the id of its topic. Its group checks read the session's current group
 * manager and answer false when there is no session or manager.
 */
public class ContactRecipient extends Member {

    /**
     * Set once in the constructor and passed on by promoteToOwner.
     */
    private String topicId;

    public ContactRecipient(String jid, Contact contact, String topicId) {
        super(jid, contact);
        this.topicId = topicId;
    }

    public String getTopicId() {
        return this.topicId;
    }

    /**
     * True only when the contact's JID equals the owner name in the active session's topic data.
     */
    public boolean isTopicOwner() {

        UserSession session = SessionManager2.getInstance().getSession();

        if (session != null) {

            GroupManager groupManager = session.getGroupChatManager().getGroupManager();

            if (groupManager != null && groupManager.getActiveSession() != null) {

                return getContact().getJid().equals(groupManager.getActiveSession().getTopicData().getOwnerName());
            }
        }

        return false;
    }

    /**
     * Delegates to the manager's guest check for the contact's JID.
     */
    public boolean isInGroup() {

        UserSession session = SessionManager2.getInstance().getSession();

        if (session != null) {

            GroupManager groupManager = session.getGroupChatManager().getGroupManager();

            if (groupManager != null) {

                return groupManager.isGuest(getContact().getJid());
            }
        }

        return false;
    }

    /**
     * Delegates to the manager's admin check for the contact's JID.
     */
    public boolean isAdmin() {

        UserSession session = SessionManager2.getInstance().getSession();

        if (session != null) {

            GroupManager groupManager = session.getGroupChatManager().getGroupManager();

            if (groupManager != null) {

                return groupManager.isAdminUser(getContact().getJid());
            }
        }

        return false;
    }

    /**
     * Delegates to the manager's participant check for the contact's JID.
     */
    public boolean isRestricted() {

        UserSession session = SessionManager2.getInstance().getSession();

        if (session != null) {

            GroupManager groupManager = session.getGroupChatManager().getGroupManager();

            if (groupManager != null) {

                return groupManager.isParticipantUser(getContact().getJid());
            }
        }

        return false;
    }

    @Override
    public void removeFromGroup() {

        UserSession session = SessionManager2.getInstance().getSession();

        if (session != null) {

            GroupManager groupManager = session.getGroupChatManager().getGroupManager();

            // Without an active session the call does nothing and gives the caller no signal.
            if (groupManager != null && groupManager.getActiveSession() != null) {

                groupManager.getActiveSession().removeFromTopic(getContact().getJid());
            }
        }

    }

    /**
     * Passes the stored topic id along with the JID and member id. Skipped when there is no
     * session or group service.
     */
    @Override
    public void promoteToOwner() {

        UserSession session = SessionManager2.getInstance().getSession();

        if (session != null && session.getGroupChatManager() != null) {

            session.getGroupChatManager().promoteToOwner(getContact().getJid(), getMemberId(), getTopicId());
        }
    }
}
