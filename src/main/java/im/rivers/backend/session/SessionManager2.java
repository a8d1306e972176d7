/*
 * Keeps the one user session of the app, either built from login data or restored from shared
 * preferences at start-up, and tears it down on logout. init must run first, since most paths read
 * the static application context it stores. switchUser is the only place a session is installed: a
 * change of user wipes stored preferences and the database, and the new session's credentials are
 * saved before its components start. Logout goes through the backend API and finishes on the main
 * thread, where the session is cleared on success and the registered ConnectionRetryListeners are
 * told the outcome.
 */
package im.rivers.backend.session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.services.SnapshotService;
import im.rivers.backend.storage.DatabaseHelper;
import im.rivers.backend.util.ColorPicker;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * This class manages the current user session to the backend service.
 * The current session can be accessed with getSession.
 */
public class SessionManager2 implements SessionManager {

    // The current user, or NULL when there is no session.
    private UserSession currentUser;

    /**
     * Guards only the creation of the instance.
     */
    private static Object LOCK = new Object();
    /**
     * Volatile, so the unlocked first check in getInstance sees a fully built object.
     */
    private static volatile SessionManager instance = null;

    private static Context appContext;

    /**
     * Static, so it outlives the session object; set by init and login, cleared on a change of
     * user.
     */
    private static boolean loggedIn;

    // Controls auto login on app bring up.
    private static boolean autoLoginAllowed = true;

    private static String appKey = null;

    private List<ConnectionRetryListener> listeners = new ArrayList<>();

    private SessionManager2() {
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, so a single
     * object is ever created.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SessionManager2();
                }
            }
        }

        return instance;
    }

    public static void init (Context context, String appKey) {
        appContext = context.getApplicationContext();
        SessionManager2.appKey = appKey;
        // A stored username is taken as the mark of an earlier login.
        loggedIn = CommonUtils.getPreferences(appContext).contains("username");
    }

    public static boolean isLoggedIn() {
        // This flag can be TRUE before the session variable currentUser is set,
        // so it must only be used in places in which we can afford to exit when
        // the session is not set.
        return loggedIn;
    }

    @Override
    public UserSession getSession() {
        return this.currentUser;
    }

    private void switchUser(SessionImpl newSession) {
        // Only a different user or a logout (null) wipes data; logging in again with the same
        // username keeps preferences and the database.
        if (this.currentUser != null && (newSession == null ||
                !newSession.getUsername().equals(this.currentUser.getUsername()))) {
            loggedIn = false;
            autoLoginAllowed = true;

            ((SessionImpl)currentUser).endSession();
            this.currentUser = null;

            // Cleaning up user information from shared preferences
            SharedPreferences.Editor prefEditor = CommonUtils.getPreferences(appContext).edit();
            prefEditor.clear();
            prefEditor.commit();
            CommonUtils.setFirstTime(getContext(), false);
            DatabaseHelper.clearAll(DatabaseHelper.getInstance(appContext).getWritableDatabase());
        }

        if (newSession != null) {
            // In the same-user case the old session object is still ended before it is replaced.
            if (this.currentUser != null) {
                ((SessionImpl)this.currentUser).endSession();
            }
            this.currentUser = newSession;
            // Saved before the components start, as their thread reads the credentials at once.
            saveCredentials();
            ((SessionImpl)this.currentUser).initializeComponents();
        }
    }

    @Override
    public void login(String username, String password, String userId, String displayName,
                      String country) {
        SessionImpl user = new SessionImpl(username, password, appContext);
        user.setUserId(userId);
        user.setDisplayName(displayName);
        user.setCountry(country);
        user.setServerToken(ColorPicker.nextColor());

        switchUser(user);

        // Set after switchUser, whose user-change branch clears it.
        loggedIn = true;
    }

    @Override
    public void endSession() {
        // Ends the session but keeps the stored credentials, unlike switchUser(null), and marks
        // auto login as not allowed.
        if (this.currentUser != null) {
            autoLoginAllowed = false;
            ((SessionImpl)this.currentUser).endSession();
            this.currentUser = null;
        }
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public void startSession() {
        // Rebuilds the session from preferences; missing keys become empty strings.
        autoLoginAllowed = false;

        SharedPreferences prefs = CommonUtils.getPreferences(appContext);
        SessionImpl user = new SessionImpl(
                prefs.getString("username", ""),
                prefs.getString("passowrd", ""),
                appContext);
        user.setUserId(prefs.getString("mobilenumber", ""));
        user.setDisplayName(prefs.getString("displayName", ""));
        user.setCountry(prefs.getString("iso_code", ""));
        user.setServerToken(prefs.getString("user_color", ""));

        switchUser(user);

        // switchUser has already saved the empty color, so the generated one is both set on the
        // session and written to preferences here.
        if (TextUtils.isEmpty(user.getServerToken())) {
            String color = ColorPicker.nextColor();
            user.setServerToken(color);
            String userColorKey = "user_color";
            SharedPreferences.Editor prefEditor = prefs.edit();
            prefEditor.putString(userColorKey, color);
            prefEditor.apply();
        }
    }

    public static boolean isAutoLoginAllowed() {
        return autoLoginAllowed;
    }

    public static String getAppKey() {
        return appKey;
    }

    /**
     * The versionName of the installed app, "" when the package manager does not know it.
     */
    public static String getAppVersion() {
        try {
            String version = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True while the current session makes its first sync after a login (the new-user flag).
     */
    public static boolean isInitialSync() {
        // False before the first getInstance or while there is no session; otherwise the session's
        // sync flag.
        return instance != null && instance.getSession() != null && instance.getSession().isSyncEnabled();
    }

    /**
     * A snapshot this device sent is only taken back while it starts over after a login.
     */
    public static boolean isSnapshotFromOwnDeviceAllowed() {
        return isInitialSync();
    }

    private void saveCredentials() {
        SharedPreferences prefs = CommonUtils.getPreferences(appContext);

        // Needs currentUser to be set; apply writes asynchronously, while the wipe in switchUser
        // uses commit.
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString("username", currentUser.getUsername());
        prefEditor.putString("passowrd", currentUser.getPassword());
        prefEditor.putString("mobilenumber", currentUser.getUserId());
        prefEditor.putString("displayName", currentUser.getDisplayName());
        prefEditor.putString("iso_code", currentUser.getCountry());
        prefEditor.putString("user_color", currentUser.getServerToken());
        prefEditor.apply();
    }

    @Override
    public void refresh() {
        // The snapshot service starts and the listeners get onStarted before the logout request is
        // sent.
        if (currentUser != null) {

            Intent intent = new Intent(appContext, SnapshotService.class);
            appContext.startService(intent);

            notifyBeforeLogOut();

            // On success the user is cleared; on error the session stays and the listeners are
            // only notified, with isFromApi false.
            RiversApi.logout(currentUser.getUsername(), new BaseApiListener() {
                @Override
                public void handleSuccess(Object data) {
                    Log.d("UserManager", "logOut: onAPISuccess ");
                    handleLogoutResult(true);
                }

                @Override
                public void handleError(String e) {
                    Log.e("UserManager", "logOut: onAPIFailure " + e);
                    handleLogoutResult(false);
                }
            });
        } else {
            Log.e("UserManager", "logOut: failed as current user is null");
        }
    }

    private void handleLogoutResult(boolean clearUserInfo) {
        dispatchSessionChanged(clearUserInfo, false);
    }

    private void notifyListeners(boolean isFromApi, boolean appReopened) {
        synchronized(listeners) {
            // The size is read once under the lock, so a listener added from inside a callback is
            // not called in this pass.
            int size = listeners.size();

            for (int i = 0; i < size; i++) {
                listeners.get(i).onReconnectRequested(isFromApi, appReopened);
            }
        }
    }

    void dispatchSessionChanged(final boolean clearUserInfo, final boolean appReopened) {
        // Posted to the main thread, so the session teardown and listener calls run there whatever
        // thread the API answers on.
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (clearUserInfo) {
                    switchUser(null);
                }
                notifyListeners(clearUserInfo, appReopened);
            }
        });
    }

    private void notifyBeforeLogOut() {
        synchronized(listeners) {
            int size = listeners.size();

            for (int i = 0; i < size; i++) {
                listeners.get(i).onStarted();
            }
        }
    }

    @Override
    public void setListener (ConnectionRetryListener listener) {
        synchronized(listeners) {
            // A listener already present, by equals, is not added a second time.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }
}
