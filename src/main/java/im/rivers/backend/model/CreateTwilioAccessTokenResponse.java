package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The type Create twilio access token response.
 */
public class CreateTwilioAccessTokenResponse {
    /**
     * Gets token.
     *
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * Only ever filled from the "token" key; there is no setter, so it stays null if the key is
     * absent.
     */
    @Expose
    @SerializedName(value = "token")
    private String token;
}
