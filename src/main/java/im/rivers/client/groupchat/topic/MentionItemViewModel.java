/*
 * Contact row model for the mention list that forwards a row click to the supplied
 * ContactListener. With a null listener, clicks are ignored.
 */
package im.rivers.client.groupchat.topic;

import android.view.View;

import im.rivers.backend.contacts.Contact;
import im.rivers.client.roster.ContactListener;
import im.rivers.client.contact.ContactItemViewModel;

public class MentionItemViewModel extends ContactItemViewModel {

    private Contact contact;
    private ContactListener listener;

    public MentionItemViewModel(Contact contact, ContactListener listener) {
        super(contact);
        this.contact = contact;
        this.listener = listener;
    }

    /**
     * Bound as the row's click handler. The view argument is not used.
     */
    public void onContactClick(View view) {
        if (listener != null) {
            listener.onContactSelected(contact);
        }
    }
}
