package im.rivers.backend.model;

/**
 * Body of a LINK message: the text as typed and the preview of the link in it.
 */
public class LinkPreviewPayload {

    private String actualText;
    private LinkInfo linkInfo;

    public String getActualText() {
        return actualText;
    }

    public void setActualText(String actualText) {
        this.actualText = actualText;
    }

    public LinkInfo getLinkInfo() {
        return linkInfo;
    }

    public void setLinkInfo(LinkInfo linkInfo) {
        this.linkInfo = linkInfo;
    }
}
