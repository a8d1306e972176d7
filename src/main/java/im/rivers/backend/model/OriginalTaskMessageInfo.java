package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Original-message details for a reply to a task or task activity: the task title.
 */
public class OriginalTaskMessageInfo extends OriginalMessageInfo {

    @SerializedName(value = "title")
    @Expose
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
