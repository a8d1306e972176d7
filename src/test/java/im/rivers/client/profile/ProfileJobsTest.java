package im.rivers.client.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.view.View;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import im.rivers.backend.session.SessionManager2;
import im.rivers.client.R;
import im.rivers.client.binding.EditProfileBinding;
import im.rivers.client.common.ImageCropFragment;
import im.rivers.client.testing.AppDriver;
import im.rivers.client.testing.AppTest;
import im.rivers.client.testing.MediaStoreProvider;
import im.rivers.client.util.NavigationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.robolectric.Shadows.shadowOf;

/** Editing my profile and the in-app web page, for a user signed up through the screens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp")
public class ProfileJobsTest extends AppTest {

    @Before
    public void start() throws Exception {
        startSignedUp("9121234567");
    }

    /** A new display name typed in my profile reaches the server. */
    @Test
    public void newDisplayNameReachesTheServer() throws Exception {
        editMyProfile();
        app.type(app.unnamedField(0), "Sara Bee");
        app.click(R.id.done_btn);
        app.settle(2000);
        assertEquals("Sara Bee", app.servers.rest.displayName(SessionManager2.getInstance().getSession().getUsername()));
    }

    /** Bio: with no bio my profile shows a grey "Bio or position" and the edit field is empty under that hint; a bio typed there and saved reaches the server and shows on my profile. */
    @Test
    public void bioTypedIntoTheEmptyFieldReachesTheServer() throws Exception {
        app.click(R.id.action_account);
        app.click(R.id.profile_layout);
        assertEquals(app.activity.getColor(R.color.color_b2b3bd), app.waitFor("Bio or position").getCurrentTextColor());
        app.activity.onBackPressed();
        editMyProfile();
        EditText bio = app.unnamedField(1);
        assertEquals("", bio.getText().toString());
        assertEquals("Bio or position", bio.getHint().toString());
        app.type(bio, "Sails and knots");
        app.click(R.id.done_btn);
        app.settle(2000);
        assertEquals("Sails and knots", aboutOnServer(SessionManager2.getInstance().getSession().getUsername()));
        assertFalse(app.waitFor("Sails and knots") instanceof EditText);
    }

    /** My profile binds its status line to my bio, not to my name. */
    @Test
    public void myBioIsMyProfilesStatus() throws Exception {
        editMyProfile();
        app.type(app.unnamedField(1), "Sails and knots");
        app.click(R.id.done_btn);
        app.settle(2000);
        app.activity.onBackPressed();
        app.settle(500);
        app.click(R.id.profile_layout);
        EditProfileBinding profile = DataBindingUtil.getBinding(app.currentScreen().getView());
        assertEquals("Sails and knots", profile.toolbarTitle.getText().toString());
    }

    /** My "about" as the server holds it, read as Bob reads my profile. */
    private String aboutOnServer(String me) throws Exception {
        HttpURLConnection post = AppDriver.peerConnection("http://localhost:8080/river/v1/user/" + AppDriver.PEER + "/users");
        post.setDoOutput(true);
        post.getOutputStream().write(("{\"username\":[\"" + me + "\"]}").getBytes("UTF-8"));
        JsonElement about = JsonParser.parseString(new String(post.getInputStream().readAllBytes(), "UTF-8")).getAsJsonArray().get(0).getAsJsonObject().get("about");
        return about == null ? null : about.getAsString();
    }

    /** Avatar: a photo picked from a device album becomes my avatar, uploaded to the server and shown. */
    @Test
    public void pickedPhotoBecomesMyAvatar() throws Exception {
        File photo = new File(app.activity.getFilesDir(), "me.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap red = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, photo.getPath());
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        app.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editMyProfile();
        app.click(R.id.img_selector);
        app.click(R.id.gallery_action);
        app.click(firstRow());
        app.click(firstRow().findViewById(R.id.galleryImage));
        app.settle(1000);
        app.click(app.currentScreen().getView().findViewById(R.id.submit_button));
        app.waitUntil(() -> app.currentScreen() instanceof SelfProfileFragment);
        app.click(app.currentScreen().getView().findViewById(R.id.done_btn));
        String me = SessionManager2.getInstance().getSession().getUsername();
        app.waitUntil(() -> app.servers.rest.avatar(me) != null);
        assertNotNull(app.servers.rest.avatar(me));
        // The avatar on my profile is the red photo.
        int shown = 0;
        for (long end = System.currentTimeMillis() + AppDriver.WAIT_MS; System.currentTimeMillis() < end && Color.red(shown = avatarPixel()) < 240;) app.settle(200);
        assertTrue(Integer.toHexString(shown), Color.red(shown) > 240 && Color.green(shown) < 16 && Color.blue(shown) < 16);
    }

    /** A crop screen that the system makes again from its arguments, as after a restart, leaves on save without a crash. */
    @Test
    public void cropScreenMadeAgainLeavesOnSave() throws Exception {
        File photo = new File(app.activity.getFilesDir(), "me.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        editMyProfile();
        // As the system makes it again after a restart: a new instance with the saved arguments alone.
        ImageCropFragment again = new ImageCropFragment();
        again.setArguments(ImageCropFragment.newInstance(photo.getPath(), null).getArguments());
        NavigationManager.getInstance().addFragment(again, true);
        app.settle(1000);
        app.click(again.getView().findViewById(R.id.submit_button));
        assertTrue(app.waitUntil(() -> app.currentScreen() instanceof SelfProfileFragment));
    }

    /** The first row of the gallery list on the screen in front, waited for. */
    private View firstRow() throws InterruptedException {
        for (long end = System.currentTimeMillis() + AppDriver.WAIT_MS; System.currentTimeMillis() < end;) {
            RecyclerView list = app.currentScreen().getView().findViewById(R.id.recycler_view);
            if (list != null && list.getChildCount() > 0) return list.getChildAt(0);
            app.settle(200);
        }
        throw new AssertionError("no gallery row");
    }

    /** The colour at the middle of my profile's avatar, or 0 while it shows no picture. */
    private int avatarPixel() {
        Drawable avatar = AppDriver.views(app.currentScreen().getView().findViewById(R.id.image_container), ImageView.class).get(0).getDrawable();
        if (!(avatar instanceof BitmapDrawable)) return 0;
        Bitmap shown = ((BitmapDrawable) avatar).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /** Opens my profile from the account tab and picks "Edit" in its menu. */
    private void editMyProfile() throws InterruptedException {
        app.click(R.id.action_account);
        app.click(R.id.profile_layout);
        app.click(R.id.more_icon);
        ListView menu = (ListView) shadowOf(app.activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(android.R.id.list);
        if (menu == null) menu = AppDriver.views(shadowOf(app.activity.getApplication()).getLatestPopupWindow().getContentView(), ListView.class).get(0);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        app.settle(300);
    }

    /** Bob's profile, opened from the toolbar of the chat he wrote, shows his name and number. */
    @Test
    public void anotherUsersProfileShowsNameAndNumber() throws Exception {
        bob = app.peer();
        AppDriver.peerSends(bob, "TEXT", "hi sara");
        app.openFirstChat();
        app.click(app.currentScreen().getView().findViewById(R.id.toolbar_user_name));
        bob.disconnect();
        assertTrue(app.currentScreen() instanceof UserProfileFragment);
        app.waitFor("Bob");
        app.waitFor(AppDriver.PEER_NUMBER);
        app.picture("profile");
    }

    /** A URL that a notification carries opens in the in-app web page. */
    @Test
    public void urlFromANotificationOpensInTheApp() throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(app.activity, new Intent("action_user_most").putExtra("url", "https://www.messenger.example/news"));
        app.settle(500);
        assertEquals("https://www.messenger.example/news", shadowOf((WebView) app.view(R.id.webView)).getLastLoadedUrl());
    }
}
