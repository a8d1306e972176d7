package im.rivers.client.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.net.ssl.SSLSocketFactory;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.robolectric.RuntimeEnvironment;

import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.storage.DatabaseHelper;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.topic.TopicCallback;
import im.rivers.backend.util.CommonUtils;
import stubserver.StubServers;

/**
 * The backend tests' session: the stand-ins holding u1001 (Alice), u1002 (Bob) and u1003 (Carol), all
 * with the password "pw", the app's session logged in as u1001 and a peer on a plain Smack client.
 * start() in the test, stop() in @After.
 */
public final class BackendSessions {
    private static StubServers servers;
    private static XMPPTCPConnection peer;

    /** Logs the app in as u1001 and peerName (null: nobody) on a plain client; rooms is the task API's stored rooms. */
    public static UserSession start(String peerName, String rooms) throws Exception {
        final UserSession alice = login("pw", rooms);
        await(() -> alice.isAuthenticated() && alice.getChatStore() != null && alice.getGroupChatManager() != null
                && alice.getCallManager() != null);
        if (peerName != null) {
            peer = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setUsernameAndPassword(peerName, "pw").setXmppDomain("chat.example").setHostAddress(java.net.InetAddress.getLoopbackAddress()).setPort(8443)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setSocketFactory(SSLSocketFactory.getDefault()).build());
            peer.connect().login();
        }
        return alice;
    }

    /** Starts the stand-ins and has the app's session log in as u1001 with password; does not wait. */
    public static UserSession login(String password, String rooms) throws Exception {
        File data = Files.createTempDirectory("stubs").toFile();
        Files.write(new File(data, "rest-state.json").toPath(), ("{\"users\":{"
                + "\"u1001\":{\"username\":\"u1001\",\"password\":\"pw\",\"phonenumber\":\"+4915100000001\",\"display_name\":\"Alice\",\"country\":\"DE\"},"
                + "\"u1002\":{\"username\":\"u1002\",\"password\":\"pw\",\"phonenumber\":\"+4915100000002\",\"display_name\":\"Bob\",\"country\":\"DE\"},"
                + "\"u1003\":{\"username\":\"u1003\",\"password\":\"pw\",\"phonenumber\":\"+4915100000003\",\"display_name\":\"Carol\",\"country\":\"DE\"}},"
                + "\"rooms\":{" + rooms + "}}").getBytes(StandardCharsets.UTF_8));
        servers = StubServers.start(data);
        // A new process starts with fresh statics; Robolectric keeps the app's classes between tests,
        // so the preferences and the database (river.db) that the last test's session cached are
        // dropped here, else its conversations and settings carry over.
        for (Field f : new Field[] {CommonUtils.class.getDeclaredField("preferences"), CommonUtils.class.getDeclaredField("androidId"), DatabaseHelper.class.getDeclaredField("instance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        // A device has an Android id (Robolectric's is unset); the app keeps it in CommonUtils.androidId.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // What the application does at its start.
        SessionManager2.init(RuntimeEnvironment.getApplication(), "im.rivers.client");
        SessionManager2.getInstance().login("u1001", password, "+4915100000001", "Alice", "DE");
        return SessionManager2.getInstance().getSession();
    }

    public static StubServers servers() {
        return servers;
    }

    public static XMPPTCPConnection peer() {
        return peer;
    }

    public static void stop() {
        if (peer != null) peer.disconnect();
        SessionManager2.getInstance().endSession();
        if (servers != null) servers.stop();
        peer = null;
        servers = null;
    }

    /** Creates the cube "Team" ("ours") as the session's user and waits for it. */
    public static GroupManager createCube(UserSession session) throws Exception {
        final Topic[] created = new Topic[1];
        session.getGroupChatManager().setCreateCallback(new TopicCallback() {
            @Override
            public void onTopic(Topic topic) {
                created[0] = topic;
            }

            @Override
            public void onError(String error) {
            }
        });
        session.getGroupChatManager().createGroupWithDetails("Team", false, "ours");
        await(() -> created[0] != null);
        return session.getGroupChatManager().getGroupManager(created[0].getTopicId());
    }

    /** Runs the main looper until condition holds; fails after 15 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
