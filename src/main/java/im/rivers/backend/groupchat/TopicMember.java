/*
 * Holds one topic member's group id, topic id, member name and mode, and writes them as a
 * self-closing Member element. TopicApprovalRequestsIQ writes lists of these into its query and
 * builds them while parsing replies.
 */
package im.rivers.backend.groupchat;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Used to define topic member data.
 */
public class TopicMember implements Element {

    private String groupId;

    private String topicId;

    /**
     * Defaults to "1" unless setMode is called, which matches the default the approval requests
     * parser applies.
     */
    private String mode = "1"; // Member mode; defaults to "1"

    private String member;

    public TopicMember() {

    }

    public TopicMember(String member) {
        this.member = member;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder();
        // The tag is written as Member with a capital M; the TopicApprovalRequestsIQ parser
        // compares tag names in lower case, so it also matches this form.
        xml.halfOpenElement("Member");
        // All four attributes are written without any empty check, unlike MemberItem and UserItem,
        // which drop empty optional values.
        xml.attribute("group_id", groupId);
        xml.attribute("topic_id",topicId);
        xml.attribute("member",member);
        xml.attribute("mode", mode);
        xml.closeEmptyElement();
        return xml;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getMember() {
        return member;
    }

    public String getMode() {
        return mode;
    }
}
