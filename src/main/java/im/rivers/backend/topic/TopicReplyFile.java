/*
 * Holds a topic reply that carries a file's name and path, and picks a sender or receiver view
 * type.
 */
package im.rivers.backend.topic;

import im.rivers.backend.chat.MessageEventType;

public class TopicReplyFile extends ReplyTopic {

    private String fileName;
    private String filePath;

    public TopicReplyFile(String token, String replyToTopicToken) {
        super(token, replyToTopicToken);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Outgoing replies map to the sender view type; all others map to the receiver one.
     */
    @Override
    public MessageEventType getViewType() {
        return isOutgoing() ?
                MessageEventType.TOPIC_REPLY_FILE_SENDER : MessageEventType.TOPIC_REPLY_FILE_RECEIVER;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
