package im.rivers.backend.topic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.rivers.backend.chat.MessageType;
import im.rivers.backend.util.MessageUtility;

/**
 * The unread bookkeeping of a cube and its topic as topic messages arrive or go out.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreadCountTest {

    private TopicMessage message(MessageType type, boolean outgoing) {
        TopicMessage message = new TopicMessage("bob", "m-" + type + outgoing);
        message.setType(type);
        message.setOutgoing(outgoing);
        return message;
    }

    @Test
    public void incomingCountsOutgoingClears() {
        Topic cube = new Topic("c1@groupchat.messaging.example", false);
        Message2 topic = new Message2("t1", "c1@groupchat.messaging.example");
        cube.setMemberCount(2);
        topic.setCount(1);

        MessageUtility.updateUnreadCounts(cube, topic, false, message(MessageType.TEXT, false));
        assertEquals(2, topic.getCount());
        assertEquals(3, cube.getMemberCount());

        // Deletions and call signals are not counted.
        MessageUtility.updateUnreadCounts(cube, topic, false, message(MessageType.DELETE, false));
        MessageUtility.updateUnreadCounts(cube, topic, false, message(MessageType.CALL, false));
        assertEquals(2, topic.getCount());

        // Sending in the topic reads it: the topic's count leaves the cube's.
        MessageUtility.updateUnreadCounts(cube, topic, false, message(MessageType.TEXT, true));
        assertEquals(0, topic.getCount());
        assertEquals(1, cube.getMemberCount());
    }
}
