package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "originalinfo" of a reply: which message it answers and who wrote that message. Each kind
 * of original message adds its own preview field in a subclass.
 */
public class OriginalMessageInfo {

    @SerializedName(value = "messageId")
    @Expose
    private String messageId;

    @SerializedName(value = "username")
    @Expose
    private String username;

    @SerializedName(value = "displayName")
    @Expose
    private String displayName;

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
