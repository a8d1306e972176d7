/*
 * Reply body for a task-activity message. Like the task reply, it reads the quoted original into
 * OriginalTaskMessageInfo, but it reports MessageType.TASK_ACTIVITY instead of REPLY_TASK.
 */
package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.rivers.backend.chat.MessageType;

public class ReplyActivityMessageBody extends ReplyMessageBody {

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
        return MessageType.TASK_ACTIVITY;
    }
}
