/*
 * Base for reply bodies. It holds the reply's own text from the replyText key, while each subclass
 * adds a typed originalinfo object and states its MessageType.
 */
package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.rivers.backend.chat.MessageType;

public abstract class ReplyMessageBody {

    @SerializedName(value = "replyText")
    @Expose
    private String replyText;


    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public String getReplyText() {
        return replyText;
    }

    public abstract MessageType getMessageType();
}
