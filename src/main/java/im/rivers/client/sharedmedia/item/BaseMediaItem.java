/*
 * Wraps a chat message as a bindable shared-media item whose subclasses supply its FileInfo.
 * loadItemThumbnail puts that info into an ImageView, choosing the downloaded file, the thumbnail
 * path or a bitmap built from the file name. When only a thumbnail is shown for a file not yet
 * downloaded, the message is handed to the session's file transfer manager. As a StatusListener,
 * the item then refreshes two bound properties once progress reports 100. getDisplayName resolves
 * the sender from the current session.
 */
package im.rivers.client.sharedmedia.item;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.databinding.BaseObservable;

import im.rivers.backend.chat.StatusListener;
import im.rivers.backend.message.Message2;
import im.rivers.backend.message.TextMessage;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.topic.TopicMessage;
import im.rivers.backend.util.FileUtils;
import im.rivers.client.ImageLoader;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.chat.FileInfo;

import java.io.File;

public abstract class BaseMediaItem extends BaseObservable implements StatusListener {

    /**
     * The wrapped message. The no-argument constructor leaves it null, so a subclass must set it
     * before getDisplayName or downloadItem runs.
     */
    protected Message2 item;

    public BaseMediaItem(Message2 item) {
        this.item = item;
    }

    public BaseMediaItem() {

    }

    public String getDisplayName() {
        // The own-user check comes first, so the user's own messages read as the localized "you"
        // even inside topics. Other topic messages show the group jid, and the rest go through a
        // contact lookup by contact id.
        if (SessionManager2.getInstance().getSession().getUserId().equals(item.getContactId())) {
            return RiverApplication.getInstance().getString(R.string.you);
        } else {
            if (item instanceof TopicMessage) {
                return ((TopicMessage) item).getGroupJid();
            }
            return SessionManager2.getInstance().getSession().getContacts().findContact(((TextMessage) item).getContactId()).getName();
        }
    }

    public abstract FileInfo getFileInfo();

    public static void loadItemThumbnail(ImageView imageView, BaseMediaItem item) {
        if (item.getFileInfo() == null)
            return;

        item.loadThumbnail(imageView, item.getFileInfo());
    }

    private void loadThumbnail(ImageView imageView, FileInfo fileInfo) {
        File file = new File(fileInfo.filePath);
        // Both flags must hold. A downloaded file that is missing from disk falls to the thumbnail
        // branch, where no new download starts because isDownloaded is still true.
        if (fileInfo.isDownloaded && file.exists()) {
            ImageLoader.with(imageView.getContext())
                    .load(file)
                    .thumbnail(ImageLoader.with(imageView.getContext())
                        .load(fileInfo.thumnailPath))
                    .into(imageView);
        } else {
            if (!TextUtils.isEmpty(fileInfo.thumnailPath)) {
                ImageLoader.with(imageView.getContext())
                        .load(fileInfo.thumnailPath)
                        .into(imageView);
                if (!fileInfo.isDownloaded)
                    downloadItem(fileInfo);
            } else {
                imageView.setImageBitmap(FileUtils.loadThumbnail(fileInfo.fileName));
            }
        }
    }

    public void downloadItem(FileInfo fileInfo) {
        SessionManager2.getInstance().getSession().getFileTransferManager().downloadMedia(item);
    }

    @Override
    public void onDownloadFailed(String error) {

    }

    @Override
    public void onDownloadProgress(int percent) {
        // Only a download of exactly 100 percent triggers these notifications.
        if (percent == 100) {
            // Generated binding property ids
            notifyPropertyChanged(215);
            notifyPropertyChanged(72);
        }
    }

    public BaseMediaItem asMediaItem() {
        return this;
    }
}
