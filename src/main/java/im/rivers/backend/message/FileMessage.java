/*
 * Message carrying a file: its name, remote URL, local path, caption, image or video size, and
 * transfer state. Download progress fans out to a deduplicated list of StatusListener items under
 * that list's lock, while upload progress and completion go to a single IndexListener. The
 * document type is derived once, from the URL or the path, whichever setter first yields a known
 * type. getViewType picks a layout from the message type and direction.
 */
package im.rivers.backend.message;

import im.rivers.backend.chat.IndexListener;
import im.rivers.backend.chat.MessageEventType;
import im.rivers.backend.chat.StatusListener;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class FileMessage extends TextMessage {

    private String fileName;

    private boolean loaded;

    private boolean cached;
    private String caption = "";
    private String fileUrl;
    private String filePath;
    private boolean encrypted = false;

    /**
     * Progress items are only ever added, never removed, and the list doubles as the lock for
     * notification.
     */
    private List<StatusListener> progressItems;

    /**
     * Download progress from setProgress; upload progress is kept separately in uploadProgress.
     */
    private int progress;
    private int uploadProgress;

    /**
     * Starts as UNKNOWN; the URL and path setters only replace it while it is still UNKNOWN.
     */
    private DocumentType documentType = DocumentType.UNKNOWN;

    /**
     * Single upload listener, replaced by setProgressListener; unlike progressItems, this is not a
     * list.
     */
    private IndexListener progressListener;
    private boolean completed;

    private int width;
    private int height;

    public FileMessage(String contactId, String address) {
        super(contactId, address);
        progressItems = new ArrayList<>();
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String value) {
        this.fileUrl = value;
        // Once the URL gives a known type, a later setFilePath will not override it, and the same
        // holds the other way round.
        if(documentType == DocumentType.UNKNOWN)documentType = FileUtils.getDocumentType(this.fileUrl);
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath (String value){
        this.filePath = value;
        // Type detection from the path uses the context held by SessionManager2.
        if(documentType == DocumentType.UNKNOWN)documentType = FileUtils.getDocumentTypeFromUri(this.filePath, SessionManager2.getInstance().getContext());
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean value) {
        this.encrypted = value;
    }

    public String getFileName() { return fileName; }

    public void setFileName(String name) {
        this.fileName = name;
    }

    public void setLoaded(boolean value) {
        this.loaded = value;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public boolean isCached(){
        return this.cached;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    public int getProgress(){
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // The progress value is passed to each registered item through onDownloadProgress. The lock
        // matches the one in addProgressItem, so iteration never races an add.
        synchronized (progressItems) {
            for (StatusListener item : progressItems) {
                item.onDownloadProgress(this.progress);
            }
        }
    }

    /**
     * Resets progress, loaded and encrypted, and hands the status text to each item's onDownloadFailed.
     * Completed, cached and uploadProgress keep their values, and the items are not told that progress
     * is back at 0.
     */
    public void reset(String status) {
        this.progress = 0;
        this.loaded = false;
        this.encrypted = false;
        synchronized (progressItems) {
            for (StatusListener item : progressItems) {
                item.onDownloadFailed(status);
            }
        }
    }

    public void addProgressItem(StatusListener item) {
        synchronized (progressItems) {
            // The contains check keeps each item from receiving duplicate progress callbacks.
            if (!progressItems.contains(item)) progressItems.add(item);
        }
    }

    public void setProgressListener(IndexListener value) {
        this.progressListener = value;
    }

    public void setCompleted(boolean value) {
        this.completed = value;
        // Copying the field to a local means a concurrent setProgressListener cannot null it
        // between the check and the call.
        IndexListener progressListener = this.progressListener;
        // 100 is sent whether value is true or false.
        if (progressListener != null) progressListener.onUploadProgress(100);
    }

    public boolean isCompleted(){
        return completed;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int value) {
        this.uploadProgress = value;
        IndexListener progressListener = this.progressListener;
        // The value is forwarded as the upload percentage, unlike the fixed 100 in setCompleted.
        if (progressListener != null) progressListener.onUploadProgress(value);
    }

    public int getHeight(){
        return height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public int getWidth(){
        return  width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    @Override
    public MessageEventType getViewType() {
        // The message type, not the class, picks the layout; any type other than IMAGE, VIDEO,
        // DOCUMENT and VOICE falls back to the plain text layouts.
        switch (this.getType()) {
            case IMAGE:
                return isOutgoing() ? MessageEventType.P2P_IMAGE_SENDER : MessageEventType.P2P_IMAGE_RECEIVER;

            case VIDEO:
                return isOutgoing() ? MessageEventType.P2P_VIDEO_SENDER : MessageEventType.P2P_VIDEO_RECEIVER;

            case DOCUMENT:
                // Documents use the generic "others" layouts.
                return isOutgoing() ? MessageEventType.P2P_OTHERS_SENDER: MessageEventType.P2P_OTHERS_RECEIVER;

            case VOICE:
                return isOutgoing() ? MessageEventType.P2P_VOICE_SENDER : MessageEventType.P2P_VOICE_RECEIVER;

            default:
                return isOutgoing() ? MessageEventType.P2P_MESSAGE_SENDER : MessageEventType.P2P_MESSAGE_RECEIVER;
        }
    }
}
