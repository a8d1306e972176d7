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
     * A message with a non-null b() is shown directly. Otherwise, a non-empty data map starts a
     * background sync. A message with neither does nothing.
     */
    @Override
    public void a(RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            return;
        }

        if (remoteMessage.b() != null) {
            Log2.debug(TAG, "Notification title is : " +
                    remoteMessage.b().a() + " and body is : " + remoteMessage.b().b());

            String deepLinking = "";
            // A data map with entries but no "url" key returns null, so deepLinking can be null
            // here, not empty.
            if (remoteMessage.a().size() > 0) {
                deepLinking = remoteMessage.a().get("url");
            }

            NotificationHelper.showUserMostNotification(
                    remoteMessage.b().a(),
                    remoteMessage.b().b(),
                    deepLinking,
                    this.getApplicationContext());
        } else if (remoteMessage.a().size() > 0) {
            Log2.debug(TAG, "Data Payload: " + remoteMessage.a().toString());
            try {
                CommonUtils.setPushReceived(this.getApplicationContext());
                final String displayPush = remoteMessage.a().get("display_push");
                // A null value, or any value other than "true" in any letter case, parses to
                // false.
                boolean createPush = Boolean.parseBoolean(displayPush);
                BackgroundMessageSync backgroundMessageSync = BackgroundMessageSync.getInstance(getApplicationContext());
                // This service becomes the notification listener only when display_push is true.
                // registerListener is called either way.
                if (createPush) {
                    backgroundMessageSync.setNotificationListener(this);
                }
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
    public void b(final String newToken) {
        // The base call runs first, then the token is handed to the main session.
        super.b(newToken);
        registerToken(newToken);
    }

    private void registerToken(String newToken) {
        // With no main session, or no PushTokenManager on it, the new token is dropped and not
        // kept for later.
        final UserSession main = SessionManager2.getInstance().getMainSession();
        if (main != null && main.getPushTokenManager() != null) {
            main.getPushTokenManager().updatePushToken(newToken);
        }
    }

}
