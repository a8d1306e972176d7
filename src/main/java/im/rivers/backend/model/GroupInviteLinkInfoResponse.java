package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The type Group invite link info response.
 */
public class GroupInviteLinkInfoResponse {

    /**
     * Same keys and fields as GroupInviteLinkInfoModel; a key renamed in one class needs the same
     * change in the other.
     */
    @SerializedName(value = "invitee")
    @Expose
    private String invitee;
    @SerializedName(value = "link")
    @Expose
    private String link;
    /**
     * Primitive long: a missing "expiry" reads as 0, never null.
     */
    @SerializedName(value = "expiry")
    @Expose
    private long expiry;
    @SerializedName(value = "role")
    @Expose
    private String role;

    /**
     * Get invitee string.
     *
     * @return the string
     */
    public String getInvitee() {
        return invitee;
    }

    /**
     * Sets invitee.
     *
     * @param invitee the invitee
     */
    public void setInvitee(String invitee) {
        this.invitee = invitee;
    }

    /**
     * Gets link.
     *
     * @return the link
     */
    public String getLink() {
        return link;
    }

    /**
     * Sets link.
     *
     * @param link the link
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Gets expiry.
     *
     * @return the expiry
     */
    public long getExpiry() {
        return expiry;
    }

    /**
     * Sets expiry.
     *
     * @param expiry the expiry
     */
    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    /**
     * Gets role.
     *
     * @return the role
     */
    public String getRole() {
        return role;
    }

    /**
     * Sets role.
     *
     * @param role the role
     */
    public void setRole(String role) {
        this.role = role;
    }
}
