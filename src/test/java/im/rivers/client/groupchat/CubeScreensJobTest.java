package im.rivers.client.groupchat;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import im.rivers.client.R;
import im.rivers.client.groupchat.addmembers.AddMembersFragment;
import im.rivers.client.testing.AppDriver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs of the cubes (issue 14, jobs 26-37), each from MainActivity through the screens against
 * the stand-in servers; Bob (AppDriver.PEER) is the second user where a member must see a change.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CubeScreensJobTest {
    private AppDriver app;
    private XMPPTCPConnection bob;

    @Before
    public void start() throws Exception {
        app = AppDriver.start();
        app.signUpToHome("9121230026", "Sara");
    }

    @After
    public void stop() {
        if (bob != null) {
            bob.disconnect();
        }
        app.stop();
    }

    /** Job 27: a name of only spaces keeps create disabled; a name creates the cube and offers members. */
    @Test
    public void createACube() throws Exception {
        createCube("Team");
        assertTrue(app.currentScreen() instanceof AddMembersFragment);
    }

    /** Creates a cube from the cubes tab's "+" button, ending on the member picker. */
    private void createCube(String name) throws Exception {
        app.click(R.id.fab_add_circle);
        app.type(app.view(R.id.edit_group_name), "   ");
        assertFalse(app.view(R.id.create_circle).isEnabled());
        app.type(app.view(R.id.edit_group_name), name);
        app.click(R.id.create_circle);
        for (int i = 0; i < 50 && !(app.currentScreen() instanceof AddMembersFragment); i++) {
            app.settle(200);
        }
    }
}
