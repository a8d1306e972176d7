package im.rivers.client.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jxmpp.jid.impl.JidCreate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import im.rivers.backend.chat.MessageType;
import im.rivers.backend.extension.SendTypeExtension;
import im.rivers.backend.model.CallMessageBody;
import im.rivers.backend.session.SessionManager2;
import im.rivers.client.R;
import im.rivers.client.testing.AppDriver;
import im.rivers.client.videocall.callscreen.VideoCallFragment;

/**
 * Video and voice calls through the call screens (issue 15, jobs 45-48), from MainActivity against
 * the stand-ins, with Bob on the other end as a plain XMPP client.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
// The home layouts stack every view in one column; on a tall screen the chat list gets room for its rows.
@Config(qualifiers = "w360dp-h1600dp")
public class CallScreensJobTest {
    private AppDriver app;
    private XMPPTCPConnection bob;
    private final BlockingQueue<Message> bobInbox = new LinkedBlockingQueue<>();

    @Before
    public void start() throws Exception {
        app = AppDriver.start();
        bob = app.peer();
        ChatManager.getInstanceFor(bob).addIncomingListener((from, message, chat) -> bobInbox.add(message));
    }

    @After
    public void stop() {
        bob.disconnect();
        app.stop();
    }

    /** Job 45: the call icon of the chat with Bob opens the call screen and rings Bob. */
    @Test
    public void aCallFromTheChatRingsBob() throws Exception {
        String sara = signUpWithChatFromBob();
        app.click(R.id.call_icon);
        assertTrue(app.currentScreen() instanceof VideoCallFragment);
        CallMessageBody initiated = nextSignal();
        assertEquals(CallMessageBody.SignalType.INITIATED, initiated.getSignalType());
        assertEquals(sara + ":" + AppDriver.PEER, initiated.getRoomName());
    }

    /** Signs Sara up, lets Bob write to her and opens the chat from the list; returns her username. */
    private String signUpWithChatFromBob() throws Exception {
        app.signUpToHome("9121230045", "Sara");
        String sara = SessionManager2.getInstance().getSession().getUsername();
        Message hello = new Message(JidCreate.entityBareFrom(sara + "@messaging.example"), Message.Type.chat);
        hello.setBody("hi sara");
        hello.addExtension(new SendTypeExtension("TEXT"));
        ChatManager.getInstanceFor(bob).chatWith(JidCreate.entityBareFrom(sara + "@messaging.example")).send(hello);
        app.click(R.id.action_chats);
        tap(app.waitFor("hi sara"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return sara;
    }

    /** Clicks the view's nearest clickable ancestor, as a finger on its row would. */
    private void tap(View view) throws InterruptedException {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        app.click(view);
    }

    /** The next call signal that reached Bob, skipping other messages. */
    private CallMessageBody nextSignal() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Message message = bobInbox.poll(10, TimeUnit.MILLISECONDS);
            SendTypeExtension type = message == null ? null : message.getExtension("stype", "river:msg:stype");
            if (type != null && type.getMessageType() == MessageType.CALL) {
                return new Gson().fromJson(message.getBody(), CallMessageBody.class);
            }
            app.settle(200);
        }
        throw new AssertionError("no call signal reached Bob");
    }
}
