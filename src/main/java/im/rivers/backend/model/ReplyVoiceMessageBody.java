/*
 * Reply body for a voice reply. The quoted original is read as OriginalTextMessageInfo, the same
 * type the text reply uses, and getMessageType returns REPLY_VOICE.
 */
package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.rivers.backend.chat.MessageType;

public class ReplyVoiceMessageBody extends ReplyMessageBody {

    @SerializedName(value = "originalinfo")
    @Expose
    private OriginalTextMessageInfo originalInfo;

    public void setOriginalInfo(OriginalTextMessageInfo originalInfo) {
        this.originalInfo = originalInfo;
    }

    public OriginalTextMessageInfo getOriginalInfo() {
        return originalInfo;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.REPLY_VOICE;
    }
}
