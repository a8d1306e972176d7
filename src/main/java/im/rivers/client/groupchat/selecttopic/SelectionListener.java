/*
 * Callback for a contact being selected or deselected.
 */
package im.rivers.client.groupchat.selecttopic;

import im.rivers.backend.contacts.Contact;

public interface SelectionListener {
    void onContactSelected(Contact contact);
    void onContactDeselected(Contact contact);
}
