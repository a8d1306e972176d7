package im.rivers.backend.message;

public interface MessageListener {
    /**
     * ReplySender.setFlag passes the previous map entry, the new message and its flag.
     */
    void onMessageUpdated(Message2 message1, Message2 message2, boolean deleted);
    void onMessageAdded(Message2 message);
}
