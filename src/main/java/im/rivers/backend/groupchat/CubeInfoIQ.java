/*
 * One class serves both directions. The group-jid constructor builds the outgoing get, and the
 * provider fills a fresh instance from the reply. Parsing is handed to CubeStanza's provider, so
 * the cube, its topics and its members are read by one grammar. Its results then go into fields
 * that only the provider assigns.
 */
package im.rivers.backend.groupchat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.util.CommonUtils;

/**
 * Asks a cube for its details: a get to the group bare JID with an empty
 * {@code <cube xmlns='river:groupchat:v3:cube'/>}; the reply's cube element has the CubeStanza
 * grammar (the cube, its member items and its topics).
 */
public class CubeInfoIQ extends IQ {
    public static final String ELEMENT = "cube";
    public static final String NAMESPACE = "river:groupchat:v3:cube";

    private Topic cube;
    /**
     * Both lists start empty, so a request that was never parsed returns empty lists rather than
     * null.
     */
    private List<Message2> topics = new ArrayList<>();
    private List<UserItem> members = new ArrayList<>();

    /**
     * Used by the provider. It leaves type and recipient unset, and Smack sets those on a parsed
     * reply from the stanza's own attributes.
     */
    public CubeInfoIQ() {
        super(ELEMENT, NAMESPACE);
    }

    public CubeInfoIQ(String groupJid) {
        this();
        setType(Type.get);
        // The bare JID addresses the cube as a whole, where TopicInfoIQ addresses one topic by
        // full JID.
        setTo(CommonUtils.toBareJid(groupJid));
    }

    public Topic getCube() {
        return cube;
    }

    public List<Message2> getTopics() {
        return topics;
    }

    public List<UserItem> getMembers() {
        return members;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The request carries no parameters, only the empty cube element.
        xml.setEmptyElement();
        return xml;
    }

    public static class CubeInfoIQProvider extends IQProvider<CubeInfoIQ> {
        @Override
        public CubeInfoIQ parse(XmlPullParser parser, int depth) throws XmlPullParserException, IOException {
            // The same parser and depth go to CubeStanza, and the lists it returns are taken as
            // they are, without copying.
            CubeStanza stanza = new CubeStanza.CubeStanzaProvider().parseStanza(parser, depth);
            CubeInfoIQ iq = new CubeInfoIQ();
            iq.cube = stanza.getCube();
            iq.topics = stanza.getTopics();
            iq.members = stanza.getMembers();
            return iq;
        }
    }
}
