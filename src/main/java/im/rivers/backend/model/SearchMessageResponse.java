/*
 * Wraps one page of message search results: the matched messages, the total match count and how
 * many were extracted in this response. Each SearchMessage derives its MessageType from stype and
 * its timestamp from the time-based UUID, not from the separate timestamp string.
 */
package im.rivers.backend.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.rivers.backend.chat.MessageType;
import im.rivers.backend.util.CommonUtils;

import java.util.Arrays;
import java.util.List;

public class SearchMessageResponse {

    @SerializedName(value = "results")
    @Expose
    private SearchMessage[] messages;

    @SerializedName(value = "total")
    @Expose
    private int totalCount;

    @SerializedName(value = "extracted")
    @Expose
    private int responseCount;


    /**
     * Returns null, not an empty list, when results is missing or empty. Otherwise Arrays.asList
     * gives a fixed-size view over the array: set writes through to the array, and add or remove
     * throw UnsupportedOperationException.
     */
    public List<SearchMessageResponse.SearchMessage> getMessages() {
        if (messages!=null && messages.length > 0)
            return Arrays.asList(messages);
        return null;
    }

    public int getResponseCount() {
        return responseCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public class SearchMessage {

        @SerializedName(value = "message_id")
        @Expose
        private String messageId;

        @SerializedName(value = "sender")
        @Expose
        private String sender;

        @SerializedName(value = "type")
        @Expose
        private String type;

        @SerializedName(value = "receiver")
        @Expose
        private String receiver;

        @SerializedName(value = "body")
        @Expose
        private String body;

        @SerializedName(value = "time_uuid")
        @Expose
        private String timeId;

        @SerializedName(value = "group_id")
        @Expose
        private String groupJID;

        /**
         * The timestamp key is kept as text only; getTimeStamp ignores it and reads time_uuid
         * instead.
         */
        @SerializedName(value = "timestamp")
        @Expose
        private String timeStampInDateFormat;

        @SerializedName(value = "stype")
        @Expose
        private String sType;

        public String getTimeStampInDateFormat() {
            return timeStampInDateFormat;
        }

        public String getMessageId() {
            return messageId;
        }

        public String getBody() {
            return body;
        }

        public String getSender() {
            return sender;
        }

        public String getReceiver() {
            return receiver;
        }

        /**
         * A null or empty stype falls back to TEXT, and any other value goes to MessageType.parse.
         * For example, an empty stype gives TEXT without calling parse.
         */
        public MessageType getMessageType() {
            if (!TextUtils.isEmpty(sType))
                return MessageType.parse(sType);
            return MessageType.TEXT;
        }

        public String getTimeId() {
            return timeId;
        }

        /**
         * Converts the time-based UUID held in timeId to epoch milliseconds through CommonUtils.
         */
        public long getTimeStamp(){
            return CommonUtils.getUuidTimestampMillis(timeId);
        }

        public String getGroupJID() {
            return groupJID;
        }

        @SerializedName(value = "topic_id")
        @Expose
        private String topicId;

        public String getTopicId() {
            return topicId;
        }

    }
}
