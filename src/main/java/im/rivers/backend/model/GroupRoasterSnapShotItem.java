package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The type Group roaster snap shot item.
 */
public class GroupRoasterSnapShotItem {

    /**
     * Group-level count read from its own key. Nothing here sums the topic counts into it.
     */
    @SerializedName(value = "unread")
    @Expose
    private int unreadCount;
    @SerializedName(value = "groupJID")
    @Expose
    private String groupJID;
    /**
     * Primitive long, so a missing "lastMessageTime" reads as 0.
     */
    @SerializedName(value = "lastMessageTime")
    @Expose
    private long messageTimeStamp;


    /**
     * Null when "topics" is absent; check before iterating.
     */
    @SerializedName(value = "topics")
    @Expose
    private TopicSnapShotItem[] topics;

    /**
     * Sets message time stamp.
     *
     * @param messageTimeStamp the message time stamp
     */
    public void setMessageTimeStamp(long messageTimeStamp) {
        this.messageTimeStamp = messageTimeStamp;
    }

    /**
     * Gets message time stamp.
     *
     * @return the message time stamp
     */
    public long getMessageTimeStamp() {
        return messageTimeStamp;
    }

    /**
     * Sets unread count.
     *
     * @param unreadCount the unread count
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Gets unread count.
     *
     * @return the unread count
     */
    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Sets group jid.
     *
     * @param groupJID the group jid
     */
    public void setGroupJID(String groupJID) {
        this.groupJID = groupJID;
    }

    /**
     * Gets group jid.
     *
     * @return the group jid
     */
    public String getGroupJID() {
        return groupJID;
    }


    /**
     * Sets topics.
     *
     * @param topics the topics
     */
    public void setTopics(TopicSnapShotItem[] topics) {
        this.topics = topics;
    }

    /**
     * Gets topics.
     *
     * @return the topics
     */
    public TopicSnapShotItem[] getTopics() {
        return topics;
    }

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing
     * GroupRoasterSnapShotItem. Creating one in code needs outer.new TopicSnapShotItem().
     */
    public class TopicSnapShotItem {
        @SerializedName(value = "unread")
        @Expose
        private int unreadCount;
        @SerializedName(value = "topicId")
        @Expose
        private String topicId;
        @SerializedName(value = "lastMessageTime")
        @Expose
        private long messageTimeStamp;
        /**
         * Key "lastMessageBody" fills body.
         */
        @SerializedName(value = "lastMessageBody")
        @Expose
        private String body;
        /**
         * Key "isDeleted" fills isDelete; a missing key reads as false.
         */
        @SerializedName(value = "isDeleted")
        @Expose
        private boolean isDelete;

        /**
         * Sets topic id.
         *
         * @param topicId the topic id
         */
        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        /**
         * Gets topic id.
         *
         * @return the topic id
         */
        public String getTopicId() {
            return topicId;
        }


        /**
         * Sets body.
         *
         * @param body the body
         */
        public void setBody(String body) {
            this.body = body;
        }

        /**
         * Gets body.
         *
         * @return the body
         */
        public String getBody() {
            return body;
        }

        /**
         * Sets message time stamp.
         *
         * @param timeStamp the time stamp
         */
        public void setMessageTimeStamp(long timeStamp) {
            this.messageTimeStamp = timeStamp;
        }

        /**
         * Gets message time stamp.
         *
         * @return the message time stamp
         */
        public long getMessageTimeStamp() {
            return messageTimeStamp;
        }

        /**
         * Sets unread count.
         *
         * @param unreadCount the unread count
         */
        public void setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
        }

        /**
         * Gets unread count.
         *
         * @return the unread count
         */
        public int getUnreadCount() {
            return unreadCount;
        }

        /**
         * Is delete boolean.
         *
         * @return the boolean
         */
        public boolean isDelete() {
            return isDelete;
        }

        /**
         * Sets delete.
         *
         * @param delete the delete
         */
        public void setDelete(boolean delete) {
            isDelete = delete;
        }
    }
}
