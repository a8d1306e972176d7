/*
 * Runs calls from the app's session as u1001 against a second user on a plain XMPP connection, set
 * up through BackendSessions before each test and stopped after it. One test starts a 1:1 call,
 * waits until it is CONNECTED and reads the INITIATED signal from the peer's inbox. The peer then
 * sends REJECTED, and the test checks that the call ends and a DISCONNECTED signal goes back.
 * Another seeds the task API with a room that already holds two participants and expects FULL. The
 * third calls a cube topic and expects the signal as groupchat from the topic's JID.
 */
package im.rivers.backend.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static im.rivers.client.testing.BackendSessions.await;

import com.google.gson.Gson;
import com.twilio.video.RemoteParticipant;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jxmpp.jid.impl.JidCreate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import im.rivers.backend.BackendApplication;
import im.rivers.client.testing.BackendSessions;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.extension.SendTypeExtension;
import im.rivers.backend.model.CallMessageBody;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.GroupManager;

/**
 * Calls of the app's session (u1001) through the stand-ins: the task API makes the room and the
 * token, the Twilio stand-in connects with no media, and the signals go over XMPP to a second user
 * (the peer) on a plain XMPP client.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = BackendApplication.class)
public class CallJobTest {

    private XMPPTCPConnection peer;

    /**
     * Logs the app in as u1001 and the peer (u1002 or u1003; each test its own) on a plain client;
     * rooms is the task API's stored rooms.
     */
    private UserSession start(String peerName, String rooms) throws Exception {
        // rooms is JSON members without the enclosing braces, as aFullRoomIsJoinedAndReportedFull
        // passes them.
        UserSession alice = BackendSessions.start(peerName, rooms);
        // Kept in a field so the tests can listen on the peer's connection.
        peer = BackendSessions.peer();
        return alice;
    }

    @After
    public void stop() {
        // @After runs even when a test fails, so no session carries into the next test.
        BackendSessions.stop();
    }

    @Test
    public void p2pCallRingsThePeerAndEndsWhenItDeclines() throws Exception {
        final CallManager calls = start("u1003", "").getCallManager();
        final BlockingQueue<Message> peerInbox = new LinkedBlockingQueue<>();
        // The listener is added before the call starts, so the INITIATED signal cannot arrive
        // unheard.
        ChatManager.getInstanceFor(peer).addIncomingListener((from, message, chat) -> peerInbox.add(message));

        calls.startP2pCall("u1003");
        await(() -> calls.getCurrentCall() != null && calls.getCurrentCall().getState() == CallState.CONNECTED);
        Call call = calls.getCurrentCall();
        // A 1:1 room name is caller and callee joined by a colon, caller first.
        assertEquals("u1001:u1003", call.getRoomName());
        assertFalse(call.getAccessToken().isEmpty());
        CallMessageBody initiated = signal(nextCall(peerInbox));
        assertEquals(CallMessageBody.SignalType.INITIATED, initiated.getSignalType());
        assertEquals("u1001:u1003", initiated.getRoomName());

        // The REJECTED signal is built in the same JSON body and stype extension form the app's
        // own signals use, addressed to u1001's bare JID.
        Message rejected = new Message(JidCreate.entityBareFrom("u1001@messaging.example"), Message.Type.chat);
        rejected.setBody("{\"room_name\":\"u1001:u1003\",\"type\":\"REJECTED\"}");
        rejected.addExtension(new SendTypeExtension("CALL"));
        ChatManager.getInstanceFor(peer).chatWith(JidCreate.entityBareFrom("u1001@messaging.example")).send(rejected);
        // The rejection is handled asynchronously, so the state is checked only after
        // hasActiveCall() drops.
        await(() -> !calls.hasActiveCall());
        assertEquals(CallState.DISCONNECTED, call.getState());
        // Ending on the peer's rejection still sends DISCONNECTED back to the peer.
        assertEquals(CallMessageBody.SignalType.DISCONNECTED, signal(nextCall(peerInbox)).getSignalType());
    }

    @Test
    public void aFullRoomIsJoinedAndReportedFull() throws Exception {
        // The stored room already lists u1002 and u1003 and has active_at set to the current time,
        // so the app's call to the same room name is expected to be refused as FULL.
        final CallManager calls = start("u1003", "\"u1001:u1003\":{\"name\":\"u1001:u1003\",\"active_at\":"
                + System.currentTimeMillis() + ",\"participants\":[\"u1002\",\"u1003\"]}").getCallManager();
        // Keeps only the latest reported state; the test expects it to be FULL rather than
        // CONNECTED.
        final CallState[] reported = new CallState[1];
        calls.addCallListener(new CallListener() {
            @Override
            public void onCallStateChanged(Call call, CallState state, Exception error) {
                reported[0] = state;
            }

            @Override
            public void onParticipantConnected(RemoteParticipant participant) {
            }

            @Override
            public void onParticipantDisconnected(RemoteParticipant participant) {
            }
        });

        calls.startP2pCall("u1003");
        await(() -> reported[0] != null);
        assertEquals(CallState.FULL, reported[0]);
        assertFalse(calls.hasActiveCall());
    }

    @Test
    public void topicCallSignalsTheCube() throws Exception {
        final UserSession alice = start("u1002", "");
        // The cube's first public topic is the one called below.
        final GroupManager cube = BackendSessions.createCube(alice);
        String topicId = cube.getPublicTopics().get(0).getMessageId();
        final BlockingQueue<Message> peerInbox = new LinkedBlockingQueue<>();
        // Groupchat stanzas only, since a topic call's signal reaches the peer through the topic's
        // room rather than directly.
        peer.addAsyncStanzaListener(stanza -> peerInbox.add((Message) stanza), MessageTypeFilter.GROUPCHAT);
        cube.makeMembers(Collections.singletonList("u1002"), null);
        // Waits until u1002 shows as a member before the call, so the peer is in the room when the
        // signal goes out.
        await(() -> cube.getMember("u1002") != null);

        final CallManager calls = alice.getCallManager();
        calls.startTopicCall(cube.getGroup().getTopicId(), topicId);
        await(() -> calls.getCurrentCall() != null && calls.getCurrentCall().getState() == CallState.CONNECTED);
        // The expected name is rebuilt with CallUtils from the cube JID and the topic id.
        String room = CallUtils.buildRoomName(CallType.TOPIC, cube.getGroup().getTopicId(), topicId);
        assertEquals(room, calls.getCurrentCall().getRoomName());
        Message got = nextCall(peerInbox);
        CallMessageBody initiated = signal(got);
        assertEquals(CallMessageBody.SignalType.INITIATED, initiated.getSignalType());
        assertEquals(room, initiated.getRoomName());
        // The sender is the topic's room JID, cube JID slash topic id, not the app's own JID.
        assertEquals(cube.getGroup().getTopicId() + "/" + topicId, got.getFrom().toString());
    }

    /** The next message of the CALL type that reached the peer, skipping others. */
    private static Message nextCall(BlockingQueue<Message> inbox) throws InterruptedException {
        Message message;
        // Messages whose stype extension is missing or not CALL are dropped and the next one is
        // read.
        do {
            // Each poll waits up to 10 seconds; a null ends the loop and is returned, which
            // signal() reports as no call signal.
            message = inbox.poll(10, TimeUnit.SECONDS);
        } while (message != null && !(message.getExtension("stype", "river:msg:stype") instanceof SendTypeExtension
                && ((SendTypeExtension) message.getExtension("stype", "river:msg:stype")).getMessageType() == MessageType.CALL));
        return message;
    }

    private static CallMessageBody signal(Message message) {
        assertNotNull("no call signal", message);
        // The body is CallMessageBody's JSON, for example
        // {"room_name":"u1001:u1003","type":"REJECTED"} as sent above.
        return new Gson().fromJson(message.getBody(), CallMessageBody.class);
    }
}
