package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Original-message details for a reply to a text or voice message: the text it quoted.
 */
public class OriginalTextMessageInfo extends OriginalMessageInfo {

    @SerializedName(value = "text")
    @Expose
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
