/*
 * Keeps the device push token and the user's notification settings in step with the backend. The
 * manager registers itself as a connection listener, so each authentication retries sendToken,
 * which skips a token equal to the saved one and otherwise posts it. setNotificationsEnabled sends
 * a mute change and, once the server accepts it, applyEnabledState updates the flag and tells
 * listeners. fetchSettings loads stored settings, passes them to listeners through setSettings and
 * aligns the enabled flag with isPartial. Listeners sit in a map keyed by tag, and clearSettings
 * drops all of them.
 */
package im.rivers.backend.notify;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.log.Log2;
import im.rivers.backend.session.ConnectionManager;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.util.CommonUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationManager implements ConnectionListener {

    private static final String TAG = "e";

    private Context context;
    /**
     * A concurrent map lets the API callbacks iterate over listeners while other threads add or
     * remove tags.
     */
    private ConcurrentHashMap<String, NotificationListener> listeners;
    /**
     * Seeded from CommonUtils at construction and afterwards written only by applyEnabledState.
     */
    private boolean notificationsEnabled;
    /**
     * Newest token not yet known to be on the server; set to an empty string once it is sent or
     * found equal to the saved token.
     */
    private String token;
    /**
     * Stops overlapping sends; set just before the API call and cleared in both callbacks.
     */
    private boolean tokenSending = false;
    /**
     * Null until settings are first fetched or set, and null again after clearSettings.
     */
    private NotificationSettings settings;

    public PushNotificationManager(ConnectionManager connectionManager, Context applicationContext) {
        this.listeners = new ConcurrentHashMap();
        connectionManager.addConnectionListener(this);
        this.context = applicationContext;
        notificationsEnabled = CommonUtils.isNotificationEnabled(applicationContext);
        // Settings load here only if a session already exists; otherwise the next load comes from
        // a successful enable.
        fetchSettings();
    }

    public void updateToken(String token) {
        // Storing the token first means one that arrives during an ongoing send is not lost: the
        // success callback sees a different value and sends again.
        this.token = token;
        sendToken();
    }

    private synchronized void sendToken() {
        if (!TextUtils.isEmpty(token) && !tokenSending) {
            String saved = CommonUtils.getFcmToken(context);
            // If "abc" is saved and "abc" arrives again, the pending token is cleared and no
            // request is made.
            if (!TextUtils.isEmpty(saved) && token.equals(saved)) {
                token = "";
                Log2.debug(TAG, "valid token is already sent");
                return;
            }

            UserSession session = SessionManager2.getInstance().getSession();
            if (session == null) {
                // Without a session the token stays pending, so the next authenticated callback
                // can try again.
                return;
            }
            tokenSending = true;
            String userId = session.getUsername();
            // Keeps the value being sent so the callback can tell whether token changed meanwhile.
            final String sending = token;
            RiversApi.getInstance(context).sendDeviceDetails(sending, new BaseApiListener() {
                @Override
                public void handleSuccess(Object o) {
                    Log2.debug(TAG, "sendToken : success");
                    CommonUtils.saveFcmToken(sending, context);
                    tokenSending = false;
                    // If token still equals the sent value nothing newer is pending and it is
                    // cleared; otherwise the newer token is sent at once.
                    if (sending.equals(token)) {
                        token = "";
                    } else {
                        sendToken();
                    }
                }

                @Override
                public void handleError(String s) {
                    // The token stays pending on failure, so the next authentication retries it.
                    tokenSending = false;
                    Log2.debug(TAG, "sendToken Failed: " + s);
                }
            }, userId);
        }
    }

    public synchronized void setNotificationsEnabled(final boolean enabled) {
        UserSession session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return;
        }
        // Asking for the current state sends nothing and notifies no listener.
        if (notificationsEnabled == enabled) {
            return;
        }
        try {
            JSONObject msg = new JSONObject();
            // The server flag means everything is muted, so it is the inverse of enabled.
            msg.put("all", !enabled);
            RiversApi.getInstance(context).muteUsers(session.getUsername(), enabled, msg, new BaseApiListener() {
                @Override
                public void handleSuccess(Object object) {
                    // The local flag changes only after the server accepts the change.
                    applyEnabledState(enabled);
                    CommonUtils.setNotificationState(context, notificationsEnabled);
                    if (enabled) {
                        // Only enabling reloads the settings; disabling keeps the ones already
                        // held.
                        fetchSettings();
                    }
                }

                @Override
                public void handleError(String errorCode) {
                    if (listeners == null || listeners.size() <= 0) {
                        return;
                    }
                    for (String key : listeners.keySet()) {
                        NotificationListener listener = listeners.get(key);
                        if (listener == null) {
                            continue;
                        }
                        // By the check above, !enabled is the value still held, so listeners are
                        // told the unchanged state while notificationsEnabled itself stays as it
                        // was.
                        listener.onEnabledChanged(!enabled);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public NotificationSettings getSettings() {
        return settings;
    }

    public void setSettings(NotificationSettings settings) {
        this.settings = settings;
        // A null value clears the stored settings but notifies no one.
        if (this.settings == null) {
            return;
        }
        for (String key : listeners.keySet()) {
            NotificationListener listener = listeners.get(key);
            if (listener == null) {
                continue;
            }
            listener.onSettingsChanged(this.settings);
        }
    }

    private void fetchSettings() {
        final UserSession session = SessionManager2.getInstance().getSession();
        if (session == null) return;
        // Settings are read under "mute@" plus the username, for example "mute@u1" for user u1.
        String filterId = "mute@" + session.getUsername();
        RiversApi riversApi = RiversApi.getInstance(context);
        riversApi.fetchClientKey(session.getUsername(), filterId, new BaseApiListener() {
            @Override
            public void handleSuccess(Object o) {
                // A null result is still passed on and saved, but skips the enabled-state sync
                // below.
                NotificationSettings settings = (NotificationSettings) o;
                setSettings(settings);
                Log2.error("STATE", new Gson().toJson(settings).toString());
                CommonUtils.saveP2pTopicNotificationState(context, settings);
                if (settings != null) {
                    // isPartial is the enabled value: all=true gives isPartial false, turning a
                    // true flag to false and notifying listeners.
                    if (notificationsEnabled != settings.isPartial()) {
                        applyEnabledState(settings.isPartial());
                        CommonUtils.setNotificationState(context, notificationsEnabled);
                    }
                }
                Log2.debug(TAG, "fetchAllUserTopicAndAppLevelNotificationState onAPISuccess: ");
            }

            @Override
            public void handleError(String error) {
                Log2.error(TAG, "fetchAllUserTopicAndAppLevelNotificationState onAPIFailure: " + error);
            }
        });
    }

    public synchronized void applyEnabledState(boolean enabled) {
        // Listeners hear only real changes; passing the current value does nothing.
        if (notificationsEnabled == enabled) {
            return;
        }
        notificationsEnabled = enabled;
        for (String key : listeners.keySet()) {
            NotificationListener listener = listeners.get(key);
            if (listener == null) {
                continue;
            }
            listener.onEnabledChanged(notificationsEnabled);
        }
    }

    public synchronized boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    /**
     * Listeners are held by tag, and a tag already held keeps its listener. removeListener with the
     * same tag drops the entry.
     */
    public void addListener(NotificationListener listener, String fragmentTag) {
        if (!listeners.containsKey(fragmentTag)) {
            listeners.put(fragmentTag, listener);
        }
    }

    public void removeListener(String fragmentTag) {
        if (listeners.containsKey(fragmentTag)) {
            listeners.remove(fragmentTag);
        }
    }

    /**
     * With no settings yet this only registers the listener; otherwise the current settings go
     * just to the listener stored under fragmentTag.
     */
    public void addListenerAndSync(NotificationListener listener, String fragmentTag) {
        if (!listeners.contains(fragmentTag)) {
            listeners.put(fragmentTag, listener);
        }
        if (settings == null) {
            return;
        }
        NotificationListener fragment = listeners.get(fragmentTag);
        if (fragment == null) {
            return;
        }
        fragment.onSettingsChanged(settings);
    }

    /**
     * Registers like addListenerAndSync, but when settings exist every registered listener
     * receives them, not only the new one.
     */
    public void addListenerAndSyncAll(NotificationListener listener, String fragmentTag) {
        if (!listeners.contains(fragmentTag)) {
            listeners.put(fragmentTag, listener);
        }
        if (settings == null) {
            return;
        }
        for (String key : listeners.keySet()) {
            NotificationListener fragment = listeners.get(key);
            if (fragment == null) {
                continue;
            }
            fragment.onSettingsChanged(settings);
        }
    }

    @Override
    public void connected(XMPPConnection connection) {

    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        // Each authentication, including a resumed one, retries any pending token.
        sendToken();
    }

    @Override
    public void connectionClosed() {

    }

    @Override
    public void connectionClosedOnError(Exception e) {

    }


    /**
     * Drops the settings and every listener; the enabled flag and any pending token are kept.
     */
    public void clearSettings() {
        settings = null;
        listeners.clear();
    }
}
