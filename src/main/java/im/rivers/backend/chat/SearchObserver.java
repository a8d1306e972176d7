/*
 * Callbacks for a message search; the finished and found events default to doing nothing.
 */
package im.rivers.backend.chat;

public interface SearchObserver {
    void onSearchStarted();
    void onSearchFailed();

    default void onSearchFinished() {

    }

    default void onMessageFound(String messageId, String timeId){

    }
}
