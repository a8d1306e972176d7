/*
 * Models a user profile returned by the server: names, contact details, work details and account
 * metadata, keyed by the annotated JSON names. getSmallImageUrl builds an avatar address from the
 * stored avatar value. localPath holds a device-side path that callers set, not a value read from
 * JSON. Fields typed Object accept whatever JSON shape the server sends.
 */
package im.rivers.backend.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileItem {

    @Expose
    @SerializedName(value = "username")
    private String username;

    @Expose
    @SerializedName(value = "display_name")
    private String displayName;

    @Expose
    @SerializedName(value = "phonenumber")
    private String phonenumber;

    /**
     * Typed Object, so Gson stores whatever JSON value arrives: a string, a Double for any number,
     * a Boolean, a list or a map.
     */
    @SerializedName(value = "handle")
    @Expose
    private Object handle;

    @SerializedName(value = "about")
    @Expose
    private String about;

    @SerializedName(value = "email")
    @Expose
    private String email;

    @Expose
    @SerializedName(value = "country")
    private String country;

    @Expose
    @SerializedName(value = "resource")
    private String resource;

    @Expose
    @SerializedName(value = "company")
    private String company;

    @SerializedName(value = "position")
    @Expose
    private String position;

    /**
     * Holds the raw avatar value. getSmallImageUrl appends it to a fixed base address, while
     * setSmallImageSalt and getSmallImageSalt read and write it unchanged.
     */
    @SerializedName(value = "avatar")
    @Expose
    private String smallImageSalt;

    private String localPath;

    @SerializedName(value = "domain")
    @Expose
    private String domain;

    /**
     * Typed Object rather than a number, so both a string age and a numeric age deserialize; a
     * numeric age comes back as a Double.
     */
    @Expose
    @SerializedName(value = "age")
    private Object age;

    @Expose
    @SerializedName(value = "gender")
    private String gender;

    @SerializedName(value = "created_on")
    @Expose
    private String createdOn;

    /**
     * These audit values are also typed Object and have no accessors in this class, so they stay
     * in whatever form Gson parsed them.
     */
    @SerializedName(value = "created_by")
    @Expose
    private Object createdBy;

    @SerializedName(value = "update_on")
    @Expose
    private Object updateOn;

    @SerializedName(value = "updated_by")
    @Expose
    private Object updatedBy;

    @SerializedName(value = "interest")
    @Expose
    private Object interest;

    @SerializedName(value = "statusmsg")
    @Expose
    private String status_msg;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public Object getHandle() {
        return handle;
    }

    public void setHandle(Object handle) {
        this.handle = handle;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Returns null for a null or empty avatar value, since TextUtils.isEmpty covers both.
     * Otherwise it returns the base address followed by the value; for example, abc gives the base
     * with abc at its end.
     */
    public String getSmallImageUrl() {
        if (!TextUtils.isEmpty(smallImageSalt))
            return "https://avatars.example/" + smallImageSalt;
        return null;
    }

    public void setSmallImageSalt(String smallImageSalt) {
        this.smallImageSalt = smallImageSalt;
    }

    public String getSmallImageSalt() {
        return this.smallImageSalt;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }
}
