/*
 * Data-binding view model for one file or media row in shared media, covering both FileMessage and
 * MediaMessage items. Its getters read state from whichever type the item is. downloadMedia
 * registers the model as the item's listener and starts a transfer once storage permission is
 * granted, and the StatusListener callbacks then push binding property changes so the row redraws.
 * openFile hands a downloaded file to another app through an ACTION_VIEW intent unless the click
 * handler claims the click first.
 */
package im.rivers.client.sharedmedia.item;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.databinding.BaseObservable;

import im.rivers.backend.chat.StatusListener;
import im.rivers.backend.log.Log2;
import im.rivers.backend.message.FileMessage;
import im.rivers.backend.message.Message2;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.topic.MediaMessage;
import im.rivers.backend.util.DateHelper;
import im.rivers.backend.util.FileUtils;
import im.rivers.client.BaseActivity;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.permissions.OnAllGrantedListener;
import im.rivers.client.util.NavigationManager;

import java.io.File;

public class MediaItemViewModel extends BaseObservable implements StatusListener {
    private MediaItemClickHandler listener;
    private Message2 item;

    public MediaItemViewModel(Message2 media, MediaItemClickHandler listener) {
        this.listener = listener;
        this.item = media;
    }

    public void setItem(Message2 item, MediaItemClickHandler listener) {
        this.item = item;
        this.listener = listener;
    }

    /**
     * MediaMessage reports this through isCancelled() and FileMessage through isEncrypted(); any
     * other type counts as not downloaded.
     */
    public boolean isDownloaded() {
        if (item instanceof MediaMessage) {
            return ((MediaMessage) item).isCancelled();
        } else if (item instanceof FileMessage) {
            return ((FileMessage) item).isEncrypted();
        }
        return false;
    }

    /**
     * downloadMedia returns early when this is true; MediaMessage answers with isEncrypted() and
     * FileMessage with isLoaded().
     */
    public boolean isProcessing() {
        if (item instanceof MediaMessage) {
            return ((MediaMessage) item).isEncrypted();
        } else if (item instanceof FileMessage) {
            return ((FileMessage) item).isLoaded();
        }
        return false; 
    }

    public String getFormattedSize() {
        // Returns the message timestamp formatted by DateHelper.formatTime.
        return DateHelper.formatTime(item.getTimestamp());
    }

    public String getFileName() {
        if (item instanceof MediaMessage) {
            return ((MediaMessage) item).getExtension();
        } else if (item instanceof FileMessage) {
            return ((FileMessage) item).getFileUrl();
        }
        
        return "";
    }

    /**
     * Takes the text after the last dot: "report.v2.pdf" gives "pdf" and "notes" with no dot gives
     * "notes". The name "." splits to an empty array, so "" is returned.
     */
    public String getFileExtension() {
        if (item instanceof FileMessage) {
            String[] tmp = ((FileMessage) item).getFileUrl().split("\\.");
            if (tmp.length > 0)
                return tmp[tmp.length - 1];
        } else if (item instanceof MediaMessage) {
            String[] tmp = ((MediaMessage) item).getExtension().split("\\.");
            if (tmp.length > 0)
                return tmp[tmp.length - 1];
        }

        return "";
    }

    /**
     * Three early returns come first: isProcessing() is true, there is no connection, or the
     * current fragment is missing or detached, since the permission request needs an attached
     * fragment. view.getContext() must be a BaseActivity for the cast.
     */
    public void downloadMedia(final View view) {
        if (isProcessing()) {
            return;
        }
        if (!BaseConnectionFragment.checkInternet(view.getContext())) {
            return;
        }
        BaseConnectionFragment baseAct = ((BaseActivity) view.getContext()).getCurrentFragment();
        if (baseAct == null || !baseAct.isAdded()) {
            return;
        }
        baseAct.requestStoragePermission(1001,
                new OnAllGrantedListener() {
                    @Override
                    public void onAllGranted() {
                        // Downloaded state is checked again here because it can change while the
                        // permission prompt is open. The model registers as a listener before the
                        // transfer starts so it receives the transfer's updates.
                        if (!isDownloaded()) {
                            if (item instanceof FileMessage) {
                                ((FileMessage) item).addProgressItem(MediaItemViewModel.this);

                            } else {
                                ((MediaMessage) item).addListener(MediaItemViewModel.this);
                            }
                            SessionManager2.getInstance().getSession().getFileTransferManager().downloadMedia(item);
                        }
                    }
                }, null);
    }

    public int getProgress() {
        if (item instanceof FileMessage) {
            return ((FileMessage) item).getProgress();
        } else if (item instanceof MediaMessage) {
            return ((MediaMessage) item).getProgress();
        }

        return 0;
    }

    @Override
    public void onDownloadFailed(String error) {

    }

    @Override
    public void onDownloadProgress(int percent) {
        // A download of exactly 100 percent sends one extra property change on top of the one sent every
        // time.
        if (percent == 100) {
            notifyPropertyChanged(122);
        }
        notifyPropertyChanged(176);
    }

    public boolean handleLongClick(View view) {
        return listener.onItemLongClick(view);

    }

    /**
     * Nothing opens when the handler returns true. A file opens only when its path string is
     * non-empty and its per-type downloaded flag is set.
     */
    public void openFile(View view) {
        if (listener.onItemClick(view)) {
            return;
        }
        String s = "";
        boolean isCancelled =false;
        if (item instanceof FileMessage) {
            FileMessage fe = (FileMessage) item;
            s = fe.getFilePath();
            isCancelled = fe.isEncrypted();
        } else if (item instanceof MediaMessage) {
            MediaMessage mediaMessage = (MediaMessage) item;
            s = (mediaMessage).getMimeType();
            isCancelled = mediaMessage.isCancelled();
        }

        if (!TextUtils.isEmpty(s)&&isCancelled) {
            Uri data = Uri.parse(s);
            if (FileUtils.isUriAccessible(data)) {
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // A content URI is passed as is. Any other string is treated as a file path
                    // and wrapped by the FileProvider registered under the package name plus
                    // ".provider". The MIME type is always looked up from the URI parsed from the
                    // original string.
                    if (data.toString().toLowerCase().startsWith("content")) {
                        intent.setDataAndType(data, FileUtils.getUriMimeType(view.getContext(),
                                data));
                    } else {
                        Uri uri = FileProvider.getUriForFile(view.getContext(),
                                view.getContext().getApplicationContext()
                                        .getPackageName() + ".provider", new File(s));
                        intent.setDataAndType(uri, FileUtils.getUriMimeType(view.getContext(),
                                data));

                    }
                    // Lets the receiving app read the content or FileProvider URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    NavigationManager.showToast("No app to show this kind of file");
                    Log2.debug("TAG", "onFileClick: " + e.toString());
                }
            } else {
                NavigationManager.showToast(RiverApplication.getInstance().getString(R.string.media_does_not_exist_message));
            }
        }
    }
}
