/*
 * Builds a set request to a group's bare JID that assigns a new role to one user, sent as a single
 * MemberItem carrying the user and the role's enum name.
 */
package im.rivers.backend.groupchat;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;

import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.topic.Member;

public class MemberEditIQ extends IQ {

    private String user;
    private Member.Role role;

    public MemberEditIQ() {
        super("query", "river:groupchat:member:edit");
    }

    public MemberEditIQ(String userJid, String groupJid, Member.Role newRole) {
        this();

        // All three arguments are checked before any field is set. A role is required because
        // serialization calls role.name().
        if (newRole == null || TextUtils.isEmpty(userJid) || TextUtils.isEmpty(groupJid)) {
            throw new IllegalArgumentException("Arguments cannot be null");
        }

        this.role = newRole;
        this.user = userJid;

        final org.jxmpp.jid.EntityBareJid toJid = CommonUtils.toBareJid(groupJid);

        setTo(toJid);
        setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder iqChildElementXmlStringBuilder) {
        iqChildElementXmlStringBuilder.rightAngleBracket();

        // The item is rebuilt on every serialization from the stored user and role, so role GUEST
        // is sent as the text "GUEST".
        MemberItem item = new MemberItem(user, role.name());
        iqChildElementXmlStringBuilder.element(item);

        return iqChildElementXmlStringBuilder;
    }
}
