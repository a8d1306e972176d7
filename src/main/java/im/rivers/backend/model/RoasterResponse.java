/*
 * Wraps a roster download as a hash string plus an array of RoasterItem entries, each read from
 * its annotated key.
 */
package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RoasterResponse {

    @Expose
    @SerializedName(value = "roaster_hash")
    private String roasterHash;

    @Expose
    @SerializedName(value = "roaster-data")
    private RoasterItem[] roasterItems;

    public void setRoasterHash(String roasterHash) {
        this.roasterHash = roasterHash;
    }

    public String getRoasterHash() {
        return roasterHash;
    }

    public void setRoasterItems(RoasterItem[] roasterItems) {
        this.roasterItems = roasterItems;
    }

    public RoasterItem[] getRoasterItems() {
        return roasterItems;
    }
}
