/*
 * Builds an empty receipt element that carries a message id and is named consumed or consumed-read
 * depending on the delivery status.
 */
package im.rivers.backend.groupchat;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlStringBuilder;

import im.rivers.backend.message.DeliveryStatus;

public class ReceiptExtension implements ExtensionElement {

    /**
     * Public and mutable. The constructor appends "-read" for READ, so a read receipt is named
     * consumed-read and any other status keeps consumed.
     */
    public String elementName = "consumed";
    private final String receiptId;

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        return buildXml(enclosingNamespace);
    }

    public ReceiptExtension(String id, DeliveryStatus status){
        // requireNotNullOrEmpty throws on a null or empty id, so every instance has an id to
        // write.
        this.receiptId = StringUtils.requireNotNullOrEmpty(id, "id must not be null");
        if (status == DeliveryStatus.READ) {
            elementName += "-read";
        }
    }

    @Override
    public String getElementName() {
        return elementName;
    }

    public XmlStringBuilder buildXml(String qualifiedNamespace) {
        // The builder opens the element with its name and namespace; the id attribute is then
        // added and the element is closed as empty.
        XmlStringBuilder xml = new XmlStringBuilder(this);

        xml.attribute("id", this.receiptId);

        xml.closeEmptyElement();
        return xml;
    }

    @Override
    public String getNamespace() {
        return "river:groupchat:receipts";
    }

}
