/*
 * Filled by Gson from the record's JSON. The short keys map onto fields with readable getters, and
 * @Expose keeps each field in when Gson is built to skip unannotated ones.
 */
package im.rivers.backend.extension;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.rivers.backend.chat.MessageType;

/**
 * The message a synced reply answers (the "rp" of a sync record), in the record's own short names.
 */
public class OriginalMessage {

    @SerializedName("mi")
    @Expose
    private String messageId;

    @SerializedName("sty")
    @Expose
    private String type;

    @SerializedName("bd")
    @Expose
    private String text;

    @SerializedName("fn")
    @Expose
    private String fileName;

    @SerializedName("sdn")
    @Expose
    private String displayName;

    public String getMessageId() {
        return messageId;
    }

    public MessageType getType() {
        // The raw string is kept and parsed on each call, so an unknown type is not an error when
        // the JSON is read.
        return MessageType.parse(type);
    }

    public String getText() {
        return text;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
