/*
 * Builds an empty set query to a topic's full JID that deletes the topic, and parses the reply
 * into a bare instance with no data.
 */
package im.rivers.backend.groupchat;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

import im.rivers.backend.util.CommonUtils;

public class TopicDeleteIQ extends IQ {

    public TopicDeleteIQ() {
        super("query", "river:groupchat:topic:delete");
    }

    public TopicDeleteIQ(String targetTopic) {
        this();

        // The topic string goes through CommonUtils.toFullJid, while the group requests use
        // toBareJid.
        final org.jxmpp.jid.EntityFullJid topicJid = CommonUtils.toFullJid(targetTopic);

        setType(Type.set);
        setTo(topicJid);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder iqChildElementXmlStringBuilder) {
        // The query has no children, so only the namespace selects the action.
        iqChildElementXmlStringBuilder.rightAngleBracket();

        return iqChildElementXmlStringBuilder;
    }

    public static class TopicDeleteIQProvider extends IQProvider {
        @Override
        public Element parse(XmlPullParser parser, int i) {
            return parseTopicDelete(parser, i);
        }

        /**
         * No events are read from the parser, and the returned instance is empty.
         */
        public TopicDeleteIQ parseTopicDelete(XmlPullParser parser, int initialDepth) {
            TopicDeleteIQ topicDelete = new TopicDeleteIQ();

            return topicDelete;
        }
    }
}
