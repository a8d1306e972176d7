package im.rivers.backend.groupchat;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

import im.rivers.backend.util.CommonUtils;

/**
 * Adds users to a cube or changes their cube-wide role: a set IQ to the group's bare JID,
 * <query xmlns='river:groupchat:roster'><item user role/>*</query>.
 */
public class TopicRosterIq extends IQ {
    private final List<UserItem> items;

    public TopicRosterIq(String groupJid, List<UserItem> items) {
        super("query", "river:groupchat:roster");
        this.items = items;
        setType(Type.set);
        setTo(CommonUtils.toBareJid(groupJid));
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        for (UserItem item : items) xml.element(item);
        return xml;
    }
}
