/*
 * Builds a set-type IQ with an empty query in the river:groupchat:topic:member:exit namespace,
 * addressed to the full JID derived from the given JID. It also provides a parser that maps a
 * received element of that name and namespace back to this class.
 */
package im.rivers.backend.groupchat;

import im.rivers.backend.util.CommonUtils;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * IQ to exit from a topic.
 */
public class TopicMemberExitIQ extends IQ {

    public TopicMemberExitIQ() {
        super("query", "river:groupchat:topic:member:exit");
    }

    public TopicMemberExitIQ(String ownerJid) {
        this();
        // The declared EntityFullJid type means the target includes a resource part, while
        // MemberExitIQ targets a bare JID.
        org.jxmpp.jid.EntityFullJid user = CommonUtils.toFullJid(ownerJid);
        setType(Type.set);
        setTo(user);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // No children are added, so the request carries only the namespace and the recipient.
        xml.rightAngleBracket();
        return xml;
    }

    /**
     * IQ Provider
     */
    public static class TopicMemberExitIQProvider extends IQProvider {

        @Override
        public Element parse(XmlPullParser parser, int initialDepth) {
            return parseIq(parser, initialDepth);
        }

        /**
         * Returns a new instance without reading from the parser, so nothing from the received
         * query is kept.
         */
        public TopicMemberExitIQ parseIq(XmlPullParser parser, int initialDepth) {
            return new TopicMemberExitIQ();
        }
    }
}
