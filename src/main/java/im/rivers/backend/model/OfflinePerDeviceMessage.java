package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.rivers.backend.log.Log2;

/**
 * The type Offline per device message.
 */
public class OfflinePerDeviceMessage {
    @Expose
    @SerializedName(value = "mi")
    private String messageId;
    @Expose
    @SerializedName(value = "ty")
    private String offlineSupportedType;
    /**
     * Sent and stored as a string; getTimeStamp parses it into a long.
     */
    @Expose
    @SerializedName(value = "ts")
    private String timeStamp;
    @Expose
    @SerializedName(value = "gpi")
    private String groupId;
    @Expose
    @SerializedName(value = "tpi")
    private String topicId;
    @Expose
    @SerializedName(value = "tmh")
    private String topicMemberHash;
    @Expose
    @SerializedName(value = "tid")
    private String timeid;
    @Expose
    @SerializedName(value = "sn")
    private String senderName;
    @Expose
    @SerializedName(value = "un")
    private String userName;
    @Expose
    @SerializedName(value = "sdn")
    private String friendDisplayName;
    @Expose
    @SerializedName(value = "di")
    private String deviceId;

    /**
     * Key "ci" holds the cursor as a raw string; nothing here parses it.
     */
    @Expose
    @SerializedName(value = "ci")
    private String cursorTime;

    @Expose
    @SerializedName(value = "bd")
    private String body;

    /**
     * Key "sty"; the accessors are named getsType and setsType.
     */
    @Expose
    @SerializedName(value = "sty")
    private String sType;

    /**
     * Sets time stamp.
     *
     * @param timeStamp the time stamp
     */
    public void setTimeStamp(String timeStamp) {
        // Takes a string while getTimeStamp returns a long, so a value that does not parse reads
        // back as the current time.
        this.timeStamp = timeStamp;
    }

    /**
     * Gets time stamp.
     *
     * @return the time stamp
     */
    public long getTimeStamp() {
        // "1700000000000" returns 1700000000000. Null, empty or non-numeric text throws
        // NumberFormatException and is caught below.
        try {
            return Long.parseLong(timeStamp);
        } catch (NumberFormatException e) {
            Log2.error("SyncMessage", "getTimeStamp: number format exception " + timeStamp);
            // Falls back to the current time and logs under "SyncMessage", so a bad value reads as
            // newest instead of failing.
            return System.currentTimeMillis();
        }

    }

    /**
     * Gets message id.
     *
     * @return the message id
     */
    public String getMessageId() {
        return messageId;
    }

    /**
     * Sets message id.
     *
     * @param messageId the message id
     */
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Gets offline supported type.
     *
     * @return the offline supported type
     */
    public String getOfflineSupportedType() {
        return offlineSupportedType;
    }

    /**
     * Sets offline supported type.
     *
     * @param offlineSupportedType the offline supported type
     */
    public void setOfflineSupportedType(String offlineSupportedType) {
        this.offlineSupportedType = offlineSupportedType;
    }

    /**
     * Gets s type.
     *
     * @return the s type
     */
    public String getsType() {
        return sType;
    }

    /**
     * Sets s type.
     *
     * @param sType the s type
     */
    public void setsType(String sType) {
        this.sType = sType;
    }

    /**
     * Gets timeid.
     *
     * @return the timeid
     */
    public String getTimeid() {
        return timeid;
    }

    /**
     * Gets group id.
     *
     * @return the group id
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * Sets group id.
     *
     * @param groupId the group id
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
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
     * Sets topic id.
     *
     * @param topicId the topic id
     */
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * Gets topic member hash.
     *
     * @return the topic member hash
     */
    public String getTopicMemberHash() {
        return topicMemberHash;
    }

    /**
     * Sets topic member hash.
     *
     * @param topicMemberHash the topic member hash
     */
    public void setTopicMemberHash(String topicMemberHash) {
        this.topicMemberHash = topicMemberHash;
    }

    /**
     * Sets timeid.
     *
     * @param timeid the timeid
     */
    public void setTimeid(String timeid) {
        this.timeid = timeid;
    }

    /**
     * Gets sender name.
     *
     * @return the sender name
     */
    public String getSenderName() {
        return senderName;
    }

    /**
     * Sets sender name.
     *
     * @param senderName the sender name
     */
    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /**
     * Gets user name.
     *
     * @return the user name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets user name.
     *
     * @param userName the user name
     */
    public void setUserName(String userName) {
        this.userName = userName;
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
     * Sets body.
     *
     * @param body the body
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Gets device id.
     *
     * @return the device id
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Sets device id.
     *
     * @param deviceID the device id
     */
    public void setDeviceId(String deviceID) {
        this.deviceId = deviceID;
    }

    /**
     * Gets friend display name.
     *
     * @return the friend display name
     */
    public String getFriendDisplayName() {
        return friendDisplayName;
    }

    /**
     * Sets friend display name.
     *
     * @param friendDisplayName the friend display name
     */
    public void setFriendDisplayName(String friendDisplayName) {
        this.friendDisplayName = friendDisplayName;
    }

    /**
     * Gets cursor time.
     *
     * @return the cursor time
     */
    public String getCursorTime() {
        return cursorTime;
    }

    /**
     * Sets cursor time.
     *
     * @param cursorTime the cursor time
     */
    public void setCursorTime(String cursorTime) {
        this.cursorTime = cursorTime;
    }
}
