package im.rivers.client.share;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import im.rivers.backend.chat.MessageType;
import im.rivers.backend.groupchat.CubeCreateIQ;
import im.rivers.backend.groupchat.TopicCreateIQ;
import im.rivers.backend.groupchat.TopicRosterIq;
import im.rivers.backend.groupchat.UserItem;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.util.TopicPrivacy;
import im.rivers.backend.util.TopicType;
import im.rivers.client.R;
import im.rivers.client.adapters.P2pConversationFragment;
import im.rivers.client.binding.ForwardItemBinding;
import im.rivers.client.binding.ItemBindingBase;
import im.rivers.client.chat.MessageAdapter;
import im.rivers.client.testing.AppDriver;
import im.rivers.client.testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing from another app into a chat, from MainActivity against the stand-in
 * servers, with Bob (AppDriver.PEER) on the receiving end.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp")
public class ShareIntoAppJobTest extends AppTest {

    @Before
    public void start() throws Exception {
        startSignedUp("9121230072");
        bob = app.peer();
    }

    /**
     * A photo another app shares is sent from the preview and its chat opens with the
     * messages; shared text goes to the chat picked on the share screen and reaches Bob. A private
     * topic among the targets shows its icon.
     */
    @Test
    public void sharedPhotoAndTextGoToTheChosenChat() throws Exception {
        CubeCreateIQ made = bob.createStanzaCollectorAndSend(new CubeCreateIQ("Club", false, "")).nextResultOrThrow();
        String cube = made.getCube().getTopicId();
        bob.createStanzaCollectorAndSend(new TopicRosterIq(cube, Collections.singletonList(new UserItem(SessionManager2.getInstance().getSession().getUsername(), "MEMBER")))).nextResultOrThrow();
        bob.createStanzaCollectorAndSend(new TopicCreateIQ("Plans", cube, TopicPrivacy.REQUEST_BASED_PRIVATE_TOPIC, "", TopicType.PROJECT)).nextResultOrThrow();
        app.waitUntil(() -> SessionManager2.getInstance().getSession().getGroupChatManager().getTopicMessages(cube).size() >= 2);
        BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        bob.addAsyncStanzaListener(stanza -> inbox.add((Message) stanza), MessageTypeFilter.CHAT);
        AppDriver.peerSends(bob, "TEXT", "hello sara");
        // The photo is shared as Bob's chat comes in, before the app has fetched his name: this wait
        // does not run the app's main thread, which draws the chat list and asks for the name.
        for (long end = System.currentTimeMillis() + AppDriver.WAIT_MS; System.currentTimeMillis() < end
                && SessionManager2.getInstance().getSession().getChatStore().getConversation(AppDriver.PEER) == null; ) Thread.sleep(20);

        // A photo goes through the preview screen; the chat that then opens shows its messages.
        File photo = new File(app.activity.getFilesDir(), "view.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shareToBob(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)));
        // Bob's name came while the share screen showed: the chat list's avatar letter for him is B.
        assertEquals("B", letterOf(((ItemBindingBase) DataBindingUtil.getBinding(((RecyclerView) app.view(R.id.chat_list)).getChildAt(0))).avatar.getDrawable()));
        app.click(R.id.file_send);
        assertTrue(app.currentScreen() instanceof P2pConversationFragment);
        // The chat's message list holds Bob's message and the photo (read from the list, whose rows
        // show only where the chat's layout gives it room).
        MessageAdapter messages = (MessageAdapter) ((RecyclerView) app.currentScreen().getView().findViewById(R.id.message_list)).getAdapter();
        app.waitUntil(() -> messages.getMessageItems().stream().anyMatch(m -> m.getType() == MessageType.IMAGE));
        assertTrue(messages.getMessageItems().stream().anyMatch(m -> "hello sara".equals(m.getPreview())));
        // The sent photo's own bubble shows it (40x30, drawn from the file on the phone; the placeholder is square).
        boolean shown = false;
        for (long end = System.currentTimeMillis() + AppDriver.WAIT_MS; System.currentTimeMillis() < end && !shown; app.settle(200)) {
            shown = AppDriver.views(app.currentScreen().getView().findViewById(R.id.message_list), android.widget.ImageView.class).stream()
                    .anyMatch(v -> v.getDrawable() instanceof android.graphics.drawable.BitmapDrawable && v.getDrawable().getIntrinsicWidth() > v.getDrawable().getIntrinsicHeight());
        }
        assertTrue("the sent photo's bubble shows no photo", shown);

        shareToBob(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this"));
        boolean got = false;
        for (long end = System.currentTimeMillis() + AppDriver.WAIT_MS; System.currentTimeMillis() < end && !got;) {
            app.settle(200);
            for (Message message; (message = inbox.poll()) != null; ) got |= "look at this".equals(message.getBody());
        }
        assertTrue("Bob did not get the shared text", got);
    }

    /** Hands the share intent to the app, as another app's share does, and picks Bob's chat on the share screen. */
    private void shareToBob(Intent share) throws InterruptedException {
        // The person allows the storage access that the share screen asks for.
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(app.activity, share);
        app.settle(500);
        assertTrue(app.currentScreen() instanceof ShareFragment);
        // Bob's row reads the name that the chat list shows, also when the name comes after the screen opened.
        assertTrue("Bob's row does not read Bob", app.waitUntil(() -> find(app.currentScreen().getView(), "Bob") != null));
        RecyclerView targets = app.currentScreen().getView().findViewById(R.id.forward_list);
        app.type(app.currentScreen().getView().findViewById(R.id.search_edit_text), "Plans");
        assertTrue(AppDriver.views(targets.getChildAt(0), View.class).contains(((ForwardItemBinding) DataBindingUtil.getBinding(targets.getChildAt(0))).icon));
        app.type(app.currentScreen().getView().findViewById(R.id.search_edit_text), "");
        View row = find(app.currentScreen().getView(), "Bob");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        app.click(row);
        // The picked row takes the tint across its whole width.
        ForwardItemBinding picked = DataBindingUtil.getBinding(row);
        assertEquals(app.activity.getColor(R.color.selected_message), ((android.graphics.drawable.ColorDrawable) picked.row.getBackground()).getColor());
        assertEquals(row.getWidth(), picked.row.getWidth());
        app.click(app.currentScreen().getView().findViewById(R.id.forward));
    }

    /** The letter that an initials avatar draws. */
    private static String letterOf(Drawable avatar) {
        StringBuilder drawn = new StringBuilder();
        avatar.draw(new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        return drawn.toString();
    }

    /** The text view under root that shows the text. */
    private static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
