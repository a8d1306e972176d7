/*
 * Extends the shared original-message info with the contact name and phone number that a
 * replied-to contact message carried, mapped from the contactname and phonenumber keys.
 */
package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OriginalContactMessageInfo extends OriginalMessageInfo {

    @SerializedName(value = "contactname")
    @Expose
    private String contactname;

    @SerializedName(value = "phonenumber")
    @Expose
    private String phonenumber;

    public void setContactname(String name) {
        this.contactname = name;
    }

    public String getContactname() {
        return contactname;
    }

    public void setPhonenumber(String number) {
        this.phonenumber = number;
    }

    public String getPhonenumber() {
        return phonenumber;
    }
}
