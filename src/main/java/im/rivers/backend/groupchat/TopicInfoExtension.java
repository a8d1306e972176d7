/*
 * Carries a topic-info element in the river:groupchat:topic:info namespace that describes a topic
 * and its group through optional attributes, plus item children listing member JIDs. toXML writes
 * each non-empty attribute, then the member items, and always ends with a separate closing tag.
 * The provider reverses this by copying each attribute that is present through its setter and
 * turning each item child that has a jid into a MemberItem. Received items keep only their jid;
 * their other attributes are not read.
 */
package im.rivers.backend.groupchat;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * {@link ExtensionElement} to retrieve information about a topic.
 */
public class TopicInfoExtension implements ExtensionElement {

    private String groupId;

    /**
     * There is no getter for this field; it is set by the provider or a caller and read only by
     * toXML.
     */
    private String groupName;

    private String topicId;

    private String topicName;

    /**
     * Kept as the received string, and getTopicMode converts it to a number only when it is read.
     */
    private String topicMode;

    private String topicPurpose;

    private String topicOwner;

    /**
     * Starts as an empty list so toXML can iterate without a null check. The provider keeps this
     * default when it finds no items.
     */
    private List<MemberItem> members = new ArrayList<>();

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getTopicMode() {
        // Integer.parseInt throws NumberFormatException when the mode is null, empty or not a
        // decimal number. A mode of "2" returns 2.
        return Integer.parseInt(topicMode);
    }

    public void setTopicMode(String topicMode) {
        this.topicMode = topicMode;
    }

    public String getTopicOwner() {
        return topicOwner;
    }

    public void setTopicOwner(String topicOwner) {
        this.topicOwner = topicOwner;
    }

    public void setTopicPurpose(String topicPurpose) {
        this.topicPurpose = topicPurpose;
    }

    public String getTopicPurpose() {
        return topicPurpose;
    }

    /**
     * Replaces the list reference. A null list would make the member loop in toXML throw
     * NullPointerException.
     */
    public void setMembers(List<MemberItem> members) {
        this.members = members;
    }

    public List<MemberItem> getMembers() {
        return members;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        // Opens the tag with the element name and namespace; the enclosingNamespace argument is
        // not used.
        XmlStringBuilder sb = new XmlStringBuilder(this);
        if (!TextUtils.isEmpty(groupId)) {
            sb.attribute("group_id", groupId);
        }

        if (!TextUtils.isEmpty(groupName)) {
            sb.attribute("group_name", groupName);
        }

        if (!TextUtils.isEmpty(topicId)) {
            sb.attribute("topic_id", topicId);
        }

        if (!TextUtils.isEmpty(topicName)) {
            sb.attribute("topic_name", topicName);
        }

        if (!TextUtils.isEmpty(topicMode)) {
            sb.attribute("topic_mode", topicMode);
        }

        if (!TextUtils.isEmpty(topicPurpose)) {
            sb.attribute("topic_purpose", topicPurpose);
        }

        if (!TextUtils.isEmpty(topicOwner)) {
            sb.attribute("topic_owner", topicOwner);
        }

        // The opening tag is closed even when there are no members, so the output is always an
        // open and close pair rather than a self-closing tag. The name given to closeElement must
        // stay equal to getElementName.
        sb.rightAngleBracket();
        // Each MemberItem writes itself as a self-closing item element inside topic-info.
        for (MemberItem item: members) {
            sb.element(item);
        }

        sb.closeElement("topic-info");
        return sb;
    }

    @Override
    public String getElementName() {
        return "topic-info";
    }

    @Override
    public String getNamespace() {
        return "river:groupchat:topic:info";
    }

    /**
     * Provider that parse extension
     */
    public static class TopicInfoExtensionProvider extends EmbeddedExtensionProvider {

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
        protected TopicInfoExtension parseExtension(String currentElement, String currentNamespace,
                                                   Map<String, String> attributeMap,
                                                   List<? extends ExtensionElement> content
        ) {
            // Each attribute is copied only when present, so missing ones leave their fields null;
            // topic_mode then makes getTopicMode throw.
            TopicInfoExtension info = new TopicInfoExtension();
            if (attributeMap.containsKey("group_id")) {
                info.setGroupId(attributeMap.get("group_id"));
            }

            if (attributeMap.containsKey("group_name")) {
                info.setGroupName(attributeMap.get("group_name"));
            }

            if (attributeMap.containsKey("topic_id")) {
                info.setTopicId(attributeMap.get("topic_id"));
            }

            if (attributeMap.containsKey("topic_name")) {
                info.setTopicName(attributeMap.get("topic_name"));
            }

            if (attributeMap.containsKey("topic_mode")) {
                info.setTopicMode(attributeMap.get("topic_mode"));
            }

            if (attributeMap.containsKey("topic_purpose")) {
                info.setTopicPurpose(attributeMap.get("topic_purpose"));
            }

            if (attributeMap.containsKey("topic_owner")) {
                info.setTopicOwner(attributeMap.get("topic_owner"));
            }

            // Handle members.
            List<MemberItem> items = new ArrayList<>();
            // content holds the parsed child elements. Only those named exactly item are
            // considered, and others are skipped.
            for (ExtensionElement child: content) {
                if (child.getElementName().equals("item")) {
                    // The cast assumes the child was parsed as a StandardExtensionElement; a child
                    // of any other type throws ClassCastException here.
                    StandardExtensionElement element = (StandardExtensionElement) child;
                    Map<String, String> map = element.getAttributes();
                    if (map.containsKey("jid")) {
                        // Items without a jid are skipped. The role is set to "", so the
                        // re-serialized item carries only its jid. Example: an item with jid='a@b'
                        // and role='owner' becomes MemberItem("a@b", ""), which writes back as an
                        // item with jid='a@b' only.
                        items.add(new MemberItem(map.get("jid"), ""));
                    }
                }
            }

            // When no items are found, the setter is not called and the default empty list stays.
            if (!items.isEmpty()) {
                info.setMembers(items);
            }

            return info;
        }
    }
}
