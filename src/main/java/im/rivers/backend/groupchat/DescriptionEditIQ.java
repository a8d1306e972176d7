/*
 * Builds a set request, addressed to a group's bare JID, that replaces the group's description.
 */
package im.rivers.backend.groupchat;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;

import im.rivers.backend.util.CommonUtils;

public class DescriptionEditIQ extends IQ {

    private String description;

    public DescriptionEditIQ() {
        super("query", "river:groupchat:edit:desc");
    }

    public DescriptionEditIQ(String descrip, String groupJid) {
        this();

        final org.jxmpp.jid.EntityBareJid toJid = CommonUtils.toBareJid(groupJid);

        setType(Type.set);
        setTo(toJid);
        this.description = descrip;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder iqChildElementXmlStringBuilder) {
        iqChildElementXmlStringBuilder.rightAngleBracket();

        // A null or empty description is sent as a single space, so the element always has
        // content. The field itself is overwritten, so later serializations also send the space.
        if (TextUtils.isEmpty(description)) {
            description = " ";
        }

        iqChildElementXmlStringBuilder.element("description", description);

        return iqChildElementXmlStringBuilder;
    }

}
