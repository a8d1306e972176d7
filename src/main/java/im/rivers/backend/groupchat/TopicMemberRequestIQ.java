/*
 * Builds a set-type IQ with an empty query in the river:groupchat:topic:member:request namespace,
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
 * IQ for a topic member request.
 */
public class TopicMemberRequestIQ extends IQ {

    public TopicMemberRequestIQ() {
        super("query", "river:groupchat:topic:member:request");
    }

    public TopicMemberRequestIQ(String ownerJid) {
        this();
        // Converted with CommonUtils.toFullJid into an EntityFullJid, so the target includes a
        // resource part.
        org.jxmpp.jid.EntityFullJid user = CommonUtils.toFullJid(ownerJid);
        setType(Type.set);
        setTo(user);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // No children are written, so the request carries only the namespace and the recipient.
        xml.rightAngleBracket();
        return xml;
    }

    /**
     * IQ Provider
     */
    public static class TopicMemberRequestIQProvider extends IQProvider {

        @Override
        public Element parse(XmlPullParser parser, int initialDepth) {
            return parseIq(parser, initialDepth);
        }

        /**
         * Returns a new instance without reading from the parser, so no attributes or children of
         * the received query are kept.
         */
        public TopicMemberRequestIQ parseIq(XmlPullParser parser, int initialDepth) {
            return new TopicMemberRequestIQ();
        }
    }
}
