/*
 * Builds a set-type IQ that removes one member from a topic. It is addressed to the full JID
 * derived from the given group JID and carries a single item child for that member.
 */
package im.rivers.backend.groupchat;

import im.rivers.backend.util.CommonUtils;

import org.jivesoftware.smack.packet.IQ;

/**
 * IQ to remove a topic member.
 */
public class TopicMemberDeleteIQ extends IQ {

    /**
     * Member to be removed.
     */
    private String memberJid;

    public TopicMemberDeleteIQ() {
        super("query", "river:groupchat:topic:member:delete");
    }

    public TopicMemberDeleteIQ(String memberJid, String groupJid) {
        this();
        this.memberJid = memberJid;
        // The recipient comes from CommonUtils.toFullJid, while MemberDeleteIQ uses toBareJid for
        // the group.
        setTo(CommonUtils.toFullJid(groupJid));
        setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        // With a null role, MemberItem writes no role attribute, so the child is an item element
        // with the member's jid only.
        xml.element(new MemberItem(memberJid, null));
        return xml;
    }
}
