package im.rivers.client.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.twilio.video.CameraCapturer;
import com.twilio.video.ConnectOptions;
import com.twilio.video.Room;
import com.twilio.video.Video;

import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;


import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ping.PingManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import im.rivers.backend.call.Call;
import im.rivers.backend.call.CallManager;
import im.rivers.backend.call.CallState;
import im.rivers.backend.call.CallType;
import im.rivers.backend.call.CallUtils;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.extension.SendTypeExtension;
import im.rivers.backend.groupchat.CubeCreateIQ;
import im.rivers.backend.groupchat.MemberExitIQ;
import im.rivers.backend.groupchat.TopicRosterIq;
import im.rivers.backend.groupchat.UserItem;
import im.rivers.backend.model.CallMessageBody;
import im.rivers.backend.session.SessionManager2;
import im.rivers.client.R;
import im.rivers.client.adapters.P2pConversationFragment;
import im.rivers.client.groupchat.addmembers.AddMembersFragment;
import im.rivers.client.services.pushnotification.PushNotificationMessagingService;
import im.rivers.client.testing.AppDriver;
import im.rivers.client.testing.AppTest;
import im.rivers.client.videocall.callscreen.VideoCallFragment;
import im.rivers.client.videocall.participants.ParticipantsFragment;

/**
 * Video and voice calls through the call screens, from MainActivity against
 * the stand-ins, with Bob on the other end as a plain XMPP client.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp")
public class CallScreensJobTest extends AppTest {
    private final BlockingQueue<Message> bobInbox = new LinkedBlockingQueue<>();

    @Before
    public void start() throws Exception {
        app = AppDriver.start();
        bob = app.peer();
        ChatManager.getInstanceFor(bob).addIncomingListener((from, message, chat) -> bobInbox.add(message));
        bob.addAsyncStanzaListener(stanza -> bobInbox.add((Message) stanza), MessageTypeFilter.GROUPCHAT);
    }

    /** The call icon of the chat with Bob opens the call screen, named for Bob, and rings Bob. */
    @Test
    public void aCallFromTheChatRingsBob() throws Exception {
        String sara = signUpWithChatFromBob();
        app.click(R.id.call_icon);
        assertTrue(app.currentScreen() instanceof VideoCallFragment);
        app.waitFor("Bob"); // the call screen names whom it calls (Bob is not in Sara's phone book)
        CallMessageBody initiated = nextSignal();
        assertEquals(CallMessageBody.SignalType.INITIATED, initiated.getSignalType());
        assertEquals(sara + ":" + AppDriver.PEER, initiated.getRoomName());
    }

    /**
     * In a call Bob has joined: mute, camera off, switch camera, speaker; back to the chat
     * and to the call from the bar; the end button hangs up and shows the end screen with Bob. Back in
     * the chat, the call is one row: Bob's ringing and the hang-up are none.
     */
    @Test
    public void inCallControlsAndTheEndScreen() throws Exception {
        String sara = signUpWithChatFromBob();
        app.click(R.id.call_icon);
        Call call = connectedCall();
        send("{\"room_name\":\"" + sara + ":" + AppDriver.PEER + "\",\"type\":\"RINGING\"}", "CALL");
        bobJoins(sara + ":" + AppDriver.PEER);
        app.picture("video-call");
        press(R.id.mic_icon);
        assertFalse(call.isAudioEnabled());
        boolean camera = call.isCameraPublishing();
        press(R.id.camera_icon);
        assertEquals(!camera, call.isCameraPublishing());
        CameraCapturer.CameraSource facing = ((CameraCapturer) call.getCameraTrack().getVideoCapturer()).getCameraSource();
        press(R.id.switch_camera_icon);
        assertNotEquals(facing, ((CameraCapturer) call.getCameraTrack().getVideoCapturer()).getCameraSource());
        boolean speaker = call.isSpeakerphoneOn();
        press(R.id.speaker_icon);
        assertEquals(!speaker, call.isSpeakerphoneOn());

        press(R.id.back_button);
        assertTrue(app.currentScreen() instanceof P2pConversationFragment);
        app.click(((ViewGroup) app.view(R.id.back_to_call)).getChildAt(0));
        assertTrue(app.currentScreen() instanceof VideoCallFragment);
        press(R.id.disconnect_icon);
        app.settle(1000);
        assertTrue(app.currentScreen() instanceof CallEndFragment);
        app.picture("call-end");
        assertEquals("Bob", ((TextView) app.view(R.id.p2p_name)).getText().toString());
        assertEquals(CallMessageBody.SignalType.INITIATED, nextSignal().getSignalType());
        assertEquals(CallMessageBody.SignalType.DISCONNECTED, nextSignal().getSignalType());
        press(R.id.back_button);
        app.waitFor("You started a call");
        assertEquals(1, shown("started a call"));
    }

    /**
     * Screen sharing: the share icon asks for screen capture; granted, the call publishes
     * the screen track and the toolbar says so; confirmed again, the sharing stops.
     */
    @Test
    public void screenSharingStartsOnTheCaptureGrantAndStops() throws Exception {
        signUpWithChatFromBob();
        app.click(R.id.call_icon);
        Call call = connectedCall();
        press(R.id.share_screen_icon);
        ShadowActivity.IntentForResult capture = shadowOf(app.activity).getNextStartedActivityForResult();
        shadowOf(app.activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        app.settle(300);
        assertTrue(call.hasScreenTrack());
        assertEquals(app.activity.getString(R.string.sharing_screen),
                ((TextView) app.currentScreen().requireView().findViewById(R.id.toolbar_participant_count)).getText().toString());
        press(R.id.share_screen_icon);
        app.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(call.hasScreenTrack());
    }

    /**
     * The call icon of Bob's cube opens the call screen and rings the cube; Bob joins,
     * and the participants list shows him (a 1:1 call has no such list); Sara, leaving him in the
     * call, is offered to rejoin it from the end screen. Back on the cube, "Say hi to your team" opens
     * its General topic, where her call reads as hers. Once Bob has left the cube, Sara is
     * alone in it and the icon offers to add members instead. Bob's call to Sara while she is in the
     * cube's call shows in her chats.
     */
    @Test
    public void aCubeCallRingsTheCubeOrOffersMembers() throws Exception {
        app.signUpToHome("9121230046", "Sara");
        String sara = SessionManager2.getInstance().getSession().getUsername();
        String cube = bob.createStanzaCollectorAndSend(new CubeCreateIQ("Club", false, "")).<CubeCreateIQ>nextResultOrThrow().getCube().getTopicId();
        bob.createStanzaCollectorAndSend(new TopicRosterIq(cube, Collections.singletonList(new UserItem(sara, "ADMIN")))).nextResultOrThrow();
        tap(app.waitFor("Club"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        app.click(R.id.call_menu);
        assertTrue(app.currentScreen() instanceof VideoCallFragment);
        CallMessageBody initiated = nextSignal();
        assertEquals(CallMessageBody.SignalType.INITIATED, initiated.getSignalType());
        assertEquals(CallUtils.buildRoomName(CallType.TOPIC, cube, "Z2VuZXJhbA=="), initiated.getRoomName());
        Room bobsCall = bobJoins(initiated.getRoomName());
        send("{\"room_name\":\"" + AppDriver.PEER + ":" + sara + "\",\"type\":\"INITIATED\"}", "CALL");
        press(R.id.participants_icon);
        assertTrue(app.currentScreen() instanceof ParticipantsFragment);
        app.waitFor("Bob");
        press(R.id.close_button);
        press(R.id.disconnect_icon);
        app.settle(1000);
        assertTrue(app.currentScreen() instanceof CallEndFragment);
        View rejoin = app.currentScreen().requireView().findViewById(R.id.back_to_call);
        assertEquals(View.VISIBLE, rejoin.getVisibility());
        app.click(rejoin);
        assertTrue(app.currentScreen() instanceof VideoCallFragment);
        assertEquals(1, connectedCall().getContacts().size());
        bobsCall.disconnect();
        app.settle(500);
        press(R.id.disconnect_icon);
        app.settle(1000);
        press(R.id.congrats_or_welcome_button);
        app.waitFor("You started a call");
        app.activity.onBackPressed();
        app.settle(300);

        bob.createStanzaCollectorAndSend(new MemberExitIQ(cube)).nextResultOrThrow();
        app.settle(1000);
        press(R.id.call_menu);
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        assertTrue(app.currentScreen() instanceof AddMembersFragment);
        app.activity.onBackPressed();
        app.activity.onBackPressed();
        app.settle(300);
        app.click(R.id.action_chats);
        app.waitFor(app.activity.getString(R.string.initiated_a_call));
    }

    /**
     * Bob's call rings on Sara's ringer (see ringSara); she accepts, and a GSM call going
     * off-hook ends the call.
     */
    @Test
    public void anIncomingCallRingsAndGivesWayToAGsmCall() throws Exception {
        ringSara(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        app.click(R.id.accept_call);
        assertTrue(app.currentScreen() instanceof VideoCallFragment);
        CallManager calls = SessionManager2.getInstance().getSession().getCallManager();
        assertTrue(calls.hasActiveCall());
        app.activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        app.settle(1000);
        assertFalse(calls.hasActiveCall());
        assertEquals(CallMessageBody.SignalType.DISCONNECTED, nextSignal().getSignalType());
    }

    /**
     * Declined: Bob's call rings while Sara's app is open; the ringer's decline button tells
     * Bob and leaves the ringer without a call. Her chat list row and chat show Bob's call only, not
     * her ringing and declining.
     */
    @Test
    public void aDeclinedCallTellsTheCaller() throws Exception {
        ringSara(true);
        app.click(R.id.decline_call);
        assertEquals(CallMessageBody.SignalType.REJECTED, nextSignal().getSignalType());
        assertFalse(app.currentScreen() instanceof RingerFragment);
        assertFalse(SessionManager2.getInstance().getSession().getCallManager().hasActiveCall());
        app.click(R.id.action_chats);
        TextView row = app.waitFor(app.activity.getString(R.string.initiated_a_call));
        assertFalse(row.getText().toString().contains(app.activity.getString(R.string.you)));
        tap(row);
        app.waitFor("Bob started a call");
        assertEquals(1, shown("started a call"));
    }

    /**
     * Bob calls. With Sara's app open, his signal over XMPP opens the ringer; with it in the
     * background, the push brings the call, and its notification opens the ringer. The ringer
     * tells Bob it rings.
     */
    private void ringSara(boolean open) throws Exception {
        app.signUpToHome("9121230048", "Sara");
        String sara = SessionManager2.getInstance().getSession().getUsername();
        Instrumentation person = InstrumentationRegistry.getInstrumentation();
        if (!open) person.callActivityOnPause(app.activity);
        bobOpensRoom(AppDriver.PEER + ":" + sara);
        send("{\"room_name\":\"" + AppDriver.PEER + ":" + sara + "\",\"type\":\"INITIATED\"}", "CALL");
        if (open) {
            // The app starts its own (singleTop) activity to ring, which Android hands to it.
            Intent ring = null;
            for (long end = System.currentTimeMillis() + AppDriver.WAIT_MS; System.currentTimeMillis() < end && (ring == null || !"action_ringer_key".equals(ring.getAction()));) {
                app.settle(200);
                ring = shadowOf(app.activity).getNextStartedActivity();
            }
            assertTrue("the open app rang nowhere", ring != null && "action_ringer_key".equals(ring.getAction()));
            person.callActivityOnNewIntent(app.activity, ring);
        } else {
            // The live signal rings by a notification that names Bob; then the push brings the call.
            assertEquals("Bob", String.valueOf(notification(app.activity.getString(R.string.tap_to_accept_or_decline)).extras.getCharSequence(Notification.EXTRA_TEXT)));
            Bundle push = new Bundle();
            push.putString("display_push", "true");
            Robolectric.setupService(PushNotificationMessagingService.class).onMessageReceived(new RemoteMessage(push));
            Notification ringing = notification(app.activity.getString(R.string.tap_to_accept_or_decline));
            person.callActivityOnNewIntent(app.activity, shadowOf(ringing.contentIntent).getSavedIntent());
            person.callActivityOnResume(app.activity);
        }
        app.settle(1000);
        assertTrue(app.currentScreen() instanceof RingerFragment);
        assertEquals("Bob", ((TextView) app.currentScreen().requireView().findViewById(R.id.name)).getText().toString()); // as the call screen names him
        assertEquals(CallMessageBody.SignalType.RINGING, nextSignal().getSignalType());
    }

    /** The current call once it has connected, waited for as a person waits for the call screen to connect. */
    private Call connectedCall() throws InterruptedException {
        CallManager calls = SessionManager2.getInstance().getSession().getCallManager();
        app.waitUntil(() -> calls.getCurrentCall() != null && calls.getCurrentCall().getState() == CallState.CONNECTED);
        assertEquals(CallState.CONNECTED, calls.getCurrentCall().getState());
        return calls.getCurrentCall();
    }

    /** Bob's app opens the call's room on the task API, as it does before it signals the call. */
    private void bobOpensRoom(String name) throws Exception {
        bobPosts("rooms", "name=" + URLEncoder.encode(name, "UTF-8"));
    }

    /** Bob's app takes a token for the room from the task API and connects to the room with it; returns his room. */
    private Room bobJoins(String name) throws Exception {
        String token = bobPosts("tokens", "room_name=" + URLEncoder.encode(name, "UTF-8")).getAsJsonObject("data").get("token").getAsString();
        Room room = Video.connect(app.activity, new ConnectOptions.Builder(token).roomName(name).build(), (Room.Listener)
                Proxy.newProxyInstance(Room.Listener.class.getClassLoader(), new Class<?>[] {Room.Listener.class}, (proxy, method, args) -> null));
        app.settle(500);
        return room;
    }

    /** Posts Bob's form to the task API's Twilio path; returns the answer. */
    private JsonObject bobPosts(String path, String form) throws Exception {
        HttpURLConnection post = AppDriver.peerConnection("http://localhost:8081/api/twilio/" + path);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
        return JsonParser.parseReader(new InputStreamReader(post.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Bob sends Sara a message of the type. */
    private void send(String body, String type) throws Exception {
        AppDriver.peerSends(bob, type, body);
        // The server answers a ping after the message before it: stored by then for a sync to fetch.
        PingManager.getInstanceFor(bob).pingMyServer();
    }

    /** The posted notification whose action or text holds the text, waited for. */
    private Notification notification(String text) throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (long end = System.currentTimeMillis() + AppDriver.WAIT_MS; System.currentTimeMillis() < end;) {
            for (Notification shown : shadowOf(manager).getAllNotifications()) {
                if (shown.actions != null && shown.actions[0].title.toString().contains(text)) {
                    return shown;
                }
            }
            app.settle(200);
        }
        throw new AssertionError("no notification: " + text);
    }

    /** Signs Sara up, lets Bob write to her and opens the chat from the list; returns her username. */
    private String signUpWithChatFromBob() throws Exception {
        app.signUpToHome("9121230045", "Sara");
        String sara = SessionManager2.getInstance().getSession().getUsername();
        send("hi sara", "TEXT");
        app.click(R.id.action_chats);
        tap(app.waitFor("hi sara"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return sara;
    }

    /** How many texts of the screen in front hold the text. */
    private int shown(String text) {
        int count = 0;
        for (TextView view : AppDriver.views(app.front(), TextView.class)) {
            if (view.getText().toString().contains(text)) count++;
        }
        return count;
    }

    /** Clicks a view of the screen on top (screens below keep views of the same ids). */
    private void press(int id) throws InterruptedException {
        app.click(app.currentScreen().requireView().findViewById(id));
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
        for (long end = System.currentTimeMillis() + AppDriver.WAIT_MS; System.currentTimeMillis() < end;) {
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
