/*
 * Reply body that quotes a task. originalinfo fills OriginalTaskMessageInfo and the type is
 * REPLY_TASK, while ReplyActivityMessageBody reads the same info type but reports TASK_ACTIVITY.
 */
package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.rivers.backend.chat.MessageType;

public class ReplyTaskMessageBody extends ReplyMessageBody {

    @SerializedName(value = "originalinfo")
    @Expose
    private OriginalTaskMessageInfo originalInfo;

    public void setOriginalInfo(OriginalTaskMessageInfo originalInfo) {
        this.originalInfo = originalInfo;
    }

    public OriginalTaskMessageInfo getOriginalInfo() {
        return originalInfo;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.REPLY_TASK;
    }
}
