package im.rivers.backend.model;

import com.google.gson.annotations.SerializedName;

/**
 * The type Group invite model.
 */
public class GroupInviteModel {
    /**
     * Field names differ from the wire keys: "groupid" fills grpid.
     */
    @SerializedName(value = "groupid")
    private String grpid;
    @SerializedName(value = "phonenumber")
    private String phoneNumber;
    /**
     * Key "name" fills display_name.
     */
    @SerializedName(value = "name")
    private String display_name;
    /**
     * Kept as the raw "created_on" string; nothing here parses it.
     */
    @SerializedName(value = "created_on")
    private String created_time;

    /**
     * Gets grpid.
     *
     * @return the grpid
     */
    public String getGrpid() {
        return grpid;
    }

    /**
     * Sets grpid.
     *
     * @param grpid the grpid
     */
    public void setGrpid(String grpid) {
        this.grpid = grpid;
    }

    /**
     * Gets phoneu number.
     *
     * @return the phoneu number
     */
    public String getPhoneuNumber() {
        // The getter and setter are named getPhoneuNumber/setPhoneuNumber but read and write
        // phoneNumber, key "phonenumber". No field here has @Expose, so a Gson instance limited to
        // exposed fields skips them all.
        return phoneNumber;
    }

    /**
     * Sets phone number.
     *
     * @param phoneNumber the phone number
     */
    public void setPhoneuNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Gets display name.
     *
     * @return the display name
     */
    public String getDisplay_name() {
        return display_name;
    }

    /**
     * Sets display name.
     *
     * @param display_name the display name
     */
    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    /**
     * Gets created time.
     *
     * @return the created time
     */
    public String getCreated_time() {
        return created_time;
    }

    /**
     * Sets created time.
     *
     * @param created_time the created time
     */
    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }
}
