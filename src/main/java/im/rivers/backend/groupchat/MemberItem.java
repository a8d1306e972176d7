/*
 * Represents one item element with a jid and an optional role and display name, written as a
 * self-closing tag. Member delete IQs use it as their single child, and TopicInfoExtension uses it
 * for its member list.
 */
package im.rivers.backend.groupchat;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Internal element to cover member data with role.
 */
public class MemberItem implements Element {

    private String jid;

    private String role;

    private String displayName;

    public MemberItem(String jid, String role) {
        this.jid = jid;
        this.role = role;
    }

    public String getJid() {
        return jid;
    }

    public String getRole() {
        return role;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() { return displayName; }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement("item");
        // The jid is written unconditionally, unlike the role and the display name.
        xml.attribute("jid", jid);

        // A null or empty role is left out. MemberItem("a@b", "") gives an item with only
        // jid='a@b', while the role none gives jid='a@b' role='none'.
        if (!TextUtils.isEmpty(role)) {
            xml.attribute("role", role);
        }

        // The display name is written under the attribute name display_name, with an underscore.
        if (!TextUtils.isEmpty(displayName)) {
            xml.attribute("display_name", displayName);
        }

        xml.closeEmptyElement();
        return xml;
    }
}
