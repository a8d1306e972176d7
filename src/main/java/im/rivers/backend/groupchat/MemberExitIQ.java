/*
 * Builds a set-type IQ with an empty query in the river:groupchat:member:exit namespace, addressed
 * to the bare JID derived from the given JID. It also provides a parser that maps a received
 * element of the same name and namespace back to this class.
 */
package im.rivers.backend.groupchat;

import im.rivers.backend.util.CommonUtils;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * IQ to exit from a group.
 */
public class MemberExitIQ extends IQ {

    public MemberExitIQ() {
        super("query", "river:groupchat:member:exit");
    }

    public MemberExitIQ(String ownerJid) {
        this();
        org.jxmpp.jid.EntityBareJid user = CommonUtils.toBareJid(ownerJid);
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
    public static class MemberExitIQProvider extends IQProvider {

        @Override
        public Element parse(XmlPullParser parser, int initialDepth) {
            return parseIq(parser, initialDepth);
        }

        /**
         * Returns a new instance without reading from the parser, so no attributes or children of
         * the received query are kept on it.
         */
        public MemberExitIQ parseIq(XmlPullParser parser, int initialDepth) {
            return new MemberExitIQ();
        }
    }
}
