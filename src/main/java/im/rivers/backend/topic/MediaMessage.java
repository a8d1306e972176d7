package im.rivers.backend.topic;

import java.util.ArrayList;
import java.util.List;

import im.rivers.backend.util.FileUtils;
import im.rivers.backend.message.DocumentType;
import im.rivers.backend.chat.IndexListener;
import im.rivers.backend.chat.MessageEventType;
import im.rivers.backend.chat.StatusListener;
import im.rivers.backend.session.SessionManager2;

/**
 * Media entry with transfer state. mediaType is set by the first of setExtension or setMimeType to
 * yield a known type. If one yields UNKNOWN, the other can still fill it in.
 */
public class MediaMessage extends TopicMessage {

	private String extension;

	private DocumentType mediaType = DocumentType.UNKNOWN;

    private String mimeType;

	private String caption = "";

	private int progress;

	private List<StatusListener> listeners = new ArrayList<>();

    private boolean cancelled = false;
    private boolean encrypted;
    private boolean finished;
    private String thumbnailPath;

	private int width;
	private int height;
	private boolean downloaded;
	private int uploadProgress;
	private IndexListener progressListener;

	public MediaMessage(String name, String address) {
		super(name, address);
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {

		this.extension = extension;

		if (mediaType == DocumentType.UNKNOWN) {

			// Derive the media type from the extension if it is not known yet.

			mediaType = FileUtils.getDocumentType(extension);
		}
	}

	/**
	 * Return the media type, taken from whichever of mime type or extension
	 * was set first.
	 *
	 * @return The media type.
	 */
	public DocumentType getMediaType() {
		return mediaType;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;

		if (mediaType == DocumentType.UNKNOWN) {

			// Derive the media type from the mime type if it is not known yet.

			mediaType = FileUtils.getDocumentTypeFromUri(mimeType, SessionManager2.getInstance().getContext());
		}
	}

    public boolean isCancelled() {
		return this.cancelled;
    }

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }

	public int getProgress() {
		return this.progress;
	}

	/**
	 * Progress is pushed to each listener through onDownloadProgress under the listeners lock.
	 * Listeners must not register from inside that callback.
	 */
	public void setProgress(int progress) {

		this.progress = progress;

		synchronized (listeners) {

			for (StatusListener listener : listeners) {

				listener.onDownloadProgress(progress);
			}
		}
	}

    /**
     * Clears progress, encryption and cancel flags but leaves finished, downloaded and
     * uploadProgress untouched. Listeners get the title through onDownloadFailed, not the reset progress.
     */
    public void resetProgress(String title) {
        this.progress = 0;
        this.encrypted = false;
        this.cancelled = false;

	    synchronized (listeners) {

		    for (StatusListener listener : listeners) {

		    	listener.onDownloadFailed(title);
		    }
	    }
	}

	/**
	 * Registering the same listener twice has no effect.
	 */
	public void addListener(StatusListener listener) {

		synchronized (listeners) {

			if (!listeners.contains(listener)) {

				listeners.add(listener);
			}
		}
	}

	/**
	 * Only one progress listener is kept; a new one replaces the previous.
	 */
	public void setProgressListener(IndexListener listener) {

		this.progressListener = listener;
	}

	/**
	 * Reports 100 to the progress listener whether the flag is true or false, and leaves
	 * uploadProgress unchanged.
	 */
	public void setDownloaded(boolean downloaded) {

		this.downloaded = downloaded;

		if (progressListener != null) {
			progressListener.onUploadProgress(100);
		}
	}

	public boolean isDownloaded() {
		return this.downloaded;
	}

	public int getUploadProgress() {
		return uploadProgress;
	}

	/**
	 * The value reaches the listener as given, with no clamping to 0..100.
	 */
	public void setUploadProgress(int uploadProgress) {
		this.uploadProgress = uploadProgress;

		if (progressListener != null) {

			progressListener.onUploadProgress(uploadProgress);
		}
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	@Override
	public MessageEventType getViewType() {
		// Switches on getType(), not on mediaType. DOCUMENT uses the "others" layout, and
		// any unlisted type the plain message layout.
		switch (getType()) {
			case IMAGE:
				return isOutgoing() ? MessageEventType.TOPIC_IMAGE_SENDER : MessageEventType.TOPIC_IMAGE_RECEIVER;
			case VIDEO:
				return isOutgoing() ? MessageEventType.TOPIC_VIDEO_SENDER : MessageEventType.TOPIC_VIDEO_RECEIVER;
			case DOCUMENT:
				return isOutgoing() ? MessageEventType.TOPIC_OTHERS_SENDER : MessageEventType.TOPIC_OTHERS_RECEIVER;
			case VOICE:
				return isOutgoing() ? MessageEventType.TOPIC_VOICE_SENDER : MessageEventType.TOPIC_VOICE_RECEIVER;
			default:
				return isOutgoing() ? MessageEventType.TOPIC_MESSAGE_SENDER : MessageEventType.TOPIC_MESSAGE_RECEIVER;
		}
	}
}
