package im.rivers.backend.xmpp.groupchat;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

import im.rivers.backend.util.CommonUtils;

/**
 * Sets members' roles per topic: a set IQ to the group's bare JID,
 * <query xmlns='river:groupchat:member:role'><item jid role topic_id/>*</query>.
 */
public class MemberRoleIq extends IQ {
    private List<MemberRoleItem> items = new ArrayList<>();

    public MemberRoleIq(String groupJid) {
        super("query", "river:groupchat:member:role");
        setType(Type.set);
        setTo(CommonUtils.toBareJid(groupJid));
    }

    public void setItems(List<MemberRoleItem> items) {
        this.items = items;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        for (MemberRoleItem item : items) xml.element(item);
        return xml;
    }
}
