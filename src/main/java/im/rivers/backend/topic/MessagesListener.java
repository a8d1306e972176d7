package im.rivers.backend.topic;

import java.util.List;

/**
 * Batch callbacks for the public and private topic lists. onRefresh is optional and does nothing by default.
 */
public interface MessagesListener {

    void onPublicTopicsChanged(List<Message2> messages, boolean added);

    void onPrivateTopicsChanged(List<Message2> messages, boolean added);

    default void onRefresh() {
    }

}
