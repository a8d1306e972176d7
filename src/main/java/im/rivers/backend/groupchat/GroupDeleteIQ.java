/*
 * Builds an empty set query to a group's bare JID that deletes the group, and parses the reply
 * into a bare instance carrying no data.
 */
package im.rivers.backend.groupchat;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

import im.rivers.backend.util.CommonUtils;

public class GroupDeleteIQ extends IQ {

    public GroupDeleteIQ() {
        super("query", "river:groupchat:delete");
    }

    public GroupDeleteIQ(String groupJid) {
        this();

        final org.jxmpp.jid.EntityBareJid toJid = CommonUtils.toBareJid(groupJid);

        setType(Type.set);
        setTo(toJid);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder iqChildElementXmlStringBuilder) {
        // The opening tag is only closed; with no child elements, the namespace alone selects the
        // operation.
        iqChildElementXmlStringBuilder.rightAngleBracket();

        return iqChildElementXmlStringBuilder;
    }

    public static class GroupDeleteIQProvider extends IQProvider {
        @Override
        public Element parse(XmlPullParser parser, int i) {
            return parseGroupDelete(parser, i);
        }

        /**
         * No parser events are read here, and the returned instance is empty.
         */
        public GroupDeleteIQ parseGroupDelete(XmlPullParser parser, int initialDepth) {
            GroupDeleteIQ groupDelete = new GroupDeleteIQ();

            return groupDelete;
        }
    }
}
