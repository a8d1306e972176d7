/*
 * Contract to log in, start, refresh and end a user session, and to expose its context and retry
 * listener.
 */
package im.rivers.backend.session;

import android.content.Context;

public interface SessionManager {
    UserSession getSession();

    void setListener(ConnectionRetryListener listener);

    void login(String username, String password, String id, String displayName, String country);


    void startSession();

    Context getContext();

    void endSession();

    void refresh();

}
