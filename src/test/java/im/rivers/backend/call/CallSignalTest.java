package im.rivers.backend.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.twilio.video.RemoteParticipant;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.model.CallMessageBody.SignalType;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import stubserver.StubServers;

/**
 * How a 1:1 call of the app's session (u1001 calling u1003, through the stand-ins) reacts to each
 * signal the peer or someone else sends.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = BackendApplication.class)
public class CallSignalTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private StubServers servers;

    @After
    public void stop() {
        SessionManager2.getInstance().endSession();
        if (servers != null) servers.stop();
    }

    @Test
    public void onlyThePeersEndingSignalsEndTheCall() throws Exception {
        File data = dir.newFolder();
        Files.write(new File(data, "rest-state.json").toPath(), ("{\"users\":{"
                + "\"u1001\":{\"username\":\"u1001\",\"password\":\"pw1\",\"phonenumber\":\"+4915100000001\",\"display_name\":\"Alice\",\"country\":\"DE\"},"
                + "\"u1003\":{\"username\":\"u1003\",\"password\":\"pw\",\"phonenumber\":\"+4915100000003\",\"display_name\":\"Carol\",\"country\":\"DE\"}}}")
                .getBytes(StandardCharsets.UTF_8));
        servers = StubServers.start(data);
        SessionManager2.init(RuntimeEnvironment.getApplication(), "im.rivers.client");
        SessionManager2.getInstance().login("u1001", "pw1", "+4915100000001", "Alice", "DE");
        final UserSession alice = SessionManager2.getInstance().getSession();
        await(() -> alice.isAuthenticated() && alice.getProfileManager() != null);
        final CallManager calls = alice.getProfileManager();
        final List<String> remote = new ArrayList<>();
        calls.addCallListener(new CallListener() {
            @Override
            public void onCallStateChanged(Call call, CallState state, Exception error) {
            }

            @Override
            public void onRemoteSignal(String senderId, SignalType type) {
                remote.add(senderId + " " + type);
            }

            @Override
            public void onParticipantConnected(RemoteParticipant participant) {
            }

            @Override
            public void onParticipantDisconnected(RemoteParticipant participant) {
            }
        });
        calls.startP2pCall("u1003");
        await(() -> calls.getCurrentCall() != null && calls.getCurrentCall().getState() == CallState.CONNECTED);
        Call call = calls.getCurrentCall();

        calls.onSignalReceived(SignalType.RINGING, "u1003");
        calls.onSignalReceived(SignalType.NOT_PICKED, "u1002");
        assertEquals(CallState.CONNECTED, call.getState());
        assertTrue(calls.hasActiveCall());

        calls.onSignalReceived(SignalType.NOT_PICKED, "u1003");
        assertEquals(CallState.DISCONNECTED, call.getState());
        assertFalse(calls.hasActiveCall());
        assertSame(call, calls.getPreviousCall());

        // With no call, only a hang-up reaches the listeners.
        calls.onSignalReceived(SignalType.RINGING, "u1003");
        calls.onSignalReceived(SignalType.DISCONNECTED, "u1003");
        assertEquals("[u1003 " + SignalType.DISCONNECTED + "]", remote.toString());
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
