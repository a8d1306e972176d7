/*
 * Extends the invite contact view model with a selection state that onItemClick toggles and
 * reports to an optional SelectionListener. InviteContactAdapter reads isSelected2 to collect
 * selections, while the separate checked flag is only stored and returned.
 */
package im.rivers.client.groupchat.invite;

import android.view.View;

import im.rivers.backend.contacts.Contact;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.contact.InviteContactViewModel;
import im.rivers.client.groupchat.selecttopic.SelectionListener;

public class SelectableContactItem extends InviteContactViewModel {
    private boolean checked;
    private boolean selected2;
    private boolean notJoined;
    private SelectionListener listener;

    public SelectableContactItem(Contact contact, boolean checked) {
        super(contact);
        setChecked(checked);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Flips selected2 before notifying, so the listener already sees the new state; with no
     * listener set the toggle is silent, and the view argument is not used.
     */
    public void onItemClick(View v) {
        selected2 = !selected2;

        if (listener != null) {
            if (selected2) {
                listener.onContactSelected(this.getContact());
            } else {
                listener.onContactDeselected(this.getContact());
            }
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public String getContactId() {
        // When notJoined is set, the id text is replaced by the not-joined message formatted with
        // the app name.
        if (notJoined) {
            return String.format(RiverApplication.getInstance().getString(R.string.has_not_joined_rivers_yet), RiverApplication.getInstance().getString(R.string.app_name));
        } else {
            return super.getContactId();
        }
    }

    public boolean isSelected2() {
        return selected2;
    }

}
