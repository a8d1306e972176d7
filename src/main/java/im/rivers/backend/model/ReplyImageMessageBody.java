/*
 * Reply body whose quoted original is an image. The originalinfo key fills
 * OriginalImageMessageInfo, which carries the thumbnail URL, and getMessageType returns
 * REPLY_IMAGE.
 */
package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.rivers.backend.chat.MessageType;

public class ReplyImageMessageBody extends ReplyMessageBody {

    @SerializedName(value = "originalinfo")
    @Expose
    private OriginalImageMessageInfo originalInfo;

    public void setOriginalInfo(OriginalImageMessageInfo originalInfo) {
        this.originalInfo = originalInfo;
    }

    public OriginalImageMessageInfo getOriginalInfo() {
        return originalInfo;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.REPLY_IMAGE;
    }
}
