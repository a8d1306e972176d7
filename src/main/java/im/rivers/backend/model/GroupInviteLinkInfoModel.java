package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The type Group invite link info model.
 */
public class GroupInviteLinkInfoModel {
    /**
     * Uses the same four wire keys as GroupInviteLinkInfoResponse; change both together.
     */
    @SerializedName(value = "invitee")
    @Expose
    private String invitee;
    @SerializedName(value = "link")
    @Expose
    private String link;
    /**
     * Primitive long, so a missing "expiry" key leaves 0 rather than null. Zero cannot be told
     * apart from an explicit 0.
     */
    @SerializedName(value = "expiry")
    @Expose
    private long expiry;
    @SerializedName(value = "role")
    @Expose
    private String role;

    /**
     * Gets invitee.
     *
     * @return the invitee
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
