package im.rivers.client.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.test.platform.app.InstrumentationRegistry;

import im.rivers.backend.extension.SendTypeExtension;
import im.rivers.backend.session.SessionManager2;
import im.rivers.client.R;
import im.rivers.client.testing.AppDriver;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.robolectric.Shadows.shadowOf;

/** Jobs 54 (edit my profile) and 79 (the in-app web page), for a user signed up through the screens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProfileJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = AppDriver.start();
        app.signUpToHome("9121234567", "Sara");
    }

    @After
    public void stop() {
        app.stop();
    }

    /** Job 54: a new display name typed in my profile reaches the server. */
    @Test
    public void newDisplayNameReachesTheServer() throws Exception {
        app.click(R.id.action_account);
        app.click(R.id.profile_layout);
        app.click(R.id.more_icon);
        // The popup's "Edit" item, then a new name and done.
        ListView menu = (ListView) shadowOf(app.activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(android.R.id.list);
        if (menu == null) menu = AppDriver.views(shadowOf(app.activity.getApplication()).getLatestPopupWindow().getContentView(), ListView.class).get(0);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        app.settle(300);
        app.type(app.unnamedField(0), "Sara Bee");
        app.click(R.id.done_btn);
        app.settle(2000);
        assertEquals("Sara Bee", app.servers.rest.displayName(SessionManager2.getInstance().getSession().getUsername()));
    }

    /** Job 55: Bob's profile, opened from the toolbar of the chat he wrote, shows his name and number. */
    @Test
    @Config(qualifiers = "h3000dp")
    public void anotherUsersProfileShowsNameAndNumber() throws Exception {
        XMPPTCPConnection bob = app.peer();
        String me = SessionManager2.getInstance().getSession().getUsername();
        Message hello = new Message(JidCreate.entityBareFrom(me + "@messaging.example"), Message.Type.chat);
        hello.setBody("hi sara");
        hello.addExtension(new SendTypeExtension("TEXT"));
        ChatManager.getInstanceFor(bob).chatWith(JidCreate.entityBareFrom(me + "@messaging.example")).send(hello);
        RecyclerView chats = (RecyclerView) app.view(R.id.chat_list);
        for (int i = 0; i < 100 && chats.getChildCount() == 0; i++) app.settle(200);
        app.click(chats.getChildAt(0));
        app.settle(1500);
        app.click(app.currentScreen().getView().findViewById(R.id.toolbar_user_name));
        bob.disconnect();
        assertTrue(app.currentScreen() instanceof UserProfileFragment);
        app.waitFor("Bob");
        app.waitFor(AppDriver.PEER_NUMBER);
    }

    /** Job 79: a URL that a notification carries opens in the in-app web page. */
    @Test
    public void urlFromANotificationOpensInTheApp() throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(app.activity, new Intent("action_user_most").putExtra("url", "https://www.messenger.example/news"));
        app.settle(500);
        assertEquals("https://www.messenger.example/news", shadowOf((WebView) app.view(R.id.webView)).getLastLoadedUrl());
    }
}
