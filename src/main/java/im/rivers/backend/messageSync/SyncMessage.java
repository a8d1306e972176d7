/*
 * Base class for sync records parsed by Gson from short JSON keys, such as mi for the message id
 * and ts for the timestamp. Subclasses add fields specific to their record type. The getters
 * convert the raw strings: the timestamp to a long, the body by URL decoding, and the type through
 * MessageType.parse.
 */
package im.rivers.backend.messageSync;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.net.URLDecoder;

import im.rivers.backend.chat.MessageType;
import im.rivers.backend.extension.OriginalMessage;
import im.rivers.backend.log.Log2;

public abstract class SyncMessage {

    @SerializedName("mi")
    @Expose
    private String messageId;

    @SerializedName("sty")
    @Expose
    private String type;

    @SerializedName("sn")
    @Expose
    private String senderName;

    @SerializedName("ts")
    @Expose
    private String timestamp;

    @SerializedName("tid")
    @Expose
    private String topicId;

    @SerializedName("bd")
    @Expose
    private String body;

    @SerializedName("isdl")
    @Expose
    private boolean isDeleted;

    @SerializedName("isrd")
    @Expose
    private boolean isRead;

    @SerializedName("rp")
    @Expose
    private OriginalMessage report;

    public String getMessageId() {
        return messageId;
    }

    public String getTopicId() {
        return topicId;
    }

    /**
     * Parses the string timestamp, so "1700000000000" returns that number. A null or non-numeric
     * value is logged and replaced by the current time, so callers never see an exception.
     */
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

    /**
     * URL-decodes the body as UTF-8, so plus signs become spaces and percent escapes become
     * characters. An empty or null body, or one that fails to decode, is returned unchanged.
     */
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
