package im.rivers.backend.groupchat;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

import im.rivers.backend.util.CommonUtils;

/**
 * Adds members to a topic: a set IQ to the topic's full JID with one item per member,
 * <query xmlns='river:groupchat:topic:member:add'><item jid/>*</query>.
 */
public class MembersRequestStanza extends IQ {
    private List<MemberItem> members = new ArrayList<>();

    public MembersRequestStanza(String topicJid) {
        super("query", "river:groupchat:topic:member:add");
        setType(Type.set);
        setTo(CommonUtils.toFullJid(topicJid));
    }

    public void setMembers(List<MemberItem> members) {
        this.members = members;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        for (MemberItem m : members) xml.element(m);
        return xml;
    }
}
