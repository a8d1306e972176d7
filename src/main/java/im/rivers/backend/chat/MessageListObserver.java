package im.rivers.backend.chat;

import im.rivers.backend.entity.Message;

import java.util.List;

/**
 * Receives batches of messages that were added to, changed in or removed from a list.
 */
public interface MessageListObserver {
    void onMessagesAdded(List<Message> messages);
    void onMessagesUpdated(List<Message> messages);
    void onMessagesRemoved(List<Message> messages);
}
