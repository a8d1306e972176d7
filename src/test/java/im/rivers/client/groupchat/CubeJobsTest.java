/*
 * Tests the group work behind the cube screens: muting a topic, offering members for a new topic,
 * and renaming a cube. Each test starts a session through BackendSessions, creates a cube and adds
 * u1002, and waits until the cube reports that member. Because the looper is paused, results that
 * arrive asynchronously are reached with await, which polls a condition. After each test the
 * sessions are stopped.
 */
package im.rivers.client.groupchat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static im.rivers.client.testing.BackendSessions.await;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import im.rivers.backend.BackendApplication;
import im.rivers.client.testing.BackendSessions;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.ChatManager2;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.MessageCallback;
import im.rivers.backend.util.TopicPrivacy;
import im.rivers.backend.util.TopicType;

/**
 * The cube and topic work under the cube screens, with the app's session (u1001) on the stand-ins:
 * muting a topic and offering the cube's members when adding to a new topic.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = BackendApplication.class, qualifiers = "w360dp-h640dp")
public class CubeJobsTest {

    /** Logs u1001 in and creates the cube "Team" with u1002 as a member. */
    private GroupManager startWithCube() throws Exception {
        // The two arguments are passed as given; the session is what createCube needs.
        final UserSession alice = BackendSessions.start(null, "");
        final GroupManager cube = BackendSessions.createCube(alice);
        cube.makeMembers(Collections.singletonList("u1002"), null);
        // Adding a member completes asynchronously, so the test waits until the cube returns u1002
        // before going on.
        await(() -> cube.getMember("u1002") != null);
        return cube;
    }

    @After
    public void stop() {
        BackendSessions.stop();
    }

    @Test
    public void mutingATopicIsKeptAndUndone() throws Exception {
        GroupManager cube = startWithCube();
        ChatManager2 cubes = SessionManager2.getInstance().getSession().getGroupChatManager();
        // The cube's first public topic is the one being muted.
        Message2 general = cube.getPublicTopics().get(0);

        cubes.toggleMute(general);
        // The state is read back through stored, which looks the topic up in getTopicMessages, so
        // the mute has to be saved there and not only on the object passed in.
        assertTrue(stored(cubes, cube, general).isMuted());
        // A second toggle must clear the mute again.
        cubes.toggleMute(general);
        assertFalse(stored(cubes, cube, general).isMuted());
    }

    @Test
    public void aNewTopicOffersTheCubesOtherMembers() throws Exception {
        final GroupManager cube = startWithCube();
        // A one-element array lets the anonymous callback hand the created topic back to the test.
        final Message2[] topic = new Message2[1];
        cube.setListener(new MessageCallback() {
            @Override
            public void onMessage(Message2 message) {
                topic[0] = message;
            }

            @Override
            public void onError(String error) {
            }
        });
        cube.createTopic("Plans", TopicPrivacy.OPEN, "", TopicType.PROJECT);
        // The callback fires asynchronously, so the test waits until the topic has been delivered.
        await(() -> topic[0] != null);

        boolean bobOffered = false;
        for (Contact contact : SessionManager2.getInstance().getSession().getGroupChatManager()
                .getAddableContacts(cube.getGroupJid(), topic[0].getMessageId())) {
            // Contacts are matched by prefix, so a JID with anything after u1002 still counts, and
            // the OR keeps the flag true once it is set.
            bobOffered |= contact.getJid().startsWith("u1002");
        }
        assertTrue(bobOffered);
    }

    /** A renamed cube's listeners, told of the new name, read it from the cube too. */
    @Test
    public void aRenamedCubesListenersReadItsNewName() throws Exception {
        GroupManager cube = startWithCube();
        im.rivers.backend.topic.Topic held = SessionManager2.getInstance().getSession().getGroupChatManager().findGroup(cube.getGroupJid());
        final String[] read = new String[1];
        // The listener reads the name from the Topic that findGroup returned, so the test shows
        // that this object holds the new name before its listeners are told.
        held.addListener(new im.rivers.backend.topic.TopicListener() {
            @Override
            public void onNameChanged(String name) {
                read[0] = held.getName();
            }
        });
        cube.renameGroup("Crew");
        // The rename reaches listeners asynchronously, so the test waits until one has recorded a
        // name.
        await(() -> read[0] != null);
        org.junit.Assert.assertEquals("Crew", read[0]);
    }

    /**
     * Finds the saved copy of a topic by message id and fails with an AssertionError naming that
     * id if it is missing.
     */
    private static Message2 stored(ChatManager2 cubes, GroupManager cube, Message2 topic) {
        for (Message2 row : cubes.getTopicMessages(cube.getGroupJid())) {
            if (row.getMessageId().equals(topic.getMessageId())) {
                return row;
            }
        }
        throw new AssertionError("topic not stored: " + topic.getMessageId());
    }
}
