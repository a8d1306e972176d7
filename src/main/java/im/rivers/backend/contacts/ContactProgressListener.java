package im.rivers.backend.contacts;

/**
 * Receives a contact's idle time and the current time; contacts register through forwardPresence.
 */
public interface ContactProgressListener {
    void onLastActivity(long idleTime,long currentTime);
}
