package im.rivers.backend.chat;

/**
 * Receives the title text and the unread-message count to show.
 */
public interface StatusListener {
    void onDownloadFailed(String error);
    void onDownloadProgress(int percent);
}
