package im.rivers.backend.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.rivers.backend.extension.ExtraExtension;
import im.rivers.backend.extension.TimeUuidExtension;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.groupchat.CubeInfoIQ;
import im.rivers.backend.groupchat.GroupListIQ;
import im.rivers.backend.groupchat.ReadReceiptExtension;
import im.rivers.backend.groupchat.TopicInfoIQ;
import im.rivers.backend.messageSync.ReceiptSyncResponse;
import im.rivers.backend.messageSync.SyncResponse;
import im.rivers.backend.smack.SmackConfigurator;
import im.rivers.backend.util.TopicPrivacy;

import com.google.gson.Gson;

/**
 * Parsing of the river extensions a chat message carries, of the snapshot, group list and cube
 * replies, with the providers SmackConfigurator registers; and of the message-sync pages.
 */
@RunWith(RobolectricTestRunner.class)
public class StanzaParsingTest {

    @BeforeClass
    public static void registerProviders() {
        SmackConfigurator.configure();
    }

    @Test
    public void chatMessageExtensionsParse() throws Exception {
        Message message = PacketParserUtils.parseStanza("<message xmlns='jabber:client' type='chat' id='m1' from='bob@messaging.example/r'>"
                + "<body>hi</body><timestamp xmlns='river:timestamp'>1546857849533</timestamp>"
                + "<time_uuid xmlns='river:time:uuid'>e1f0a3c0-1234-11e9-8000-000000000001</time_uuid></message>");
        assertEquals(1546857849533L, ((ExtraExtension) message.getExtension("timestamp", "river:timestamp")).getTimestamp());
        assertEquals("e1f0a3c0-1234-11e9-8000-000000000001", ((TimeUuidExtension) message.getExtension("time_uuid", "river:time:uuid")).getTimeUuid());

        Message receipt = PacketParserUtils.parseStanza(
                "<message xmlns='jabber:client' type='chat' id='r1'><read xmlns='river:groupchat:receipts' id='m1'/></message>");
        assertEquals("m1", ((ReadReceiptExtension) receipt.getExtension("read", "river:groupchat:receipts")).getId());
        // The 1:1 read receipt is written as the groupchat one, so the same provider reads it.
        assertTrue(new ChatReadReceiptExtension("m1").toXML(null).toString().contains("<read xmlns='river:groupchat:receipts' id='m1'/>"));
    }

    @Test
    public void snapshotResultParsesOrIsEmpty() throws Exception {
        SnapshotIQ result = PacketParserUtils.parseStanza("<iq xmlns='jabber:client' type='result' id='s1' from='snapshot.messaging.example'>"
                + "<query xmlns='river:roster:snapshot' count='1'>{\"deviceId\":\"d1\",\"p2p_roaster\":[{\"peerId\":\"bob\",\"unread\":2}]}</query></iq>");
        assertEquals(1, result.getCount());
        assertEquals("d1", result.getSnapshotResponse().getDeviceId());
        assertEquals("bob", result.getSnapshotResponse().getP2PRoasterSnapShotItems()[0].getPeerId());

        SnapshotIQ empty = PacketParserUtils.parseStanza("<iq xmlns='jabber:client' type='result' id='s2'>"
                + "<query xmlns='river:roster:snapshot' count='0'/></iq>");
        assertEquals(0, empty.getCount());
        assertNull(empty.getSnapshotResponse());
    }

    @Test
    public void groupListParsesGroupsAndHash() throws Exception {
        GroupListIQ list = PacketParserUtils.parseStanza("<iq xmlns='jabber:client' type='result' id='g1' from='groupchat.messaging.example'>"
                + "<query xmlns='river:groupchat:all'><group id='c1@groupchat.messaging.example' role='ADMIN'><name>Team</name><pic/><admin_invite_only>1</admin_invite_only></group>"
                + "<group id='c2@groupchat.messaging.example' role='guest'><name>Guests</name></group><hash>h7</hash></query></iq>");
        assertEquals("h7", list.getHash());
        assertEquals(2, list.getGroups().size());
        assertEquals("Team", list.getGroups().get(0).getName());
        assertFalse(list.getGroups().get(0).isPinned());
        // A cube where the account is a guest is pinned.
        assertTrue(list.getGroups().get(1).isPinned());
    }

    @Test
    public void cubeReplyFollowsTheCubeGrammar() throws Exception {
        CubeInfoIQ cube = PacketParserUtils.parseStanza("<iq xmlns='jabber:client' type='result' id='c1' from='c1@groupchat.messaging.example'>"
                // The cube's id is its local part; the grammar adds the group domain.
                + "<cube xmlns='river:groupchat:v3:cube' id='c1'><name>Team</name><description>ours</description>"
                + "<admin_invite_only>0</admin_invite_only><member_count>3</member_count><owner>alice</owner>"
                + "<topics><topic id='t1'><name>General</name><member_count>3</member_count><owner>alice</owner><mytopic>1</mytopic><mode>-1</mode></topic>"
                + "<topic id='t2'><name>Plans</name><mode>3</mode><purpose>PROJECT</purpose></topic></topics></cube></iq>");
        assertEquals("c1@groupchat.messaging.example", cube.getCube().getTopicId());
        assertEquals("Team", cube.getCube().getName());
        assertEquals("ours", cube.getCube().getDescription());
        assertEquals(2, cube.getTopics().size());
        assertEquals("General", cube.getTopics().get(0).getName());
        assertTrue(cube.getTopics().get(0).isVisible());
        assertEquals("c1@groupchat.messaging.example", cube.getTopics().get(1).getContactKey());
        assertEquals(TopicPrivacy.CHANNEL, cube.getTopics().get(1).getCategory());
        assertFalse(cube.getTopics().get(1).isVisible());
    }

    @Test
    public void syncPagesParse() {
        SyncResponse page = new Gson().fromJson("{\"records\":[{\"mi\":\"m1\",\"sty\":\"text\",\"sn\":\"bob\",\"ts\":\"1546857849533\","
                + "\"bd\":\"hello%20you\",\"isdl\":false,\"isrd\":true,\"rp\":{\"mi\":\"m0\",\"sty\":\"TEXT\",\"bd\":\"hi\"}}]}", SyncResponse.class);
        assertEquals(1, page.getCount());
        assertEquals("m1", page.getRecords()[0].getMessageId());
        assertEquals(MessageType.TEXT, page.getRecords()[0].getType());
        assertEquals("hello you", page.getRecords()[0].getBody());
        assertEquals(1546857849533L, page.getRecords()[0].getTimestamp());
        assertTrue(page.getRecords()[0].isRead());
        assertEquals("m0", page.getRecords()[0].getReport().getMessageId());

        ReceiptSyncResponse topicPage = new Gson().fromJson("{\"records\":[{\"mi\":\"m2\",\"sty\":\"IMAGE\",\"tid\":\"t1\",\"tm\":[\"t1\"],\"dl_rc_s\":true,\"re_rc_s\":false}]}", ReceiptSyncResponse.class);
        assertEquals("t1", topicPage.getRecords()[0].getTopicId());
        assertEquals(MessageType.IMAGE, topicPage.getRecords()[0].getType());
        assertTrue(topicPage.getRecords()[0].isDeliveryReceipt());
        assertFalse(topicPage.getRecords()[0].isReadReceipt());
    }

    @Test
    public void infoRequestsAddressTheCubeAndTheTopic() {
        String cube = new CubeInfoIQ("c1@groupchat.messaging.example").toXML(null).toString();
        assertTrue(cube, cube.contains("to='c1@groupchat.messaging.example'") && cube.contains("type='get'")
                && cube.contains("<cube xmlns='river:groupchat:v3:cube'/>"));
        String topic = new TopicInfoIQ("c1@groupchat.messaging.example", "t1").toXML(null).toString();
        assertTrue(topic, topic.contains("to='c1@groupchat.messaging.example/t1'") && topic.contains("<topic-info xmlns='river:groupchat:topic:info'/>"));
    }
}
