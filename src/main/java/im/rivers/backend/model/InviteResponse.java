package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The type Invite response.
 */
public class InviteResponse {
    /**
     * No setters; both lists are null when the response omits their keys.
     */
    @Expose
    @SerializedName(value = "invited")
    private List<String> invited = null;
    /**
     * Key "pb_entry" fills pbEntry.
     */
    @Expose
    @SerializedName(value = "pb_entry")
    private List<String> pbEntry = null;

    /**
     * Gets invited.
     *
     * @return the invited
     */
    public List<String> getInvited() {
        return invited;
    }

    /**
     * Gets pb entry.
     *
     * @return the pb entry
     */
    public List<String> getPbEntry() {
        return pbEntry;
    }
}
