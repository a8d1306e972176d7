package im.rivers.backend.groupchat;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

import im.rivers.backend.util.CommonUtils;

/**
 * Asks a topic for its details and members: a get to the topic full JID with an empty
 * {@code <topic-info xmlns='river:groupchat:topic:info'/>}; the reply carries the topic-info
 * element that TopicInfoExtension reads.
 */
public class TopicInfoIQ extends IQ {
    public static final String ELEMENT = "topic-info";
    public static final String NAMESPACE = "river:groupchat:topic:info";

    private TopicInfoExtension info;

    public TopicInfoIQ() {
        super(ELEMENT, NAMESPACE);
    }

    public TopicInfoIQ(String groupJid, String topicId) {
        this();
        setType(Type.get);
        setTo(CommonUtils.toFullJid(CommonUtils.buildFullJid(groupJid, topicId)));
    }

    public TopicInfoExtension getInfo() {
        return info;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.setEmptyElement();
        return xml;
    }

    public static class TopicInfoIQProvider extends IQProvider<TopicInfoIQ> {
        @Override
        public TopicInfoIQ parse(XmlPullParser parser, int depth) throws Exception {
            TopicInfoIQ iq = new TopicInfoIQ();
            iq.info = (TopicInfoExtension) new TopicInfoExtension.TopicInfoExtensionProvider().parse(parser, depth);
            return iq;
        }
    }
}
