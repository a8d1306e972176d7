/*
 * Contact row that passes its contact to the listener's onContactSelected when clicked; if no
 * listener is set, the click does nothing.
 */
package im.rivers.client.groupchat.groupview;

import android.view.View;

import im.rivers.backend.contacts.Contact;
import im.rivers.client.groupchat.addmembers.GroupMemberItem;

public class ContactMemberItem extends GroupMemberItem {

    public ContactMemberItem(Contact contact) {
        super(contact, false);
    }

    @Override
    public void onItemClick(View view){
        if (listener != null) {
            listener.onContactSelected(getContact());
        }
    }
}
