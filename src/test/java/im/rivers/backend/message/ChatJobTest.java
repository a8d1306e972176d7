package im.rivers.backend.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.extension.SendTypeExtension;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import stubserver.StubServers;

import static org.robolectric.Shadows.shadowOf;

/**
 * A 1:1 text between the app's session (u1001) and a second user on the XMPP stand-in (u1002):
 * each way it reaches the other side, and the app's conversation list shows it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = BackendApplication.class)
public class ChatJobTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void textTravelsBothWays() throws Exception {
        File data = dir.newFolder();
        Files.write(new File(data, "rest-state.json").toPath(), ("{\"users\":{"
                + "\"u1001\":{\"username\":\"u1001\",\"password\":\"pw1\",\"phonenumber\":\"+4915100000001\",\"display_name\":\"Alice\",\"country\":\"DE\"},"
                + "\"u1002\":{\"username\":\"u1002\",\"password\":\"pw2\",\"phonenumber\":\"+4915100000002\",\"display_name\":\"Bob\",\"country\":\"DE\"}}}")
                .getBytes(StandardCharsets.UTF_8));
        StubServers servers = StubServers.start(data);
        XMPPTCPConnection bob = null;
        try {
            // What the application does at its start (the manifest names no application yet).
            SessionManager2.init(RuntimeEnvironment.getApplication(), "im.rivers.client");
            SessionManager2.getInstance().login("u1001", "pw1", "+4915100000001", "Alice", "DE");
            final UserSession alice = SessionManager2.getInstance().getSession();
            await(() -> alice.isAuthenticated() && alice.getChatStore() != null);

            bob = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setUsernameAndPassword("u1002", "pw2").setXmppDomain("chat.example").setHostAddress(java.net.InetAddress.getLoopbackAddress()).setPort(8443)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setSocketFactory(SSLSocketFactory.getDefault()).build());
            bob.connect().login();
            final BlockingQueue<Message> bobInbox = new LinkedBlockingQueue<>();
            ChatManager.getInstanceFor(bob).addIncomingListener((from, message, chat) -> {
                if (message.getBody() != null) bobInbox.add(message);
            });

            Message hello = new Message(JidCreate.entityBareFrom("u1001@messaging.example"), Message.Type.chat);
            hello.setBody("hello alice");
            hello.addExtension(new SendTypeExtension("TEXT"));
            ChatManager.getInstanceFor(bob).chatWith(JidCreate.entityBareFrom("u1001@messaging.example")).send(hello);
            await(() -> alice.getChatStore().getConversation("u1002") != null
                    && "hello alice".equals(alice.getChatStore().getConversation("u1002").getLastMessage()));
            assertEquals(1, alice.getChatStore().getConversation("u1002").getUnreadCount());

            alice.getChatStore().sendTextMessage("hi bob", "u1002", false);
            Message got = bobInbox.poll(10, TimeUnit.SECONDS);
            assertEquals("hi bob", got == null ? null : got.getBody());
            assertEquals("hi bob", alice.getChatStore().getConversation("u1002").getLastMessage());
        } finally {
            if (bob != null) bob.disconnect();
            SessionManager2.getInstance().endSession();
            servers.stop();
        }
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
