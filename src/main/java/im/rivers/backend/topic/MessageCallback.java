/*
 * Result callback that delivers either a loaded Message2 or an error string.
 */
package im.rivers.backend.topic;

public interface MessageCallback {

    void onMessage(Message2 message);

    void onError(String error);
}
