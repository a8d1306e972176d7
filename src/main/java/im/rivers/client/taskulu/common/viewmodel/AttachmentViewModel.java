/*
 * Wraps a TaskAttachment for data binding. It registers itself as the attachment's progress
 * listener on construction and turns download and upload callbacks into notifyPropertyChanged
 * calls, while its getters read straight from the attachment. toState copies the fields a
 * thumbnail needs into an AttachmentState. The static bindState/applyState pair draws that state
 * into an ImageView as one of four things: a type icon, the downloaded image, a remote thumbnail
 * sent with an Authorization header, or a local thumbnail. A click is ignored while downloading,
 * opens a downloaded attachment after storage permission is granted, or otherwise starts a
 * download after an internet check and the same permission request.
 */
package im.rivers.client.taskulu.common.viewmodel;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.databinding.BaseObservable;

import at.grabner.circleprogress.CircleProgressView;

import com.bumptech.glide.load.model.LazyHeaders;

import im.rivers.backend.api.TaskuluApiRequest;
import im.rivers.backend.chat.IndexListener;
import im.rivers.backend.chat.StatusListener;
import im.rivers.backend.log.Log2;
import im.rivers.backend.session.SessionManager;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.tasks.TaskAttachment;
import im.rivers.backend.util.FileUtils;
import im.rivers.client.BaseActivity;
import im.rivers.client.ImageLoader;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.file.PhotoPreviewActivity;
import im.rivers.client.file.VideoPreviewActivity;
import im.rivers.client.permissions.OnAllGrantedListener;
import im.rivers.client.permissions.PermissionRequester;
import im.rivers.client.util.NavigationManager;

import java.io.File;

public class AttachmentViewModel extends BaseObservable implements StatusListener, IndexListener {

    public TaskAttachment attachment;

    /**
     * Registering here means the instance receives progress callbacks from creation on. Nothing in
     * this class unregisters it.
     */
    public AttachmentViewModel(TaskAttachment attachment) {
        this.attachment = attachment;
        this.attachment.addPerecentDownloadListenr(this);
    }

    public String getFileName() {
        return attachment.getFileName();
    }

    /**
     * Below 1024 the raw count is shown with B, and negative sizes take this branch too. Otherwise
     * the exponent is floor(log base 1024 of size) and picks K, M, G, T, P or E. For example, 1536
     * gives exponent 1 and "1.5 KB". The decimal separator follows String.format's default locale.
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        double bytes = size;
        double unitBase = 1024;
        int exponent = (int) (Math.log(bytes) / Math.log(unitBase));
        char unit = "KMGTPE".charAt(exponent - 1);
        return String.format("%.1f %sB", bytes / Math.pow(unitBase, exponent), unit);
    }

    public String getSizeText() {
        return formatFileSize(attachment.getSize());
    }

    public boolean isDownloaded() {
        return attachment.isDownloaded();
    }

    /**
     * Not-yet-downloaded attachments split by type: 0 counts as an image and any other type as a
     * file. Exactly one of these two is true whenever isDownloaded is false.
     */
    public boolean isDownloadableImage() {
        return !isDownloaded() && attachment.getAttachmentType() == 0;
    }

    public boolean isDownloadableFile() {
        return !isDownloaded() && attachment.getAttachmentType() != 0;
    }

    public boolean isDownloading() {
        return attachment.isDownloading();
    }

    /**
     * Snapshots the fields applyState reads into a plain value object. Later attachment changes
     * appear only after a fresh snapshot is bound.
     */
    public AttachmentState toState() {
        AttachmentState state = new AttachmentState();
        state.thumbUrl = attachment.getThumb();
        state.attachmentType = attachment.getAttachmentType();
        state.filePath = attachment.getFilePath();
        state.storageFileName = attachment.getStorageFileName();
        state.downloaded = attachment.isDownloaded();
        return state;
    }

    /**
     * Binding entry point. A null state leaves the view untouched.
     */
    public static void bindState(ImageView view, AttachmentState state) {
        if (state != null) {
            applyState(view, state);
        }
    }

    private static void applyState(ImageView view, AttachmentState state) {
        File file = new File(state.filePath);
        // The default background and CENTER_CROP are set first, then the branches below override
        // them.
        view.setBackground(view.getResources().getDrawable(R.drawable.bg_task_attachment));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The downloaded file itself is displayed only when both storage permissions are granted.
        boolean permitionGranted = PermissionRequester.isGranted(view.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")
                && PermissionRequester.isGranted(view.getContext(), "android.permission.READ_EXTERNAL_STORAGE");
        // Types 1 to 9 get the file background, centered scaling and a per-type icon rather than
        // image content.
        if (state.attachmentType == 1 || state.attachmentType == 2 || state.attachmentType == 3
                || state.attachmentType == 4 || state.attachmentType == 6 || state.attachmentType == 5
                || state.attachmentType == 7 || state.attachmentType == 8 || state.attachmentType == 9) {
            view.setBackground(view.getResources().getDrawable(R.drawable.bg_task_file_attachment));
            view.setScaleType(ImageView.ScaleType.CENTER);
            // Load icon file
            if (state.attachmentType == 3) {
                ImageLoader.with(view.getContext())
                        .load(androidx.core.content.ContextCompat.getDrawable(view.getContext(), R.drawable.attachment_sound))
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(view);
            } else if (state.attachmentType == 1) {
                ImageLoader.with(view.getContext())
                        .load(androidx.core.content.ContextCompat.getDrawable(view.getContext(), R.drawable.attachment_video))
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(view);
            } else if (state.attachmentType == 4) {
                ImageLoader.with(view.getContext())
                        .load(androidx.core.content.ContextCompat.getDrawable(view.getContext(), R.drawable.attachment_pdf))
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(view);
            } else if (state.attachmentType == 5) {
                ImageLoader.with(view.getContext())
                        .load(androidx.core.content.ContextCompat.getDrawable(view.getContext(), R.drawable.attachment_ppt))
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(view);
            } else if (state.attachmentType == 6) {
                ImageLoader.with(view.getContext())
                        .load(androidx.core.content.ContextCompat.getDrawable(view.getContext(), R.drawable.attachment_doc))
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(view);
            } else if (state.attachmentType == 7) {
                ImageLoader.with(view.getContext())
                        .load(androidx.core.content.ContextCompat.getDrawable(view.getContext(), R.drawable.attachment_txt))
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(view);
            } else if (state.attachmentType == 8) {
                ImageLoader.with(view.getContext())
                        .load(androidx.core.content.ContextCompat.getDrawable(view.getContext(), R.drawable.attachment_xls))
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(view);
            } else {
                // Within the 1 to 9 set only types 2 and 9 reach here. Type 2 gets the zip icon
                // and 9 the unknown-format icon.
                if (state.attachmentType == 2) {
                    ImageLoader.with(view.getContext())
                            .load(androidx.core.content.ContextCompat.getDrawable(view.getContext(), R.drawable.attachment_zip))
                            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                            .into(view);
                } else {
                    view.setImageResource(R.drawable.ic_unkwon_format);
                    view.setBackground(view.getResources().getDrawable(R.drawable.bg_task_file_attachment));
                    view.setScaleType(ImageView.ScaleType.CENTER);
                }
            }
        } else {
            // Every type outside 1 to 9 lands here. The local file is shown only for type 0 when
            // it is marked downloaded, exists on disk and permission is granted; any other case
            // falls back to a thumbnail.
            if (state.downloaded && file.exists() && permitionGranted && state.attachmentType == 0) {
                view.setBackgroundColor(Color.TRANSPARENT);
                ImageLoader.with(view.getContext())
                        .load(file)
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(view);
            } else {
                // A remote thumbnail is requested with the current Authorization header from
                // TaskuluApiRequest. With no thumbnail URL, a local thumbnail is loaded from the
                // storage file name instead.
                if (!TextUtils.isEmpty(state.thumbUrl)) {
                    Log2.debug("AAA", state.thumbUrl);
                    com.bumptech.glide.load.model.GlideUrl glideUrl = new com.bumptech.glide.load.model.GlideUrl(state.thumbUrl,
                            new LazyHeaders.Builder()
                                    .addHeader("Authorization", TaskuluApiRequest.getAuthorizationHeader())
                                    .build());
                    ImageLoader.with(view.getContext())
                            .load(glideUrl)
                            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                            .into(view);
                } else {
                    view.setImageBitmap(FileUtils.loadThumbnail(state.storageFileName));
                }
            }
        }
    }

    public int getDownloadPercent() {
        return attachment.getPercentDownload();
    }

    /**
     * The value is an int, so only 1 satisfies the spin condition. For example, 1 spins, while 0
     * and 40 stop spinning.
     */
    public static void setProgress(CircleProgressView view, int value) {
        view.setValue(value);
        if (value > 0 && value <= 1) {
            view.spin();
        } else {
            view.stopSpinning();
        }
    }

    @Override
    public void onDownloadProgress(int percent) {
        // Id 176 is refreshed on every progress call. The larger set is refreshed only when
        // percent is exactly 100, so those bindings update once, at completion.
        notifyPropertyChanged(176);
        if (percent == 100) {
            notifyPropertyChanged(122);
            notifyPropertyChanged(217);
            notifyPropertyChanged(19);
            notifyPropertyChanged(215);
            notifyPropertyChanged(219);
            notifyPropertyChanged(1);
        }
    }

    /**
     * Refreshes the same ids as a completed download except 215, so bound views re-read their
     * state after a failure.
     */
    @Override
    public void onDownloadFailed(String error) {
        notifyPropertyChanged(176);
        notifyPropertyChanged(122);
        notifyPropertyChanged(217);
        notifyPropertyChanged(19);
        notifyPropertyChanged(219);
        notifyPropertyChanged(1);
    }

    /**
     * Upload progress refreshes only ids 210 and 1.
     */
    @Override
    public void onUploadProgress(int percent) {
        notifyPropertyChanged(210);
        notifyPropertyChanged(1);
    }

    /**
     * The view's context must be a BaseActivity, and without a connection fragment the click does
     * nothing. The two downloadable checks together cover every not-downloaded attachment, so the
     * middle branch runs exactly when the attachment is downloaded.
     */
    public void onClick(View view) {
        BaseConnectionFragment fragment = ((BaseActivity) view.getContext()).getConnectionFragment();
        if (fragment == null) {
            return;
        }
        if (isDownloading()) {
            return;
        } else if (!isDownloadableImage() && !isDownloadableFile()) {
            fragment.requestStoragePermission(4,
                    new OnAllGrantedListener() {
                        @Override
                        public void onAllGranted() {
                            openAttachment(view);
                        }
                    }, null);
        } else {
            requestDownload(view);
        }
    }

    /**
     * Does nothing unless a path is stored and the attachment is marked downloaded. An
     * inaccessible URI shows a toast instead of opening anything.
     */
    private void openAttachment(View view) {
        String path = attachment.getFilePath();
        boolean isDownloaded = attachment.isDownloaded();

        if (!TextUtils.isEmpty(path) && isDownloaded) {
            Uri uri = Uri.parse(path);
            if (!FileUtils.isUriAccessible(uri)) {
                NavigationManager.showToast(RiverApplication.getInstance().getString(R.string.media_does_not_exist_message));
            } else {
                // Type 0 opens the photo preview, type 1 the video preview, and every other type
                // an external ACTION_VIEW activity.
                switch (attachment.getAttachmentType()) {
                    case 0:
                        PhotoPreviewActivity.showFile(view.getContext(), path);
                        break;
                    case 1:
                        VideoPreviewActivity.start(view.getContext(), path);
                        break;
                    default:
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // content URIs are passed on as they are. Anything else is treated as
                            // a file path and exposed through the FileProvider authority
                            // packageName + ".provider", while the MIME type is still derived from
                            // the original URI.
                            if (uri.toString().toLowerCase().startsWith("content")) {
                                intent.setDataAndType(uri, FileUtils.getUriMimeType(view.getContext(), uri));
                            } else {
                                Uri apkURI = FileProvider.getUriForFile(view.getContext(), view.getContext().getApplicationContext()
                                        .getPackageName() + ".provider", new File(path));
                                intent.setDataAndType(apkURI, FileUtils.getUriMimeType(view.getContext(), uri));
                            }
                            // Lets the receiving app read the URI it is handed.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            view.getContext().startActivity(intent);
                        } catch (Exception e) {
                            // Any exception from building the URI or starting the activity ends
                            // here. This includes the case where no app can handle the intent; the
                            // user sees the same message and the exception is logged.
                            NavigationManager.showToast(RiverApplication.getInstance().getString(R.string.no_installed_app_to_support_message));
                            Log2.debug("TAG", "onFileClick: " + e.toString());
                        }
                    break;
                }
            }
        }
    }

    public void requestDownload(View view) {
        // Returns early when checkInternet fails. Otherwise the download starts only from the
        // permission callback.
        if (!BaseConnectionFragment.checkInternet(view.getContext())) {
            return;
        }

        OnAllGrantedListener callback = new OnAllGrantedListener() {
            @Override
            public void onAllGranted() {
                startDownload();
            }
        };
        BaseConnectionFragment fragment = ((BaseActivity) view.getContext()).getConnectionFragment();
        fragment.requestStoragePermission(4, callback, null);
    }

    /**
     * Without an active session, the download request is dropped without any feedback.
     */
    protected void startDownload() {
        SessionManager sessionManager = SessionManager2.getInstance();
        if (sessionManager.getSession() != null) {
            sessionManager.getSession().getFileTransferManager().downloadAttachment(attachment);
        }
    }

    /**
     * Holds the values applyState reads. It is a non-static inner class, so instances are created
     * through an AttachmentViewModel, as toState does.
     */
    public class AttachmentState {
        public String thumbUrl;
        public Integer attachmentType;
        public String filePath;
        public String storageFileName;
        public boolean downloaded;
    }
}
