/*
 * Holds one user's credentials and profile fields and, after initializeComponents, the connection
 * manager and the feature managers built on it. initializeComponents builds these on a new thread,
 * marks the session initialized, notifies registered listeners on the executor, starts pending
 * uploads and checks the client version. Component getters return null until that thread has built
 * them; endSession releases several components and clears them. ConnectionManager reads the
 * foreground flag to decide whether to schedule reconnects.
 */
package im.rivers.backend.session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import im.rivers.backend.Config.ConfigUpdater;
import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.chat.SendCallback;
import im.rivers.backend.contacts.ContactManager;
import im.rivers.backend.log.Log2;
import im.rivers.backend.message.P2PChatManager;
import im.rivers.backend.messageSync.RoasterSnapshotSyncManager;
import im.rivers.backend.model.ProfileItem;
import im.rivers.backend.notify.PushNotificationManager;
import im.rivers.backend.profile.GroupAvatarUploader;
import im.rivers.backend.profile.ProfileCache;
import im.rivers.backend.services.SnapshotService;
import im.rivers.backend.storage.DatabaseHelper;
import im.rivers.backend.storage.TaskStore;
import im.rivers.backend.topic.ChatManager2;
import im.rivers.backend.transfer.FileTransferManager;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.backend.call.CallManager;

import java.util.ArrayList;
import java.util.List;

class SessionImpl implements UserSession {
    private String userId;
    private String displayName;
    private PushNotificationManager messageManager;
    private String tag = SessionImpl.class.getSimpleName();
    private ConnectionManager connectionManager;
    /**
     * ConnectionManager.resetConnection reads this and schedules retries only while it is false.
     */
    private boolean foreground;
    private P2PChatManager chatStore;
    private ProfileCache pendingStore;
    private RoasterSnapshotSyncManager messageSync;
    private ContactManager contacts;
    private GroupAvatarUploader attachmentStore;
    /**
     * Guarded by this object's lock in addUserInitializedListener, notifyUserInitialized and
     * endSession.
     */
    private List<UserInitializedListener> initListeners = new ArrayList<>();
    /**
     * Volatile so that isInitialized on other threads sees the value written by the init thread.
     */
    private volatile boolean initialized = false;
    private Context context;
    private SendCallback eventHandler;
    private boolean syncEnabled = false;
    private String username;
    private String country;
    private ChatManager2 settingsStore;
    private FileTransferManager groupStore;
    private String password;
    private String serverToken;
    private DatabaseHelper dbHelper;
    private TaskStore taskStore;
    private CallManager profileManager;

    /**
     * The constructor only stores credentials and opens no connection. syncEnabled starts from the
     * same stored flag that setSyncEnabled writes.
     */
    SessionImpl(String username, String password, Context context) {
        this.username = username;
        this.password = password;
        this.context = context;
        dbHelper = DatabaseHelper.getInstance(context);
        syncEnabled = CommonUtils.isNewUser(context);
    }

    /**
     * Runs on the executor. Calls the server only when the stored client version differs from the
     * app version. The stored version changes only on success, so a failure is retried the next
     * time a session starts.
     */
    private void updateClientVersion() {
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                String clientVersion = CommonUtils.getClientVersion(context);

                final String currentVersion = SessionManager2.getAppVersion();

                // A null stored version compares unequal, so the request is also sent then.
                if (!currentVersion.equals(clientVersion)) {
                    BaseApiListener createGroupListener = new BaseApiListener() {
                        @Override
                        public void handleSuccess(Object response) {
                            CommonUtils.saveClientVersion(context, currentVersion);
                            Log2.debug(TAG, "updateClientVersionIfRequired onAPISuccess: ");
                        }

                        @Override
                        public void handleError(String failureReason) {
                            Log2.error(TAG, "updateClientVersionIfRequired onAPIFailure: ");
                        }
                    };
                    RiversApi.getInstance(context).updateClientVersion(username, currentVersion, createGroupListener);
                }
            }
        });
    }

    /**
     * Synchronized only while the thread is started; the work itself runs unlocked on the new
     * thread.
     */
    synchronized void initializeComponents() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This is created first because most managers below take it. Its constructor
                    // already starts connecting.
                    connectionManager = new ConnectionManager(SessionImpl.this, context);
                    ConfigUpdater.update(context);
                    messageManager = new PushNotificationManager(connectionManager, context);
                    messageSync = new RoasterSnapshotSyncManager(connectionManager, username);
                    pendingStore = new ProfileCache(context, dbHelper.getWritableDatabase());
                    attachmentStore = new GroupAvatarUploader(context, dbHelper.getWritableDatabase());
                    contacts = new ContactManager(connectionManager, context, dbHelper.getWritableDatabase());
                    groupStore = new FileTransferManager(connectionManager, context, dbHelper.getWritableDatabase());
                    profileManager = new CallManager(context, SessionImpl.this, connectionManager);
                    chatStore = new P2PChatManager(connectionManager, context, dbHelper.getWritableDatabase());
                    // Sync listeners are attached only after the chat and group managers they
                    // point to exist.
                    messageSync.setP2PListener(chatStore);
                    settingsStore = new ChatManager2(connectionManager, context, dbHelper.getWritableDatabase());
                    messageSync.setGroupListener(settingsStore);
                    taskStore = new TaskStore(dbHelper.getWritableDatabase());
                    // Set before notifying, so listeners already see isInitialized as true.
                    initialized = true;
                    notifyUserInitialized();
                    // Not from the constructor: a login saves the user's credentials only after
                    // making the session, and the request needs them.
                    updateClientVersion();
                } catch (Exception e) {
                    // If any step throws, the session stays uninitialized, and components after
                    // that step stay null.
                    Log2.error(tag, " Exception occurred in startSession: " + e.getMessage());
                }

            }
        }).start();
    }

    /**
     * Does nothing before initialization or after endSession, when the manager is null.
     */
    public void reconnectIfNeeded() {
        if (connectionManager != null) {
            connectionManager.connectIfNecessary();
        }
    }

    /**
     * Listener callbacks run on the executor, while the uploads below start on the init thread, so
     * the two can overlap.
     */
    private void notifyUserInitialized() {
        Log2.debug(tag, "onUserInitialized submitted ");
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                Log2.debug(tag, "onUserInitialized started ");
                List<UserInitializedListener> listeners;
                // The copy is taken under the lock so that additions or endSession clearing on
                // other threads do not disturb the loop. A listener added after this copy is never
                // called.
                synchronized (SessionImpl.this) {
                    listeners = new ArrayList<>(initListeners);
                }
                for (UserInitializedListener listener : listeners) {
                    listener.onUserInitialized(SessionImpl.this);
                }
                Log2.debug(tag, "onUserInitialized end ");
            }
        });

        attachmentStore.startPendingUploads();

        // Profile results from the cache go through updateProfile.
        pendingStore.registerListener(getUsername(), (r) -> {
            updateProfile(r);
        });
        pendingStore.uploadPendingAvatar();

    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getCountry() {
        // Requires a non-null country from setCountry, since it is uppercased without a check.
        return country.toUpperCase();
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    void setCountry(String country) {
        this.country = country;
    }

    @Override
    public String getJid() {
        // Builds the full JID from the username, a fixed domain and the same client resource that
        // ConnectionManager logs in with.
        return getUsername() + "@chat.example/" + CommonUtils.getClientResource(context);
    }

    @Override
    public synchronized void addUserInitializedListener(UserInitializedListener listener) {
        if (initListeners!=null) {
            initListeners.add(listener);
        }
    }

    /**
     * Only a non-empty display name that differs from the current one is kept. It is stored in
     * memory and in preferences under displayName, and apply writes it asynchronously.
     */
    public void updateProfile(ProfileItem response) {

        if (!TextUtils.isEmpty(response.getDisplayName())) {
            if (!response.getDisplayName().equals(getDisplayName())) {
                setDisplayName(response.getDisplayName());
                SharedPreferences.Editor editor = CommonUtils.getPreferences(context).edit();
                editor.putString("displayName", response.getDisplayName());
                editor.apply();
            }
        }
    }

    @Override
    public void setSyncEnabled(boolean enableSync) {
        // Persists the same new-user flag that the constructor reads.
        syncEnabled = enableSync;
        CommonUtils.setNewUser(context, enableSync);
    }

    @Override
    public boolean isSyncEnabled() {
        return syncEnabled;
    }


    @Override
    public ProfileCache getProfileCache() {
        return pendingStore;
    }

    @Override
    public CallManager getCallManager() {
        return profileManager;
    }

    /**
     * The context is cleared first, so onForeground stops starting the service. The connection
     * manager is released before the other components are.
     */
    void endSession() {
        Log2.error(tag, " endSession started");
        context = null;
        initialized = false;
        synchronized (this) {
            // The same lock guards add and notify, so no listener is added or copied while the
            // list is cleared.
            initListeners.clear();
        }
        if (connectionManager != null) {
            connectionManager.release();
            connectionManager = null;
        }

        if (messageManager != null) {
            messageManager.clearSettings();
            messageManager = null;
        }

        if (pendingStore != null) {
            pendingStore.clearCache();
            pendingStore = null;
        }

        if (contacts != null) {
            contacts.release();
            contacts = null;
        }

        if (profileManager != null) {
            profileManager.reset();
            profileManager = null;
        }
        if (chatStore != null) {
            chatStore.release();
            chatStore = null;
        }

        if (settingsStore != null) {
            settingsStore.cleanup();
            settingsStore = null;
        }
        if (dbHelper != null) {
            dbHelper = null;
        }
    }

    @Override
    public void onForeground() {
        foreground = true;
        // The service starts only between initialization, which sets messageSync, and endSession,
        // which clears the context.
        if (messageSync != null && context != null) {
            Intent myIntent = new Intent(context, SnapshotService.class);
            context.startService(myIntent);
        }
    }

    @Override
    public void onBackground() {
        // The flag is lowered before reconnecting, so a failure on that path can schedule
        // background retries.
        foreground = false;
        reconnectIfNeeded();
    }


    @Override
    public P2PChatManager getChatStore() {
        return chatStore;
    }

    @Override
    public ContactManager getContacts() {
        return contacts;
    }

    @Override
    public PushNotificationManager getPushNotificationManager() {
        return messageManager;
    }


    @Override
    public ChatManager2 getGroupChatManager() {
        return settingsStore;
    }

    @Override
    public TaskStore getTaskStore() {
        return taskStore;
    }

    @Override
    public FileTransferManager getFileTransferManager() {
        return groupStore;
    }

    @Override
    public GroupAvatarUploader getGroupAvatarUploader() {
        return attachmentStore;
    }

    @Override
    public void setEventHandler(SendCallback eventHandler) {
        this.eventHandler = eventHandler;
        // The handler's onFailure is called immediately with the username, so setting a null
        // handler throws.
        this.eventHandler.onFailure(getUsername());
    }

    @Override
    public SendCallback getEventHandler() {
        return eventHandler;
    }

    @Override
    public boolean isConnected() {
        // Returns false before initialization and after endSession.
        return connectionManager != null && connectionManager.isConnected();
    }

    @Override
    public boolean isAuthenticated() {
        return connectionManager != null && connectionManager.isAuthenticated();
    }

    @Override
    public String getServerToken() {
        return serverToken;
    }

    void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public boolean isForeground() {
        return foreground;
    }

    @Override
    public RoasterSnapshotSyncManager getMessageSync() {
        return messageSync;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }
}
