/*
 * Represents one roster entry as the other user's identifier, display name and phone number, read
 * from touser, to_display_name and to_phonenumber. The fields and accessors keep the JSON key
 * spelling, underscores included, and hold plain strings with no validation.
 */
package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RoasterItem {
    @Expose
    @SerializedName(value = "touser")
    private String touser;

    @Expose
    @SerializedName(value = "to_display_name")
    private String to_display_name;

    @Expose
    @SerializedName(value = "to_phonenumber")
    private String to_phonenumber;

    public void setTouser(String touser) {
        this.touser = touser;
    }

    public String getTouser() {
        return touser;
    }

    public void setTo_display_name(String to_display_name) {
        this.to_display_name = to_display_name;
    }

    public String getTo_display_name() {
        return to_display_name;
    }

    public void setTo_phonenumber(String to_phonenumber) {
        this.to_phonenumber = to_phonenumber;
    }

    public String getTo_phonenumber() {
        return to_phonenumber;
    }
}
