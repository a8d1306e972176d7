package im.rivers.client.testing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServers;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a person would, for the job tests: starts the stand-in servers, starts the app
 * from its manifest (the application, then the launcher activity) and acts through the screens.
 * Use from a Robolectric test with @LooperMode(PAUSED): start() in @Before, stop() in @After.
 */
public final class AppDriver {
    public final StubServers servers;
    /** The launcher activity; after a change that it doesn't handle (see turn), the one made anew. */
    public Activity activity;
    private final org.robolectric.android.controller.ActivityController<? extends Activity> controller;

    private AppDriver(StubServers servers, org.robolectric.android.controller.ActivityController<? extends Activity> controller) {
        this.servers = servers;
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Username and password of the second user that every run's REST stand-in holds (see peer()), and of a third, Carl. */
    public static final String PEER = "u2002", PEER_PASSWORD = "pw2", PEER_NUMBER = "+989350000002", CARL = "u2003", CARL_PASSWORD = "pw3";

    /** Starts the stand-ins (holding the second user, Bob, and a third, Carl) and the app on a device in Iran (network country "ir"). */
    public static AppDriver start() throws Exception {
        java.io.File data = Files.createTempDirectory("stubs").toFile();
        Files.write(new java.io.File(data, "rest-state.json").toPath(), ("{\"users\":{\"" + PEER + "\":{\"username\":\"" + PEER
                + "\",\"password\":\"" + PEER_PASSWORD + "\",\"phonenumber\":\"" + PEER_NUMBER
                + "\",\"display_name\":\"Bob\",\"country\":\"IR\"},\"" + CARL + "\":{\"username\":\"" + CARL + "\",\"password\":\"" + CARL_PASSWORD
                + "\",\"phonenumber\":\"+989350000003\",\"display_name\":\"Carl\",\"country\":\"IR\"}}}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        StubServers servers = StubServers.start(data);
        // A new process starts with fresh statics; Robolectric keeps the app's classes between tests,
        // so the preferences cached by the last test's app are dropped here.
        java.lang.reflect.Field cached = im.rivers.backend.util.CommonUtils.class.getDeclaredField("preferences");
        cached.setAccessible(true);
        cached.set(null, null);
        // So are the last user's auth headers (REST and task API), and the background fetch and database bound to the last app.
        for (Class<?> api : new Class<?>[] {im.rivers.backend.api.BaseApiRequest.class, im.rivers.backend.api.TaskuluApiRequest.class}) {
            java.lang.reflect.Field headers = api.getDeclaredField("defaultHeaders");
            headers.setAccessible(true);
            headers.set(null, ((okhttp3.Headers) headers.get(null)).newBuilder().removeAll("Authorization").build());
        }
        for (java.lang.reflect.Field bound : new java.lang.reflect.Field[] {
                im.rivers.backend.messageSync.BackgroundMessageSync.class.getDeclaredField("instance"),
                im.rivers.backend.storage.DatabaseHelper.class.getDeclaredField("instance")}) {
            bound.setAccessible(true);
            bound.set(null, null);
        }
        // FileProvider keeps the roots of the last test's data folder.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // A device's clock reads the real time (Robolectric's starts at its own), so today is today.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Context context = RuntimeEnvironment.getApplication();
        android.provider.Settings.Secure.putString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("ir");
        // Play services would have given the device a push token: stored where firebase-iid keeps it
        // (with the marker file whose absence makes it clear the store as restored from a backup).
        new java.io.File(context.getNoBackupFilesDir(), "com.google.android.gms.appid-no-backup").createNewFile();
        context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|" + context.getString(im.rivers.client.R.string.gcm_defaultSenderId) + "|*",
                        "{\"token\":\"push-" + System.nanoTime() + "\",\"appVersion\":\"0\",\"timestamp\":"
                                + System.currentTimeMillis() + "}").apply();
        // Android creates the manifest's providers (FirebaseInitProvider) as the process starts;
        // Robolectric creates them on first use.
        context.getContentResolver().acquireContentProviderClient(context.getPackageName() + ".firebaseinitprovider").close();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        try {
            AppDriver driver = new AppDriver(servers, Robolectric.buildActivity(launcher, launch).setup());
            driver.settle(500);
            return driver;
        } catch (Exception | Error e) {
            servers.stop();
            throw e;
        }
    }

    /** Closes the app as Android does when its task is removed (its onDestroy ends the session), then the servers. */
    public void stop() {
        try {
            controller.pause().stop().destroy();
        } finally {
            servers.stop();
            // Robolectric keeps the app's classes between tests, and the next test's application reads
            // the login from the preferences that CommonUtils cached before start() could drop them.
            try {
                java.lang.reflect.Field cached = im.rivers.backend.util.CommonUtils.class.getDeclaredField("preferences");
                cached.setAccessible(true);
                cached.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app run for about ms milliseconds: main-thread work, timers and replies from the servers. */
    public void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** How long a wait lasts at most, in real time: the servers answer late on a busy machine. */
    public static final long WAIT_MS = 30_000;

    /** Settles until done holds, for up to WAIT_MS of real time (a loaded machine's replies come late); returns whether it held. */
    public boolean waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + WAIT_MS; !done.getAsBoolean(); settle(200)) {
            if (System.currentTimeMillis() > end) return false;
        }
        return true;
    }

    /** Settles until the text shows on the screen in front, for up to WAIT_MS of real time; fails if it never does. */
    public TextView waitFor(String text) throws InterruptedException {
        TextView[] shown = new TextView[1];
        if (!waitUntil(() -> (shown[0] = shownText(text)) != null)) throw new AssertionError("Not on screen: " + text);
        return shown[0];
    }

    private TextView shownText(String text) {
        for (TextView view : views(front(), TextView.class)) {
            if (view.getText().toString().contains(text)) {
                return view;
            }
        }
        return null;
    }

    /** The view of the screen in front (the screens behind it may show the same texts), else the whole window. */
    public View front() {
        androidx.fragment.app.Fragment screen = currentScreen();
        return screen != null && screen.getView() != null ? screen.getView() : activity.getWindow().getDecorView();
    }

    /**
     * With -Dpictures (and -Drobolectric.graphicsMode=NATIVE), draws the window as it stands into
     * target/pictures/NAME.png, to look at a screen as a person sees it.
     */
    public void picture(String name) {
        if (System.getProperty("pictures") == null) return;
        View window = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(bitmap));
        java.io.File png = new java.io.File("target/pictures", name + ".png");
        png.getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(png)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Turns the device to other qualifiers ("+w2000dp-land", say) and hands the activity the change; one it doesn't handle makes it anew. */
    public void turn(String qualifiers) {
        org.robolectric.RuntimeEnvironment.setQualifiers(qualifiers);
        controller.configurationChange();
        activity = controller.get();
    }

    /** The screen (fragment) shown in front in the activity's container. */
    public androidx.fragment.app.Fragment currentScreen() {
        return ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(im.rivers.client.R.id.fragment_container);
    }

    public View view(int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        return view;
    }

    public void click(int id) throws InterruptedException {
        click(view(id));
    }

    public void click(View view) throws InterruptedException {
        view.performClick();
        settle(300);
    }

    /** Taps a shown text as a person would: the nearest view around it that takes clicks. */
    public void tap(View view) throws InterruptedException {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    public void type(View field, String text) throws InterruptedException {
        ((EditText) field).setText(text);
        settle(100);
    }

    /** The shown views of a type, in layout order. */
    public <T extends View> List<T> views(Class<T> type) {
        return views(activity.getWindow().getDecorView(), type);
    }

    /** The shown views of a type under a root (a dialog's or popup's window, say), in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    /** The words a window shows (laid out, with some width), each with the id of the control just before it in its container. */
    public static java.util.Map<String, Integer> words(Activity shown) {
        java.util.Map<String, Integer> out = new java.util.HashMap<>();
        for (TextView label : views(shown.getWindow().getDecorView(), TextView.class)) {
            ViewGroup box = (ViewGroup) label.getParent();
            if (label.getWidth() > 0 && box.indexOfChild(label) > 0) out.put(label.getText().toString(), box.getChildAt(box.indexOfChild(label) - 1).getId());
        }
        return out;
    }

    /** Taps a video player's Play: its Stop shows with its word and Play's word goes; 3 s on the controls hide, Stop's word with them. */
    public void playHidesItsControls(Activity player) throws InterruptedException {
        click(player.findViewById(im.rivers.client.R.id.play));
        org.junit.Assert.assertEquals(Integer.valueOf(im.rivers.client.R.id.stop), words(player).get("Stop"));
        org.junit.Assert.assertNull(words(player).get("Play"));
        settle(3500);
        org.junit.Assert.assertNull(words(player).get("Stop"));
    }

    /** The chat screen's shown controls whose word reads so (each the icon just before its word), top to bottom. */
    public List<View> controls(String word) {
        List<View> found = new ArrayList<>();
        for (TextView label : views(currentScreen().getView().findViewById(im.rivers.client.R.id.message_list), TextView.class)) {
            ViewGroup box = (ViewGroup) label.getParent();
            View icon = box.indexOfChild(label) > 0 ? box.getChildAt(box.indexOfChild(label) - 1) : null;
            if (label.getText().toString().equals(word) && icon != null && icon.isShown()) found.add(icon);
        }
        return found;
    }

    /** The first row of a list, once the list has filled. */
    public View firstRow(androidx.recyclerview.widget.RecyclerView rows) throws InterruptedException {
        waitUntil(() -> rows.getChildCount() > 0);
        return rows.getChildAt(0);
    }

    /** Runs the upload service as Android would for the upload the app started. */
    public void runUpload() throws InterruptedException {
        Intent upload;
        do {
            upload = shadowOf(activity.getApplication()).getNextStartedService();
            assertNotNull("no upload started", upload);
        } while (!net.gotev.uploadservice.UploadService.class.getName().equals(upload.getComponent().getClassName()));
        Robolectric.buildService(net.gotev.uploadservice.UploadService.class, upload).create().startCommand(0, 1);
        settle(1500);
    }

    /** Records a voice message by holding the chat screen's mic button and sends it from its preview (with ChatJobTest.Microphone). */
    public void recordAndSendVoice() throws InterruptedException {
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View mic = currentScreen().getView().findViewById(im.rivers.client.R.id.mic_icon);
        mic.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        settle(2500);
        mic.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        settle(300);
        click(currentScreen().getView().findViewById(im.rivers.client.R.id.preview_send_icon));
    }

    /** A video file of the app's that the device's gallery lists (album Walks). */
    public java.io.File galleryVideo(String name, String content) throws java.io.IOException {
        java.io.File clip = new java.io.File(activity.getFilesDir(), name);
        Files.write(clip.toPath(), content.getBytes("UTF-8"));
        Robolectric.setupContentProvider(MediaStoreProvider.class, android.provider.MediaStore.AUTHORITY);
        android.content.ContentValues row = new android.content.ContentValues();
        row.put(android.provider.MediaStore.Video.Media.DATA, clip.getPath());
        row.put(android.provider.MediaStore.Video.Media.ALBUM, "Walks");
        row.put(android.provider.MediaStore.Video.Media.DATE_MODIFIED, String.valueOf(clip.lastModified()));
        activity.getContentResolver().insert(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        return clip;
    }

    /** On the gallery the chat's attachment popup opened, picks the first video of its video tab and sends it from its preview. */
    public void sendFirstVideo() throws InterruptedException {
        click(((com.google.android.material.tabs.TabLayout) currentScreen().getView().findViewById(im.rivers.client.R.id.tabs)).getTabAt(1).view);
        View videos = currentScreen().getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof im.rivers.client.file.VideoFragment).findFirst().get().getView();
        click(firstRow(videos.findViewById(im.rivers.client.R.id.recycler_view)));
        click(firstRow(currentScreen().getView().findViewById(im.rivers.client.R.id.recycler_view)).findViewById(im.rivers.client.R.id.galleryImage));
        click(currentScreen().getView().findViewById(im.rivers.client.R.id.file_send));
    }

    /** The n-th shown text field that has no id (the layouts give bound fields none). */
    public EditText unnamedField(int n) {
        List<EditText> fields = new ArrayList<>();
        for (EditText field : views(EditText.class)) {
            if (field.getId() == View.NO_ID) {
                fields.add(field);
            }
        }
        return fields.get(n);
    }

    /**
     * Signs a new user up as a person does: skips the guided tour, enters the number (Iran's
     * dial code), types the SMS code that the REST stand-in sent, and registers with a display
     * name. Ends on the screen that follows registration.
     */
    public void signUp(String localNumber, String displayName) throws InterruptedException {
        settle(2500);
        click(im.rivers.client.R.id.guide_skip);
        enterNumber(localNumber);
        type(view(im.rivers.client.R.id.codeEditText), sentCode(localNumber));
        click(im.rivers.client.R.id.submit);
        settle(2000);
        type(unnamedField(0), displayName);
        picture("registration");
        // The person allows the contacts permission that registration asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS);
        click(im.rivers.client.R.id.next_button);
        settle(3000);
    }

    /** Signs up as signUp does, skips the first cube, and ends on the home screen (RosterFragment). */
    public void signUpToHome(String localNumber, String displayName) throws InterruptedException {
        signUp(localNumber, displayName);
        waitUntil(() -> currentScreen() instanceof im.rivers.client.groupchat.onboarding.CreateFirstCubeFragment);
        click(im.rivers.client.R.id.next_or_skip_button);
        waitUntil(() -> currentScreen() instanceof im.rivers.client.roster.RosterFragment);
        if (!(currentScreen() instanceof im.rivers.client.roster.RosterFragment)) {
            throw new AssertionError("Not home: " + currentScreen());
        }
    }

    /** The second user (Bob), logged in on the XMPP stand-in as a plain client; disconnect it when done. */
    public org.jivesoftware.smack.tcp.XMPPTCPConnection peer() throws Exception {
        return peer(PEER, PEER_PASSWORD);
    }

    /** A user of the stand-ins (Bob or Carl), logged in on the XMPP stand-in as a plain client; disconnect it when done. */
    public org.jivesoftware.smack.tcp.XMPPTCPConnection peer(String username, String password) throws Exception {
        org.jivesoftware.smack.tcp.XMPPTCPConnection bob = new org.jivesoftware.smack.tcp.XMPPTCPConnection(
                org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration.builder()
                        .setUsernameAndPassword(username, password).setXmppDomain("chat.example")
                        .setHostAddress(java.net.InetAddress.getLoopbackAddress()).setPort(8443)
                        .setSecurityMode(org.jivesoftware.smack.ConnectionConfiguration.SecurityMode.disabled)
                        .setSocketFactory(javax.net.ssl.SSLSocketFactory.getDefault()).build());
        bob.connect().login();
        return bob;
    }

    /** The peer writes to the app's signed-in user: a chat message of a send type (TEXT, IMAGE...) with a body. */
    public static void peerSends(org.jivesoftware.smack.tcp.XMPPTCPConnection peer, String type, String body) throws Exception {
        peerSends(peer, im.rivers.backend.session.SessionManager2.getInstance().getSession().getUsername(), type, body);
    }

    /** As above, to the user of that name, also when the user's session has ended. */
    public static void peerSends(org.jivesoftware.smack.tcp.XMPPTCPConnection peer, String username, String type, String body) throws Exception {
        org.jxmpp.jid.EntityBareJid user = org.jxmpp.jid.impl.JidCreate.entityBareFrom(username + "@messaging.example");
        org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message(user, org.jivesoftware.smack.packet.Message.Type.chat);
        message.setBody(body);
        message.addExtension(new im.rivers.backend.extension.SendTypeExtension(type));
        org.jivesoftware.smack.chat2.ChatManager.getInstanceFor(peer).chatWith(user).send(message);
    }

    /** The peer posts a message of the type (its body as his app writes it) into the topic; gives its stanza id. */
    public static String peerPosts(org.jivesoftware.smack.tcp.XMPPTCPConnection peer, org.jxmpp.jid.Jid topic, String body, String type) throws Exception {
        org.jivesoftware.smack.packet.Message post = new org.jivesoftware.smack.packet.Message(topic, org.jivesoftware.smack.packet.Message.Type.groupchat);
        post.setBody(body);
        post.addExtension(new im.rivers.backend.extension.SendTypeExtension(type));
        peer.sendStanza(post);
        return post.getStanzaId();
    }

    /** A connection to a stand-in's address, signed in as the peer (Bob) as his app signs in. */
    public static java.net.HttpURLConnection peerConnection(String url) throws java.io.IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        connection.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString((PEER + ":" + PEER_PASSWORD).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        return connection;
    }

    /** The peer uploads a file for the signed-in user to the file server as his app does; returns the upload's result, the body of his message about it. */
    public static String peerUploads(String name, byte[] data, String type) throws java.io.IOException {
        String boundary = "b0undary", user = im.rivers.backend.session.SessionManager2.getInstance().getSession().getUsername();
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"fileinfo\"\r\n\r\n{\"msgid\":\"m" + type + "\",\"to\":\"" + user + "\",\"name\":\"" + name
                + "\",\"stype\":\"" + type + "\"}\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"" + name + "\"\r\n\r\n").getBytes("UTF-8"));
        body.write(data);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        java.net.HttpURLConnection post = peerConnection("http://localhost:8080/media-sharing/rest/fileservice/upload/images");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        post.getOutputStream().write(body.toByteArray());
        return new String(post.getInputStream().readAllBytes(), "UTF-8");
    }

    /** As peerUploads, with the peer's caption in the descr of his message's body. */
    public static String peerUploads(String name, byte[] data, String type, String caption) throws java.io.IOException {
        return peerUploads(name, data, type).replace("\"descr\":\"\"", "\"descr\":\"" + caption + "\"");
    }

    /** Opens the chat list's first chat, once the list shows one. */
    public void openFirstChat() throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView chats = (androidx.recyclerview.widget.RecyclerView) view(im.rivers.client.R.id.chat_list);
        waitUntil(() -> chats.getChildCount() > 0);
        click(chats.getChildAt(0));
        settle(1500);
    }

    /** Enters the local number on the sign-up screen and proceeds to the code screen. */
    public void enterNumber(String localNumber) throws InterruptedException {
        type(unnamedField(0), localNumber);
        click(im.rivers.client.R.id.proceed_button);
        settle(2000);
    }

    /** The code the REST stand-in last sent to a number, read from the server. */
    public String sentCode(String localNumber) throws InterruptedException {
        if (!waitUntil(() -> servers.rest.codeSentTo(localNumber) != null)) throw new AssertionError("No code was sent to " + localNumber);
        return servers.rest.codeSentTo(localNumber);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }
}
