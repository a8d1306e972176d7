/*
 * Represents an empty topic-member-add element with an optional jid attribute, which it both
 * writes and reads. The provider extends EmbeddedExtensionProvider, which hands over the element's
 * attributes as a map. It copies only the jid attribute into a new extension.
 */
package im.rivers.backend.groupchat;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class TopicMemberAddExtension implements ExtensionElement {
    private String jid;

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder(this);

        // The jid attribute is written only when non-empty, so an extension without one serializes
        // as a bare empty element.
        if (!TextUtils.isEmpty(jid)) {
            xml.attribute("jid", jid);
        }
        xml.closeEmptyElement();
        return xml;
    }

    public void setJid(String jid){
        this.jid = jid;
    }

    public String getJid(){
        return this.jid;
    }

    @Override
    public String getElementName() {
        return "topic-member-add";
    }

    @Override
    public String getNamespace() {
        return "river:groupchat:topic:member:req:discard";
    }

    public static class TopicMemberAddExtensionProvider extends EmbeddedExtensionProvider {
        @Override
        protected ExtensionElement createReturnExtension(String currentElement, String currentNamespace, Map map, List list) {
            // Delegates to the typed helper, passing the base class's raw map and list through
            // unchecked.
            return parseExtension(currentElement,currentNamespace,map,list);
        }

        protected TopicMemberAddExtension parseExtension(String currentElement, String currentNamespace, Map<String, String> attributeMap, List<? extends ExtensionElement> listOfSoFarParsedContent) {
            TopicMemberAddExtension e = new TopicMemberAddExtension();

            // A missing jid attribute leaves the field null; the element name, namespace and child
            // list are not used.
            if(attributeMap.containsKey("jid")){
                e.setJid(attributeMap.get("jid"));
            }
            return e;
        }
    }
}
