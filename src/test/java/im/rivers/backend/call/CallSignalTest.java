/*
 * Starts a 1:1 call from u1001 to u1003 and waits until it is CONNECTED. It then feeds signals
 * straight into CallManager.onSignalReceived, bypassing XMPP, and checks which ones end the call
 * and which reach the listener's onRemoteSignal.
 */
package im.rivers.backend.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static im.rivers.client.testing.BackendSessions.await;

import com.twilio.video.RemoteParticipant;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import im.rivers.backend.BackendApplication;
import im.rivers.client.testing.BackendSessions;
import im.rivers.backend.model.CallMessageBody.SignalType;
import im.rivers.backend.session.UserSession;

/**
 * How a 1:1 call of the app's session (u1001 calling u1003, through the stand-ins) reacts to each
 * signal the peer or someone else sends.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = BackendApplication.class)
public class CallSignalTest {

    @After
    public void stop() {
        BackendSessions.stop();
    }

    @Test
    public void onlyThePeersEndingSignalsEndTheCall() throws Exception {
        // No peer connection is used here; every signal below is injected with onSignalReceived.
        final UserSession alice = BackendSessions.start(null, "");
        final CallManager calls = alice.getCallManager();
        // Records each remote signal as "sender TYPE" so the whole sequence can be compared as one
        // string.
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

        // RINGING from the callee and NOT_PICKED from someone other than the callee both leave the
        // call CONNECTED.
        calls.onSignalReceived(SignalType.RINGING, "u1003");
        calls.onSignalReceived(SignalType.NOT_PICKED, "u1002");
        assertEquals(CallState.CONNECTED, call.getState());
        assertTrue(calls.hasActiveCall());

        // The same NOT_PICKED from the callee ends the call, and the ended call becomes
        // getPreviousCall().
        calls.onSignalReceived(SignalType.NOT_PICKED, "u1003");
        assertEquals(CallState.DISCONNECTED, call.getState());
        assertFalse(calls.hasActiveCall());
        assertSame(call, calls.getPreviousCall());

        // With no call, only a hang-up reaches the listeners.
        calls.onSignalReceived(SignalType.RINGING, "u1003");
        calls.onSignalReceived(SignalType.DISCONNECTED, "u1003");
        // A single entry: RINGING is dropped when there is no call, and none of the signals during
        // the call were reported to the listener.
        assertEquals("[u1003 " + SignalType.DISCONNECTED + "]", remote.toString());
    }
}
