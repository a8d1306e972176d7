/*
 * Callback told when a Message2 is added, or replaced by another.
 */
package im.rivers.backend.message;

public interface MessageListener {
    void onMessageUpdated(Message2 previous, Message2 message, boolean stored);
    void onMessageAdded(Message2 message);
}
