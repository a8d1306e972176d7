/*
 * Adds a thumbnail URL, read from the thumbnailUrl key, to the shared original-message info for a
 * replied-to image.
 */
package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OriginalImageMessageInfo extends OriginalMessageInfo  {

    @SerializedName(value = "thumbnailUrl")
    @Expose
    private String thumbnailUrl;

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
