/*
 * Gson-mapped holder for a single id string, read from JSON objects of the form {"id": ...}.
 */
package im.rivers.backend.notify;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EntityIdRecord {

    @Expose
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
