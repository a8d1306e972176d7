/*
 * Builds a set request to a group's bare JID that creates a topic with a name, a privacy mode, an
 * optional description and an optional purpose. The reply is read through CubeStanza, and the
 * first topic it returns is copied into a new Message2.
 */
package im.rivers.backend.groupchat;

import android.text.TextUtils;

import java.io.IOException;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.TopicPrivacy;
import im.rivers.backend.util.TopicType;
import im.rivers.backend.topic.Message2;

public class TopicCreateIQ extends IQ {
    private static final String TAG = "k";
    private String name;
    private String description = null;
    private String mode;
    private String purpose;

    private Message2 topic;

    public TopicCreateIQ() {
        super("query", "river:groupchat:v3:topic:create");
    }

    /**
     * The fourth argument, purpose, becomes the description, while the purpose field takes the
     * TopicType's value. A null category sends mode "0", and a null type sends no purpose.
     */
    public TopicCreateIQ(String _name, String jid, TopicPrivacy category, String purpose, TopicType type) {
        this();

        // Null or empty names throw before the address or any field is set.
        if(TextUtils.isEmpty(_name)){
            throw new RuntimeException("Topic name can't be null");
        }

        final org.jxmpp.jid.EntityBareJid groupchatJid = CommonUtils.toBareJid(jid);

        setType(Type.set);
        setTo(groupchatJid);

        this.name = _name;
        this.purpose = type != null ? type.getValue() : "";
        this.description = purpose;
        // The mode is the privacy's numeric code as text, so a code of 2 becomes "2".
        this.mode = category == null ? "0" : "" + category.getCode();

    }

    public Message2 getTopic() {
        return topic;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder iqChildElementXmlStringBuilder) {
        iqChildElementXmlStringBuilder.rightAngleBracket();

        // Name and mode are always written; description and purpose are written only when
        // non-empty.
        iqChildElementXmlStringBuilder.element("name", name);
        iqChildElementXmlStringBuilder.element("mode", mode);
		if(!TextUtils.isEmpty(description)){
			iqChildElementXmlStringBuilder.element("description", description);
		}
        if(!TextUtils.isEmpty(purpose)){
            iqChildElementXmlStringBuilder.element("purpose", purpose);
        }

        return iqChildElementXmlStringBuilder;
    }

    public static class TopicCreateIQProvider extends IQProvider {
        @Override
        public Element parse(XmlPullParser parser, int i) throws XmlPullParserException, IOException {
            return parseTopic(parser, i);
        }

        public TopicCreateIQ parseTopic(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            // A topic root element parsed by CubeStanza yields one entry in its topics list.
            CubeStanza stanza = new CubeStanza.CubeStanzaProvider().parseStanza(parser, initialDepth);

            // get(0) throws IndexOutOfBoundsException when the reply holds no topic element.
            Message2 msg = stanza.getTopics().get(0);

            TopicCreateIQ topic = new TopicCreateIQ();
            // Fields are copied one by one into a new Message2, with the type passed as its enum
            // name and the category as its code.
            topic.topic = new Message2(msg.getMessageId(), msg.getContactKey());
            topic.topic.setName(msg.getName());
            topic.topic.setVisible(msg.isVisible());
            topic.topic.setTopicType(msg.getTopicType().name());
            topic.topic.setMemberCount(msg.getMemberCount());
            topic.topic.setCategory(msg.getCategory().getCode());
            topic.topic.setContent(msg.getContent());
            topic.topic.setOwnerName(msg.getOwnerName());

            return topic;
        }
    }
}
