/*
 * A contact row that adds a selected flag and a checklist icon to ContactItemViewModel. Taps
 * toggle the flag and report the contact to an optional SelectionListener.
 */
package im.rivers.client.taskulu.filtermembers;

import android.view.View;

import im.rivers.backend.contacts.Contact;
import im.rivers.client.R;
import im.rivers.client.contact.ContactItemViewModel;
import im.rivers.client.groupchat.selecttopic.SelectionListener;

public class MemberItem extends ContactItemViewModel {

    private boolean selected = false;
    /**
     * When null, a tap only toggles the flag and refreshes the icon.
     */
    protected SelectionListener listener;

    public MemberItem(Contact contact) {
        super(contact);
    }

    // 56 and 48 are generated data-binding property ids
    @Override
    public void reset() {
        // Sets selected to true, and MemberAdapter calls it for contacts the dialog marks as
        // preselected.
        selected = true;
        notifyPropertyChanged(56);
        notifyPropertyChanged(48);
    }

    public boolean isSelected() {
        return selected;
    }

    public void onClick(View view) {
        selected = !selected;
        if (listener != null) {
            if (selected) {
                listener.onContactSelected(getContact());
            } else {
                listener.onContactDeselected(getContact());
            }
        }
        notifyPropertyChanged(48);
    }

    /**
     * Returns the checked or unchecked checklist drawable to match selected, and property 48
     * refreshes it after each tap.
     */
    public Integer getIcon() {
        if (selected) {
            return R.drawable.filter_checklist_checked;
        }
        return R.drawable.filter_checklist_unchecked;
    }
}
