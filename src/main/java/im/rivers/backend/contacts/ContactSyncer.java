/*
 * Listeners are grouped per jid in one map that is locked on itself. Registering fetches at once
 * if the connection is already authenticated, and onAuthenticated refetches every registered jid.
 * Each fetch runs on TaskExecutor's background thread and reports to a copy of that jid's
 * listeners.
 */
package im.rivers.backend.contacts;

import im.rivers.backend.log.Log2;
import im.rivers.backend.util.TaskExecutor;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.iqlast.LastActivityManager;
import org.jxmpp.jid.EntityBareJid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps contacts' last-seen state current: asks the server for each registered jid's last activity
 * (XEP-0012) and reports it as onLastActivity(idle milliseconds, now); 0 idle means online, which is
 * how DateHelper.formatLastSeen reads the pair. Asked on registration and after each login.
 */
public class ContactSyncer {
    private static final String TAG = "ContactSyncer";
    private final XMPPConnection connection;
    private final Map<EntityBareJid, List<ContactProgressListener>> listeners = new HashMap<>();

    public ContactSyncer(XMPPConnection connection) {
        this.connection = connection;
    }

    public void addProgressListener(EntityBareJid jid, ContactProgressListener listener) {
        if (jid == null) return;
        synchronized (listeners) {
            List<ContactProgressListener> list = listeners.get(jid);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(jid, list);
            }
            // A listener registered twice for the same jid is kept once, so it is told once per
            // fetch.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
        // Without an authenticated connection, the fetch waits for onAuthenticated.
        if (connection != null && connection.isAuthenticated()) {
            fetch(jid);
        }
    }

    public void onAuthenticated() {
        synchronized (listeners) {
            for (EntityBareJid jid : listeners.keySet()) {
                fetch(jid);
            }
        }
    }

    private void fetch(final EntityBareJid jid) {
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // getIdleTime is in seconds, so 90 seconds idle becomes 90000 ms. The query
                    // waits for the server's reply, so it runs off the calling thread.
                    long idleMillis = LastActivityManager.getInstanceFor(connection).getLastActivity(jid).getIdleTime() * 1000;
                    List<ContactProgressListener> list;
                    synchronized (listeners) {
                        // The list is copied under the lock, so listeners are called outside it. A
                        // jid released in the meantime gets an empty list and no callbacks.
                        list = listeners.containsKey(jid) ? new ArrayList<>(listeners.get(jid)) : new ArrayList<ContactProgressListener>();
                    }
                    for (ContactProgressListener listener : list) {
                        listener.onLastActivity(idleMillis, System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    // Any exception is only logged, and the listeners hear nothing from that
                    // fetch.
                    Log2.debug(TAG, "last activity of " + jid + " unavailable: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Fetches already running then find no listeners to tell.
     */
    public void release() {
        synchronized (listeners) {
            listeners.clear();
        }
    }
}
