package im.rivers.backend.contacts;

/**
 * Told when a FRIEND message from the server adds a friend outside the initial sync.
 */
public interface FriendAddedListener {
    void onFriendAdded(String jid, String name);
}
