package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The type Invite request.
 */
public class InviteRequest {
    /**
     * Key "groupid" is read and written through getGroupJid and setGroupJid.
     */
    @Expose
    @SerializedName(value = "groupid")
    private String groupid;
    @Expose
    @SerializedName(value = "topicid")
    private String topicid;
    /**
     * Null until setPhoneNumbers runs; Gson leaves null fields out of its output by default.
     */
    @Expose
    @SerializedName(value = "phonenumbers")
    private List<String> phonenumbers = null;
    @Expose
    @SerializedName(value = "msg")
    private String msg;
    @Expose
    @SerializedName(value = "groupName")
    private String groupName;
    /**
     * setSender names its parameter groupAdmin, but it simply fills "sender".
     */
    @Expose
    @SerializedName(value = "sender")
    private String sender;
    /**
     * Primitive int, so "memberCount" is always written, as 0 when never set.
     */
    @Expose
    @SerializedName(value = "memberCount")
    private int memberCount;
    @Expose
    @SerializedName(value = "topicName")
    private String topicName;

    /**
     * Gets phone numbers.
     *
     * @return the phone numbers
     */
    public List<String> getPhoneNumbers() {
        return phonenumbers;
    }

    /**
     * Sets phone numbers.
     *
     * @param phoneNumbers the phone numbers
     */
    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phonenumbers = phoneNumbers;
    }

    /**
     * Gets msg.
     *
     * @return the msg
     */
    public String getMsg() {
        return msg;
    }

    /**
     * Sets msg.
     *
     * @param msg the msg
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Get the Group jid.
     *
     * @return the group jid
     */
    public String getGroupJid() {
        // The jid accessors map to the "groupid" key.
        return groupid;
    }

    /**
     * Set the group jid.
     *
     * @param groupid the groupid
     */
    public void setGroupJid(String groupid) {
        this.groupid = groupid;
    }

    /**
     * Sets group name.
     *
     * @param groupName the group name
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Sets sender.
     *
     * @param groupAdmin the sender
     */
    public void setSender(String groupAdmin) {
        this.sender = groupAdmin;
    }

    /**
     * Sets member count.
     *
     * @param memberCount the member count
     */
    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    /**
     * Get the member count.
     *
     * @return the member count
     */
    public int getMemberCount() {
        return memberCount;
    }
}
