/*
 * Describes one one-to-one conversation in a roster snapshot. It holds the peer, its name and
 * unread count, plus the last message's body, time, id and delivery state, and whether that
 * message is the user's own or deleted. Gson fills each field from the JSON key named in its
 * annotation. Primitive fields keep 0 or false when their key is missing.
 */
package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.rivers.backend.message.DeliveryStatus;

public class P2PRoasterSnapShotItem {

    @SerializedName(value = "peerId")
    @Expose
    private String peerId;

    @SerializedName(value = "name")
    @Expose
    private String displayName;

    /**
     * A missing unread key leaves this at 0.
     */
    @SerializedName(value = "unread")
    @Expose
    private int unreadCount;

    @SerializedName(value = "lastMessageBody")
    @Expose
    private String body;

    @SerializedName(value = "is_mine")
    @Expose
    private boolean isMine;

    /**
     * Holds the raw long from lastMessageTime; no unit conversion is applied here.
     */
    @SerializedName(value = "lastMessageTime")
    @Expose
    private long messageTimeStamp;

    @SerializedName(value = "messageId")
    @Expose
    private String messageId;

    /**
     * Stored as the raw integer code so that it deserializes directly; getDeliveryStatus converts
     * it on every read.
     */
    @SerializedName(value = "delivery_status")
    @Expose
    private int deliveryStatus;

    /**
     * The JSON key isDeleted maps onto the field isDelete; if the key is absent, the field stays
     * false.
     */
    @SerializedName(value = "isDeleted")
    @Expose
    private boolean isDelete;

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setMessageTimeStamp(long messageTimeStamp) {
        this.messageTimeStamp = messageTimeStamp;
    }

    public long getMessageTimeStamp() {
        return messageTimeStamp;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public String getPeerId() {
        return peerId;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    /**
     * Maps the stored code through DeliveryStatus.fromCode. setDeliveryStatus takes the integer
     * code, not the enum, so the getter and setter differ in type.
     */
    public DeliveryStatus getDeliveryStatus() {
        return DeliveryStatus.fromCode(deliveryStatus);
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }
}
