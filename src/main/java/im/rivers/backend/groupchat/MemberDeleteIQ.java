/*
 * Builds a set-type IQ that removes one member from a group. It is addressed to the bare JID
 * derived from the group JID and carries a single item child for that member with the role none.
 */
package im.rivers.backend.groupchat;

import im.rivers.backend.util.CommonUtils;

import org.jivesoftware.smack.packet.IQ;

/**
 * IQ to remove a group member.
 */
public class MemberDeleteIQ extends IQ {

    /**
     * Member to be removed.
     */
    private String memberJid;

    public MemberDeleteIQ() {
        super("query", "river:groupchat:member:delete");
    }

    public MemberDeleteIQ(String memberJid, String groupJid) {
        this();
        this.memberJid = memberJid;
        setTo(CommonUtils.toBareJid(groupJid));
        setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        // MemberItem writes any non-empty role, so this child comes out as an item element with
        // the member's jid and role='none'.
        xml.element(new MemberItem(memberJid, "none"));
        return xml;
    }
}
