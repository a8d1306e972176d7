package im.rivers.backend.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.BeforeClass;
import org.jxmpp.jid.impl.JidCreate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.rivers.backend.extension.ExtraExtension;
import im.rivers.backend.extension.TimeUuidExtension;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.groupchat.CubeCreateIQ;
import im.rivers.backend.groupchat.CubeInfoIQ;
import im.rivers.backend.groupchat.DescriptionEditIQ;
import im.rivers.backend.groupchat.EditNameIQ;
import im.rivers.backend.groupchat.GroupDeleteIQ;
import im.rivers.backend.groupchat.GroupListIQ;
import im.rivers.backend.groupchat.MemberDeleteIQ;
import im.rivers.backend.groupchat.MemberDiscardIQ;
import im.rivers.backend.groupchat.MemberEditIQ;
import im.rivers.backend.groupchat.MemberExitIQ;
import im.rivers.backend.groupchat.MemberItem;
import im.rivers.backend.groupchat.MemberRoleExtension;
import im.rivers.backend.groupchat.MembersRequestStanza;
import im.rivers.backend.groupchat.ReadReceiptExtension;
import im.rivers.backend.groupchat.ServerReceivedReceiptExtension;
import im.rivers.backend.groupchat.TopicApprovalRequestsIQ;
import im.rivers.backend.groupchat.TopicCreateIQ;
import im.rivers.backend.groupchat.TopicDeleteIQ;
import im.rivers.backend.groupchat.TopicEditIQ;
import im.rivers.backend.groupchat.TopicInfoExtension;
import im.rivers.backend.groupchat.TopicInfoIQ;
import im.rivers.backend.groupchat.TopicMemberDeleteIQ;
import im.rivers.backend.groupchat.TopicMemberExitIQ;
import im.rivers.backend.groupchat.TopicMemberRequestIQ;
import im.rivers.backend.groupchat.TopicRosterIq;
import im.rivers.backend.groupchat.UserItem;
import im.rivers.backend.topic.Member;
import im.rivers.backend.xmpp.groupchat.MemberRoleIq;
import im.rivers.backend.xmpp.groupchat.MemberRoleItem;
import im.rivers.backend.messageSync.ReceiptSyncResponse;
import im.rivers.backend.messageSync.SyncResponse;
import im.rivers.backend.smack.SmackConfigurator;
import im.rivers.backend.util.TopicPrivacy;
import im.rivers.backend.util.TopicType;

import com.google.gson.Gson;

/**
 * Parsing of the river extensions a chat message carries, of the snapshot, group list and cube
 * replies, the group replies and pushes, with the providers SmackConfigurator registers; of the
 * message-sync pages; and the XML of the requests the client sends.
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
        assertFalse(list.getGroups().get(0).isGuest());
        // A cube where the account is a guest is pinned.
        assertTrue(list.getGroups().get(1).isGuest());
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
    public void groupRepliesAndPushesParse() throws Exception {
        TopicApprovalRequestsIQ requests = PacketParserUtils.parseStanza("<iq xmlns='jabber:client' type='result' id='a1'>"
                + "<query xmlns='river:groupchat.topic.member.approval.requests'><member username='u2' group_id='c1' topic_id='t1'/>"
                + "<member username='u3' group_id='c1' topic_id='t2' mode='2'/></query></iq>");
        assertEquals(2, requests.getMembers().size());
        assertEquals("u2", requests.getMembers().get(0).getMember());
        assertEquals("1", requests.getMembers().get(0).getMode());
        assertEquals("t2", requests.getMembers().get(1).getTopicId());
        assertEquals("2", requests.getMembers().get(1).getMode());

        MemberDiscardIQ discarded = PacketParserUtils.parseStanza("<iq xmlns='jabber:client' type='result' id='d1'>"
                + "<query xmlns='river:groupchat:topic:member:req:discard'><item jid='u2' role='MEMBER'/><item jid='u3'/></query></iq>");
        assertEquals(2, discarded.getMembers().size());
        assertEquals("u2", discarded.getMembers().get(0).getJid());
        assertEquals("MEMBER", discarded.getMembers().get(0).getRole());
        assertEquals("u3", discarded.getMembers().get(1).getJid());

        // Items without a jid are skipped.
        TopicInfoExtension info = ((TopicInfoIQ) PacketParserUtils.parseStanza("<iq xmlns='jabber:client' type='result' id='i1'>"
                + "<topic-info xmlns='river:groupchat:topic:info' group_id='c1' topic_id='t1' topic_name='Plans' topic_mode='2' topic_purpose='TEAM' topic_owner='u1'>"
                + "<item jid='u2'/><item role='MEMBER'/></topic-info></iq>")).getInfo();
        assertEquals("c1", info.getGroupId());
        assertEquals("Plans", info.getTopicName());
        assertEquals(2, info.getTopicMode());
        assertEquals("TEAM", info.getTopicPurpose());
        assertEquals(1, info.getMembers().size());
        assertEquals("u2", info.getMembers().get(0).getJid());

        Message push = PacketParserUtils.parseStanza("<message xmlns='jabber:client' type='groupchat' id='p1' from='c1@groupchat.messaging.example'>"
                + "<member-role xmlns='river:groupchat:member:role' jid='u2@messaging.example' role='ADMIN' display_name='Bob'/>"
                + "<server-received xmlns='river:groupchat:receipts' id='m1'/></message>");
        MemberRoleExtension role = push.getExtension("member-role", "river:groupchat:member:role");
        assertEquals("u2@messaging.example", role.getJid());
        assertEquals("ADMIN", role.getRole());
        assertEquals("Bob", role.getDisplayName());
        assertEquals("m1", ((ServerReceivedReceiptExtension) push.getExtension("server-received", "river:groupchat:receipts")).getId());
    }

    /** Each request the client sends, as the stand-in server reads it (the stanza id left out). */
    @Test
    public void requestsWriteTheirQueries() throws Exception {
        String g = "c1@groupchat.messaging.example", t = g + "/t1", gd = "groupchat.messaging.example";
        MembersRequestStanza add = new MembersRequestStanza(t);
        add.setMembers(Collections.singletonList(new MemberItem("u2", null)));
        MemberRoleIq roles = new MemberRoleIq(g);
        roles.setItems(Collections.singletonList(new MemberRoleItem("u2", "ADMIN", "t1")));
        assertWrites(new CubeCreateIQ("Team", true, "ours"), gd, "set", "<query xmlns='river:groupchat:v3:cube:create'><name>Team</name><admin_invite_only>1</admin_invite_only><description>ours</description></query>");
        assertWrites(new GroupListIQ(), gd, "get", "<query xmlns='river:groupchat:all'></query>");
        assertWrites(new TopicApprovalRequestsIQ(), gd, "get", "<query xmlns='river:groupchat.topic.member.approval.requests'></query>");
        assertWrites(new CubeInfoIQ(g), g, "get", "<cube xmlns='river:groupchat:v3:cube'/>");
        assertWrites(new TopicInfoIQ(g, "t1"), t, "get", "<topic-info xmlns='river:groupchat:topic:info'/>");
        assertWrites(new TopicCreateIQ("Q3", g, TopicPrivacy.CHANNEL, "about", TopicType.PROJECT), g, "set",
                "<query xmlns='river:groupchat:v3:topic:create'><name>Q3</name><mode>3</mode><description>about</description><purpose>PROJECT</purpose></query>");
        assertWrites(new TopicEditIQ("Q4", t, "desc", TopicPrivacy.OPEN, TopicType.TEAM), t, "set",
                "<query xmlns='river:groupchat:topic:edit:v2'><name>Q4</name><description>desc</description><mode>0</mode><purpose>TEAM</purpose></query>");
        assertWrites(new TopicDeleteIQ(t), t, "set", "<query xmlns='river:groupchat:topic:delete'></query>");
        assertWrites(new TopicMemberExitIQ(t), t, "set", "<query xmlns='river:groupchat:topic:member:exit'></query>");
        assertWrites(new TopicMemberRequestIQ(t), t, "set", "<query xmlns='river:groupchat:topic:member:request'></query>");
        assertWrites(new TopicMemberDeleteIQ("u2", t), t, "set", "<query xmlns='river:groupchat:topic:member:delete'><item jid='u2'/></query>");
        assertWrites(new MemberDiscardIQ(t, "u2"), t, "set", "<query xmlns='river:groupchat:topic:member:req:discard'><item jid='u2'/></query>");
        assertWrites(add, t, "set", "<query xmlns='river:groupchat:topic:member:add'><item jid='u2'/></query>");
        assertWrites(new GroupDeleteIQ(g), g, "set", "<query xmlns='river:groupchat:delete'></query>");
        assertWrites(new MemberExitIQ(g), g, "set", "<query xmlns='river:groupchat:member:exit'></query>");
        assertWrites(new EditNameIQ("Roadmap", g), g, "set", "<query xmlns='river:groupchat:edit:name'><name>Roadmap</name></query>");
        // An empty description is sent as one space.
        assertWrites(new DescriptionEditIQ("", g), g, "set", "<query xmlns='river:groupchat:edit:desc'><description> </description></query>");
        assertWrites(new MemberEditIQ("u2", g, Member.Role.ADMIN), g, "set", "<query xmlns='river:groupchat:member:edit'><item jid='u2' role='ADMIN'/></query>");
        assertWrites(new MemberDeleteIQ("u2", g), g, "set", "<query xmlns='river:groupchat:member:delete'><item jid='u2' role='none'/></query>");
        assertWrites(roles, g, "set", "<query xmlns='river:groupchat:member:role'><item jid='u2' role='ADMIN' topic_id='t1'/></query>");
        assertWrites(new TopicRosterIq(g, Collections.singletonList(new UserItem("u2", "MEMBER"))), g, "set",
                "<query xmlns='river:groupchat:roster'><item user='u2' role='MEMBER'/></query>");
        assertWrites(new SnapshotIQ(JidCreate.domainBareFrom("snapshot.messaging.example")), "snapshot.messaging.example", "get", "<query xmlns='river:roster:snapshot'/>");
    }

    private static void assertWrites(IQ iq, String to, String type, String child) {
        assertEquals("<iq xmlns='jabber:client' to='" + to + "' type='" + type + "'>" + child + "</iq>",
                iq.toXML(null).toString().replaceFirst(" id='[^']*'", ""));
    }

    @Test
    public void offlineStanzasAfterAMalformedOneAreKept() {
        im.rivers.backend.model.OfflineResponse offline = new im.rivers.backend.model.OfflineResponse();
        offline.setXml(new String[] {"<message xmlns='jabber:client' type='chat' id='o1'><body>first</body></message>",
                "<message xmlns='jabber:client' type='chat' id='o2'><body>broken</message>",
                "<message xmlns='jabber:client' type='chat' id='o3'><body>third</body></message>"});
        java.util.List<Message> messages = offline.getMessages();
        assertEquals(2, messages.size());
        assertEquals("third", messages.get(1).getBody());
    }
}
