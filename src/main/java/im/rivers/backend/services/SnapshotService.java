/*
 * Background worker that, for each intent it handles, asks the current user session's message sync
 * to send a snapshot. IntentService runs onHandleIntent off the main thread; when there is no
 * session or no message sync, the intent is dropped without any log line.
 */
package im.rivers.backend.services;

import android.app.IntentService;
import android.content.Intent;

import im.rivers.backend.log.Log2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.session.SessionManager2;

public class SnapshotService extends IntentService {
    public SnapshotService() {
        super("SnapshotService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        UserSession userSession = SessionManager2.getInstance().getSession();
        if(userSession != null && userSession.getMessageSync() != null) {
            userSession.getMessageSync().sendSnapshot();
            Log2.debug("SnapshotService", "onHandleIntent: ");
        }
    }
}
