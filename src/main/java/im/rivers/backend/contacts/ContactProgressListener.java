package im.rivers.backend.contacts;

/**
 * Receives completed and total counts; contacts register through forwardPresence.
 */
public interface ContactProgressListener {
    void onProgress(long completed,long total);
}
