package im.rivers.backend.messageSync;

import static org.junit.Assert.assertEquals;
import static im.rivers.client.testing.BackendSessions.await;

import android.provider.Settings;

import java.lang.reflect.Field;
import java.util.TreeSet;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.extension.SendTypeExtension;
import im.rivers.backend.message.Conversation;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.storage.DatabaseHelper;
import im.rivers.backend.storage.P2pInfoStore;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.testing.BackendSessions;
import stubserver.rest.RestServer;

/** The roster snapshot: the session's chats stored under ROASTER_SNAPSHOT and taken back at a login. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = BackendApplication.class)
public class RoasterSnapshotTest {

    @After
    public void stop() {
        BackendSessions.stop();
    }

    /** A new user's session stores its snapshot, then its chats; a login on another device gets them back. */
    @Test
    public void chatsTravelAsTheRosterSnapshot() throws Exception {
        final UserSession alice = BackendSessions.start("u1002", "");
        final RestServer rest = BackendSessions.servers().rest;
        // A new user has no snapshot stored yet: the fetch still counts, so the session may send its own.
        await(() -> CommonUtils.isSnapshotFetchedFromServer(RuntimeEnvironment.getApplication()));
        Message hello = new Message(JidCreate.entityBareFrom("u1001@messaging.example"), Message.Type.chat);
        hello.setBody("hello alice");
        hello.addExtension(new SendTypeExtension("TEXT"));
        BackendSessions.peer().sendStanza(hello);
        await(() -> alice.getChatStore().getConversation("u1002") != null);
        alice.getMessageSync().sendSnapshot(); // what SnapshotService does when the app comes to the foreground
        await(() -> String.valueOf(rest.snapshot("u1001")).contains("u1002"));
        JSONObject chat = new JSONObject(rest.snapshot("u1001")).getJSONArray("p2p_roaster").getJSONObject(0);
        assertEquals("hello+alice", chat.getString("lastMessageBody"));
        assertEquals(1, chat.getInt("unread"));
        TreeSet<String> fields = new TreeSet<>();
        chat.keys().forEachRemaining(fields::add);
        assertEquals("[delivery_status, isDeleted, is_mine, lastMessageBody, lastMessageTime, messageId, name, peerId, unread]", fields.toString());

        SessionManager2.getInstance().endSession();
        CommonUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "other-device");
        Field id = CommonUtils.class.getDeclaredField("androidId");
        id.setAccessible(true);
        id.set(null, null);
        P2pInfoStore.deleteByUsername(DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase(), "u1002"); // the other device has no chats
        SessionManager2.getInstance().login("u1001", "pw", "+4915100000001", "Alice", "DE");
        await(() -> SessionManager2.getInstance().getSession().getChatStore() != null
                && SessionManager2.getInstance().getSession().getChatStore().getConversation("u1002") != null);
        Conversation got = SessionManager2.getInstance().getSession().getChatStore().getConversation("u1002");
        assertEquals("hello alice", got.getLastMessage());
        assertEquals(1, got.getUnreadCount());
    }

    /** Another device's snapshot, answered at a login, sets the unread counts and preview of a cube known here. */
    @Test
    public void cubeItemsOfAnotherDeviceSetTheTopics() throws Exception {
        final UserSession alice = BackendSessions.start(null, "");
        await(() -> BackendSessions.servers().rest.snapshot("u1001") != null); // the session's own first snapshot
        GroupManager cube = BackendSessions.createCube(alice);
        final Message2 general = cube.getPublicTopics().get(0);
        long time = System.currentTimeMillis() + 60000;
        JSONObject topic = new JSONObject().put("topicId", general.getMessageId()).put("unread", 2).put("lastMessageTime", time).put("lastMessageBody", "Bob%3A+hi+all");
        JSONObject snapshot = new JSONObject().put("deviceId", "other-device").put("p2p_roaster", new JSONArray()).put("group_roaster", new JSONArray().put(new JSONObject()
                .put("groupJID", cube.getGroupJid()).put("unread", 2).put("lastMessageTime", time).put("topics", new JSONArray().put(topic))));
        final boolean[] stored = new boolean[1];
        RiversApi.getInstance(RuntimeEnvironment.getApplication()).updateClientDetails("u1001", "ROASTER_SNAPSHOT", snapshot, new BaseApiListener() {
            @Override
            public void handleSuccess(Object o) {
                stored[0] = true;
            }

            @Override
            public void handleError(String errorMessage) {
            }
        });
        await(() -> stored[0]);
        alice.getMessageSync().authenticated(null, false); // what the connection tells it at a login: the snapshot is asked for
        await(() -> general.getCount() == 2);
        assertEquals("Bob: hi all", general.getLastMessageBody());
        assertEquals(time, general.getDate());
        assertEquals(2, alice.getGroupChatManager().findGroup(cube.getGroupJid()).getMemberCount()); // the cube's unread count
    }
}
