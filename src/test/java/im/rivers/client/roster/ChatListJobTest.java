package im.rivers.client.roster;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.ViewGroup;

import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import im.rivers.backend.chat.MessageType;
import im.rivers.backend.extension.SendTypeExtension;
import im.rivers.backend.session.SessionManager2;
import im.rivers.client.R;
import im.rivers.client.adapters.P2pConversationFragment;
import im.rivers.client.binding.ContactItemBaseBinding;
import im.rivers.client.binding.ItemBindingBase;
import im.rivers.client.testing.AddressBook;
import im.rivers.client.testing.AppDriver;
import im.rivers.client.testing.AppTest;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests of the chat list and contacts, each from MainActivity against the
 * stand-in servers, with Bob (AppDriver.PEER) writing where a conversation is needed.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp")
public class ChatListJobTest extends AppTest {

    @Before
    public void start() throws Exception {
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        startSignedUp("9121230010");
        bob = app.peer();
    }

    /** Bob writes to the app's user; the chats tab shows his conversation. */
    private void bobWrites(String text) throws Exception {
        AppDriver.peerSends(bob, "TEXT", text);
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

    /** A view of the chats tab (the other tabs have views of the same ids). */
    private View inChats(int id) {
        for (androidx.fragment.app.Fragment tab : app.currentScreen().getChildFragmentManager().getFragments()) {
            if (tab instanceof ChatRosterFragment) {
                return tab.getView().findViewById(id);
            }
        }
        throw new AssertionError("no chats tab");
    }

    /** Where the New chat button's word ends on the screen, or -1 where a person doesn't see it. */
    private int newChatWordBottom() {
        for (TextView word : AppDriver.views(inChats(R.id.fab_add_chats).getRootView(), TextView.class)) {
            android.graphics.Rect seen = new android.graphics.Rect();
            if (word.getText().toString().equals(app.activity.getString(R.string.label_new_chat)) && word.getGlobalVisibleRect(seen)) {
                return seen.bottom;
            }
        }
        return -1;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private boolean shows(String text) {
        return app.views(TextView.class).stream().anyMatch(t -> t.getText().toString().contains(text));
    }

    /** Bob's chat shows in the list with his last message, counted unread after his chat was opened and left; mute and pin mark its row, archive hides it until undone, remove drops it. */
    @Test
    public void chatListMutesPinsArchivesAndRemoves() throws Exception {
        bobWrites("first note");
        // A chat opened and left with Back counts Bob's next message as unread again.
        app.openFirstChat();
        app.activity.onBackPressed();
        app.settle(500);
        bobWrites("hello sara");
        app.settle(500);
        assertEquals("1", row("hello sara").time.getText().toString());
        app.picture("home");
        onBobsRow("hello sara", R.id.mute_icon);
        assertEquals(View.VISIBLE, row("hello sara").icon.getVisibility());
        onBobsRow("hello sara", R.id.pin_icon);
        assertEquals(View.VISIBLE, row("hello sara").badge.getVisibility());
        onBobsRow("hello sara", R.id.delete_icon);
        int[] bar = new int[2];
        inChats(R.id.undo_archive).getLocationInWindow(bar);
        assertTrue(newChatWordBottom() > 0 && newChatWordBottom() <= bar[1]); // the button's word stays above the undo bar
        assertFalse(shows("hello sara"));
        app.click(R.id.undo_text);
        assertTrue(shows("hello sara"));
        onBobsRow("hello sara", R.id.archive_icon);
        assertNull(SessionManager2.getInstance().getSession().getChatStore().getConversation(AppDriver.PEER));
        assertFalse(shows("hello sara"));
    }

    /** An archived chat shows in the archive screen; unarchiving the last one closes it and brings the chat back to the list; its avatar opens Bob's profile, online. */
    @Test
    public void archivedChatsHaveTheirOwnScreen() throws Exception {
        bobWrites("hello sara");
        // Muted from his profile, Bob's row shows the mute and is not marked as selected.
        app.click(row("hello sara").avatar);
        app.waitFor(app.activity.getString(R.string.mute));
        app.click(app.front().findViewById(R.id.notification_icon));
        app.activity.onBackPressed();
        app.settle(500);
        assertEquals(View.VISIBLE, row("hello sara").icon.getVisibility());
        assertEquals(Color.WHITE, ((ColorDrawable) row("hello sara").container.getBackground()).getColor());
        onBobsRow("hello sara", R.id.delete_icon);
        // Dismissing the undo bar keeps the chat archived.
        app.click(inChats(R.id.undo_img));
        app.settle(500);
        assertFalse(shows("hello sara"));
        app.settle(4500);
        app.click(rowOf(app.view(R.id.name_tv)));
        assertTrue(app.currentScreen() instanceof ArchiveFragment);
        assertEquals(Color.WHITE, ((ColorDrawable) row("hello sara").container.getBackground()).getColor()); // not marked as selected
        onBobsRow("hello sara", R.id.archive_icon);
        app.settle(500);
        assertTrue(app.currentScreen() instanceof RosterFragment);
        assertTrue(shows("hello sara"));
        assertEquals(Color.WHITE, ((ColorDrawable) row("hello sara").container.getBackground()).getColor());
        app.click(row("hello sara").avatar);
        app.waitFor("Online");
    }

    /** With Bob's and Carl's chats archived one after the other (one unread each), the archive row names both and counts 2; in the archive, a search hit of Carl's message opens his chat at it. */
    @Test
    public void archiveRowCountsEveryArchivedChat() throws Exception {
        XMPPTCPConnection carl = app.peer(AppDriver.CARL, AppDriver.CARL_PASSWORD);
        AppDriver.peerSends(carl, "TEXT", "bring the maps");
        bobWrites("hello sara");
        onBobsRow("hello sara", R.id.delete_icon);
        onBobsRow("bring the maps", R.id.delete_icon);
        app.waitUntil(() -> ((ContactItemBaseBinding) DataBindingUtil.getBinding(rowOf(app.view(R.id.name_tv)))).subtitleText.getText().toString().contains("Carl"));
        ContactItemBaseBinding archive = DataBindingUtil.getBinding(rowOf(app.view(R.id.name_tv)));
        assertTrue(archive.subtitleText.getText().toString().contains("Bob") && archive.subtitleText.getText().toString().contains("Carl"));
        assertEquals("2", archive.timeText.getText().toString());
        app.click(rowOf(app.view(R.id.name_tv)));
        app.click(app.currentScreen().getView().findViewById(R.id.search_box_icon));
        app.type(app.currentScreen().getView().findViewById(R.id.search_box_edit_text), "maps");
        app.waitFor("Messages");
        app.click(rowOf(app.waitFor("bring the maps")));
        assertTrue(app.currentScreen() instanceof P2pConversationFragment);
        assertEquals(AppDriver.CARL, ((P2pConversationFragment) app.currentScreen()).getUsername());
        app.waitFor("bring the maps");
        carl.disconnect();
    }

    /** The chat list's button lists the contacts on the app; tapping Bob opens a new chat with him. */
    @Test
    public void newChatWithAContact() throws Exception {
        AddressBook.save(app.activity.getContentResolver(), "Bobby", AppDriver.PEER_NUMBER);
        app.settle(3000);
        app.click(R.id.action_chats);
        app.click(R.id.fab_add_chats);
        app.click(rowOf(app.waitFor("Bobby")));
        assertTrue(app.currentScreen() instanceof P2pConversationFragment);
        assertEquals(AppDriver.PEER, ((P2pConversationFragment) app.currentScreen()).getUsername());
    }

    /** A number saved in the phone book is uploaded, and the server's roster makes its owner a friend named as in the book. */
    @Test
    public void phoneBookSyncFindsRegisteredContacts() throws Exception {
        AddressBook.save(app.activity.getContentResolver(), "Bobby", AppDriver.PEER_NUMBER);
        String me = SessionManager2.getInstance().getSession().getUsername();
        app.waitUntil(() -> SessionManager2.getInstance().getSession().getContacts().getContact(AppDriver.PEER) != null);
        assertTrue(app.servers.rest.uploadedContacts(me).contains("\"name\":\"Bobby\""));
        assertEquals("Bobby", SessionManager2.getInstance().getSession().getContacts().getContact(AppDriver.PEER).getName());
    }

    /** The chat list's search finds Bob's chat by his name, then nothing for a word no one wrote, and his message by its words; a message hit opens the chat. */
    @Test
    public void searchFindsChatsAndMessages() throws Exception {
        bobWrites("hello sara, see the plans");
        assertTrue(newChatWordBottom() > 0);
        app.type(inChats(R.id.searchBoxEditText), "Bob");
        app.settle(500);
        assertEquals(-1, newChatWordBottom()); // the search hides the New chat button, and its word with it
        assertTrue(holds(inChats(R.id.search_list), "Chats") && holds(inChats(R.id.search_list), "Bob"));
        // A word that nothing holds, typed after a name, leaves no rows (and no crash).
        app.type(inChats(R.id.searchBoxEditText), "kayak");
        app.settle(1000);
        assertFalse(holds(inChats(R.id.search_list), "Bob"));
        app.type(inChats(R.id.searchBoxEditText), "plans");
        app.click(rowOf(app.waitFor("see the plans")));
        assertTrue(app.currentScreen() instanceof P2pConversationFragment);
        assertEquals(AppDriver.PEER, ((P2pConversationFragment) app.currentScreen()).getUsername());
    }

    /** On the empty list, the search hides the arrow over New chat with the button; clearing the search brings both back. */
    @Test
    public void searchOnTheEmptyListHidesTheArrow() throws Exception {
        app.click(R.id.action_chats);
        assertTrue(inChats(R.id.arrow_img).isShown() && newChatWordBottom() > 0);
        app.type(inChats(R.id.searchBoxEditText), "Bob");
        app.settle(500);
        assertFalse(inChats(R.id.arrow_img).isShown());
        app.type(inChats(R.id.searchBoxEditText), "");
        app.settle(500);
        assertTrue(inChats(R.id.arrow_img).isShown() && newChatWordBottom() > 0);
    }

    /** On the chats tab, Back clears the search, then the selection, and the app stays open. */
    @Test
    public void backClearsTheSearchThenTheSelection() throws Exception {
        bobWrites("hello sara");
        app.type(inChats(R.id.searchBoxEditText), "maps");
        app.activity.onBackPressed();
        app.settle(500);
        assertEquals("", ((TextView) inChats(R.id.searchBoxEditText)).getText().toString());
        assertFalse(app.activity.isFinishing());
        rowOf(app.waitFor("hello sara")).performLongClick();
        app.settle(300);
        assertTrue(inChats(R.id.close_icon).isShown());
        app.activity.onBackPressed();
        app.settle(300);
        assertFalse(inChats(R.id.close_icon).isShown());
        assertEquals(Color.WHITE, ((ColorDrawable) row("hello sara").container.getBackground()).getColor());
        assertFalse(app.activity.isFinishing());
    }

    /** In the chat with Bob, the attachment popup's contact picker sends a phone-book contact as a card. */
    @Test
    public void sendsAContactCard() throws Exception {
        AddressBook.save(app.activity.getContentResolver(), "Carol", "+989121111111");
        BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        bob.addAsyncStanzaListener(stanza -> inbox.add((Message) stanza), MessageTypeFilter.CHAT);
        bobWrites("hello sara");
        app.click(rowOf(app.waitFor("hello sara")));
        app.click(R.id.chat_attachment);
        app.click(shadowOf(app.activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.no_task_contact));
        app.click(rowOf(app.waitFor("Carol")));
        Message card = bobGets(inbox, "Carol");
        assertEquals(MessageType.CONTACT, ((SendTypeExtension) card.getExtension("stype", "river:msg:stype")).getMessageType());
        assertTrue(card.getBody().contains("+989121111111"));
    }

    /** The contact list's add button opens the address book's add screen (an intent that leaves the app). */
    @Test
    public void addButtonOpensTheAddressBook() throws Exception {
        app.click(R.id.action_chats);
        app.click(inChats(R.id.fab_add_chats));
        app.click(R.id.sync_menu);
        Intent add = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, add.getAction());
        assertEquals(Contacts.CONTENT_ITEM_TYPE, add.getType());
    }

    /** Settles until Bob has a message whose body holds the text. */
    private Message bobGets(BlockingQueue<Message> inbox, String text) throws Exception {
        for (long end = System.currentTimeMillis() + AppDriver.WAIT_MS; System.currentTimeMillis() < end;) {
            for (Message message; (message = inbox.poll()) != null; ) {
                if (message.getBody() != null && message.getBody().contains(text)) {
                    return message;
                }
            }
            app.settle(200);
        }
        throw new AssertionError("Bob got no message with " + text);
    }

    /** Once the last archived chat is back in the list, the archive row that is gone no longer listens to the chat store. */
    @Test
    public void theGoneArchiveRowStopsListening() throws Exception {
        bobWrites("hello sara");
        onBobsRow("hello sara", R.id.delete_icon);
        app.click(inChats(R.id.undo_img));
        app.settle(4500);
        app.click(rowOf(app.view(R.id.name_tv)));
        onBobsRow("hello sara", R.id.archive_icon);
        app.settle(1000);
        assertTrue(shows("hello sara"));
        java.lang.reflect.Field listeners = im.rivers.backend.message.P2PChatManager.class.getDeclaredField("groupListeners");
        listeners.setAccessible(true);
        assertFalse(((java.util.List<?>) listeners.get(SessionManager2.getInstance().getSession().getChatStore())).stream().anyMatch(l -> l instanceof ChatCountViewModel));
    }
}
