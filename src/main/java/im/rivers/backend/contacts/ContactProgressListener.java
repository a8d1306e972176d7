package im.rivers.backend.contacts;

/**
 * Receives idleTime and currentTime counts; contacts register through forwardPresence.
 */
public interface ContactProgressListener {
    void onLastActivity(long idleTime,long currentTime);
}
