/*
 * The view of a logged-in user's session given to the rest of the app: identity fields, connection
 * state, foreground and background hooks, and the per-user managers. In SessionImpl the managers
 * exist only after initialization, and the connection state reads false until then.
 */
package im.rivers.backend.session;

import im.rivers.backend.chat.SendCallback;
import im.rivers.backend.contacts.ContactManager;
import im.rivers.backend.message.P2PChatManager;
import im.rivers.backend.messageSync.RoasterSnapshotSyncManager;
import im.rivers.backend.notify.PushNotificationManager;
import im.rivers.backend.profile.GroupAvatarUploader;
import im.rivers.backend.profile.ProfileCache;
import im.rivers.backend.call.CallManager;
import im.rivers.backend.storage.TaskStore;
import im.rivers.backend.topic.ChatManager2;
import im.rivers.backend.transfer.FileTransferManager;

public interface UserSession {

    void setSyncEnabled(boolean enableSync);

    void addUserInitializedListener(UserInitializedListener initListener);
    String getUsername();
    String getUserId();

    String getDisplayName();

    String getCountry();

    String getJid();

    String getPassword();


    /**
     * In SessionImpl, this becomes true only once every component is built, and endSession sets it
     * back to false.
     */
    boolean isInitialized();

    P2PChatManager getChatStore();

    boolean isConnected();

    void setEventHandler(SendCallback singleCallback);

    /**
     * In SessionImpl, going to the background clears the foreground flag and asks the connection
     * manager to reconnect if needed.
     */
    void onForeground();
    void onBackground();
    SendCallback getEventHandler();
    ChatManager2 getGroupChatManager();

    TaskStore getTaskStore();

    FileTransferManager getFileTransferManager();

    ProfileCache getProfileCache();

    CallManager getCallManager();

    ContactManager getContacts();

    PushNotificationManager getPushNotificationManager();

    RoasterSnapshotSyncManager getMessageSync();

    boolean isAuthenticated();

    GroupAvatarUploader getGroupAvatarUploader();

    String getServerToken();
    boolean isSyncEnabled();

}
