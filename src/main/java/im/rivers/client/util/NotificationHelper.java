/*
 * Turns incoming messages and calls into Android notifications, and keeps each conversation's
 * shown titles in the "NotificationData" shared preferences. dispatchNotification sends a call to
 * showIncomingCall and any other message to showMessageNotification. First, shouldSkipNotification
 * checks the device setting and the per-chat mute, though a message that isMentionOfUser accepts
 * skips the mute check. showMessageNotification reads the stored titles for the message's unique
 * key, posts a single or inbox-style notification, then appends the new title.
 * clearNotificationEntry, cancelNotification and cancelAllNotifications reset that store, and on
 * Android 8+ each channel is created the first time it is used.
 */
package im.rivers.client.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.call.CallUtils;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.message.MessageData;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.storage.DatabaseHelper;
import im.rivers.backend.storage.P2pInfoStore;
import im.rivers.backend.storage.TopicTable;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.EventCategories;
import im.rivers.backend.model.DetailedMentionModel;
import im.rivers.client.MainActivity;
import im.rivers.client.R;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.broadcast.CancelNotificationReceiver;

import java.util.HashMap;
import java.util.Map;

public class NotificationHelper {

    /**
     * Id of the ongoing-call notification; showOngoingCall posts it without a tag, so it is kept
     * apart from the tagged message and call notifications.
     */
    public static int progressNotificationId = 1;
    /**
     * Never assigned in this class, so it keeps its default of 0. Notifications here are told
     * apart by their tag, and posting again with the same tag replaces the earlier one.
     */
    private static int notificationId;

    /**
     * The mention check runs first because it also rewrites the message title to its plain text,
     * so the notification shows that text. When device notifications are off, isMentionOfUser
     * returns false and shouldSkipNotification returns true, so nothing is shown; a mention of
     * this user bypasses only the per-chat mute.
     */
    public static void dispatchNotification(final Context context, final MessageData messageData) {
        if (messageData.getContentType() == MessageType.CALL) {
            if (!shouldSkipNotification(messageData, context)) {
                showIncomingCall(context, messageData);
            }
        } else {
            if (!isMentionOfUser(messageData, context)) {
                if (!shouldSkipNotification(messageData, context)) {
                    showMessageNotification(messageData, context);
                }
            } else {
                showMessageNotification(messageData, context);
            }
        }
    }

    /**
     * Logs a received-message analytics event. A message counts as a topic message only when both
     * file id and file key are non-empty; then those fields and the local and remote paths fill
     * the cube and topic properties, otherwise only chat_type P2P is sent.
     */
    public static void trackReceivedMessage(final MessageData messageData, Context context) {
        Map<String, String> props = new HashMap<>();
        if (!TextUtils.isEmpty(messageData.getFileId()) && !TextUtils.isEmpty(messageData.getFileKey())) {
            props.put("chat_type", "TOPIC");
            props.put("cube_jid", messageData.getFileId());
            props.put("cube_name", messageData.getLocalPath());
            props.put("topic_id", messageData.getFileKey());
            props.put("topic_name", messageData.getRemotePath());
        } else {
            props.put("chat_type", "P2P");
        }
        props.put("message_type", messageData.getContentType().name());
        props.put("Push Notification", "true");

        AnalyticsManager.getInstance().initAndLogEvent(context, EventCategories.EventType.RECEIVED_MESSAGE, props);
    }

    /**
     * Keeps at most one notification per unique key. The first message posts a big-text
     * notification; later ones, until the entry is cleared, post a group-summary inbox with the
     * latest title above the stored ones. Example: titles "hi", "yo", "ok" in turn first store
     * "hi", then show lines yo, hi with count 2, then ok, hi, yo with count 3. Tag and id stay the
     * same, so each post replaces the one before. Returns at once for a null context.
     */
    private static void showMessageNotification(final MessageData messageData, final Context context) {
        if (context == null)
            return;

        // Set notification dot
        if (messageData.isPinned()) {
            CommonUtils.setBottomViewCircleUnread(context, true);
        } else {
            CommonUtils.setBottomViewP2pUnread(context, true);
        }

        final NotificationManagerCompat manager = NotificationManagerCompat.from(context);

        // Create notification channel (will not recreate if it already exist)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createMessageChannel(context);
        }

        // Create delete intent (for get delete notification callback)
        // Named by class too, since Android 8+ delivers no implicit broadcast to a manifest receiver.
        Intent deleteIntent = new Intent(context, CancelNotificationReceiver.class);
        deleteIntent.setAction("CancelNotificationReceiver");
        deleteIntent.putExtra("notification_key", messageData.getUniqueKey());
        // Extras do not count when PendingIntents are matched, so the request code is taken from
        // the unique key to keep each conversation's delete intent apart; FLAG_CANCEL_CURRENT
        // replaces that conversation's earlier one so the extra carries this message's key.
        PendingIntent deletePendingIntent
                = PendingIntent.getBroadcast(context.getApplicationContext(), messageData.getUniqueKey().hashCode(), deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Create summary notification
        SharedPreferences pref = context.getSharedPreferences("NotificationData", Context.MODE_PRIVATE);
        // Stored value is the earlier titles, each followed by the separator U+E000. An empty
        // value (missing or cleared) means no notification is open.
        String messages = pref.getString(messageData.getUniqueKey(),"");

        // The action is set to the unique key because intents that differ only in extras count as
        // equal when PendingIntents are matched. Since request code 0 is shared, the distinct
        // action keeps each conversation's content intent apart.
        Intent intentToMainActivity = new Intent(context.getApplicationContext(), MainActivity.class);
        intentToMainActivity.setAction(messageData.getUniqueKey());
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward with this intent
        // instead of stacking a new instance.
        intentToMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentToMainActivity.putExtra("action_key",true);
        intentToMainActivity.putExtra("sender_user_name", messageData.getUrl());

        // Update intent with necessary extra data
        if (!TextUtils.isEmpty(messageData.getFileId()) && !TextUtils.isEmpty(messageData.getFileKey())) {
            intentToMainActivity.putExtra("group_jid", messageData.getFileId()); // group ID of cube
            intentToMainActivity.putExtra("topic_id", messageData.getFileKey()); // topic ID
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intentToMainActivity,PendingIntent.FLAG_ONE_SHOT);

        Notification notification;
        // A non-empty stored value means earlier titles are still recorded for this key, so this
        // post becomes the inbox summary.
        if(!TextUtils.isEmpty(messages)) {
            notification = new NotificationCompat.Builder(context, "rivers_message_channel_id")
                    .setSmallIcon(R.drawable.ic_kubes_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(messageData.getChatId())
                    .setContentText(context.getString(R.string.tap_to_open))
                    .setAutoCancel(true)
                    .setStyle(buildInboxStyle(
                            messageData.getChatId(),
                            messageData.getTitle(),
                            messages, context))
                    .setGroupSummary(true)
                    .setGroup(messageData.getUniqueKey())
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(deletePendingIntent)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setVibrate(new long[] { 1000, 1000})
                    .build();
            // Appended only after building, so the inbox shows the new title once, as its first
            // line, and not again among the stored ones.
            messages += messageData.getTitle() + "\uE000";
        } else {
            // First message starts the stored list as the title and the separator; setWhen is
            // applied on this path only.
            messages = messageData.getTitle() + "\uE000";
            notification = new NotificationCompat.Builder(context, "rivers_message_channel_id")
                    .setSmallIcon(R.drawable.ic_kubes_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(messageData.getChatId())
                    .setContentText(messageData.getTitle())
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(messageData.getTitle()))
                    .setGroup(messageData.getUniqueKey())
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(deletePendingIntent)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setVibrate(new long[] { 1000, 1000})
                    .setWhen(messageData.getTimestamp())
                    .build();
        }

        // Update data
        SharedPreferences.Editor editor = pref.edit();
        // The updated list is saved before notify; apply writes to disk asynchronously, but the
        // preferences object holds the new value in memory straight away.
        editor.putString(messageData.getUniqueKey(), messages);
        editor.apply();

        // The tag plus the fixed id identifies the conversation's notification; cancelNotification
        // cancels by the same pair.
        manager.notify(messageData.getUniqueKey(), notificationId, notification);
    }

    /**
     * Expects allMessage to be non-empty and end with the separator U+E000, as
     * showMessageNotification stores it. Example: latest "c", stored "a, b" and "d" gives lines c,
     * "a, b", d and a count of 3.
     */
    private static NotificationCompat.InboxStyle buildInboxStyle(String chatId, String latestMessage, String allMessage, Context context) {
        // Dropping the trailing separator avoids an empty last part. The separator is a private-use
        // character that typed text does not hold, so a title with commas stays one line.
        String[] parts = allMessage.substring(0,allMessage.length()-1).split("\uE000");
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(chatId);
        inboxStyle.addLine(latestMessage);
        for(String line:parts)
            inboxStyle.addLine(line);

        // The placeholder gets parts.length + 1, counting the latest title, which is not yet in
        // the stored list.
        inboxStyle.setBigContentTitle(chatId)
                .setSummaryText(String.format(context.getString(R.string.new_messages),parts.length+1));
        return inboxStyle;
    }

    /**
     * Writes an empty value instead of removing the key; showMessageNotification treats both
     * alike, so the next message for this key starts a fresh single notification. The work runs on
     * a new thread, so this returns before the write happens.
     */
    public static void clearNotificationEntry(final Context context, final String notificationKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Update notification data (when notification is delete)
                SharedPreferences pref = context.getSharedPreferences("NotificationData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(notificationKey, "");
                editor.apply();
            }
        }).start();
    }

    /**
     * Removes every key, so every conversation starts afresh; like clearNotificationEntry, it runs
     * on its own thread.
     */
    private static void clearAllNotificationData(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clear all stored notification data
                SharedPreferences pref = context.getSharedPreferences("NotificationData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.clear();
                editor.apply();
            }
        }).start();
    }

    /**
     * Removes every notification the app has posted, call ones included, and then clears all
     * stored titles.
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        clearAllNotificationData(context);
    }

    /**
     * The tag must be the message's unique key, the tag showMessageNotification posts under; the
     * stored titles for that key are then reset.
     */
    public static void cancelNotification(Context context, String tag) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(tag, notificationId);
        clearNotificationEntry(context, tag);
    }

    /**
     * Cancels the notification that showIncomingCall posts under the fixed ringer tag; no stored
     * titles belong to it.
     */
    public static void cancelRingerNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel("action_ringer_key", notificationId);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void createMessageChannel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && manager.getNotificationChannel("rivers_message_channel_id") == null) {
            // Remove the old common channel if it is still there
            if (manager.getNotificationChannel("rivers_common_channel_id") != null) {
                manager.deleteNotificationChannel("rivers_common_channel_id");
            }
            // Create the NotificationChannel
            String description = String.format(context.getString(R.string.notification_channel_message), context.getString(R.string.app_name));
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel("rivers_message_channel_id", "Rivers Message Channel", importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);


            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),audioAttributes);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            manager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Returns true when device notifications are off or the chat is muted. A topic is recognised
     * by a non-empty file id and file key and checked in the topic table; otherwise the sender url
     * is looked up in the P2P store.
     */
    private static boolean shouldSkipNotification(MessageData message, Context context) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();

        // Check if the device notification is turned on
        if (!CommonUtils.isNotificationEnabled(context)) {
            return true;
        }

        // Check if notification is muted for the P2P or Topic
        if (!TextUtils.isEmpty(message.getFileId()) && !TextUtils.isEmpty(message.getFileKey())) {  // Topic
            if (TopicTable.isNotificationMuted(message.getFileId(), message.getFileKey(), db)) {
                return true;
            }
        } else { // P2P
            if (P2pInfoStore.isMuted(message.getUrl(), db)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false at once when device notifications are off. Only pinned messages whose title
     * holds both "@" and ";" are parsed, with the file id passed along. When parsing yields at
     * least one user id, the title is replaced by the original text whether or not this user is
     * named. The result is true if the list holds "Everyone" or the current username.
     */
    private static boolean isMentionOfUser(MessageData messageData, Context context) {
        boolean notificationEnabled = CommonUtils.isNotificationEnabled(context);
        if (!notificationEnabled)
            return false;

        boolean isOfUser = false;
        if (messageData.isPinned()) {
            if (messageData.getTitle().contains("@") && messageData.getTitle().contains(";")) {
                // mentioned message
                DetailedMentionModel detailedMention = CommonUtils.createMention(messageData.getTitle(), messageData.getFileId());
                if (detailedMention != null && detailedMention.getUserIdList().size() > 0) {
                    messageData.setTitle(detailedMention.getOriginalText());
                    if (detailedMention.getUserIdList().contains("Everyone")) {
                        isOfUser = true;
                    } else {
                        isOfUser = detailedMention.getUserIdList().contains(CommonUtils.getUsername(context));
                    }
                }
            }
        }
        return isOfUser;
    }


    /**
     * Does nothing while the phone is not idle or the session's call manager reports an active
     * call. When the app is paused or has no session, Android 10 and later without the overlay
     * permission get a notification instead, since starting an activity from the background is
     * restricted there. Otherwise MainActivity is started directly with the ringer action and the
     * caller extras.
     */
    public static void showIncomingCall(final Context context, final MessageData messageData) {
        if (!CallUtils.isPhoneIdle(context)) {
            return;
        }

        // Do not ring while the current session reports busy
        UserSession userSession = SessionManager2.getInstance().getSession();
        if (userSession != null && userSession.getCallManager() != null && userSession.getCallManager().hasActiveCall()) {
            return;
        }

        // if app is running in foreground, go to MainActivity
        // if app is in background and overlays are not allowed, show a notification
        if (MainActivity.paused || userSession == null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !Settings.canDrawOverlays(context)) {
                // show notification


                final NotificationManagerCompat manager = NotificationManagerCompat.from(context);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createIncomingCallChannel(context);
                }
                Intent intentToMainActivity = new Intent(context.getApplicationContext(), MainActivity.class);
                intentToMainActivity.setAction("action_ringer_key");
                intentToMainActivity.putExtra("sender_user_name", messageData.getUrl());

                // Update intent with necessary extra data
                if (!TextUtils.isEmpty(messageData.getFileId()) && !TextUtils.isEmpty(messageData.getFileKey())) {
                    intentToMainActivity.putExtra("group_jid", messageData.getFileId()); // group ID of cube
                    intentToMainActivity.putExtra("topic_id", messageData.getFileKey()); // topic ID
                }

                // FLAG_CANCEL_CURRENT replaces any earlier ringer PendingIntent, so tapping
                // delivers this call's extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                        intentToMainActivity, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

                // The notification is removed after 60 s (60000 ms) if still shown; tapping it
                // opens MainActivity with the ringer action.
                Notification notification = new NotificationCompat.Builder(context, "rivers_incoming_call_channel_id")
                        .setSmallIcon(R.drawable.ic_kubes_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(String.format(context.getString(R.string.incoming_call), context.getString(R.string.app_name)))
                        .setContentText(messageData.getChatId())
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent) // attach Pending Intent (PI)
                        .setGroup("action_ringer_key")
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setCategory(Notification.CATEGORY_CALL)
                        .setVibrate(new long[] { 1000, 1000})
                        .setWhen(messageData.getTimestamp())
                        .setTimeoutAfter(60000L)
                        .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                        .addAction(-1, context.getString(R.string.tap_to_accept_or_decline), null)
                        .build();

                // Posted under the fixed ringer tag, which cancelRingerNotification removes.
                manager.notify("action_ringer_key", notificationId, notification);
            } else {
                // show incoming call activity
                Intent intentToMainActivity = new Intent(context.getApplicationContext(), MainActivity.class);
                intentToMainActivity.setAction("action_ringer_key");
                // NEW_TASK is needed because the given context need not be an activity.
                intentToMainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentToMainActivity.putExtra("sender_user_name", messageData.getUrl());

                // Update intent with necessary extra data
                if (!TextUtils.isEmpty(messageData.getFileId()) && !TextUtils.isEmpty(messageData.getFileKey())) {
                    intentToMainActivity.putExtra("group_jid", messageData.getFileId()); // group ID of cube
                    intentToMainActivity.putExtra("topic_id", messageData.getFileKey()); // topic ID
                }
                context.startActivity(intentToMainActivity);
            }


        } else {
            Intent intentToMainActivity = new Intent(context.getApplicationContext(), MainActivity.class);
            intentToMainActivity.setAction("action_ringer_key");
            intentToMainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentToMainActivity.putExtra("sender_user_name", messageData.getUrl());

            // Update intent with necessary extra data
            if (!TextUtils.isEmpty(messageData.getFileId()) && !TextUtils.isEmpty(messageData.getFileKey())) {
                intentToMainActivity.putExtra("group_jid", messageData.getFileId()); // group ID of cube
                intentToMainActivity.putExtra("topic_id", messageData.getFileKey()); // topic ID
            }
            context.startActivity(intentToMainActivity);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void createIncomingCallChannel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && manager.getNotificationChannel("rivers_incoming_call_channel_id") == null) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("rivers_incoming_call_channel_id", "Rivers Incoming call Channel", importance);
            mChannel.setDescription("This channel handle the notification setting for all incoming call");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build();
            mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE),audioAttributes);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            manager.createNotificationChannel(mChannel);
        }
    }


    /**
     * Returns the builder unbuilt; showOngoingCall builds and posts it. The notification is
     * ongoing and low priority, uses the progress channel, and carries an immutable intent that
     * opens MainActivity with the ongoing-call action.
     */
    public static NotificationCompat.Builder buildOngoingCallNotification(final Context context, String content) {
        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createProgressCallChannel(context);
        }

        Intent intentToMainActivity = new Intent(context.getApplicationContext(), MainActivity.class);
        intentToMainActivity.setAction("action_on_going_call_key");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intentToMainActivity, PendingIntent.FLAG_IMMUTABLE);

        // Built without a channel id, which setChannelId supplies below.
        builder = new NotificationCompat.Builder(context);

        builder.setOngoing(true)
                .setChannelId("rivers_progress_call_id")
                .setContentTitle(BackendApplication.getInstance().getString(R.string.app_name) + " " + BackendApplication.getInstance().getString(R.string.call))
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setSound(Uri.parse(""))
                .setSmallIcon(R.drawable.ic_kubes_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentIntent(pendingIntent);

        return builder;
    }

    /**
     * Posts under progressNotificationId without a tag, so each update replaces the previous
     * ongoing-call notification.
     */
    public static void showOngoingCall(final Context context, String content) {
        final NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        Notification notification = buildOngoingCallNotification(context, content).build();

        manager.notify(progressNotificationId, notification);
    }


    @TargetApi(Build.VERSION_CODES.O)
    private static void createProgressCallChannel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && manager.getNotificationChannel("rivers_progress_call_id") == null) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel("rivers_progress_call_id", "Rivers call Progress Channel", importance);
            mChannel.setDescription("This channel handle the notification setting for progress call notification");
            manager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Posts one group-summary notification under the fixed tag action_user_most, so each call
     * replaces the previous one. No titles are stored and no delete intent is set. Tapping opens
     * MainActivity with the user id in the url extra. Returns at once for a null context.
     */
    public static void showUserMostNotification(String title, String message, String userId, Context context) {
        if (context == null)
            return;

        final NotificationManagerCompat manager = NotificationManagerCompat.from(context);

        // Create notification channel (will not recreate if it already exist)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createMessageChannel(context);
        }

        // Create summary notification

        Intent intentToMainActivity = new Intent(context.getApplicationContext(), MainActivity.class);
        intentToMainActivity.setAction("action_user_most");
        intentToMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentToMainActivity.putExtra("url", userId);

        // CANCEL_CURRENT makes sure this call's url extra, not an earlier one, is delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intentToMainActivity, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

        Notification notification  = new NotificationCompat.Builder(context, "rivers_message_channel_id")
                    .setSmallIcon(R.drawable.ic_kubes_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setContentText(context.getString(R.string.tap_to_open))
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setGroupSummary(true)
                    .setGroup("action_user_most")
                    .setContentIntent(pendingIntent)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setVibrate(new long[] { 1000, 1000})
                    .build();

        manager.notify("action_user_most", notificationId, notification);
    }
}
