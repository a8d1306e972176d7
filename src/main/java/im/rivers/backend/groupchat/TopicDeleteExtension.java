/*
 * Carries the id of a deleted topic in a topic-delete element of the river:groupchat:topic:delete
 * namespace, with a provider that reads that id back. Writing and reading are symmetric over the
 * single optional topic_id attribute. buildXml writes it only when it is non-empty, and the
 * provider sets it only when the attribute is present.
 */
package im.rivers.backend.groupchat;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * {@link ExtensionElement} to notify topic is deleted.
 */
public class TopicDeleteExtension implements ExtensionElement {

    private String topicId;

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        return buildXml(enclosingNamespace);
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicId() {
        return topicId;
    }

    /**
     * Produces a self-closing element; the enclosingNamespace argument is unused. Example: topic
     * id t7 gives a topic-delete element with xmlns river:groupchat:topic:delete and
     * topic_id='t7'.
     */
    public XmlStringBuilder buildXml(String enclosingNamespace) {
        XmlStringBuilder sb = new XmlStringBuilder(this);

        // With a null or empty topicId, the element is still written but has no attributes.
        if (!TextUtils.isEmpty(topicId)) {
            sb.attribute("topic_id", topicId);
        }

        sb.closeEmptyElement();
        return sb;
    }

    @Override
    public String getElementName() {
        return "topic-delete";
    }

    @Override
    public String getNamespace() {
        return "river:groupchat:topic:delete";
    }

    /**
     * Provider that parse extension
     */
    public static class TopicDeleteExtensionProvider extends EmbeddedExtensionProvider {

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
        protected TopicDeleteExtension parseExtension(String currentElement, String currentNamespace,
                                                   Map<String, String> attributeMap,
                                                   List<? extends ExtensionElement> content
        ) {
            TopicDeleteExtension extension = new TopicDeleteExtension();
            // A missing topic_id attribute leaves topicId null on the parsed extension.
            if (attributeMap.containsKey("topic_id")) {
                extension.setTopicId(attributeMap.get("topic_id"));
            }

            return extension;
        }
    }
}
