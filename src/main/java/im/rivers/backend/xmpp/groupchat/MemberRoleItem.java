/*
 * Writes one member's role in one topic as an empty item element, which MemberRoleIq emits once
 * per entry inside its query.
 */
package im.rivers.backend.xmpp.groupchat;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * A member's role in one topic: <item jid role topic_id/>.
 */
public class MemberRoleItem implements Element {
    private final String jid;
    private final String role;
    private final String topicId;

    public MemberRoleItem(String jid, String role, String topicId) {
        this.jid = jid;
        this.role = role;
        this.topicId = topicId;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement("item");
        xml.attribute("jid", jid);
        xml.attribute("role", role);
        xml.attribute("topic_id", topicId);
        xml.closeEmptyElement();
        return xml;
    }
}
