package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The registered user that an OTP check returns in "user": the account to log in with.
 */
public class MyProfile {

    @SerializedName(value = "username")
    @Expose
    private String username;

    @SerializedName(value = "password")
    @Expose
    private String password;

    @SerializedName(value = "display_name")
    @Expose
    private String displayName;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getDisplayName() {
        return displayName;
    }
}
