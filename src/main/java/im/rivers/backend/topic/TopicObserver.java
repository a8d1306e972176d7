/*
 * Callbacks for topic events covering loading, recipients, messages and topics; each method has an
 * empty default body, so implementers override only the events they handle.
 */
package im.rivers.backend.topic;

import java.util.List;

public interface TopicObserver {
    default void onLoaded() {
    }

    /**
     * Recipients arrive as ContactRecipient objects, whose role checks read the session's group
     * manager at call time.
     */
    default void onRecipientsLoaded(List<ContactRecipient> recipients) {

    }

    default void onMessageAdded(Message2 message) {

    }

    default void onMessageChanged(boolean removing, Message2 message) {

    }

    default void onMessageStatus(boolean removing, Message2 message) {

    }

    default void onTopicAdded(TopicMessage message) {

    }

    default void onTopicChanged(TopicMessage topic, TopicMessage message, boolean stored) {

    }

    default void onTopicRemoved(TopicMessage message) {

    }

    default void onMessageRemoved(Message2 message) {

    }

    default void onRecipientsUpdated(List<ContactRecipient> recipients) {

    }

    default void onMessageFlag(boolean removing, Message2 message) {

    }

    default void onTopicMovedToPrivate(boolean isPrivate, Message2 message) {

    }
}
