package im.rivers.backend.chat;

/**
 * Receives a download's progress percentage, and its error message when it fails.
 */
public interface StatusListener {
    void onDownloadFailed(String error);
    void onDownloadProgress(int percent);
}
