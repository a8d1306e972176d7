package im.rivers.backend.chat;

/**
 * Receives the title text and the unread-message count to show.
 */
public interface StatusListener {
    void setTitle(String title);
    void setUnreadCount(int count);
}
