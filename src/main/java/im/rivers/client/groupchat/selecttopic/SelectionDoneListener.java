/*
 * Callback for the end of topic selection, receiving the chosen app contacts, phone-book contacts
 * and topic messages.
 */
package im.rivers.client.groupchat.selecttopic;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.topic.Message2;

import java.util.ArrayList;

public interface SelectionDoneListener {
    void onSelectionDone(ArrayList<Contact> contacts, ArrayList<Contact> phonecontacts, ArrayList<Message2> topics);
}
