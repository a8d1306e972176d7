/*
 * For each test, starts the app's session as u1001 and connects u1002 on a plain XMPP connection.
 * It then sends messages in both directions and waits on the session's chat store or group
 * managers for the result. The peer sends raw stanzas and reads its own inbox queue, while the app
 * side is checked through getConversation, message-sync and the cube's topics. Receipts go
 * delivered first, then read. The peer's cube changes are IQs that are each awaited before the
 * next, since each later IQ refers to the cube or topic an earlier one set up.
 */
package im.rivers.backend.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static im.rivers.client.testing.BackendSessions.await;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jxmpp.jid.impl.JidCreate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import im.rivers.backend.BackendApplication;
import im.rivers.client.testing.BackendSessions;
import im.rivers.backend.extension.SendTypeExtension;
import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.groupchat.CubeCreateIQ;
import im.rivers.backend.groupchat.EditNameIQ;
import im.rivers.backend.groupchat.MemberDeleteIQ;
import im.rivers.backend.groupchat.TopicCreateIQ;
import im.rivers.backend.groupchat.TopicDeleteIQ;
import im.rivers.backend.groupchat.TopicRosterIq;
import im.rivers.backend.groupchat.UserItem;
import im.rivers.backend.messageSync.SyncResponse;
import im.rivers.backend.util.TopicPrivacy;
import im.rivers.backend.xmpp.ChatReadReceiptExtension;
import im.rivers.backend.util.TopicType;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.ChatManager2;
import im.rivers.backend.topic.GroupManager;

/**
 * Messaging between the app's session (u1001) and a second user on the XMPP stand-in (u1002): a
 * 1:1 text each way, its receipts and typing state, its history from message-sync, and a cube with a topic where both write.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = BackendApplication.class)
public class MessagingJobTest {

    /**
     * The peer's connection, set in start() and used to send and listen as u1002.
     */
    private XMPPTCPConnection bob;

    /** Starts the stand-ins with the two users, logs the app in as u1001 and connects u1002. */
    private UserSession start() throws Exception {
        UserSession alice = BackendSessions.start("u1002", "");
        bob = BackendSessions.peer();
        return alice;
    }

    @After
    public void stop() {
        BackendSessions.stop();
    }

    @Test
    public void textTravelsBothWays() throws Exception {
        final UserSession alice = start();
        final BlockingQueue<Message> bobInbox = new LinkedBlockingQueue<>();
        // Only messages with a body are queued, so bodiless stanzas such as receipts or chat
        // states don't fill the inbox.
        ChatManager.getInstanceFor(bob).addIncomingListener((from, message, chat) -> {
            if (message.getBody() != null) bobInbox.add(message);
        });

        Message hello = new Message(JidCreate.entityBareFrom("u1001@messaging.example"), Message.Type.chat);
        hello.setBody("hello alice");
        hello.addExtension(new SendTypeExtension("TEXT"));
        ChatManager.getInstanceFor(bob).chatWith(JidCreate.entityBareFrom("u1001@messaging.example")).send(hello);
        // The conversation may be null until the first message arrives, so it is checked before
        // its last message.
        await(() -> alice.getChatStore().getConversation("u1002") != null
                && "hello alice".equals(alice.getChatStore().getConversation("u1002").getLastMessage()));
        // The one message came from the peer and has not been opened, so the unread count is 1.
        assertEquals(1, alice.getChatStore().getConversation("u1002").getUnreadCount());

        // Sending both reaches the peer and updates the conversation's last message, as the two
        // checks below show.
        alice.getChatStore().sendTextMessage("hi bob", "u1002", false);
        // poll returns null after 10 seconds, which the assert reports as a null body instead of a
        // NullPointerException.
        Message got = bobInbox.poll(10, TimeUnit.SECONDS);
        assertEquals("hi bob", got == null ? null : got.getBody());
        assertEquals("hi bob", alice.getChatStore().getConversation("u1002").getLastMessage());
    }

    @Test
    public void receiptsAndTypingTravel() throws Exception {
        final UserSession alice = start();
        final BlockingQueue<Message> bobInbox = new LinkedBlockingQueue<>();
        // Every message stanza is queued here, with or without a body, so receipts and chat states
        // can be read in turn.
        bob.addAsyncStanzaListener(stanza -> bobInbox.add((Message) stanza), StanzaTypeFilter.MESSAGE);

        alice.getChatStore().sendTextMessage("hi bob", "u1002", false);
        Message sent = bobInbox.poll(10, TimeUnit.SECONDS);
        // The app's outgoing text asks for a delivery receipt.
        assertTrue(DeliveryReceiptRequest.from(sent) != null);
        Message received = new Message(JidCreate.entityBareFrom("u1001@messaging.example"), Message.Type.chat);
        // The receipt names the stanza id of the app's message, so the status change applies to
        // that message.
        received.addExtension(new DeliveryReceipt(sent.getStanzaId()));
        bob.sendStanza(received);
        await(() -> alice.getChatStore().getConversation("u1002").getLastStatus() == DeliveryStatus.DELIVERED);
        Message read = new Message(JidCreate.entityBareFrom("u1001@messaging.example"), Message.Type.chat);
        // The read receipt uses the app's own extension and is sent after the delivery receipt, so
        // the status goes DELIVERED, then READ.
        read.addExtension(new ChatReadReceiptExtension(sent.getStanzaId()));
        bob.sendStanza(read);
        await(() -> alice.getChatStore().getConversation("u1002").getLastStatus() == DeliveryStatus.READ);

        // The app answers a receipt request of the peer with a receipt naming its message.
        Message hello = new Message(JidCreate.entityBareFrom("u1001@messaging.example"), Message.Type.chat);
        hello.setBody("hello alice");
        hello.addExtension(new DeliveryReceiptRequest());
        bob.sendStanza(hello);
        // The answer is expected to be the next stanza the peer gets, carrying a receipt with the
        // id of the peer's message.
        Message answer = bobInbox.poll(10, TimeUnit.SECONDS);
        assertEquals(hello.getStanzaId(), answer == null ? null : DeliveryReceipt.from(answer).getId());

        // true asks for composing, which the peer reads from the standard chat-state extension.
        alice.getChatStore().findChat("u1002").sendChatState(true);
        Message typing = bobInbox.poll(10, TimeUnit.SECONDS);
        assertEquals(ChatState.composing, typing == null ? null : ((ChatStateExtension) typing.getExtension(ChatStateExtension.NAMESPACE)).getChatState());
    }

    @Test
    public void historyLoadsFromMessageSync() throws Exception {
        final UserSession alice = start();
        Message hello = new Message(JidCreate.entityBareFrom("u1001@messaging.example"), Message.Type.chat);
        hello.setBody("hello alice");
        hello.addExtension(new SendTypeExtension("TEXT"));
        // Sent as a raw stanza; the history loaded below is expected to hold it with the same id.
        bob.sendStanza(hello);
        await(() -> alice.getChatStore().getConversation("u1002") != null);
        final Object[] page = new Object[1];
        // Success stores a SyncResponse and failure a String. Either one ends the wait, and a
        // String makes the cast below fail the test.
        alice.getMessageSync().loadMessagesRange("u1002", null, new BaseApiListener() {
            @Override
            public void handleSuccess(Object o) {
                page[0] = o;
            }

            @Override
            public void handleError(String error) {
                page[0] = error;
            }
        });
        await(() -> page[0] != null);
        SyncResponse history = (SyncResponse) page[0];
        assertEquals(1, history.getCount());
        // The record's id equals the stanza id the peer sent, tying the synced history to the live
        // message.
        assertEquals(hello.getStanzaId(), history.getRecords()[0].getMessageId());
        assertEquals("hello alice", history.getRecords()[0].getBody());
    }

    @Test
    public void topicMessagesReachEveryMember() throws Exception {
        final UserSession alice = start();
        final ChatManager2 cubes = alice.getGroupChatManager();
        final GroupManager cube = BackendSessions.createCube(alice);
        // The cube's first public topic; the reply and its counters are checked on this object.
        final im.rivers.backend.topic.Message2 general = cube.getPublicTopics().get(0);

        final BlockingQueue<Message> bobInbox = new LinkedBlockingQueue<>();
        // Only groupchat stanzas with a body are queued, so the topic's text is the first item
        // queued.
        bob.addAsyncStanzaListener(stanza -> {
            if (((Message) stanza).getBody() != null) bobInbox.add((Message) stanza);
        }, MessageTypeFilter.GROUPCHAT);
        cube.makeMembers(Collections.singletonList("u1002"), null);
        await(() -> cube.getMember("u1002") != null);

        cubes.sendTextMessage("hi team", cube.getGroup(), general, false);
        Message got = bobInbox.poll(10, TimeUnit.SECONDS);
        assertEquals("hi team", got == null ? null : got.getBody());
        // The peer sees the text as coming from the topic's room JID, cube JID slash topic id.
        assertEquals(cube.getGroup().getTopicId() + "/" + general.getMessageId(), got.getFrom().toString());

        // The reply goes to that same room as a full JID whose resource is the topic id.
        Message reply = new Message(JidCreate.entityFullFrom(cube.getGroup().getTopicId() + "/" + general.getMessageId()), Message.Type.groupchat);
        reply.setBody("hello alice");
        reply.addExtension(new SendTypeExtension("TEXT"));
        bob.sendStanza(reply);
        // The last message's preview is set after the unread count, so it is the one waited for.
        await(() -> general.getLastMessageBody().endsWith("hello alice"));
        // The count is 1 even though the app also wrote in the topic, so only the peer's reply is
        // counted.
        assertEquals(1, general.getCount());
    }

    @Test
    public void cubeChangesByAnotherMemberShowInTheSession() throws Exception {
        final UserSession alice = start();
        final ChatManager2 cubes = alice.getGroupChatManager();
        // u1002 makes a cube and adds the app's user to it.
        CubeCreateIQ created = bob.createStanzaCollectorAndSend(new CubeCreateIQ("Plans", false, "ours")).nextResultOrThrow();
        final String cubeJid = created.getCube().getTopicId();
        // Adds u1001 as MEMBER without waiting for a result; the await below covers it.
        bob.sendStanza(new TopicRosterIq(cubeJid, Collections.singletonList(new UserItem("u1001", "MEMBER"))));
        // Waits for the cube and its first public topic to appear in the session, so the later
        // getGroupManager lookups don't return null.
        await(() -> cubes.findGroup(cubeJid) != null && cubes.getGroupManager(cubeJid) != null
                && !cubes.getGroupManager(cubeJid).getPublicTopics().isEmpty());

        bob.createStanzaCollectorAndSend(new EditNameIQ("Roadmap", cubeJid)).nextResultOrThrow();
        await(() -> "Roadmap".equals(cubes.findGroup(cubeJid).getName()));

        TopicCreateIQ topic = bob.createStanzaCollectorAndSend(new TopicCreateIQ("Q3", cubeJid, TopicPrivacy.OPEN, "", TopicType.PROJECT)).nextResultOrThrow();
        // The topic id comes from the server's result and is then looked up in the session.
        final String topicId = topic.getTopic().getMessageId();
        await(() -> cubes.getGroupManager(cubeJid).findTopic(topicId) != null);
        assertEquals("Q3", cubes.getGroupManager(cubeJid).findTopic(topicId).getName());

        // A topic is deleted by its JID, cube JID slash topic id.
        bob.createStanzaCollectorAndSend(new TopicDeleteIQ(cubeJid + "/" + topicId)).nextResultOrThrow();
        await(() -> cubes.getGroupManager(cubeJid).findTopic(topicId) == null);

        // Removing u1001 from the cube makes the session drop the cube entirely, as the wait below
        // checks.
        bob.createStanzaCollectorAndSend(new MemberDeleteIQ("u1001", cubeJid)).nextResultOrThrow();
        await(() -> cubes.findGroup(cubeJid) == null);
    }
}
