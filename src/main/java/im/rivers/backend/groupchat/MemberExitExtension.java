/*
 * Models a member-exit element in the river:groupchat:member:exit namespace that carries an
 * optional jid attribute, together with the provider that turns received attributes back into an
 * instance. Writing and reading are symmetric over that one attribute. buildXml writes the jid
 * only when it is non-empty, and the provider sets it only when the attribute is present. A round
 * trip therefore keeps a non-empty jid and leaves an absent one null.
 */
package im.rivers.backend.groupchat;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Extension element to indicate that member exit from group chat.
 */
public class MemberExitExtension implements ExtensionElement {

    private String jid;

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        return buildXml(enclosingNamespace);
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getJid() {
        return jid;
    }

    /**
     * XmlStringBuilder(this) opens the tag with this element's name and namespace, and
     * closeEmptyElement makes it self-closing. The enclosingNamespace argument is not used.
     * Example: jid a@b gives a member-exit element with xmlns river:groupchat:member:exit and
     * jid='a@b'.
     */
    public XmlStringBuilder buildXml(String enclosingNamespace) {
        XmlStringBuilder sb = new XmlStringBuilder(this);

        // A null or empty jid still produces the element, just with no jid attribute.
        if (!TextUtils.isEmpty(jid)) {
            sb.attribute("jid", jid);
        }

        sb.closeEmptyElement();
        return sb;
    }

    @Override
    public String getElementName() {
        return "member-exit";
    }

    @Override
    public String getNamespace() {
        return "river:groupchat:member:exit";
    }

    /**
     * Provider that parse extension
     */
    public static class MemberExitExtensionProvider extends EmbeddedExtensionProvider {

        /**
         * Delegates to {@link #parseExtension}.
         */
        @Override
        protected ExtensionElement createReturnExtension(String currentElement, String currentNamespace,
                                                          Map attributeMap,
                                                          List content) {
            // Passes the base class's raw Map and List unchecked to the typed overload below.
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
        protected MemberExitExtension parseExtension(String currentElement, String currentNamespace,
                                                    Map<String, String> attributeMap,
                                                    List<? extends ExtensionElement> content
        ) {
            MemberExitExtension extension = new MemberExitExtension();

            // When the jid attribute is missing, the parsed extension keeps jid as null.
            if (attributeMap.containsKey("jid")) {
                extension.setJid(attributeMap.get("jid"));
            }

            return extension;
        }
    }
}
