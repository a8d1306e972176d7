/*
 * Gson-mapped config reply made of a checksum string and an AppConfig parsed from the properties
 * object; either is null when absent.
 */
package im.rivers.backend.Config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigResponse {

    @Expose
    @SerializedName("checksum")
    private String checksum;

    @Expose
    @SerializedName("properties")
    private AppConfig properties;

    public String getChecksum() {
        return checksum;
    }

    public AppConfig getProperties() {
        return properties;
    }
}
