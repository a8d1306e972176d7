/*
 * Calls the push service and NotificationHelper directly on the Robolectric application, then
 * reads the posted notifications back from the shadow NotificationManager by tag and id. The push
 * tests check the title, the text and the url that a tap would deliver. The message tests check
 * that one sender's messages stack in a single notification. They also check that its delete
 * intent empties only that sender's stored lines in the NotificationData preferences.
 */
package im.rivers.client.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import im.rivers.backend.chat.MessageType;
import im.rivers.backend.message.MessageData;
import im.rivers.client.services.pushnotification.PushNotificationMessagingService;
import im.rivers.client.util.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules the push and message notifications rest on: what a push shows, how messages stack, what a dismissal clears. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {
    /**
     * Robolectric gives each test a fresh application, so every test starts with no notifications
     * posted.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void notificationPushShowsItsTextAndOpensItsUrl() throws Exception {
        Bundle push = new Bundle();
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Offer");
        push.putString("gcm.n.body", "Read this");
        push.putString("url", "https://www.messenger.example/news");
        // The bundle holds Firebase notification keys plus a url data entry. The notification is
        // read right after the call, with no looper idling in between.
        Robolectric.buildService(PushNotificationMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(push));

        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Offer", shadowOf(shown).getContentTitle());
        assertEquals("Read this", shadowOf(shown).getBigText());
        // The content intent is read through its shadow to get the Intent it wraps. Its action and
        // url extra are what the app receives on a tap.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("action_user_most", open.getAction());
        assertEquals("https://www.messenger.example/news", open.getStringExtra("url"));
    }

    @Test
    public void aSecondPushOpensItsOwnUrl() throws Exception {
        NotificationHelper.showUserMostNotification("Offer", "Read this", "https://www.messenger.example/news", context);
        NotificationHelper.showUserMostNotification("Update", "Read that", "https://www.messenger.example/faq", context);
        // Both pushes post under the same tag and id 0, so the second replaces the first. Its
        // content intent must carry the second url, not the first one's.
        Notification shown = shadowOf(manager).getNotification("action_user_most", 0);
        assertEquals("https://www.messenger.example/faq", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("url"));
    }

    @Test
    public void messagesOfOneChatStackUntilTheNotificationIsDismissed() throws Exception {
        NotificationHelper.dispatchNotification(context, message("are you there, Sima?"));
        NotificationHelper.dispatchNotification(context, message("yo"));
        // Both messages come from the same sender address, which is the notification tag, so only
        // one notification exists.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // The tag is the url set in message(), and the title is its chat id.
        Notification stacked = shadowOf(manager).getNotification("alice@chat.example", 0);
        assertEquals("Alice", shadowOf(stacked).getContentTitle());
        // A message with a comma stays one line of the two.
        assertEquals("2 new messages", String.valueOf(stacked.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT)));
        // The earlier message is the second of the two lines, so the newest line comes first.
        assertEquals("are you there, Sima?", String.valueOf(stacked.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)[1]));
        // Stored lines are kept per sender, under the sender address as the key.
        SharedPreferences lines = context.getSharedPreferences("NotificationData", Context.MODE_PRIVATE);
        Intent open = shadowOf(stacked.contentIntent).getSavedIntent();
        assertTrue(open.getBooleanExtra("action_key", false));
        assertEquals("alice@chat.example", open.getStringExtra("sender_user_name"));

        // Swiping it away fires its delete intent; the receiver clears the stored lines on a thread.
        stacked.deleteIntent.send();
        // Waits at most 100 rounds of 20 ms, about two seconds. The condition wants an empty
        // string, so a missing key (null) keeps the loop waiting too.
        for (int i = 0; i < 100 && !"".equals(lines.getString("alice@chat.example", null)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("", lines.getString("alice@chat.example", null));
        // With the lines emptied, a new message starts a fresh stack, and the notification shows
        // just that message as its text.
        NotificationHelper.dispatchNotification(context, message("again"));
        assertEquals("again", shadowOf(shadowOf(manager).getNotification("alice@chat.example", 0)).getContentText());
    }

    @Test
    public void dismissingTheFirstOfTwoChatsClearsItsLines() throws Exception {
        NotificationHelper.dispatchNotification(context, message("hi"));
        MessageData bob = message("hey");
        bob.setUrl("bob@chat.example");
        bob.setChatId("Bob");
        NotificationHelper.dispatchNotification(context, bob);
        SharedPreferences lines = context.getSharedPreferences("NotificationData", Context.MODE_PRIVATE);

        // Only the first sender's notification is dismissed.
        shadowOf(manager).getNotification("alice@chat.example", 0).deleteIntent.send();
        for (int i = 0; i < 100 && !"".equals(lines.getString("alice@chat.example", null)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("", lines.getString("alice@chat.example", null));
        // The second sender's stored value stays exactly as written, so a dismissal clears only
        // the key of its own sender.
        assertEquals("hey\uE000", lines.getString("bob@chat.example", null));
    }

    /**
     * Builds a text message from one fixed sender. The url becomes the notification tag and
     * preferences key, the chat id becomes the title, and the title field holds the message text.
     */
    private static MessageData message(String text) {
        MessageData data = new MessageData();
        data.setContentType(MessageType.TEXT);
        data.setUrl("alice@chat.example");
        data.setChatId("Alice");
        data.setTitle(text);
        data.setTimestamp(System.currentTimeMillis());
        return data;
    }
}
