package im.rivers.client.sharedmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.vanniktech.emoji.EmojiTextView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.nio.file.Files;

import org.jivesoftware.smack.packet.Message;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import im.rivers.client.R;
import im.rivers.client.alert.CautionFragment;
import im.rivers.client.common.MenuRowView;
import im.rivers.client.file.PhotoPreviewActivity;
import im.rivers.client.sharedmedia.slidemedia.ImageSlideFragment;
import im.rivers.client.sharedmedia.slidemedia.MediaSlideActivity;
import im.rivers.client.testing.AppDriver;
import im.rivers.client.testing.AppTest;
import im.rivers.client.testing.MediaStoreProvider;
import im.rivers.client.util.NavigationManager;

/** Shared media and files and the battery caution screen, for a user signed up through the screens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp")
public class SharedMediaJobTest extends AppTest {

    @Before
    public void start() throws Exception {
        startSignedUp("9121230049");
    }

    /** Bob sends Sara a message of a type (IMAGE, DOCUMENT, TEXT...) with a body; Sara opens his chat from the chat list. */
    private void bobSendsAndSaraOpens(String type, String body) throws Exception {
        bobSends(type, body);
        app.openFirstChat();
    }

    /** Bob sends Sara a message of a type with a body. */
    private void bobSends(String type, String body) throws Exception {
        if (bob == null) bob = app.peer();
        AppDriver.peerSends(bob, type, body);
    }

    /** From the open chat, through Bob's profile, to the chat's shared media. */
    private void openSharedMedia() throws InterruptedException {
        app.click(app.currentScreen().getView().findViewById(R.id.toolbar_user_name));
        // The profile's second menu row is its shared media.
        app.click(AppDriver.views(app.currentScreen().getView(), MenuRowView.class).get(1));
        assertTrue(app.currentScreen() instanceof PeerMediaFragment);
    }

    /** Bob's documents and link in the chat are listed in the shared media's documents and links tabs. */
    @Test
    public void documentAndLinkShowInTheirTabs() throws Exception {
        for (String name : new String[] {"report.pdf", "plan.pdf"}) {
            bobSends("DOCUMENT", "{\"payload\":[{\"status\":\"uploaded\",\"file_url\":\"http://localhost:8080/files/" + name + "\","
                    + "\"thumbnail_url\":\"\",\"name\":\"" + name + "\",\"stype\":\"DOCUMENT\",\"descr\":\"\"}]}");
        }
        bobSendsAndSaraOpens("LINK", "{\"actualText\":\"see http://localhost:8090/docs\",\"linkInfo\":{\"title\":\"River docs\","
                + "\"cannonicalUrl\":\"http://localhost:8090/docs\"}}");
        openSharedMedia();
        TabLayout tabs = app.currentScreen().getView().findViewById(R.id.tabs);
        app.click(tabs.getTabAt(1).view);
        pageShows("report.pdf");
        pageShows("plan.pdf");
        app.picture("shared-documents");
        app.click(tabs.getTabAt(2).view);
        pageShows("River docs");
    }

    /** Settles until the shared media's shown tab lists the text; fails if it never does. */
    private void pageShows(String text) throws InterruptedException {
        ViewPager pager = app.currentScreen().getView().findViewById(R.id.viewPager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        for (long end = System.currentTimeMillis() + AppDriver.WAIT_MS; System.currentTimeMillis() < end; app.settle(200)) {
            for (TextView shown : AppDriver.views(page, TextView.class)) {
                if (shown.getText().toString().contains(text)) return;
            }
        }
        throw new AssertionError("Not in the tab: " + text);
    }

    /** Bob's photo in the chat shows in the shared media opened from his profile, and opens in the slide viewer. */
    @Test
    public void photoInChatShowsInSharedMedia() throws Exception {
        bobSendsAndSaraOpens("IMAGE", "{\"payload\":[{\"status\":\"uploaded\",\"file_url\":\"http://localhost:8080/files/p1.jpg\","
                + "\"thumbnail_url\":\"http://localhost:8080/files/p1t.jpg\",\"name\":\"p1.jpg\",\"stype\":\"IMAGE\",\"descr\":\"beach\"}]}");
        openSharedMedia();
        RecyclerView grid = app.currentScreen().getView().findViewById(R.id.list);
        app.waitUntil(() -> grid.getChildCount() > 0);
        app.click(grid.getChildAt(0));
        Intent slides = shadowOf(app.activity.getApplication()).getNextStartedActivity();
        assertEquals(MediaSlideActivity.class.getName(), slides.getComponent().getClassName());
        assertEquals("http://localhost:8080/files/p1.jpg", slides.getStringArrayExtra("arg-file-path")[0]);
        MediaSlideActivity viewer = Robolectric.buildActivity(MediaSlideActivity.class, slides).setup().get();
        app.settle(300);
        assertTrue(viewer.getSupportFragmentManager().getFragments().get(0) instanceof ImageSlideFragment);
    }

    /** Sara's video opens from the shared media's Media tab in the video page, whose controls read Back and Play, then Stop while it plays. */
    @Test
    public void videoPageControlsHaveWords() throws Exception {
        app.galleryVideo("walk.mp4", "ftypmp42 walk");
        bobSendsAndSaraOpens("TEXT", "hi sara");
        attach(R.id.gallery_layout);
        app.sendFirstVideo();
        app.runUpload();
        openSharedMedia();
        RecyclerView grid = app.currentScreen().getView().findViewById(R.id.list);
        app.waitUntil(() -> grid.getChildCount() > 0);
        app.click(grid.getChildAt(0));
        Activity viewer = Robolectric.buildActivity(MediaSlideActivity.class, shadowOf(app.activity.getApplication()).getNextStartedActivity()).setup().get();
        app.settle(300);
        java.util.Map<String, Integer> words = AppDriver.words(viewer);
        assertEquals(Integer.valueOf(R.id.back_button), words.get("Back"));
        assertEquals(Integer.valueOf(R.id.play), words.get("Play"));
        assertNull(words.get("Stop"));
        app.playHidesItsControls(viewer);
    }

    /** A photo confirmed in the photo preview goes to other apps through the share chooser, as a FileProvider URI. */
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

    /** The battery caution screen pages through its two pictures and opens the battery optimisation settings. */
    @Test
    public void batteryCautionOpensBatterySettings() throws Exception {
        NavigationManager.getInstance().addFragment(new CautionFragment(), true);
        app.settle(500);
        app.waitFor(app.activity.getString(R.string.app_name));
        assertEquals(2, ((ViewPager) app.view(R.id.viewpager)).getAdapter().getCount());
        app.click(R.id.nav_to_settings);
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(app.activity).getNextStartedActivity().getAction());
    }

    /** Opens the chat screen's attachment popup and taps one of its choices. */
    private void attach(int choice) throws Exception {
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.click(app.currentScreen().getView().findViewById(R.id.chat_attachment));
        app.click(shadowOf(app.activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice));
    }

    /** The messages with a body that Bob receives from now on. */
    private BlockingQueue<Message> bobsInbox() {
        BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        bob.addAsyncStanzaListener(stanza -> inbox.add((Message) stanza), stanza -> stanza instanceof Message && ((Message) stanza).getBody() != null);
        return inbox;
    }

    /** Bob's next message, letting the app run for up to 10 seconds. */
    private Message next(BlockingQueue<Message> inbox) throws InterruptedException {
        Message got = null;
        for (long end = System.currentTimeMillis() + AppDriver.WAIT_MS; System.currentTimeMillis() < end && got == null;) {
            app.settle(200);
            got = inbox.poll();
        }
        return got;
    }

    /** A photo taken with the camera from a chat (cancelled once first) is previewed and reaches Bob as a photo. */
    @Test
    public void photoFromCameraReachesBob() throws Exception {
        bobSendsAndSaraOpens("TEXT", "hi sara");
        BlockingQueue<Message> inbox = bobsInbox();
        attach(R.id.camera_layout);
        ShadowActivity.IntentForResult camera = shadowOf(app.activity).getNextStartedActivityForResult();
        // Cancelled once, the camera starts again from the popup a moment later.
        shadowOf(app.activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        app.settle(1000);
        attach(R.id.camera_layout);
        camera = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes its photo where the app asked (a file under one of provider_paths' roots).
        Uri target = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String root = target.getPathSegments().get(0);
        File dir = root.equals("files") ? app.activity.getFilesDir() : root.equals("cache") ? app.activity.getCacheDir() : app.activity.getExternalFilesDir(null);
        try (OutputStream out = new FileOutputStream(new File(dir, target.getPath().substring(root.length() + 2)))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(app.activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        app.settle(500);
        app.click(R.id.file_send);
        app.runUpload();
        Message got = next(inbox);
        String xml = got.toXML(null).toString();
        assertTrue(xml, xml.contains(">IMAGE</stype>") && got.getBody().contains("\"status\":\"success\""));
    }

    /**
     * A photo picked from a device album, turned on the crop screen (and cropped again from there) and captioned on the preview, reaches Bob as cropped
     * with its caption, and Sara's own bubble shows the caption under the photo, not a file size (such as "3 KB").
     */
    @Test
    public void photoFromAlbumIsCroppedAndReachesBob() throws Exception {
        File photo = new File(app.activity.getFilesDir(), "beach.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, photo.getPath());
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Holiday");
        row.put(MediaStore.Images.Media.DATE_MODIFIED, String.valueOf(photo.lastModified()));
        app.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        bobSendsAndSaraOpens("TEXT", "hi sara");
        BlockingQueue<Message> inbox = bobsInbox();
        attach(R.id.gallery_layout);
        app.settle(1000);
        app.click(((RecyclerView) app.view(R.id.recycler_view)).getChildAt(0));
        app.settle(1000);
        app.click(((RecyclerView) app.currentScreen().getView().findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.galleryImage));
        app.click(R.id.crop_button);
        app.settle(1000);
        app.click(R.id.rotate_img);
        app.click(R.id.done_crop);
        app.click(R.id.crop_button); // cropping again starts from the turned photo
        app.settle(1000);
        app.click(R.id.done_crop);
        app.type(app.view(R.id.caption_input), "Dawn over pier four");
        app.click(R.id.file_send);
        app.runUpload();
        Message got = next(inbox);
        String xml = got.toXML(null).toString();
        assertTrue(xml, xml.contains(">IMAGE</stype>"));
        // What Bob downloads is the photo as cropped: turned a quarter, so upright.
        JSONObject file = new JSONObject(got.getBody()).getJSONArray("payload").getJSONObject(0);
        String url = file.getString("file_url");
        Bitmap sent = BitmapFactory.decodeStream(new URL(url).openStream());
        assertEquals(600, sent.getWidth());
        assertEquals(800, sent.getHeight());
        assertEquals("Dawn over pier four", file.getString("descr"));
        assertTrue(app.waitFor("Dawn over pier four") instanceof EmojiTextView);
        assertTrue(app.views(TextView.class).stream().noneMatch(shown -> shown.getText().toString().matches("\\d+ [KM]B")));
    }
}
