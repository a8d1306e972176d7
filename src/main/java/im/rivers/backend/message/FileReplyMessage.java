/*
 * A reply whose quoted parent is a file, holding the parent's filename or thumbnail URL and
 * choosing a file-reply view type by direction.
 */
package im.rivers.backend.message;

import im.rivers.backend.chat.MessageEventType;

public class FileReplyMessage extends ReplyMessage {
    private String filename;
    private String thumbnailUrl;

    public FileReplyMessage(String sentBy, String receivedBy) {
        super(sentBy, receivedBy);
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * The view depends only on direction, never on the parent message type.
     */
    @Override
    public MessageEventType getViewType() {
        return isOutgoing() ? MessageEventType.P2P_REPLY_FILE_SENDER : MessageEventType.P2P_REPLY_FILE_RECEIVER;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
