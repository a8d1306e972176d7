package im.rivers.client.chat;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import android.content.ClipboardManager;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowDialog;
import im.rivers.client.R;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jxmpp.jid.impl.JidCreate;
import im.rivers.backend.xmpp.ChatReadReceiptExtension;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.groupchat.CubeCreateIQ;
import im.rivers.backend.groupchat.TopicCreateIQ;
import im.rivers.backend.groupchat.TopicRosterIq;
import im.rivers.backend.groupchat.UserItem;
import im.rivers.backend.util.TopicPrivacy;
import im.rivers.backend.util.TopicType;
import im.rivers.client.binding.ForwardItemBinding;
import androidx.databinding.DataBindingUtil;
import im.rivers.client.adapters.P2pConversationFragment;
import im.rivers.client.adapters.StarredMessageFragment;
import im.rivers.client.testing.AppDriver;
import im.rivers.client.testing.AppTest;
import org.robolectric.shadows.ShadowActivity;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import static org.robolectric.Shadows.shadowOf;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Tests of the 1:1 chat, from MainActivity against the stand-in servers, Bob on the other end. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp")
public class ChatJobTest extends AppTest {
    private final BlockingQueue<Message> bobInbox = new LinkedBlockingQueue<>();

    @Before
    public void start() throws Exception {
        startSignedUp("9121230017");
        bob = app.peer();
        bob.addAsyncStanzaListener(stanza -> bobInbox.add((Message) stanza), stanza -> stanza instanceof Message && ((Message) stanza).getBody() != null);
    }

    /** Bob writes to Sara; the chat opens from the chat list. */
    private void bobWritesAndSaraOpens(String... texts) throws Exception {
        for (String text : texts) bobSends(text, "TEXT");
        app.openFirstChat(); // Bob's chat
    }

    private void bobSends(String body, String type) throws Exception {
        AppDriver.peerSends(bob, type, body);
    }

    /** Taps a view of the chat screen. */
    private void tap(int id) throws InterruptedException {
        app.click(app.currentScreen().getView().findViewById(id));
    }

    /** Types and sends a message from the chat screen. */
    private void send(String text) throws InterruptedException {
        app.type(app.currentScreen().getView().findViewById(R.id.chat_screen_input), text);
        tap(R.id.chat_screen_send);
    }

    /** Long-presses the chat row that shows the text, which selects the message. */
    private void select(String text) throws InterruptedException {
        app.waitFor(text);
        View view = row(text);
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        app.settle(300);
    }

    /** The view of the chat's message list that shows the text, or null. */
    private View row(String text) {
        return find(app.currentScreen().getView().findViewById(R.id.message_list), text);
    }

    private static View find(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, found);
        for (TextView view : found) {
            if (view.getText().toString().contains(text)) return view;
        }
        return null;
    }

    private static void collect(View view, List<TextView> out) {
        if (view instanceof TextView) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private void tapDialog(int id) throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        app.settle(500);
    }

    private Message bobGets() throws InterruptedException {
        Message got = bobInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull("Bob got nothing", got);
        return got;
    }

    /** The chat opens with Bob's earlier messages. */
    @Test
    public void openAChatWithItsHistory() throws Exception {
        bobWritesAndSaraOpens("hello sara", "are you there", "the notes are ready", "call me back");
        assertTrue(app.currentScreen() instanceof P2pConversationFragment);
        app.waitFor("call me back");
        assertNotNull(row("hello sara"));
        assertNotNull(row("call me back"));
        app.picture("chat");
        // Opened a second time from the chat list, the chat shows its messages again.
        app.activity.onBackPressed();
        app.settle(500);
        app.openFirstChat();
        app.waitFor("call me back");
        assertNotNull(row("hello sara"));
    }

    /** The words the chat's input row shows (laid out, with some width), left to right. */
    private List<String> inputWords() {
        List<String> out = new ArrayList<>();
        for (TextView word : AppDriver.views(app.currentScreen().getView().findViewById(R.id.chat_screen_input_layout), TextView.class)) {
            if (!(word instanceof EditText) && word.getWidth() > 0) out.add(word.getText().toString());
        }
        return out;
    }

    /** An empty message is not sent; a text with a link goes to Bob and shows its preview, and its mark turns delivered, then read, in the open chat; the input row reads Mic while empty and Send with text. */
    @Test
    public void sendTextWithLinkPreview() throws Exception {
        HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8090), 0);
        web.createContext("/", ex -> {
            byte[] page = "<html><head><title>River docs</title><meta name=\"description\" content=\"How rivers run\"></head></html>".getBytes("UTF-8");
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        web.createContext("/gone", ex -> {
            byte[] page = "<html><head><title>Not Found</title></head></html>".getBytes("UTF-8");
            ex.sendResponseHeaders(404, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        web.start();
        try {
            bobWritesAndSaraOpens("hello sara");
            View input = app.currentScreen().getView().findViewById(R.id.chat_screen_input);
            assertEquals(java.util.Arrays.asList("Attach", "Mic"), inputWords());
            app.type(input, "hi");
            assertEquals(java.util.Arrays.asList("Attach", "Send"), inputWords());
            app.type(input, "");
            assertEquals(java.util.Arrays.asList("Attach", "Mic"), inputWords());
            send("   ");
            // A link whose page can't be fetched (an error page) shows no preview.
            app.type(input, "read http://127.0.0.1:8090/gone");
            app.settle(2000);
            assertNull(find(app.currentScreen().getView(), "Not Found"));
            app.type(input, "read http://127.0.0.1:8090/docs");
            app.waitFor("River docs");
            // The card shows the title, description and link each in its place; its close button hides it.
            View card = app.currentScreen().getView().findViewById(R.id.prev_title);
            assertEquals("River docs", ((TextView) card).getText().toString());
            assertEquals("How rivers run", ((TextView) app.currentScreen().getView().findViewById(R.id.prev_desc)).getText().toString());
            assertEquals("http://127.0.0.1:8090/docs", ((TextView) app.currentScreen().getView().findViewById(R.id.prev_link)).getText().toString());
            tap(R.id.close_img);
            assertTrue(!card.isShown());
            app.type(input, "read");
            app.type(input, "read http://127.0.0.1:8090/docs");
            app.waitFor("River docs");
            tap(R.id.chat_screen_send);
            Message link = bobGets();
            assertTrue(link.getBody().contains("River docs"));
            assertTrue(link.toXML(null).toString().contains(">LINK</stype>"));
            assertNotNull(row("River docs"));
            // Bob's receipt and then his read marker change the bubble's mark while the chat stays open.
            bobMarks(new DeliveryReceipt(link.getStanzaId()), R.drawable.ic_message_delivered);
            bobMarks(new ChatReadReceiptExtension(link.getStanzaId()), R.drawable.ic_message_read);
        } finally {
            web.stop(0);
        }
    }

    /** Bob's client sends a mark (receipt or read marker) for Sara's message; a bubble of the open chat shows its icon. */
    private void bobMarks(ExtensionElement mark, int icon) throws Exception {
        Message stanza = new Message(JidCreate.entityBareFrom(SessionManager2.getInstance().getSession().getUsername() + "@messaging.example"), Message.Type.chat);
        stanza.addExtension(mark);
        bob.sendStanza(stanza);
        assertTrue("the bubble shows no " + app.activity.getResources().getResourceEntryName(icon), showsIcon(app.currentScreen().getView().findViewById(R.id.message_list), icon));
    }

    /** Settles until an image under the view shows the drawable of the icon; false if none does in time. */
    private boolean showsIcon(View root, int icon) throws Exception {
        return app.waitUntil(() -> AppDriver.views(root, android.widget.ImageView.class).stream()
                .anyMatch(v -> v.isShown() && v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == icon));
    }

    /** A reply chosen from the selection bar reaches Bob with the original's text. */
    @Test
    public void replyToAMessage() throws Exception {
        bobWritesAndSaraOpens("lunch at noon?");
        select("lunch at noon?");
        tap(R.id.reply);
        send("yes");
        Message reply = bobGets();
        assertTrue(reply.toXML(null).toString().contains("lunch at noon?"));
        app.waitFor("yes");
    }

    /** Copy, delete for me and for everyone from the selection bar. */
    @Test
    public void copyAndDeleteMessages() throws Exception {
        bobWritesAndSaraOpens("keep this", "drop this");
        send("oops");
        String oops = bobGets().getStanzaId();
        select("keep this");
        tap(R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("keep this", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        select("drop this");
        tap(R.id.delete);
        tapDialog(R.id.btn_positive);
        select("oops");
        tap(R.id.delete);
        tapDialog(R.id.btn_neutral);
        Message deleted = bobGets();
        assertEquals(oops, deleted.getBody());
        assertNull(row("drop this"));
        assertNull(row("oops"));
        String deletedText = app.activity.getString(R.string.self_delete_text);
        app.waitFor(deletedText);
        List<TextView> texts = new ArrayList<>();
        collect(app.currentScreen().getView().findViewById(R.id.message_list), texts);
        assertEquals(1, texts.stream().filter(text -> text.getText().toString().contains(deletedText)).count()); // one row for the one message
    }

    /** Bob deletes for everyone a message Sara no longer holds, then writes; the chat still opens with the day's separator. */
    @Test
    public void chatOpensWithItsDaySeparatorAfterADeletedFirstRow() throws Exception {
        bobSends("gone-message-id", "DELETE");
        bobWritesAndSaraOpens("hello sara");
        app.waitFor("hello sara");
        assertNotNull("No day separator", row(app.activity.getString(R.string.today)));
    }


    /** A message starred in the chat is listed on the starred messages screen of the chat's profile. */
    @Test
    public void starredMessagesAreListed() throws Exception {
        bobWritesAndSaraOpens("remember the milk", "and bread");
        select("remember the milk");
        tap(R.id.starred);
        tap(R.id.toolbar_user_name);
        View menu = app.waitFor(app.activity.getString(R.string.starred_messages));
        while (!menu.hasOnClickListeners()) menu = (View) menu.getParent();
        app.click(menu);
        assertTrue(app.currentScreen() instanceof StarredMessageFragment);
        assertNotNull(find(app.currentScreen().getView(), "remember the milk"));
        assertNull(find(app.currentScreen().getView(), "and bread"));
        // Tapping the starred message opens the chat at it, with the chat's messages.
        View starred = find(app.currentScreen().getView(), "remember the milk");
        while (!starred.hasOnClickListeners()) starred = (View) starred.getParent();
        app.click(starred);
        app.settle(1000);
        assertTrue(app.currentScreen() instanceof P2pConversationFragment);
        app.waitFor("and bread");
        assertNotNull(row("remember the milk"));
    }

    /** A search inside the chat finds Bob's matching messages through the server and counts them. */
    @Test
    public void searchInAChat() throws Exception {
        bobWritesAndSaraOpens("apple pie", "banana", "apple juice");
        tap(R.id.search_box_icon);
        EditText box = app.currentScreen().getView().findViewById(R.id.search_box_edit_text);
        app.type(box, "apple");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView count = app.currentScreen().getView().findViewById(R.id.searched_msg_count);
        app.waitUntil(() -> count.getText().length() > 0);
        assertEquals("1 of 2", count.getText().toString());
        tap(R.id.down_img);
        app.settle(1000);
        assertEquals("2 of 2", count.getText().toString());
    }

    /** A message forwarded from the selection bar to a picked chat reaches that chat's peer; a private topic among the targets shows its icon. */
    @Test
    public void forwardAMessage() throws Exception {
        CubeCreateIQ made = bob.createStanzaCollectorAndSend(new CubeCreateIQ("Club", false, "")).nextResultOrThrow();
        String cube = made.getCube().getTopicId();
        bob.createStanzaCollectorAndSend(new TopicRosterIq(cube, java.util.Collections.singletonList(new UserItem(SessionManager2.getInstance().getSession().getUsername(), "MEMBER")))).nextResultOrThrow();
        bob.createStanzaCollectorAndSend(new TopicCreateIQ("Plans", cube, TopicPrivacy.REQUEST_BASED_PRIVATE_TOPIC, "", TopicType.PROJECT)).nextResultOrThrow();
        app.waitUntil(() -> SessionManager2.getInstance().getSession().getGroupChatManager().getTopicMessages(cube).size() >= 2);
        bobWritesAndSaraOpens("pass this on");
        select("pass this on");
        tap(R.id.forward);
        RecyclerView targets = app.currentScreen().getView().findViewById(R.id.forward_list);
        app.type(app.currentScreen().getView().findViewById(R.id.search_edit_text), "Plans");
        assertTrue(AppDriver.views(targets.getChildAt(0), View.class).contains(((ForwardItemBinding) DataBindingUtil.getBinding(targets.getChildAt(0))).icon));
        app.type(app.currentScreen().getView().findViewById(R.id.search_edit_text), "");
        app.waitUntil(() -> targets.getChildCount() > 0);
        app.click(targets.getChildAt(0));
        tap(R.id.forward);
        assertEquals("pass this on", bobGets().getBody());
        assertTrue(app.currentScreen() instanceof P2pConversationFragment);
    }

    /** Opens an item of the chat's attachment popup, with the storage and camera permissions granted. */
    private void attach(int item) throws InterruptedException {
        shadowOf(app.activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(R.id.chat_attachment);
        android.widget.PopupWindow popup = shadowOf(app.activity.getApplication()).getLatestPopupWindow();
        // The popup's last row, "Cancel", shows whole inside the popup's height.
        View cancel = popup.getContentView().findViewById(R.id.no_task_back);
        int[] at = new int[2];
        cancel.getLocationInWindow(at);
        assertEquals(popup.getContentView().findViewById(R.id.camera_layout).getHeight(), cancel.getHeight());
        assertTrue(at[1] + cancel.getHeight() <= popup.getHeight());
        app.click(popup.getContentView().findViewById(item));
    }

    /** Runs the upload; Bob gets a message of the send type. Returns the bytes behind its file URL. */
    private byte[] uploadReachesBob(String type) throws Exception {
        app.runUpload();
        Message got = bobGets();
        assertTrue(got.toXML(null).toString().contains(">" + type + "</stype>"));
        String url = got.getBody().replaceAll("(?s).*\"file_url\":\"([^\"]+)\".*", "$1");
        return new URL(url).openStream().readAllBytes();
    }

    /** A document picked from the attachment popup shows Cancel with its word while it uploads, is uploaded to the server and reaches Bob, who can fetch it; its bubble shows its name and size. */
    @Test
    public void sendADocument() throws Exception {
        bobWritesAndSaraOpens("send the notes");
        attach(R.id.document_layout);
        File doc = new File(app.activity.getFilesDir(), "notes.pdf");
        String notes = "%PDF-1.4 notes" + " ".repeat(3000);
        Files.write(doc.toPath(), notes.getBytes("UTF-8"));
        ShadowActivity.IntentForResult picker = shadowOf(app.activity).getNextStartedActivityForResult();
        shadowOf(app.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        app.settle(500);
        assertTrue("the document being sent shows no Cancel with its word", app.waitUntil(() -> !app.controls("Cancel").isEmpty()));
        assertEquals(notes, new String(uploadReachesBob("DOCUMENT"), "UTF-8"));
        assertEquals("notes.pdf", app.waitFor("notes.pdf").getText().toString()); // the bubble names the file
        assertEquals("2 KB", app.waitFor("2 KB").getText().toString()); // and tells its size (3,014 bytes), as a received one does
        assertTrue("the sent document still shows Cancel's word", app.waitUntil(() -> !AppDriver.words(app.activity).containsKey("Cancel")));
    }

    /** Takes a photo (40x30) from the chat's attachment popup and sends it from its preview. */
    private void sendPhoto() throws Exception {
        photoOnPreview();
        tap(R.id.file_send);
    }

    /** Takes a photo from the attachment popup, ending on its preview. */
    private void photoOnPreview() throws Exception {
        attach(R.id.camera_layout);
        ShadowActivity.IntentForResult camera = shadowOf(app.activity).getNextStartedActivityForResult();
        Uri photo = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The camera writes the photo where the app's FileProvider URI points: its media folder.
        try (java.io.OutputStream out = new java.io.FileOutputStream(new File(im.rivers.backend.util.FileUtils.getMediaDirectory(), photo.getLastPathSegment()))) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(app.activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        app.settle(500);
    }

    /** A caption typed on the photo's preview and then cleared is not sent with the photo. */
    @Test
    public void aCaptionClearedOnThePreviewIsNotSent() throws Exception {
        bobWritesAndSaraOpens("show me");
        photoOnPreview();
        app.type(app.currentScreen().getView().findViewById(R.id.caption_input), "s");
        app.type(app.currentScreen().getView().findViewById(R.id.caption_input), "");
        tap(R.id.file_send);
        app.runUpload();
        String body = bobGets().getBody();
        assertTrue(body, body.contains("\"descr\":\"\""));
    }

    /** A photo taken from the attachment popup and sent from its preview shows Cancel with its word while it uploads, is uploaded and reaches Bob as an image. */
    @Test
    public void sendAPhoto() throws Exception {
        bobWritesAndSaraOpens("show me");
        sendPhoto();
        // While it uploads, its bubble shows Cancel with its word.
        assertTrue("the photo being sent shows no Cancel with its word", app.waitUntil(() -> !app.controls("Cancel").isEmpty()));
        assertTrue(uploadReachesBob("IMAGE").length > 0);
        // Its own bubble shows the photo (40x30, drawn from the file on the phone; the placeholder is square).
        boolean shown = false;
        for (long end = System.currentTimeMillis() + AppDriver.WAIT_MS; System.currentTimeMillis() < end && !shown; app.settle(200)) {
            shown = AppDriver.views(app.currentScreen().getView().findViewById(R.id.message_list), android.widget.ImageView.class).stream()
                    .anyMatch(v -> v.getDrawable() instanceof android.graphics.drawable.BitmapDrawable && v.getDrawable().getIntrinsicWidth() > v.getDrawable().getIntrinsicHeight());
        }
        assertTrue("the sent photo's bubble shows no photo", shown);
        // Once uploaded, its bubble no longer shows the upload ring.
        assertTrue("the sent photo's bubble still shows the upload ring", app.waitUntil(() -> AppDriver.views(app.currentScreen().getView()
                .findViewById(R.id.message_list), at.grabner.circleprogress.CircleProgressView.class).stream().noneMatch(View::isShown)));
        // Delivered, it offers no Send again, neither the button nor its word.
        assertTrue("the delivered photo offers Send again", app.waitUntil(() -> !AppDriver.words(app.activity).containsKey("Send again")));
        assertTrue("the sent photo still shows Cancel's word", app.waitUntil(() -> !AppDriver.words(app.activity).containsKey("Cancel")));
    }

    /** A photo whose upload failed (file server down) goes up from its bubble's Send again once the server is back, and reaches Bob once; a later one that fails shows so on the chat list. */
    @Test
    public void sendAFailedPhotoAgain() throws Exception {
        bobWritesAndSaraOpens("show me");
        sendPhoto();
        app.servers.rest.stop();
        app.runUpload();
        assertTrue("the photo's bubble shows no error", showsIcon(app.currentScreen().getView().findViewById(R.id.message_list), R.drawable.ic_message_failed_for_dark_bg));
        app.servers.rest.start();
        tapControl("Send again");
        assertTrue(uploadReachesBob("IMAGE").length > 0);
        assertNull("Bob got the photo twice", bobInbox.poll(3, TimeUnit.SECONDS));
        // A later photo that fails shows its failed mark on Bob's chat list row too.
        sendPhoto();
        app.servers.rest.stop();
        app.runUpload();
        app.activity.onBackPressed();
        assertTrue("Bob's row shows no failed mark", showsIcon(app.firstRow((RecyclerView) app.view(R.id.chat_list)), R.drawable.ic_message_failed));
    }

    /** A video picked from the gallery's video tab and sent from its preview is uploaded and reaches Bob as a video. */
    @Test
    public void sendAVideo() throws Exception {
        app.galleryVideo("walk.mp4", "ftypmp42 walk");
        bobWritesAndSaraOpens("film it");
        attach(R.id.gallery_layout);
        app.sendFirstVideo();
        assertEquals("ftypmp42 walk", new String(uploadReachesBob("VIDEO"), "UTF-8"));
    }

    /** The device's microphone: Robolectric's recorder, which also writes a recording into its output file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            super.start();
            try {
                Files.write(new File(getOutputPath()).toPath(), "#!AMR voice".getBytes("UTF-8"));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
    }

    /** A voice message recorded by holding the chat's mic button and sent from its preview is uploaded and reaches Bob as a voice message. */
    @Test
    @Config(shadows = Microphone.class)
    public void sendAVoiceMessage() throws Exception {
        bobWritesAndSaraOpens("call me");
        app.recordAndSendVoice();
        assertEquals("#!AMR voice", new String(uploadReachesBob("VOICE"), "UTF-8"));
    }

    /** A voice message Bob sent reads Voice on Sara's chat list. */
    @Test
    public void aReceivedVoiceMessageReadsVoiceOnTheChatList() throws Exception {
        bobSendsFile("hello.amr", "#!AMR hello".getBytes("UTF-8"), "VOICE", "");
        RecyclerView chats = (RecyclerView) app.view(R.id.chat_list);
        assertTrue("Bob's row does not read Voice", app.waitUntil(() -> chats.getChildCount() > 0 && find(chats.getChildAt(0), "Voice") != null));
    }

    /** Taps the last shown control with the word, once the chat shows one. */
    private void tapControl(String word) throws InterruptedException {
        assertTrue("no control " + word, app.waitUntil(() -> !app.controls(word).isEmpty()));
        List<View> found = app.controls(word);
        app.click(found.get(found.size() - 1));
    }

    /** Bob sends a file of the type, then words; Sara opens his chat and downloads the file from its bubble's Download. */
    private File downloadedFromBob(String name, String content, String type, String words) throws Exception {
        bobSendsFile(name, content.getBytes("UTF-8"), type, "");
        bobWritesAndSaraOpens(words);
        shadowOf(app.activity.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapControl("Download");
        File file = new File(im.rivers.backend.util.FileUtils.getMediaDirectory(), name);
        assertTrue(name + " was not downloaded", app.waitUntil(file::exists));
        return file;
    }

    /** A voice message Bob sent is downloaded from its bubble and plays from its Play/Pause; so does Sara's own once sent. */
    @Test
    @Config(shadows = Microphone.class)
    public void voiceMessagesPlayFromTheirBubbles() throws Exception {
        List<org.robolectric.shadows.util.DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
        File hello = downloadedFromBob("hello.amr", "#!AMR hello", "VOICE", "listen");
        tapControl("Play/Pause");
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(hello.getPath()), played.get(played.size() - 1));
        tapControl("Play/Pause"); // pauses
        app.recordAndSendVoice();
        app.runUpload();
        assertTrue(app.waitUntil(() -> app.controls("Play/Pause").size() == 2));
        File[] recorded = im.rivers.backend.util.FileUtils.getMediaDirectory().listFiles((dir, name) -> name.startsWith("River_") && name.endsWith(".amr"));
        assertEquals(1, recorded.length);
        tapControl("Play/Pause");
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(recorded[0].getPath()), played.get(played.size() - 1));
    }

    /** A video Bob sent is downloaded from its bubble and opens in the video player from its Play; the player's controls read Back, Share, Stop while it plays and Play once stopped. */
    @Test
    public void openAReceivedVideo() throws Exception {
        File walk = downloadedFromBob("walk.mp4", "ftypmp42 walk", "VIDEO", "watch");
        tapControl("Play");
        Intent player = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(im.rivers.client.file.VideoPreviewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(walk.getPath(), player.getStringExtra("file_path"));
        Activity playing = org.robolectric.Robolectric.buildActivity(im.rivers.client.file.VideoPreviewActivity.class, player).setup().get();
        app.settle(300);
        java.util.Map<String, Integer> words = AppDriver.words(playing);
        assertEquals(Integer.valueOf(R.id.back_button), words.get("Back"));
        assertEquals(Integer.valueOf(R.id.iv_share), words.get("Share"));
        assertEquals(Integer.valueOf(R.id.stop), words.get("Stop"));
        assertNull(words.get("Play"));
        app.click(playing.findViewById(R.id.stop));
        assertEquals(Integer.valueOf(R.id.play), AppDriver.words(playing).get("Play"));
        assertNull(AppDriver.words(playing).get("Stop"));
        app.playHidesItsControls(playing);
    }

    /** Tapping a contact card Bob sent opens the address book's add screen with the card's name and number. */
    @Test
    public void contactCardOpensTheAddressBook() throws Exception {
        bobSends("{\"payload\":[{\"name\":\"Carol\",\"phone_numbers\":[\"+989121111111\"]}]}", "CONTACT");
        bobWritesAndSaraOpens("her card");
        app.waitFor("her card");
        View card = row("Carol");
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        // The card's bubble (the row layout stacks it apart from the texts).
        app.click(AppDriver.views(card, androidx.constraintlayout.widget.ConstraintLayout.class).get(0));
        Intent add = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, add.getAction());
        assertEquals("Carol", add.getStringExtra(android.provider.ContactsContract.Intents.Insert.NAME));
        assertEquals("+989121111111", add.getStringExtra(android.provider.ContactsContract.Intents.Insert.PHONE));
        // The card's round button, worded Add contact, takes a finger through the window as the card does.
        View button = app.currentScreen().getView().findViewById(R.id.contactButton);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            app.activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f, 0));
        }
        app.settle(300);
        Intent again = shadowOf(app.activity).getNextStartedActivity();
        assertTrue("the round button took the tap and did nothing", again != null && Intent.ACTION_INSERT_OR_EDIT.equals(again.getAction()));
    }

    /** Bob uploads a file to the server as his app does and sends the upload's result, with the caption, as a message of the type. */
    private void bobSendsFile(String name, byte[] data, String type, String caption) throws Exception {
        bobSends(AppDriver.peerUploads(name, data, type, caption), type);
    }

    /** Bob sends Sara a photo with a caption; she opens the chat and taps the photo's download button. Returns the photo's thumbnail view. */
    private View receivePhoto(byte[] jpeg) throws Exception {
        bobSendsFile("beach.jpg", jpeg, "IMAGE", "Noon ferry at pier two");
        bobWritesAndSaraOpens("look");
        shadowOf(app.activity.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View thumbnail = AppDriver.views(app.currentScreen().getView().findViewById(R.id.message_list), im.rivers.client.common.RoundedImageView.class).get(0);
        ViewGroup bubble = (ViewGroup) thumbnail.getParent();
        app.click(bubble.getChildAt(bubble.indexOfChild(thumbnail) + 1)); // the download button
        app.waitUntil(() -> downloaded().exists());
        app.settle(300);
        return thumbnail;
    }

    /** Where the app keeps the photo of receivePhoto once downloaded (its media folder also holds a Thumbnails folder). */
    private static File downloaded() {
        return new File(im.rivers.backend.util.FileUtils.getMediaDirectory(), "beach.jpg");
    }

    /** A photo Bob sent shows his caption, not its file name; it is downloaded into the app's media folder when tapped, and opens in the photo viewer. */
    @Test
    public void viewAReceivedPhoto() throws Exception {
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        View thumbnail = receivePhoto(jpeg.toByteArray());
        app.waitFor("Noon ferry at pier two");
        assertNull("the photo's bubble shows its file name", row("beach.jpg"));
        assertEquals(jpeg.size(), downloaded().length());
        app.click(thumbnail);
        Intent viewer = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(im.rivers.client.file.PhotoPreviewActivity.class.getName(), viewer.getComponent().getClassName());
    }

    /** A document Bob sent shows his caption, is downloaded from its bubble's download button, and a tap on the bubble opens it. */
    @Test
    public void openAReceivedDocument() throws Exception {
        bobSendsFile("plan.pdf", "%PDF-1.4 plan".getBytes("UTF-8"), "DOCUMENT", "Stops for the week");
        bobWritesAndSaraOpens("read it");
        app.waitFor("Stops for the week");
        shadowOf(app.activity.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View bubble = app.waitFor("plan.pdf");
        while (!bubble.hasOnClickListeners()) bubble = (View) bubble.getParent();
        View download = null;
        for (android.widget.ImageView icon : AppDriver.views(bubble, android.widget.ImageView.class)) if (icon.hasOnClickListeners()) download = icon;
        app.click(download);
        View tapped = download;
        app.waitUntil(() -> !tapped.isShown());
        app.click(bubble);
        Intent open = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString().endsWith("plan.pdf"));
    }

    /** A downloaded photo shared from the selection bar's menu leaves the app through a chooser of the other apps. */
    @Test
    public void shareAMessage() throws Exception {
        android.content.pm.ResolveInfo notes = new android.content.pm.ResolveInfo();
        notes.activityInfo = new android.content.pm.ActivityInfo();
        notes.activityInfo.packageName = "com.example.notes";
        notes.activityInfo.name = "com.example.notes.Share";
        shadowOf(app.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), notes);
        View thumbnail = receivePhoto(new byte[]{1, 2, 3});
        thumbnail.performLongClick();
        app.settle(300);
        tap(R.id.overflow_menu);
        android.widget.ListView menu = (android.widget.ListView) shadowOf(app.activity.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getChildAt(0), 0, menu.getItemIdAtPosition(0));
        Intent chooser = shadowOf(app.activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.example.notes", send.getPackage());
        assertEquals(downloaded().getPath(), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
