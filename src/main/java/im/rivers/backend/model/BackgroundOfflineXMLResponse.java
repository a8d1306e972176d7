package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The type Background offline xml response.
 */
public class BackgroundOfflineXMLResponse {

    /**
     * Wire keys are "username" and "msgs".
     */
    @SerializedName(value = "username")
    @Expose
    private String username;
    /**
     * Stays null when the "msgs" key is absent, so callers of getMsgs must handle null as well as
     * an empty array.
     */
    @SerializedName(value = "msgs")
    @Expose
    private OfflineXMLMessage[] msgs = null;

    /**
     * Gets username.
     *
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets username.
     *
     * @param username the username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Get msgs offline xml message [ ].
     *
     * @return the offline xml message [ ]
     */
    public OfflineXMLMessage[] getMsgs() {
        return msgs;
    }

    /**
     * Sets msgs.
     *
     * @param msgs the msgs
     */
    public void setMsgs(OfflineXMLMessage[] msgs) {
        this.msgs = msgs;
    }

}
