/*
 * Extends the contact view model with a checked state flipped by clicks, a selectable flag given
 * at creation, and a badge picked from the contact's role in the session's current group. Every
 * change to the checked state is pushed to data binding, and clicks also report the contact to the
 * listener the adapter sets.
 */
package im.rivers.client.groupchat.addmembers;

import android.view.View;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.GroupManager;
import im.rivers.client.R;
import im.rivers.client.contact.ContactItemViewModel;
import im.rivers.client.groupchat.selecttopic.SelectionListener;

public class GroupMemberItem extends ContactItemViewModel {

    private boolean checked = false;

    protected SelectionListener listener;
    private boolean selectable;

    public GroupMemberItem(Contact contact,boolean selectable) {
        super(contact);
        setSelectable(selectable);
    }


    @Override
    public void reset() {
        checked = true;
        // data binding property id
        notifyPropertyChanged(56);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Flips the check and reports the contact as selected or deselected when a listener is set.
     * The view argument is never read, so callers may pass null.
     */
    public void onItemClick(View v) {
        checked = !checked;

        if(listener != null) {
            if(checked) {
                listener.onContactSelected(getContact());
            } else {
                listener.onContactDeselected(getContact());
            }
        }

        notifyPropertyChanged(56);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Participant wins over guest; 0 means no badge.
     */
    public int getBadgeResource() {
        if (isParticipant()) {
            return R.drawable.ic_participant_badge;
        }

        if (isGuest()) {
            return R.drawable.ic_guest_badge;
        }

        return 0;
    }

    /**
     * Returns false when there is no session or no current group; otherwise the current group
     * decides from the contact's jid.
     */
    public boolean isParticipant() {
        UserSession session = SessionManager2.getInstance().getSession();
        if (session != null) {
            GroupManager groupManager = session.getGroupChatManager().getCurrentGroup();
            if(groupManager != null) {
                return groupManager.isParticipantUser(getContact().getJid());
            }
        }

        return false;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Same lookup as isParticipant, asking whether the jid is a guest.
     */
    public boolean isGuest() {
        UserSession session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        GroupManager groupManager = session.getGroupChatManager().getCurrentGroup();
        if (groupManager != null) {
            return groupManager.isGuest(getContact().getJid());
        }
        return false;
    }
}
