/*
 * Represents a server-received receipt element with one required id attribute, plus a provider
 * that rebuilds it from received attributes. It shares the river:groupchat:receipts namespace with
 * the read element of ReadReceiptExtension. Only the element names, server-received and read, tell
 * the two apart.
 */
package im.rivers.backend.groupchat;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ServerReceivedReceiptExtension implements ExtensionElement {

    /**
     * Final and checked in the constructor, so every instance holds a non-empty id.
     */
    private final String id;

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        return buildXml(enclosingNamespace);
    }

    public String getId() {
        return id;
    }

    /**
     * Builds object with a request id.
     */
    public ServerReceivedReceiptExtension(String id) {
        // StringUtils.requireNotNullOrEmpty throws IllegalArgumentException for a null or empty
        // id, so construction fails instead of yielding a receipt without an id.
        this.id = StringUtils.requireNotNullOrEmpty(id, "id must not be null");
    }

    public XmlStringBuilder buildXml(String enclosingNamespace) {
        XmlStringBuilder sb = new XmlStringBuilder(this);
        // Example: id m1 yields a self-closing server-received element with xmlns
        // river:groupchat:receipts and id='m1'.
        sb.attribute("id", id);
        sb.closeEmptyElement();
        return sb;
    }

    @Override
    public String getElementName() {
        return "server-received";
    }

    @Override
    public String getNamespace() {
        return "river:groupchat:receipts";
    }

    /**
     * Provider that parse extension
     */
    public static class ServerReceivedReceiptExtensionProvider extends EmbeddedExtensionProvider {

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
        protected ServerReceivedReceiptExtension parseExtension(String currentElement, String currentNamespace,
                                                             Map<String, String> attributeMap,
                                                             List<? extends ExtensionElement> content
        ) {
            // A received element with no id attribute makes get return null here, and the
            // constructor then throws during parsing.
            return new ServerReceivedReceiptExtension(attributeMap.get("id"));
        }
    }
}
