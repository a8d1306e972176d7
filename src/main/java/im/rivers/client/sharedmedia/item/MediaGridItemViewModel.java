/*
 * Backs one cell of a shared-media grid: it holds the message, its adapter position and two click
 * targets, and bind swaps them so the instance can serve another row. getFileInfo turns the
 * message into a FileInfo. The static loadImage then picks which path Glide loads, based on
 * download state and whether the active network is Wi-Fi. Clicks go first to the
 * MediaItemClickHandler and only reach the MediaClickListener when the handler does not consume
 * them.
 */
package im.rivers.client.sharedmedia.item;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.BaseObservable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import im.rivers.backend.chat.MessageType;
import im.rivers.backend.message.FileMessage;
import im.rivers.backend.message.Message2;
import im.rivers.backend.topic.MediaMessage;
import im.rivers.client.R;
import im.rivers.client.chat.FileInfo;
import im.rivers.client.sharedmedia.list.MediaClickListener;

public class MediaGridItemViewModel extends BaseObservable {

    private MediaItemClickHandler clickHandler;
    private Message2 message;
    private MediaClickListener mediaClickListener;
    private int position;

    public MediaGridItemViewModel(Message2 message, MediaClickListener mediaClickListener, int position, MediaItemClickHandler clickHandler) {
        this.message = message;
        this.mediaClickListener = mediaClickListener;
        this.position = position;
        this.clickHandler = clickHandler;
    }

    /**
     * Replaces every field, so a recycled grid cell can show another message without a new view
     * model.
     */
    public void bind(Message2 chatMessage, MediaClickListener mediaClickListener, int position, MediaItemClickHandler clickHandler) {
        message = chatMessage;
        this.mediaClickListener = mediaClickListener;
        this.position = position;
        this.clickHandler = clickHandler;
    }

    /**
     * The handler is asked first and must be non-null. When it reports the click consumed, the
     * listener never sees it; otherwise the listener gets the stored adapter position.
     */
    public void onClick(View view) {
        if (clickHandler.onItemClick(view))
            return ;

        if (mediaClickListener != null)
            mediaClickListener.mediaClicked(position);
    }

    public boolean isVideo() {
        return message.getType() == MessageType.VIDEO;
    }

    /**
     * Builds a new FileInfo on every call from a MediaMessage or a FileMessage. Any other message
     * type yields null, which loadImage treats as nothing to show.
     */
    public FileInfo getFileInfo() {
        if (message instanceof MediaMessage) {
            MediaMessage mediaTopicMessage = (MediaMessage) message;
            FileInfo fileInfo = new FileInfo();
            fileInfo.isMine = mediaTopicMessage.isOutgoing();
            fileInfo.filePath = mediaTopicMessage.getMimeType();
            fileInfo.fileName = mediaTopicMessage.getExtension();
            fileInfo.thumnailPath = mediaTopicMessage.getThumbnailPath();
            fileInfo.isDownloaded = mediaTopicMessage.isCancelled();
            return fileInfo;
        } else if (message instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage) message;
            FileInfo fileInfo = new FileInfo();
            fileInfo.isMine = fileMessage.isOutgoing();
            fileInfo.filePath = fileMessage.getFilePath();
            fileInfo.fileName = fileMessage.getFileUrl();
            fileInfo.thumnailPath = fileMessage.getFileName();
            fileInfo.isDownloaded = fileMessage.isEncrypted();
            return fileInfo;
        }
        return null;
    }

    public static void loadImage(ImageView imageView, FileInfo fileInfo) {
        if (fileInfo == null)
            return;

        loadFileImage(imageView, fileInfo);
    }

    private static void loadFileImage(ImageView imageView, FileInfo fileInfo) {
        String fileUrl = fileInfo.thumnailPath;

        // The default source is the local path once downloaded and the thumbnail path otherwise.
        // For example, a file not yet downloaded, viewed on mobile data, loads only its thumbnail.
        String largeUrl = fileInfo.isDownloaded ? fileInfo.filePath : fileUrl;
        WifiManager wifiMan = (WifiManager) imageView.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connMan = (ConnectivityManager) imageView.getContext().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connMan != null ? connMan.getActiveNetworkInfo() : null;
        // On Wi-Fi the full file is loaded even if it is not downloaded yet
        if (wifiMan.isWifiEnabled() && activeNetwork != null && activeNetwork.isConnected()
                && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            largeUrl = fileInfo.filePath;
        }
        // Glide shows the placeholder, then a half-size version of the same request, then the full
        // image. It caches both the source data and the transformed result on disk but skips the
        // memory cache, so scrolling back reloads from disk.
        Glide.with(imageView.getContext())
                .load(largeUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.5f)
                .placeholder(R.drawable.add_photo_bg)
                .transition(DrawableTransitionOptions.withCrossFade())
                .skipMemoryCache(true).into(imageView);
    }

    /**
     * The handler's result goes back to Android as whether the long click was consumed.
     */
    public boolean onLongClick(View view) {
        return clickHandler.onItemLongClick(view);
    }
}
