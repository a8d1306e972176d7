package im.rivers.client.roster;

import android.view.View;

import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jxmpp.jid.impl.JidCreate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import im.rivers.backend.extension.SendTypeExtension;
import im.rivers.backend.session.SessionManager2;
import im.rivers.client.R;
import im.rivers.client.binding.ItemBindingBase;
import im.rivers.client.testing.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs of the chat list and contacts (issue 13, jobs 10-16), each from MainActivity against the
 * stand-in servers, with Bob (AppDriver.PEER) writing where a conversation is needed.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChatListJobTest {
    private AppDriver app;
    private XMPPTCPConnection bob;

    @Before
    public void start() throws Exception {
        app = AppDriver.start();
        app.signUpToHome("9121230010", "Sara");
        bob = app.peer();
    }

    @After
    public void stop() {
        if (bob != null) bob.disconnect();
        app.stop();
    }

    /** Bob writes to the app's user; the chat list shows his conversation. */
    private void bobWrites(String text) throws Exception {
        String me = SessionManager2.getInstance().getSession().getUsername();
        Message hello = new Message(JidCreate.entityBareFrom(me + "@messaging.example"), Message.Type.chat);
        hello.setBody(text);
        hello.addExtension(new SendTypeExtension("TEXT"));
        ChatManager.getInstanceFor(bob).chatWith(JidCreate.entityBareFrom(me + "@messaging.example")).send(hello);
        app.click(R.id.action_chats);
        app.waitFor(text);
    }

    private static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Long-presses Bob's row and taps an action of the screen's selection bar. */
    private void onBobsRow(String text, int action) throws Exception {
        rowOf(app.waitFor(text)).performLongClick();
        app.settle(300);
        app.click(app.currentScreen().getView().findViewById(action));
    }

    private ItemBindingBase row(String text) throws Exception {
        return DataBindingUtil.getBinding(rowOf(app.waitFor(text)));
    }

    private boolean shows(String text) {
        return app.views(TextView.class).stream().anyMatch(t -> t.getText().toString().contains(text));
    }

    /** Job 10: Bob's chat shows in the list; mute and pin mark its row, archive hides it until undone, remove drops it. */
    @Test
    public void chatListMutesPinsArchivesAndRemoves() throws Exception {
        bobWrites("hello sara");
        onBobsRow("hello sara", R.id.mute_icon);
        assertEquals(View.VISIBLE, row("hello sara").icon.getVisibility());
        onBobsRow("hello sara", R.id.pin_icon);
        assertEquals(View.VISIBLE, row("hello sara").badge.getVisibility());
        onBobsRow("hello sara", R.id.delete_icon);
        assertFalse(shows("hello sara"));
        app.click(R.id.undo_text);
        assertTrue(shows("hello sara"));
        onBobsRow("hello sara", R.id.archive_icon);
        assertNull(SessionManager2.getInstance().getSession().getChatStore().getConversation(AppDriver.PEER));
        assertFalse(shows("hello sara"));
    }

    /** Job 11: an archived chat shows in the archive screen; unarchiving the last one closes it and brings the chat back to the list. */
    @Test
    public void archivedChatsHaveTheirOwnScreen() throws Exception {
        bobWrites("hello sara");
        onBobsRow("hello sara", R.id.delete_icon);
        app.settle(4500);
        app.click(rowOf(app.view(R.id.name_tv)));
        assertTrue(app.currentScreen() instanceof ArchiveFragment);
        onBobsRow("hello sara", R.id.archive_icon);
        app.settle(500);
        assertTrue(app.currentScreen() instanceof RosterFragment);
        assertTrue(shows("hello sara"));
    }
}
