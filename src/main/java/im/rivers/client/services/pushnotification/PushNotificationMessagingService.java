package im.rivers.client.services.pushnotification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import im.rivers.backend.log.Log2;
import im.rivers.backend.message.MessageData;
import im.rivers.backend.message.MessageDataListener;
import im.rivers.backend.messageSync.BackgroundMessageSync;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.util.NotificationHelper;

/**
 * Custom service class to listen to push notification messages with
 * the embedded metadata inside
 *
 */

public class PushNotificationMessagingService extends FirebaseMessagingService implements MessageDataListener {

    private static final String TAG = PushNotificationMessagingService.class.getSimpleName();

    /**
     * A message with a non-null notification is shown directly. Otherwise, a non-empty data map starts a
     * background sync. A message with neither does nothing.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            return;
        }

        if (remoteMessage.getNotification() != null) {
            Log2.debug(TAG, "Notification title is : " +
                    remoteMessage.getNotification().getTitle() + " and body is : " + remoteMessage.getNotification().getBody());

            String deepLinking = "";
            // A data map with entries but no "url" key returns null, so deepLinking can be null
            // here, not empty.
            if (remoteMessage.getData().size() > 0) {
                deepLinking = remoteMessage.getData().get("url");
            }

            NotificationHelper.showUserMostNotification(
                    remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(),
                    deepLinking,
                    this.getApplicationContext());
        } else if (remoteMessage.getData().size() > 0) {
            Log2.debug(TAG, "Data Payload: " + remoteMessage.getData().toString());
            try {
                CommonUtils.setPushReceived(this.getApplicationContext());
                final String displayPush = remoteMessage.getData().get("display_push");
                // A null value, or any value other than "true" in any letter case, parses to
                // false.
                boolean createPush = Boolean.parseBoolean(displayPush);
                BackgroundMessageSync backgroundMessageSync = BackgroundMessageSync.getInstance(getApplicationContext());
                // This service is the notification listener only when display_push is true; a
                // silent push drops an earlier push's listener. registerListener is called either way.
                backgroundMessageSync.setNotificationListener(createPush ? this : null);
                backgroundMessageSync.registerListener();

            } catch (Exception error) {
                // Any failure is logged and swallowed, and the message is not handled again.
                Log2.error(TAG, "Exception in onMessageReceived " + error.getMessage());
            }
        }
    }

    @Override
    public void onMessageData(MessageData messageData) {
        //This call back is received when we register for MessageDataListener.
        Log2.debug(TAG, "onNotification: ");
        // Nothing is dispatched or tracked when there is no application context.
        if (getApplicationContext() != null) {
            NotificationHelper.dispatchNotification(getApplicationContext(), messageData);
            NotificationHelper.trackReceivedMessage(messageData,getApplicationContext());
        }
    }

    @Override
    public void onNewToken(final String newToken) {
        // The base call runs first, then the token is handed to the main session.
        super.onNewToken(newToken);
        registerToken(newToken);
    }

    private void registerToken(String newToken) {
        // With no session, or no PushNotificationManager on it, the new token is dropped and not
        // kept for later.
        final UserSession main = SessionManager2.getInstance().getSession();
        if (main != null && main.getPushNotificationManager() != null) {
            main.getPushNotificationManager().updateToken(newToken);
        }
    }

}
