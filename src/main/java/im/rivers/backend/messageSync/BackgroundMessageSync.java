package im.rivers.backend.messageSync;

import android.content.Context;
import android.text.TextUtils;

import org.jivesoftware.smack.packet.Message;

import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.log.Log2;
import im.rivers.backend.message.MessageData;
import im.rivers.backend.message.MessageDataListener;
import im.rivers.backend.model.BackgroundOfflineXMLResponse;
import im.rivers.backend.model.OfflineXMLMessage;
import im.rivers.backend.util.CommonUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Fetches, while the app holds no connection (a push or the background worker), the messages the
 * server keeps for this user: one page from offline storage after the device's last-message time
 * id. That id reads as the last message the device stores and is left as it is here, so the next
 * fetch asks for the same page again; each message with a body that the last fetch's page did not
 * already hold reaches the notification listener as MessageData.
 */
public class BackgroundMessageSync {
    private static final String TAG = "BackgroundMessageSync";
    private static BackgroundMessageSync instance;

    private final Context context;
    private MessageDataListener notificationListener;

    private BackgroundMessageSync(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BackgroundMessageSync getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundMessageSync(context);
        }
        return instance;
    }

    public void setNotificationListener(MessageDataListener listener) {
        this.notificationListener = listener;
    }

    /**
     * Starts the fetch; with no stored username nothing is asked.
     */
    public void registerListener() {
        RiversApi.getInstance(context).fetchOfflineMessages(context, new BaseApiListener() {
            @Override
            public void handleSuccess(Object response) {
                onMessages((BackgroundOfflineXMLResponse) response);
            }

            @Override
            public void handleError(String error) {
                Log2.error(TAG, "offline fetch failed: " + error);
            }
        });
    }

    private void onMessages(BackgroundOfflineXMLResponse response) {
        if (response == null || response.getMsgs() == null) {
            return;
        }
        Set<String> lastFetched = CommonUtils.getPreferences(context).getStringSet("pref_background_fetched_timeids", new HashSet<>());
        Set<String> fetched = new HashSet<>();
        for (OfflineXMLMessage item : response.getMsgs()) {
            Message message = item.getMessage();
            if (message != null && !TextUtils.isEmpty(message.getBody()) && message.getFrom() != null && !lastFetched.contains(item.getCt())) {
                MessageData data = new MessageData();
                data.setChatId(item.getSenderDisplayName());
                data.setTitle(message.getBody());
                data.setUrl(message.getFrom().getLocalpartOrNull() == null ? message.getFrom().toString() : message.getFrom().getLocalpartOrNull().toString());
                data.setTimestamp(CommonUtils.getMessageTimestamp(message));
                data.setContentType(CommonUtils.getMessageType(message));
                if (message.getType() == Message.Type.groupchat) {
                    data.setPinned(true);
                    data.setFileId(message.getFrom().asBareJid().toString());
                    data.setFileKey(message.getFrom().getResourceOrEmpty().toString());
                }
                if (notificationListener != null) {
                    notificationListener.onMessageData(data);
                }
            }
            if (!TextUtils.isEmpty(item.getCt())) {
                fetched.add(item.getCt());
            }
        }
        CommonUtils.getPreferences(context).edit().putStringSet("pref_background_fetched_timeids", fetched).apply();
    }
}
