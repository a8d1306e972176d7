/*
 * A topic message that also carries a link preview payload and picks a link-preview view type
 * based on the message's direction.
 */
package im.rivers.backend.topic;

import im.rivers.backend.chat.MessageEventType;
import im.rivers.backend.model.LinkPreviewPayload;

public class LinkPreviewMessage extends TopicMessage {


    public LinkPreviewMessage(String jidTopic, String id) {
        super(jidTopic, id);
    }

    private LinkPreviewPayload linkPreview;

    public void setLinkPreview(LinkPreviewPayload linkPreview)
    {
        this.linkPreview = linkPreview;
    }

    public LinkPreviewPayload getLinkPreview() {
        return linkPreview;
    }

    @Override
    public MessageEventType getViewType() {
        // Outgoing messages get the sender view type and all others the receiver one; none of the
        // group JID, selection or mention checks in TopicMessage run here.
        return isOutgoing() ? MessageEventType.TOPIC_PREVIEW_LINK_SENDER : MessageEventType.TOPIC_PREVIEW_LINK_RECEIVER;
    }
}
