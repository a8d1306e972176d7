/*
 * Reply body whose quoted original is a contact. The originalinfo key fills
 * OriginalContactMessageInfo, and getMessageType fixes the type at REPLY_CONTACT, alongside the
 * inherited reply text.
 */
package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.rivers.backend.chat.MessageType;

public class ReplyContactMessageBody extends ReplyMessageBody {

    @SerializedName(value = "originalinfo")
    @Expose
    private OriginalContactMessageInfo originalInfo;

    public void setOriginalInfo(OriginalContactMessageInfo originalInfo) {
        this.originalInfo = originalInfo;
    }

    public OriginalContactMessageInfo getOriginalInfo() {
        return originalInfo;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.REPLY_CONTACT;
    }
}
