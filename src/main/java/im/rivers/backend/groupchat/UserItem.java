/*
 * Represents one item element that identifies a user through a user attribute, with an optional
 * role and name, written as a self-closing tag. It has the same shape as MemberItem but uses the
 * attribute names user and name instead of jid and display_name.
 */
package im.rivers.backend.groupchat;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Internal element to cover user data with role.
 */
public class UserItem implements Element {
    // User identification.
    private String user;
    // Role type.
    private String role;
    // User name.
    private String name;

    public UserItem(String user, String role) {
        this.user = user;
        this.role = role;
    }

    public String getUser() {
        return user;
    }

    public String getRole() {
        return role;
    }

    public void setName(String name) { this.name = name; }

    public String getName() { return name; }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement("item");
        // The user attribute is written unconditionally, unlike the role and the name.
        xml.attribute("user", user);

        // A null or empty role or name is left out. UserItem("u1", "admin") with no name gives an
        // item with user='u1' and role='admin' only.
        if (!TextUtils.isEmpty(role)) {
            xml.attribute("role", role);
        }

        if (!TextUtils.isEmpty(name)) {
            xml.attribute("name", name);
        }

        xml.closeEmptyElement();
        return xml;
    }
}
