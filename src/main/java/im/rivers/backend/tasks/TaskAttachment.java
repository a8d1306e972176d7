/*
 * Client-side model of a file attached to a task, holding server metadata plus upload and download
 * progress. Both constructors look for a local copy named by getStorageFileName and treat it as
 * downloaded only when it exists and its length equals size. Progress setters push each change to
 * one StatusListener for downloads and one IndexListener for uploads, and registering a listener
 * replaces the previous one. getAttachmentType turns the fileCategory string into one of the int
 * constants.
 */
package im.rivers.backend.tasks;

import im.rivers.backend.util.FileUtils;
import im.rivers.backend.chat.StatusListener;
import im.rivers.backend.chat.IndexListener;

import java.io.File;

public class TaskAttachment {

    public String id;
    public String type;
    public Integer created_at;
    public String fileName;
    public Long size;
    public String url;
    public String thumb;
    public String file_id;

    public String contentType;
    public String fileCategory;
    public String createdByUserId;

    /**
     * Full form with server id, creation time, content type and creator; file_id is left null.
     */
    public TaskAttachment(String id, String type, Integer created_at, String fileName, Long size, String url, String thumb, String contentType, String fileCategory, String createdByUserId) {
        this.id = id;
        this.type = type;
        this.created_at = created_at;
        this.fileName = fileName;
        this.size = size;
        this.url = url;
        this.thumb = thumb;
        this.contentType = contentType;
        this.fileCategory = fileCategory;
        this.createdByUserId = createdByUserId;
        File localFile = FileUtils.getLocalFile(getStorageFileName());
        filePath = localFile.toString();
        // A partial file counts as absent: size 2048 against a 1024-byte local file gives false,
        // while an exact 2048-byte match gives true.
        isDownloaded = localFile.exists() && Long.valueOf(size) == localFile.length();
    }

    /**
     * Form keyed by file_id; id, created_at, contentType and createdByUserId stay null here, so
     * their getters return null.
     */
    public TaskAttachment(String file_id, String type, String fileName, Long size, String thumb, String fileCategory, String url) {
        this.file_id = file_id;
        this.type = type;
        this.fileName = fileName;
        this.thumb = thumb;
        this.fileCategory = fileCategory;
        this.url = url;
        this.size = size;
        File localFile = FileUtils.getLocalFile(getStorageFileName());
        filePath = localFile.toString();
        isDownloaded = localFile.exists() && Long.valueOf(size) == localFile.length();
    }

    /**
     * Codes returned by getAttachmentType, one per recognised category plus UNKNOWN_TYPE for the
     * rest.
     */
    public static final int IMAGE = 0, VIDEO = 1, ZIP = 2, SOUND = 3, PDF = 4, PPT = 5, DOC = 6, TEXT = 7, XLS = 8, UNKNOWN_TYPE = 9;

    /**
     * Matching is exact and case-sensitive, checked in order; e.g. "image" gives IMAGE (0) while
     * "Image" or "jpeg" falls through to UNKNOWN_TYPE (9).
     */
    public int getAttachmentType() {
        if (fileCategory.equals("image")) return IMAGE;
        if (fileCategory.equals("video")) return VIDEO;
        if (fileCategory.equals("zip")) return ZIP;
        if (fileCategory.equals("sound")) return SOUND;
        if (fileCategory.equals("pdf")) return PDF;
        if (fileCategory.equals("ppt")) return PPT;
        if (fileCategory.equals("doc")) return DOC;
        if (fileCategory.equals("text")) return TEXT;
        if (fileCategory.equals("xls")) return XLS;
        return UNKNOWN_TYPE;
    }

    /**
     * Only one upload listener is kept; addOnUploadProgressListener overwrites it.
     */
    private IndexListener uploadProgressListener;

    private boolean uploaded;
    private int percentUploaded;

    public boolean isDownloading() {
        return downloading;
    }
    private boolean downloading;
    private int percentDownload;
    /**
     * Set by the constructors from the local file check and cleared again by notifyDownloadFailed.
     */
    private boolean isDownloaded = false;
    private String filePath = "";
    private StatusListener downloadProgressChange;

    public boolean isDownloaded() {
        return isDownloaded;
    }

    /**
     * Changes only the flag; neither the percentage nor the listener is touched.
     */
    public void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public int getPercentDownload() {
        return percentDownload;
    }

    /**
     * The new percentage is pushed to the listener through onDownloadProgress.
     */
    public void setPercentDownload(int percentDownload) {
        this.percentDownload = percentDownload;
        if (downloadProgressChange != null)
            downloadProgressChange.onDownloadProgress(this.percentDownload);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    /**
     * Unlike setPercentDownload, this flag change is not reported to the listener.
     */
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * Clears progress and both flags so the attachment reads as never fetched; the hint goes to
     * the listener's onDownloadFailed.
     */
    public void notifyDownloadFailed(String failedHint) {
        this.percentDownload = 0;
        this.downloading = false;
        this.isDownloaded = false;
        if (downloadProgressChange != null)
            downloadProgressChange.onDownloadFailed(failedHint);

    }

    /**
     * Replaces any earlier download listener; only the latest one receives progress and failure
     * calls.
     */
    public void addPerecentDownloadListenr(StatusListener listenr) {
        this.downloadProgressChange = listenr;
    }

    public void addOnUploadProgressListener(IndexListener listener) {
        this.uploadProgressListener = listener;
    }

    /**
     * When uploaded, pushes 100 to the upload listener as the finished percentage.
     */
    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
        if (uploaded && uploadProgressListener != null) {
            uploadProgressListener.onUploadProgress(100);
        }
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public int getPercentUploaded() {
        return percentUploaded;
    }

    /**
     * Every value is forwarded as given, so the listener sees the same sequence the uploader
     * reports; setUploaded(true) later adds a final 100.
     */
    public void setPercentUploaded(int percentUploaded) {
        this.percentUploaded = percentUploaded;
        if(uploadProgressListener != null) {
            uploadProgressListener.onUploadProgress(percentUploaded);
        }
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Integer getCreated_at() {
        return created_at;
    }

    /**
     * Local file name both constructors check; fileName "report.pdf" maps to "task-report.pdf",
     * which FileUtils.getLocalFile turns into the File tested for a local copy.
     */
    public String getStorageFileName() {
        return "task-" + fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public Long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public String getContentType() {
        return contentType;
    }

    public String getFileCategory() {
        return fileCategory;
    }

    public String getCreatedByUserId() {
        return createdByUserId;
    }

    public String getThumb() {
        return thumb;
    }
}
