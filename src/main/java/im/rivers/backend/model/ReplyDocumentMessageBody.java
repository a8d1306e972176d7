/*
 * Reply body whose quoted original is a document. The originalinfo key fills
 * OriginalDocumentMessageInfo, and getMessageType always returns REPLY_DOCUMENT, alongside the
 * inherited reply text.
 */
package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.rivers.backend.chat.MessageType;

public class ReplyDocumentMessageBody extends ReplyMessageBody {

    @SerializedName(value = "originalinfo")
    @Expose
    private OriginalDocumentMessageInfo originalInfo;

    public void setOriginalInfo(OriginalDocumentMessageInfo originalInfo) {
        this.originalInfo = originalInfo;
    }

    public OriginalDocumentMessageInfo getOriginalInfo() {
        return originalInfo;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.REPLY_DOCUMENT;
    }
}
