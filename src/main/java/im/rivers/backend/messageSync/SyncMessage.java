package im.rivers.backend.messageSync;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.net.URLDecoder;

import im.rivers.backend.chat.MessageType;
import im.rivers.backend.xmpp.OriginalMessage;
import im.rivers.backend.log.Log2;

public abstract class SyncMessage {

    @SerializedName(a = "mi")
    @Expose
    private String messageId;

    @SerializedName(a = "sty")
    @Expose
    private String type;

    @SerializedName(a = "sn")
    @Expose
    private String senderName;

    @SerializedName(a = "ts")
    @Expose
    private String timestamp;

    @SerializedName(a = "tid")
    @Expose
    private String topicId;

    @SerializedName(a = "bd")
    @Expose
    private String body;

    @SerializedName(a = "isdl")
    @Expose
    private boolean isDeleted;

    @SerializedName(a = "isrd")
    @Expose
    private boolean isRead;

    @SerializedName(a = "rp")
    @Expose
    private OriginalMessage report;

    public String getMessageId() {
        return messageId;
    }

    public String getTopicId() {
        return topicId;
    }

    public long getTimestamp() {
        long timestampFinal;
        try {
            timestampFinal = Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            Log2.error("SyncMessage", "getTimeStamp: number format exception " + timestamp);
            timestampFinal = System.currentTimeMillis();
        }
        return timestampFinal;
    }

    public String getBody() {

        try {
            if(!TextUtils.isEmpty(body)) {
                return URLDecoder.decode(body, "utf-8");
            }
        } catch (Exception ex) {
            Log2.error("SyncMessage", "Exception in getBody  "+body);
        }
        return body;
    }

    public String getSenderName() {
        return senderName;
    }

    public MessageType getType() {
        return MessageType.parse(type);
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public boolean isRead() {
        return isRead;
    }

    public OriginalMessage getReport() {
        return report;
    }
}
