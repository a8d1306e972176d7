/*
 * Callbacks for roster and search rows. Only onSearchSubmitted must be implemented, so each screen
 * overrides just the selections it handles and the rest do nothing.
 */
package im.rivers.client.roster;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.message.Conversation;
import im.rivers.backend.model.SearchMessageResponse;
import im.rivers.backend.topic.Message2;

public interface ContactListener {
    void onSearchSubmitted(String jid);

    default void onContactSelected(Contact contact) {
    }

    default void onChatSelected(Conversation conversation) {
    }

    default void onMessageSelected(SearchMessageResponse.SearchMessage message, String jid) {
    }

    default void onItemSelected(Message2 message) {
    }

    default void onClear() {
    }
}
