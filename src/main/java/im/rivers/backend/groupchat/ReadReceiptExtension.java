package im.rivers.backend.groupchat;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Extension element to declare current user reading messages.
 */
public class ReadReceiptExtension implements ExtensionElement {

    /**
     * Never null or empty, because the constructor enforces it.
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
    public ReadReceiptExtension(String id) {
        // Throws on null and on "", so a receipt cannot exist without an id.
        this.id = StringUtils.requireNotNullOrEmpty(id, "id must not be null");
    }

    /**
     * The id is always written. For example, id "42" gives <read xmlns='river:groupchat:receipts'
     * id='42'/>. enclosingNamespace is unused.
     */
    public XmlStringBuilder buildXml(String enclosingNamespace) {
        XmlStringBuilder sb = new XmlStringBuilder(this);
        sb.attribute("id", id);
        sb.closeEmptyElement();
        return sb;
    }

    @Override
    public String getElementName() {
        return "read";
    }

    @Override
    public String getNamespace() {
        return "river:groupchat:receipts";
    }

    /**
     * Provider that parse extension
     */
    public static class ReadReceiptExtensionProvider extends EmbeddedExtensionProvider {

        /**
         * Delegates to {@link #parseExtension}.
         */
        @Override
        protected ExtensionElement createReturnExtension(String currentElement, String currentNamespace,
                                                          Map attributeMap,
                                                          List content) {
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
        protected ReadReceiptExtension parseExtension(String currentElement, String currentNamespace,
                                                             Map<String, String> attributeMap,
                                                             List<? extends ExtensionElement> content
        ) {
            // A read element without an id attribute makes get return null. The constructor
            // rejects that, so parsing throws rather than producing an empty receipt.
            return new ReadReceiptExtension(attributeMap.get("id"));
        }
    }
}
