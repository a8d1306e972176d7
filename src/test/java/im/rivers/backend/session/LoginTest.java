package im.rivers.backend.session;

import static org.junit.Assert.assertFalse;
import static im.rivers.client.testing.BackendSessions.await;

import java.lang.reflect.Field;
import java.net.Socket;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.testing.BackendSessions;

/** Logging in where it goes wrong. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = BackendApplication.class)
public class LoginTest {

    @After
    public void stop() {
        BackendSessions.stop();
    }

    /** The XMPP stand-in refuses a wrong password (not-authorized): the app logs the user out and forgets the credentials. */
    @Test
    public void aWrongPasswordLogsOut() throws Exception {
        UserSession session = BackendSessions.login("wrong", "");
        await(() -> !SessionManager2.isLoggedIn());
        assertFalse(session.isAuthenticated());
        assertFalse(CommonUtils.getPreferences(RuntimeEnvironment.getApplication()).contains("username"));
    }

    /** The connection drops (its socket dies): the session, in the background, connects and logs in again. */
    @Test
    public void aDroppedConnectionReconnects() throws Exception {
        UserSession session = BackendSessions.start(null, "");
        Field manager = SessionImpl.class.getDeclaredField("connectionManager");
        manager.setAccessible(true);
        Field socket = XMPPTCPConnection.class.getDeclaredField("socket");
        socket.setAccessible(true);
        AbstractXMPPConnection connection = ((ConnectionManager) manager.get(session)).getConnection();
        Socket dropped = (Socket) socket.get(connection);
        dropped.close();
        await(() -> socket.get(connection) != dropped && connection.isAuthenticated());
    }
}
