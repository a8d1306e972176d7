/*
 * Turns a received topic element of the river:groupchat:v3:topic namespace into a Message2
 * snapshot. The provider hands the parser to CubeStanza.CubeStanzaProvider and takes the first
 * topic it returns. It then copies selected fields into a new Message2, which the extension
 * exposes through getTopic.
 */
package im.rivers.backend.groupchat;

import im.rivers.backend.topic.Message2;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Extension carrying topic data.
 */
public class TopicExtension implements ExtensionElement {

    /**
     * Set only by the provider, so an instance built directly holds a null topic.
     */
    private Message2 topic;

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        return buildXml(enclosingNamespace);
    }

    public Message2 getTopic() {
        return topic;
    }

    public XmlStringBuilder buildXml(String enclosingNamespace) {
        // Only consumed on inbound.
        return null;
    }

    @Override
    public String getElementName() {
        return "topic";
    }

    @Override
    public String getNamespace() {
        return "river:groupchat:v3:topic";
    }

    /**
     * Provider that parse extension
     */
    public static class TopicExtensionProvider extends ExtensionElementProvider {

        @Override
        public Element parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            return parseExtension(parser, initialDepth);
        }

        /**
         * Parse extension
         * @param parser XMLPullParser
         * @param depth Initial depth.
         * @return Extension element.
         */
        public TopicExtension parseExtension(XmlPullParser parser, int depth) throws XmlPullParserException, IOException {
            // A new CubeStanzaProvider is created on each call and given this provider's parser
            // and initial depth unchanged.
            CubeStanza.CubeStanzaProvider cubeStanzaProvider = new CubeStanza.CubeStanzaProvider();
            CubeStanza cubeStanza = cubeStanzaProvider.parseStanza(parser, depth);
            // Only the first topic is used. An empty list throws IndexOutOfBoundsException.
            Message2 message = cubeStanza.getTopics().get(0);

            TopicExtension extension = new TopicExtension();
            // The new Message2 is built from the message id and contact key, and the other fields
            // are then copied one by one. The topic type is stored as its name() string and the
            // category as its getCode() value. Fields not set here keep whatever the Message2
            // constructor gives them. A null topic type or category throws NullPointerException at
            // these calls.
            extension.topic = new Message2(message.getMessageId(), message.getContactKey());
            extension.topic.setName(message.getName());
            extension.topic.setVisible(message.isVisible());
            extension.topic.setTopicType(message.getTopicType().name());
            extension.topic.setMemberCount(message.getMemberCount());
            extension.topic.setCategory(message.getCategory().getCode());
            extension.topic.setContent(message.getContent());
            extension.topic.setOwnerName(message.getOwnerName());

            return extension;
        }
    }
}
