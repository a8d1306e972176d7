package im.rivers.client.testing;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;

/**
 * What the job tests share: the app that each test class's @Before starts, the second user Bob
 * when a test logs him in (AppDriver.peer), and stopping both after each test.
 */
public abstract class AppTest {
    protected AppDriver app;
    protected XMPPTCPConnection bob;

    /** Starts the app and signs Sara up with the local number, ending on the home tabs. */
    protected void startSignedUp(String localNumber) throws Exception {
        app = AppDriver.start();
        app.signUpToHome(localNumber, "Sara");
    }

    @After
    public void stop() {
        if (bob != null) bob.disconnect();
        app.stop();
    }
}
