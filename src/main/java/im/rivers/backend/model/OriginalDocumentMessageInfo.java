package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Original-message details for a reply to a document: its file name.
 */
public class OriginalDocumentMessageInfo extends OriginalMessageInfo {

    @SerializedName(value = "filename")
    @Expose
    private String filename;

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }
}
