/*
 * Reply body whose quoted original is a video. The originalinfo key fills
 * OriginalVideoMessageInfo, which carries the thumbnail URL, and getMessageType returns
 * REPLY_VIDEO.
 */
package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.rivers.backend.chat.MessageType;

public class ReplyVideoMessageBody extends ReplyMessageBody {

    @SerializedName(value = "originalinfo")
    @Expose
    private OriginalVideoMessageInfo originalInfo;

    public void setOriginalInfo(OriginalVideoMessageInfo originalInfo) {
        this.originalInfo = originalInfo;
    }

    public OriginalVideoMessageInfo getOriginalInfo() {
        return originalInfo;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.REPLY_VIDEO;
    }
}
