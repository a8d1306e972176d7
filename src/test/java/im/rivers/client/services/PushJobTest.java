package im.rivers.client.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import im.rivers.backend.session.SessionManager2;
import im.rivers.client.MainActivity;
import im.rivers.client.R;
import im.rivers.client.common.ChatBaseFragment;
import im.rivers.client.services.pushnotification.PushNotificationMessagingService;
import im.rivers.client.testing.AppDriver;
import im.rivers.client.testing.AppTest;

/** Tests of push and background fetch, from MainActivity against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp")
public class PushJobTest extends AppTest {
    private String me;

    @Before
    public void start() throws Exception {
        startSignedUp("9121230073");
        bob = app.peer();
        me = SessionManager2.getInstance().getSession().getUsername();
    }

    /** The app is closed: it leaves the screen and its session ends, as its onDestroy ends it. */
    private void closeApp() throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(app.activity);
        SessionManager2.getInstance().endSession();
        app.settle(1000);
    }

    /** The app started again from the launcher, Bob's chat opened from his row on the Chats tab. */
    private ActivityController<MainActivity> launchIntoBobsChat() throws Exception {
        ActivityController<MainActivity> launched = Robolectric.buildActivity(MainActivity.class,
                app.activity.getPackageManager().getLaunchIntentForPackage(app.activity.getPackageName())).setup();
        app.click(launched.get().findViewById(R.id.action_chats));
        RecyclerView chats = launched.get().findViewById(R.id.chat_list);
        assertTrue("Bob's row", app.waitUntil(() -> chats.getChildCount() > 0 && holds(chats.getChildAt(0), "Bob")));
        app.click(chats.getChildAt(0));
        return launched;
    }

    /** Bob writes to the user, also when the user's session has ended. */
    private void bobSends(String... texts) throws Exception {
        for (String text : texts) {
            AppDriver.peerSends(bob, me, "TEXT", text);
        }
        app.settle(1000);
    }

    /** Bob writes to the signed-up user, whose app is closed; the notifications are then cleared. */
    private NotificationManager bobWrites(String text) throws Exception {
        bobSends(text);
        NotificationManager notifications = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.cancelAll();
        return notifications;
    }

    private boolean shows(NotificationManager notifications, String text) throws Exception {
        for (long end = System.currentTimeMillis() + AppDriver.WAIT_MS; System.currentTimeMillis() < end;) {
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text)
                        || String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)).contains(text)) {
                    return true;
                }
            }
            app.settle(200);
        }
        return false;
    }

    private static boolean holds(View root, String text) {
        return AppDriver.views(root, TextView.class).stream().anyMatch(shown -> shown.getText().toString().contains(text));
    }

    /** A data push with display_push fetches the offline messages and notifies them; one without it does not notify. */
    @Test
    public void dataPushFetchesAndNotifies() throws Exception {
        closeApp();
        NotificationManager notifications = bobWrites("hi from bob");
        Bundle push = new Bundle();
        push.putString("display_push", "true");
        Robolectric.setupService(PushNotificationMessagingService.class).onMessageReceived(new RemoteMessage(push));
        assertTrue(shows(notifications, "hi from bob"));
        // A later push without display_push fetches without notifying.
        bobWrites("quiet one");
        push.putString("display_push", "false");
        Robolectric.setupService(PushNotificationMessagingService.class).onMessageReceived(new RemoteMessage(push));
        app.settle(3000);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** A new push token reaches the server's device details. */
    @Test
    public void newTokenReachesTheServer() throws Exception {
        Robolectric.setupService(PushNotificationMessagingService.class).onNewToken("token-73");
        String me = SessionManager2.getInstance().getSession().getUsername();
        app.waitUntil(() -> String.valueOf(app.servers.rest.devices(me)).contains("token-73"));
        assertTrue(String.valueOf(app.servers.rest.devices(me)).contains("token-73"));
    }

    /** Tapping a message notification opens the chat it came from (Bob's) with its messages, also when the chat was opened before. */
    @Test
    public void tappingANotificationOpensItsChat() throws Exception {
        closeApp();
        NotificationManager notifications = bobWrites("open me");
        Bundle push = new Bundle();
        push.putString("display_push", "true");
        Robolectric.setupService(PushNotificationMessagingService.class).onMessageReceived(new RemoteMessage(push));
        assertTrue(shows(notifications, "open me"));
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // Started again from the launcher, the chat is opened once from the chat list and closed before the notification is tapped.
        ActivityController<MainActivity> launched = launchIntoBobsChat();
        app.settle(1500);
        launched.get().onBackPressed();
        app.settle(500);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(launched.get(),
                shadowOf(shown.contentIntent).getSavedIntent());
        app.settle(2000);
        assertTrue(launched.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChatBaseFragment);
        View screen = launched.get().getWindow().getDecorView();
        assertTrue(app.waitUntil(() -> holds(screen, "Bob") && holds(screen, "open me")));
        launched.pause().stop().destroy();
    }

    /** The fetch enqueued when the app goes to the background fetches and notifies while offline. */
    @Test
    public void backgroundFetchNotifiesWhileOffline() throws Exception {
        closeApp();
        NotificationManager notifications = bobWrites("while away");
        app.servers.xmpp.stop();
        app.settle(1000);
        runBackgroundFetch();
        assertTrue(shows(notifications, "while away"));
    }

    /** What WorkManager's scheduler does when the period comes: the enqueued work's worker runs. */
    private void runBackgroundFetch() throws Exception {
        WorkInfo work = WorkManager.getInstance(app.activity).getWorkInfosForUniqueWork("offline_per_device_fetch").get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        for (String tag : work.getTags()) {
            if (tag.contains(".")) {
                ListenableWorker worker = WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(app.activity, tag,
                        new WorkerParameters(work.getId(), Data.EMPTY, work.getTags(), new WorkerParameters.RuntimeExtras(), 0,
                                Runnable::run, null, WorkerFactory.getDefaultWorkerFactory(), null, null));
                assertEquals(ListenableWorker.Result.success(), ((Worker) worker).doWork());
            }
        }
    }

    /**
     * With the app closed, the background fetch notifies Bob's two messages, a
     * second run with nothing new notifies nothing, and the app started again from the launcher
     * lists Bob's chat, which holds both messages. Then a message the open chat showed is
     * not notified by a worker run after the app closed, one Bob sends after that is.
     */
    @Test
    public void backgroundFetchedChatsReachTheChatList() throws Exception {
        closeApp();
        bobSends("call me back", "are you there, Sima?");
        NotificationManager notifications = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        runBackgroundFetch();
        assertTrue(shows(notifications, "Bob"));
        notifications.cancelAll();
        runBackgroundFetch();
        app.settle(3000);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // Started again from the launcher: Bob's row on the Chats tab opens his chat with both messages.
        ActivityController<MainActivity> launched = launchIntoBobsChat();
        androidx.fragment.app.Fragment chat = launched.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(chat instanceof ChatBaseFragment);
        assertTrue("both messages", app.waitUntil(() -> holds(chat.getView(), "call me back") && holds(chat.getView(), "are you there, Sima?")));
        // While the chat is open Bob's next message shows in it; closed again, the worker
        // does not notify that stored message, but does notify the one Bob sends after.
        bobSends("see you at the pier");
        assertTrue("the live message", app.waitUntil(() -> holds(chat.getView(), "see you at the pier")));
        launched.pause().stop().destroy();
        app.settle(1000);
        notifications.cancelAll();
        runBackgroundFetch();
        app.settle(3000);
        assertTrue("a stored message notified again", shadowOf(notifications).getAllNotifications().isEmpty());
        bobSends("back at six");
        runBackgroundFetch();
        assertTrue(shows(notifications, "back at six"));
    }
}
