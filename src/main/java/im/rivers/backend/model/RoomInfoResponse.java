/*
 * Read-only view of a room's sid, name and creation time. There are no setters, and created_at
 * stays the raw, unparsed string the server sent.
 */
package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RoomInfoResponse {
    @SerializedName(value = "sid")
    @Expose
    private String sid;

    @SerializedName(value = "name")
    @Expose
    private String name;

    @SerializedName(value = "created_at")
    @Expose
    private String created_at;

    public String getSid() {
        return sid;
    }
    public String getName() {
        return name;
    }
    public String getCreatedAt() {
        return created_at;
    }
}
