package im.rivers.backend.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.rivers.backend.extension.ExtraExtension;
import im.rivers.backend.extension.TimeUuidExtension;
import im.rivers.backend.groupchat.ReadReceiptExtension;

/**
 * Parsing of the river extensions a chat message carries and of the roster snapshot IQ, with the
 * providers SmackConfigurator registers.
 */
@RunWith(RobolectricTestRunner.class)
public class StanzaParsingTest {

    @BeforeClass
    public static void registerProviders() {
        ProviderManager.addIQProvider(SnapshotIQ.ELEMENT, SnapshotIQ.NAMESPACE, new SnapshotIQ.SnapshotIQProvider());
        ProviderManager.addExtensionProvider("timestamp", "river:timestamp", new ExtraExtension.ExtraExtensionProvider());
        ProviderManager.addExtensionProvider("time_uuid", "river:time:uuid", new TimeUuidExtension.TimeUuidExtensionProvider());
        ProviderManager.addExtensionProvider("read", "river:groupchat:receipts", new ReadReceiptExtension.ReadReceiptExtensionProvider());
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
}
