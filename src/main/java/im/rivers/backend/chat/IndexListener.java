package im.rivers.backend.chat;

/**
 * Receives a single position index to apply.
 */
public interface IndexListener {
    void onUploadProgress(int percent);
}
