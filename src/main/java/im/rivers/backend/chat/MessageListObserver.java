/*
 * Notified with the batches of messages that were added to, updated in, or removed from a list.
 */
package im.rivers.backend.chat;

import im.rivers.backend.message.Message2;

import java.util.List;

public interface MessageListObserver {
    void onMessagesAdded(List<Message2> messages);
    void onMessagesUpdated(List<Message2> messages);
    void onMessagesRemoved(List<Message2> messages);
}
