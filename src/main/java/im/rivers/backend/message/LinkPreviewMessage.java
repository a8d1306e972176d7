/*
 * Text message carrying a link preview payload, shown with the preview-link layout for the sender
 * when outgoing and for the receiver otherwise.
 */
package im.rivers.backend.message;

import im.rivers.backend.chat.MessageEventType;
import im.rivers.backend.model.LinkPreviewPayload;

public class LinkPreviewMessage extends TextMessage {

    /**
     * Null until setPayload is called.
     */
    private LinkPreviewPayload payload;

    public LinkPreviewMessage(String contactId, String address) {
        super(contactId, address);
    }

    public void setPayload(LinkPreviewPayload value) {
        this.payload = value;
    }

    public LinkPreviewPayload getPayload(){
        return payload;
    }

    @Override
    public MessageEventType getViewType() {
        return isOutgoing() ? MessageEventType.P2P_PREVIEW_LINK_SENDER : MessageEventType.P2P_PREVIEW_LINK_RECEIVER;
    }

}
