package im.rivers.client.sharedmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import im.rivers.backend.extension.SendTypeExtension;
import im.rivers.backend.session.SessionManager2;
import im.rivers.client.R;
import im.rivers.client.alert.CautionFragment;
import im.rivers.client.common.MenuRowView;
import im.rivers.client.file.PhotoPreviewActivity;
import im.rivers.client.sharedmedia.slidemedia.ImageSlideFragment;
import im.rivers.client.sharedmedia.slidemedia.MediaSlideActivity;
import im.rivers.client.testing.AppDriver;
import im.rivers.client.util.NavigationManager;

/** Shared media and files (jobs 49-52) and the battery caution screen (80), for a user signed up through the screens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "h3000dp")
public class SharedMediaJobTest {
    private AppDriver app;
    private XMPPTCPConnection bob;

    @Before
    public void start() throws Exception {
        app = AppDriver.start();
        app.signUpToHome("9121230049", "Sara");
    }

    @After
    public void stop() {
        if (bob != null) bob.disconnect();
        app.stop();
    }

    /** Bob sends Sara a message of a type (IMAGE, DOCUMENT, TEXT...) with a body; Sara opens his chat from the chat list. */
    private void bobSendsAndSaraOpens(String type, String body) throws Exception {
        bob = app.peer();
        String sara = SessionManager2.getInstance().getSession().getUsername();
        Message m = new Message(JidCreate.entityBareFrom(sara + "@messaging.example"), Message.Type.chat);
        m.setBody(body);
        m.addExtension(new SendTypeExtension(type));
        ChatManager.getInstanceFor(bob).chatWith(JidCreate.entityBareFrom(sara + "@messaging.example")).send(m);
        RecyclerView chats = (RecyclerView) app.view(R.id.chat_list);
        for (int i = 0; i < 100 && chats.getChildCount() == 0; i++) app.settle(200);
        app.click(chats.getChildAt(0));
        app.settle(1500);
    }

    /** Job 49: Bob's photo in the chat shows in the shared media opened from his profile, and opens in the slide viewer. */
    @Test
    public void photoInChatShowsInSharedMedia() throws Exception {
        bobSendsAndSaraOpens("IMAGE", "{\"payload\":[{\"status\":\"uploaded\",\"file_url\":\"http://localhost:8080/files/p1.jpg\","
                + "\"thumbnail_url\":\"http://localhost:8080/files/p1t.jpg\",\"name\":\"p1.jpg\",\"stype\":\"IMAGE\",\"descr\":\"beach\"}]}");
        app.click(app.currentScreen().getView().findViewById(R.id.toolbar_user_name));
        // The profile's second menu row is its shared media.
        app.click(AppDriver.views(app.currentScreen().getView(), MenuRowView.class).get(1));
        assertTrue(app.currentScreen() instanceof PeerMediaFragment);
        RecyclerView grid = app.currentScreen().getView().findViewById(R.id.list);
        for (int i = 0; i < 50 && grid.getChildCount() == 0; i++) app.settle(200);
        app.click(grid.getChildAt(0));
        Intent slides = shadowOf(app.activity.getApplication()).getNextStartedActivity();
        assertEquals(MediaSlideActivity.class.getName(), slides.getComponent().getClassName());
        assertEquals("http://localhost:8080/files/p1.jpg", slides.getStringArrayExtra("arg-file-path")[0]);
        MediaSlideActivity viewer = Robolectric.buildActivity(MediaSlideActivity.class, slides).setup().get();
        app.settle(300);
        assertTrue(viewer.getSupportFragmentManager().getFragments().get(0) instanceof ImageSlideFragment);
    }

    /** Job 52: a photo confirmed in the photo preview goes to other apps through the share chooser, as a FileProvider URI. */
    @Test
    public void photoIsSharedToAnotherApp() throws Exception {
        File photo = new File(app.activity.getFilesDir(), "beach.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        PhotoPreviewActivity.showFile(app.activity, photo.getPath());
        ShadowActivity main = shadowOf(app.activity);
        ShadowActivity.IntentForResult preview = main.getNextStartedActivityForResult();
        PhotoPreviewActivity shown = Robolectric.buildActivity(PhotoPreviewActivity.class, preview.intent).setup().get();
        app.click(shown.findViewById(R.id.iv_share));
        main.receiveResult(preview.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        Intent chooser = main.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("im.rivers.client.provider", uri.getAuthority());
        assertEquals(3, app.activity.getContentResolver().openInputStream(uri).available());
    }

    /** Job 80: the battery caution screen pages through its two pictures and opens the battery optimisation settings. */
    @Test
    public void batteryCautionOpensBatterySettings() throws Exception {
        NavigationManager.getInstance().addFragment(new CautionFragment(), true);
        app.settle(500);
        app.waitFor(app.activity.getString(R.string.app_name));
        assertEquals(2, ((ViewPager) app.view(R.id.viewpager)).getAdapter().getCount());
        app.click(R.id.nav_to_settings);
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(app.activity).getNextStartedActivity().getAction());
    }
}
