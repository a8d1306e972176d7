/*
 * Callback run once a session's components are built; SessionImpl calls it on a background
 * executor.
 */
package im.rivers.backend.session;

public interface UserInitializedListener {
    void onUserInitialized(UserSession userSession);
}
