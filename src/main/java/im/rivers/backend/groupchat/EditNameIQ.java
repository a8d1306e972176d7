/*
 * Builds a set-type IQ that sends a new group name to the bare JID derived from the owner JID. The
 * name travels as a name child inside a query element in the river:groupchat:edit:name namespace.
 */
package im.rivers.backend.groupchat;

import android.text.TextUtils;

import im.rivers.backend.util.CommonUtils;

import org.jivesoftware.smack.packet.IQ;

/**
 * IQ for group name updates.
 */
public class EditNameIQ extends IQ {

    /**
     * New group name.
     */
    private String name;

    public EditNameIQ() {
        super("query", "river:groupchat:edit:name");
    }

    public EditNameIQ(String name, String ownerJid) {
        this();
        org.jxmpp.jid.EntityBareJid user = CommonUtils.toBareJid(ownerJid);
        setType(Type.set);
        setTo(user);
        this.name = name;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Closes the opening query tag so that child elements can follow inside it.
        xml.rightAngleBracket();
        // A null or empty name writes no name element, so the query goes out with no children.
        if (!TextUtils.isEmpty(name)) {
            xml.element("name", name);
        }
        return xml;
    }
}
