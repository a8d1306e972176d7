package im.rivers.client.share;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import im.rivers.client.R;
import im.rivers.client.testing.AppDriver;
import im.rivers.client.testing.AppTest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing from another app into a chat (issue 13, job 72), from MainActivity against the stand-in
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

    /** Job 72: text another app shares goes to the chat picked on the share screen; Bob receives it. */
    @Test
    public void sharedTextGoesToTheChosenChat() throws Exception {
        BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        bob.addAsyncStanzaListener(stanza -> inbox.add((Message) stanza), MessageTypeFilter.CHAT);
        AppDriver.peerSends(bob, "TEXT", "hello sara");
        app.click(R.id.action_chats);
        app.waitFor("hello sara");

        // The person allows the storage access that the share screen asks for.
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this");
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(app.activity, share);
        app.settle(500);
        assertTrue(app.currentScreen() instanceof ShareFragment);
        View row = find(app.currentScreen().getView(), "Bob");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        app.click(row);
        app.click(R.id.forward);
        for (int i = 0; i < 50; i++) {
            for (Message got; (got = inbox.poll()) != null; ) {
                if ("look at this".equals(got.getBody())) {
                    return;
                }
            }
            app.settle(200);
        }
        throw new AssertionError("Bob did not get the shared text");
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
