/*
 * Builds a set request to a topic's full JID that sends a new name, description, privacy mode and
 * optional purpose for that topic.
 */
package im.rivers.backend.groupchat;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;

import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.TopicPrivacy;
import im.rivers.backend.util.TopicType;

public class TopicEditIQ extends IQ {

    private String description;
    private String name;
    private String mode;
	private String purpose;

    public TopicEditIQ() {
        super("query","river:groupchat:topic:edit:v2");
    }

    /**
     * Unlike TopicCreateIQ, the arguments are not checked here, and the description argument goes
     * straight into the description field.
     */
    public TopicEditIQ(final String nameIn, final String topicJid, final String descriptionIn, TopicPrivacy privacy, TopicType topicType) {
        this();

        setType(Type.set);
        setTo(CommonUtils.toFullJid(topicJid));
        this.name = nameIn;
        this.description = descriptionIn;
        // A null privacy sends mode "0", otherwise its code as text; a null type leaves purpose
        // empty, so the purpose element is left out.
        this.mode = privacy == null ? "0" : "" + privacy.getCode();
		this.purpose = topicType != null ? topicType.getValue() : "";
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder iqChildElementXmlStringBuilder) {
        iqChildElementXmlStringBuilder.rightAngleBracket();

        // Name, description and mode are always written; purpose is written only when non-empty.
        iqChildElementXmlStringBuilder.element("name", name);
        iqChildElementXmlStringBuilder.element("description", description);
        iqChildElementXmlStringBuilder.element("mode", mode);
		if(!TextUtils.isEmpty(purpose)) {
			iqChildElementXmlStringBuilder.element("purpose", purpose);
		}

        return iqChildElementXmlStringBuilder;
    }

}
