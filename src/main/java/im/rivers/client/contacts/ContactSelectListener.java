package im.rivers.client.contacts;

import java.util.List;

/**
 * Callback for when a contact is selected from the phone book list
 */
public interface ContactSelectListener {
    /**
     * Gets the picked contact's name and numbers. The contact list always passes exactly one
     * number.
     */
    void onContactSelected(String contactName, List<String> phoneNumbers);
}
