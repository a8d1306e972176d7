package im.rivers.backend.topic;

import java.util.List;

/**
 * Batch callbacks for lists of messages. onRefresh is optional and does nothing by default.
 */
public interface MessagesListener {

    void onMessagesAdded(List<Message2> messages, boolean removing);

    void onMessagesRemoved(List<Message2> messages, boolean removing);

    default void onRefresh() {
    }

}
