package im.rivers.backend.chat;

/**
 * Receives an upload's progress percentage.
 */
public interface IndexListener {
    void onUploadProgress(int percent);
}
