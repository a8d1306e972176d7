/*
 * Models a member-role element in the river:groupchat:member:role namespace with optional jid,
 * role and display_name attributes, plus the provider that rebuilds it from received attributes.
 * buildXml writes each attribute only when its field is non-empty. The provider sets each field
 * only when its attribute is present. After a round trip the non-empty values survive, absent ones
 * stay null, and the display name travels under the display_name key both ways.
 */
package im.rivers.backend.groupchat;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Used to define an update user role.
 */
public class MemberRoleExtension implements ExtensionElement {

    private String jid;

    private String role;

    private String displayName;

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        return buildXml(enclosingNamespace);
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Produces a self-closing element in this extension's namespace; the enclosingNamespace
     * argument is ignored. Example: jid a@b, role admin and no display name give a member-role
     * element with jid='a@b' and role='admin' only.
     */
    public XmlStringBuilder buildXml(String enclosingNamespace) {
        XmlStringBuilder sb = new XmlStringBuilder(this);
        if (!TextUtils.isEmpty(jid)) {
            sb.attribute("jid", jid);
        }

        if (!TextUtils.isEmpty(role)) {
            sb.attribute("role", role);
        }

        if (!TextUtils.isEmpty(displayName)) {
            sb.attribute("display_name", displayName);
        }

        sb.closeEmptyElement();
        return sb;
    }

    @Override
    public String getElementName() {
        return "member-role";
    }

    @Override
    public String getNamespace() {
        return "river:groupchat:member:role";
    }

    /**
     * Provider that parse extension
     */
    public static class MemberRoleExtensionProvider extends EmbeddedExtensionProvider {

        /**
         * Delegates to {@link #parseExtension}.
         */
        @Override
        protected ExtensionElement createReturnExtension(String currentElement, String currentNamespace,
                                                          Map attributeMap,
                                                          List content) {
            // Passes the raw map and list unchecked to the typed overload.
            return parseExtension(currentElement, currentNamespace, attributeMap, content);
        }

        /**
         * Parse extension
         * @param currentElement Current element name.
         * @param currentNamespace Current element namespace.
         * @param attributeMap Map of attributes.
         * @param content List of child elements.
         * @return Extension element.
         */
        protected MemberRoleExtension parseExtension(String currentElement, String currentNamespace,
                                                   Map<String, String> attributeMap,
                                                   List<? extends ExtensionElement> content
        ) {
            // Each setter is guarded by containsKey, so a missing attribute leaves its field null.
            // An attribute that is present but empty is stored as an empty string, and buildXml
            // would drop it again.
            MemberRoleExtension extension = new MemberRoleExtension();
            if (attributeMap.containsKey("jid")) {
                extension.setJid(attributeMap.get("jid"));
            }

            if (attributeMap.containsKey("role")) {
                extension.setRole(attributeMap.get("role"));
            }

            if (attributeMap.containsKey("display_name")) {
                extension.setDisplayName(attributeMap.get("display_name"));
            }

            return extension;
        }
    }
}
