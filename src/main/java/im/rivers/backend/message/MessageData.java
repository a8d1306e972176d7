/*
 * Mutable holder for one piece of chat content. It keeps the chat id, a file identity made of
 * fileId plus fileKey, the URL, local and remote paths, title, timestamp, a pin flag and the
 * content type, which starts as TEXT. Callers fill it through setters. getUniqueKey and
 * hasFileIdentity derive their results from the same two file fields.
 */
package im.rivers.backend.message;

import android.text.TextUtils;

import im.rivers.backend.chat.MessageType;

public class MessageData {
    private String chatId;
    private String fileId;
    private String url;
    private String fileKey;
    private long timestamp;
    private boolean pinned = false;
    private String title;
    private MessageType contentType = MessageType.TEXT;
    private String localPath;
    private String remotePath;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getFileId() {
        return fileId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getChatId() {
        return chatId;
    }

    public String getFileKey() {
        return fileKey;
    }

    /**
     * The file identity wins when both parts are present: fileId "f1" with fileKey "k9" gives
     * "f1_k9". If either is null or empty, the URL is returned instead, and it may itself be null.
     */
    public String getUniqueKey() {
        if (!TextUtils.isEmpty(fileId)&&!TextUtils.isEmpty(fileKey)) {
            return fileId+"_"+fileKey;
        } else {
            return url;
        }
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isPinned() {
        return pinned;
    }

    /**
     * Applies the same both-non-empty test that getUniqueKey uses to choose the composite key.
     */
    public boolean hasFileIdentity() {
        return !TextUtils.isEmpty(getFileId()) && !TextUtils.isEmpty(getFileKey());
    }

    public void setContentType(MessageType msgType) {
        this.contentType = msgType;
    }

    public MessageType getContentType() {
        return contentType;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getRemotePath() {
        return remotePath;
    }
}
