/*
 * Binds one GroupChatMessageViewModel to a media message row. It maps seventeen views from the
 * inflated layout, observes the model for property changes, and pushes the model's text, progress
 * values, visibilities and click handlers into those views. Changes are recorded as bits in
 * mDirtyFlags: setMessage and onItemFieldChange set them, and invalidateAll sets the full-refresh
 * bit. Data binding then runs executeBindings, which snapshots and clears the bits under the lock
 * and rebinds only the view groups whose bits are set. Five small listener classes are cached per
 * binding and pointed at the current model on each rebind.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import at.grabner.circleprogress.CircleProgressView;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.chat.FileInfo;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.util.ImageBinding;
import im.rivers.client.adapters.ChatMessageViewModel;

/**
 * The message model is the only variable this binding accepts, and it is registered as local field
 * 0.
 */
public class TopicImageItemSenderBinding extends MediaItemBaseBinding  {

    /**
     * Both tables are null, so mapBindings resolves no included layouts and no views that are
     * found only by id.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final RoundedImageView mAvatarView;
    /**
     * These private views are bound only inside executeBindings; the other views are reached
     * through the inherited fields used below.
     */
    @NonNull
    private final LinearLayout mFileContainer;
    @NonNull
    private final ImageView mFileIcon;
    @NonNull
    private final RelativeLayout mRootLayout;
    @NonNull
    private final LinearLayout mInfoLayout;
    @NonNull
    private final ImageView mStatusIcon;
    // Listeners
    private TopicImageItemSenderBinding.ItemClickListenerImpl mItemClickListener;
    /**
     * Each listener is created lazily on the first bind with a non-null message and then reused,
     * so every later rebind re-points the same instance instead of allocating a new one.
     */
    private TopicImageItemSenderBinding.MediaClickListenerImpl mMediaClickListener;
    private TopicImageItemSenderBinding.CancelClickListenerImpl mCancelClickListener;
    private TopicImageItemSenderBinding.DownloadClickListenerImpl mDownloadClickListener;
    private TopicImageItemSenderBinding.LongClickListenerImpl mLongClickListener;

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x1000
     * before any bind. Bits 0x1 to 0x800 each mark one changed model property, and 0x1000 means
     * rebind everything. Every access holds this object's lock.
     */
    private long mDirtyFlags = -1L;


    /**
     * mapBindings walks root and returns an array of 17 views, indexed by the positions that the
     * private constructor casts.
     */
    public TopicImageItemSenderBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    /**
     * Declares one observed local field and passes eleven of the mapped views to the superclass.
     * Positions 1, 2, 8, 9, 13 and 14 are kept as private fields here; position 0 is a
     * FrameLayout.
     */
    private TopicImageItemSenderBinding(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (ImageView) bindings[4]
                , (EmojiTextView) bindings[12]
                , (ImageView) bindings[6]
                , (CircleProgressView) bindings[5]
                , (FrameLayout) bindings[0]
                , (TextView) bindings[10]
                , (TextView) bindings[15]
                , (ImageView) bindings[16]
                , (ImageView) bindings[7]
                , (ImageView) bindings[11]
                , (CircleProgressView) bindings[3]
                );
        // Clears the binding tags that mapBindings read, so those markers do not stay on the
        // views.
        this.imageView.setTag(null);
        this.captionText.setTag(null);
        this.typeIcon.setTag(null);
        this.downloadProgress.setTag(null);
        this.mAvatarView = (RoundedImageView) bindings[1];
        this.mAvatarView.setTag(null);
        this.mFileContainer = (LinearLayout) bindings[13];
        this.mFileContainer.setTag(null);
        this.mFileIcon = (ImageView) bindings[14];
        this.mFileIcon.setTag(null);
        this.mRootLayout = (RelativeLayout) bindings[2];
        this.mRootLayout.setTag(null);
        this.mInfoLayout = (LinearLayout) bindings[8];
        this.mInfoLayout.setTag(null);
        this.mStatusIcon = (ImageView) bindings[9];
        this.mStatusIcon.setTag(null);
        this.previewContainer.setTag(null);
        this.sizeText.setTag(null);
        this.nameText.setTag(null);
        this.playIcon.setTag(null);
        this.thumbnail.setTag(null);
        this.badgeIcon.setTag(null);
        this.uploadProgress.setTag(null);
        // setRootTag stores this binding on the root view so it can be looked up from that view
        // later. invalidateAll then schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1000 is the catch-all bit. Every group mask in executeBindings includes it, so the
            // next pass recomputes and reapplies all views.
            mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setMessage(@Nullable im.rivers.client.groupchat.topic.GroupChatMessageViewModel Message) {
        updateRegistration(0, Message);
        this.message = Message;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (45 == variableId) {
            setMessage((im.rivers.client.groupchat.topic.GroupChatMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemFieldChange((im.rivers.client.groupchat.topic.GroupChatMessageViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Maps each observed property id to its own dirty bit and returns true to request a rebind.
     * fieldId 0 sets 0x1, which rebinds everything. Example: fieldId 210 sets 0x8, so only the
     * 0x1009 block runs and only uploadProgress is updated. An unlisted id returns false and
     * leaves the views as they are.
     */
    private boolean onItemFieldChange(im.rivers.client.groupchat.topic.GroupChatMessageViewModel mMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 215) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 1) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 210) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 176) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 122) {
            synchronized (this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 91) {
            synchronized (this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 117) {
            synchronized (this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 189) {
            synchronized (this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 170) {
            synchronized (this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 220) {
            synchronized (this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Read once, so every value in this pass comes from the same model reference.
        im.rivers.client.groupchat.topic.GroupChatMessageViewModel Message = this.message;
        // Starts at 0, which equals View.VISIBLE, and is only ever lowered to GONE below. An
        // uploading message therefore leaves the upload views visible.
        int uploadingVisibility = 0;
        java.lang.String messageText;
        TopicImageItemSenderBinding.MediaClickListenerImpl mediaClickListener;
        TopicImageItemSenderBinding.ItemClickListenerImpl itemClickListener;
        TopicImageItemSenderBinding.LongClickListenerImpl longClickListener;
        TopicImageItemSenderBinding.DownloadClickListenerImpl downloadClickListener;
        TopicImageItemSenderBinding.CancelClickListenerImpl cancelClickListener;
        FileInfo fileInfo;
        int downloadProgressValue;
        int cancellableVisibility;
        int textVisibility;
        int infoVisibility;
        int uploadProgressValue;
        int downloadedVisibility;
        int thumbnailVisibility;
        int pendingVisibility;
        java.lang.String messageName;
        int statusIcon;
        // 0x1fff covers all thirteen change bits. When none are set, every value falls back to
        // null or 0 and none of the view setters below run.
        if ((dirtyFlags & 0x1fffL) != 0L) {
            // The listeners and caption share mask 0x1001 because they depend only on which model
            // is bound, not on any single property. With a null model every listener becomes null,
            // which detaches the click handlers.
            if ((dirtyFlags & 0x1001L) != 0L && Message != null) {
                messageText = Message.getMessageText();
                TopicImageItemSenderBinding.MediaClickListenerImpl mediaListener = this.mMediaClickListener;
                if (mediaListener == null) {
                    mediaListener = new TopicImageItemSenderBinding.MediaClickListenerImpl();
                    this.mMediaClickListener = mediaListener;
                }
                // setItem points the cached listener at this model and returns it, so a listener
                // reaches a view only in a pass that has just given it a non-null model.
                mediaClickListener = mediaListener.setItem(Message);
                TopicImageItemSenderBinding.ItemClickListenerImpl itemListener = this.mItemClickListener;
                if (itemListener == null) {
                    itemListener = new TopicImageItemSenderBinding.ItemClickListenerImpl();
                    this.mItemClickListener = itemListener;
                }
                itemClickListener = itemListener.setItem(Message);
                TopicImageItemSenderBinding.LongClickListenerImpl longListener = this.mLongClickListener;
                if (longListener == null) {
                    longListener = new TopicImageItemSenderBinding.LongClickListenerImpl();
                    this.mLongClickListener = longListener;
                }
                longClickListener = longListener.setItem(Message);
                TopicImageItemSenderBinding.DownloadClickListenerImpl downloadListener = this.mDownloadClickListener;
                if (downloadListener == null) {
                    downloadListener = new TopicImageItemSenderBinding.DownloadClickListenerImpl();
                    this.mDownloadClickListener = downloadListener;
                }
                downloadClickListener = downloadListener.setItem(Message);
                TopicImageItemSenderBinding.CancelClickListenerImpl cancelListener = this.mCancelClickListener;
                if (cancelListener == null) {
                    cancelListener = new TopicImageItemSenderBinding.CancelClickListenerImpl();
                    this.mCancelClickListener = cancelListener;
                }
                cancelClickListener = cancelListener.setItem(Message);
            }
            else {
                messageText = null;
                mediaClickListener = null;
                downloadClickListener = null;
                cancelClickListener = null;
                itemClickListener = null;
                longClickListener = null;
            }
            if ((dirtyFlags & 0x1021L) != 0L && Message != null) {
                downloadProgressValue = Message.getDownloadProgress();
            }
            else {
                downloadProgressValue = 0;
            }
            // With no model, each boolean below defaults to false. That makes the cancel
            // container, pending views, thumbnail and upload views GONE, while the download views
            // stay VISIBLE.
            long cancellableFlags = dirtyFlags & 0x1005L;
            if (cancellableFlags != 0L) {
                boolean messageCancellable;
                if (Message != null) {
                    messageCancellable = Message.isCancellable();
                }
                else {
                    messageCancellable = false;
                }
                if (cancellableFlags != 0L) {
                    if (messageCancellable) {
                        // The bits set here (0x2000 and above) go only into the local copy,
                        // because mDirtyFlags was already cleared.
                        dirtyFlags |= 0x40000L;
                    }
                    else {
                        dirtyFlags |= 0x20000L;
                    }
                }
                cancellableVisibility = messageCancellable ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            else {
                cancellableVisibility = 0;
            }
            long pendingFlags = dirtyFlags & 0x1201L;
            if (pendingFlags != 0L) {
                boolean messagePending;
                if (Message != null) {
                    messagePending = Message.isPending();
                }
                else {
                    messagePending = false;
                }
                if (pendingFlags != 0L) {
                    if (messagePending) {
                        dirtyFlags |= 0x4000L;
                    }
                    else {
                        dirtyFlags |= 0x2000L;
                    }
                }
                pendingVisibility = messagePending ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            else {
                pendingVisibility = 0;
            }
            if ((dirtyFlags & 0x1401L) != 0L && Message != null) {
                messageName = Message.getName();
            }
            else {
                messageName = null;
            }
            long textVisibilityFlags = dirtyFlags & 0x1101L;
            if (textVisibilityFlags != 0L) {
                if (Message != null) {
                    textVisibility = Message.getTextVisibility();
                }
                else {
                    textVisibility = 0;
                }
                // the info layout is shown only while the text is not visible
                boolean textShown = textVisibility == android.view.View.VISIBLE;
                if (textVisibilityFlags != 0L) {
                    if (textShown) {
                        dirtyFlags |= 0x100000L;
                    }
                    else {
                        dirtyFlags |= 0x80000L;
                    }
                }
                // Any text visibility other than VISIBLE shows the info layout. VISIBLE (0) gives
                // info GONE, while GONE (8) or INVISIBLE (4) give info VISIBLE.
                infoVisibility = textShown ? android.view.View.GONE : android.view.View.VISIBLE;
            }
            else {
                // These values only satisfy definite assignment. The view block at the end tests
                // the same 0x1101 mask, so they are never applied.
                textVisibility = 0;
                infoVisibility = 0;
            }
            if ((dirtyFlags & 0x1801L) != 0L && Message != null) {
                statusIcon = Message.getStatusIcon();
            }
            else {
                statusIcon = 0;
            }
            if ((dirtyFlags & 0x1009L) != 0L && Message != null) {
                uploadProgressValue = Message.getUploadProgress();
            }
            else {
                uploadProgressValue = 0;
            }
            long downloadedFlags = dirtyFlags & 0x1041L;
            if (downloadedFlags != 0L) {
                boolean messageDownloaded;
                if (Message != null) {
                    messageDownloaded = Message.isDownloaded();
                }
                else {
                    messageDownloaded = false;
                }
                if (downloadedFlags != 0L) {
                    if (messageDownloaded) {
                        dirtyFlags |= 0x1000000L;
                    }
                    else {
                        dirtyFlags |= 0x800000L;
                    }
                }
                // Inverted: a downloaded message hides the download icon and download progress,
                // and one not yet downloaded shows them.
                downloadedVisibility = messageDownloaded ? android.view.View.GONE : android.view.View.VISIBLE;
            }
            else {
                downloadedVisibility = 0;
            }
            long thumbnailFlags = dirtyFlags & 0x1081L;
            if (thumbnailFlags != 0L) {
                boolean messageHasThumbnail;
                if (Message != null) {
                    messageHasThumbnail = Message.hasThumbnail();
                }
                else {
                    messageHasThumbnail = false;
                }
                if (thumbnailFlags != 0L) {
                    if (messageHasThumbnail) {
                        dirtyFlags |= 0x400000L;
                    }
                    else {
                        dirtyFlags |= 0x200000L;
                    }
                }
                thumbnailVisibility = messageHasThumbnail ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            else {
                thumbnailVisibility = 0;
            }
            long uploadingFlags = dirtyFlags & 0x1011L;
            if (uploadingFlags != 0L) {
                boolean messageUploading;
                if (Message != null) {
                    messageUploading = Message.isUploading();
                }
                else {
                    messageUploading = false;
                }
                if (uploadingFlags != 0L) {
                    if (messageUploading) {
                        dirtyFlags |= 0x10000L;
                    }
                    else {
                        dirtyFlags |= 0x8000L;
                    }
                }
                // Only the not-uploading case writes GONE; otherwise the initial 0, which is
                // View.VISIBLE, stands.
                if (!messageUploading) {
                    uploadingVisibility = android.view.View.GONE;
                }
            }
            // File info is recomputed for bit 0x2 (property id 215) as well as for a new model or
            // a full refresh.
            if ((dirtyFlags & 0x1003L) != 0L && Message != null) {
                fileInfo = Message.getFileInfo();
            }
            else {
                fileInfo = null;
            }
        }
        else {
            // Reached only when no bit is set. These nulls and zeros never reach the views,
            // because every block below needs at least one bit.
            messageText = null;
            mediaClickListener = null;
            downloadClickListener = null;
            cancelClickListener = null;
            itemClickListener = null;
            longClickListener = null;
            fileInfo = null;
            messageName = null;
            uploadingVisibility = 0;
            textVisibility = 0;
            infoVisibility = 0;
            downloadedVisibility = 0;
            downloadProgressValue = 0;
            pendingVisibility = 0;
            cancellableVisibility = 0;
            statusIcon = 0;
            thumbnailVisibility = 0;
            uploadProgressValue = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x1001L) != 0L) {
            this.imageView.setOnClickListener(cancelClickListener);
            this.imageView.setOnLongClickListener(longClickListener);
            TextViewBindingAdapter.setText(this.captionText, messageText);
            this.typeIcon.setOnClickListener(downloadClickListener);
            this.typeIcon.setOnLongClickListener(longClickListener);
            this.mAvatarView.setOnClickListener(itemClickListener);
            this.mAvatarView.setOnLongClickListener(longClickListener);
            this.thumbnail.setOnClickListener(mediaClickListener);
            this.thumbnail.setOnLongClickListener(longClickListener);
        }
        if ((dirtyFlags & 0x1011L) != 0L) {
            this.imageView.setVisibility(uploadingVisibility);
            this.uploadProgress.setVisibility(uploadingVisibility);
        }
        if ((dirtyFlags & 0x1101L) != 0L) {
            // captionText and mFileContainer follow the model's text visibility directly, and
            // mInfoLayout takes the opposite value.
            this.captionText.setVisibility(textVisibility);
            this.mFileContainer.setVisibility(textVisibility);
            this.mInfoLayout.setVisibility(infoVisibility);
        }
        if ((dirtyFlags & 0x1041L) != 0L) {
            this.typeIcon.setVisibility(downloadedVisibility);
            this.downloadProgress.setVisibility(downloadedVisibility);
        }
        if ((dirtyFlags & 0x1021L) != 0L) {
            // Progress values go through ChatMessageViewModel's static binders rather than direct
            // setters; with no model they receive 0.
            ChatMessageViewModel.bindDownloadProgress(this.downloadProgress, downloadProgressValue);
        }
        if ((dirtyFlags & 0x1003L) != 0L) {
            // File info is applied to the avatar view, and a null fileInfo from a missing model is
            // passed through unchanged.
            ChatMessageViewModel.bindFileInfo(this.mAvatarView, fileInfo);
        }
        if ((dirtyFlags & 0x1201L) != 0L) {
            // The same pending visibility drives both icons, so they always appear and disappear
            // together.
            this.mFileIcon.setVisibility(pendingVisibility);
            this.mStatusIcon.setVisibility(pendingVisibility);
        }
        if ((dirtyFlags & 0x1005L) != 0L) {
            this.mRootLayout.setVisibility(cancellableVisibility);
        }
        if ((dirtyFlags & 0x1401L) != 0L) {
            // Both text views receive the same name string.
            TextViewBindingAdapter.setText(this.sizeText, messageName);
            TextViewBindingAdapter.setText(this.nameText, messageName);
        }
        if ((dirtyFlags & 0x1801L) != 0L) {
            // Both icons get the same resource id from getStatusIcon, or 0 when there is no model.
            im.rivers.client.util.ImageBinding.setImageResource(this.playIcon, statusIcon);
            im.rivers.client.util.ImageBinding.setImageResource(this.badgeIcon, statusIcon);
        }
        if ((dirtyFlags & 0x1081L) != 0L) {
            // A message without a thumbnail hides the thumbnail view, along with its click and
            // long-click handlers.
            this.thumbnail.setVisibility(thumbnailVisibility);
        }
        if ((dirtyFlags & 0x1009L) != 0L) {
            ChatMessageViewModel.bindUploadProgress(this.uploadProgress, uploadProgressValue);
        }
    }
    // Listener Stub Implementations
    public static class ItemClickListenerImpl implements android.view.View.OnClickListener {
        private im.rivers.client.groupchat.topic.GroupChatMessageViewModel mItem;

        /**
         * Stores the model and returns this listener so executeBindings can assign it in one step.
         * A null model returns null, so the view is given no listener.
         */
        public ItemClickListenerImpl setItem(im.rivers.client.groupchat.topic.GroupChatMessageViewModel item) {
            this.mItem = item;
            return (item == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View view0) {
            // Delegates the click and view to the held model.
            this.mItem.onItemClicked(view0);
        }
    }
    public static class MediaClickListenerImpl implements android.view.View.OnClickListener {
        private im.rivers.client.groupchat.topic.GroupChatMessageViewModel mItem;

        /**
         * Follows the same rule as the item listener: a null model yields a null listener.
         */
        public MediaClickListenerImpl setItem(im.rivers.client.groupchat.topic.GroupChatMessageViewModel item) {
            this.mItem = item;
            return (item == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View view0) {
            // Forwards the tapped view to the model's media handler.
            this.mItem.onMediaClicked(view0);
        }
    }
    public static class CancelClickListenerImpl implements android.view.View.OnClickListener {
        private im.rivers.client.groupchat.topic.GroupChatMessageViewModel mItem;

        public CancelClickListenerImpl setItem(im.rivers.client.groupchat.topic.GroupChatMessageViewModel item) {
            this.mItem = item;
            return (item == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Attached to imageView, which the upload-visibility block hides once the message is
            // no longer uploading.
            this.mItem.onCancelClicked(view);
        }
    }
    public static class DownloadClickListenerImpl implements android.view.View.OnClickListener {
        private im.rivers.client.groupchat.topic.GroupChatMessageViewModel mItem;

        public DownloadClickListenerImpl setItem(im.rivers.client.groupchat.topic.GroupChatMessageViewModel item) {
            this.mItem = item;
            return (item == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Attached to typeIcon, which is shown only while the message is not downloaded.
            this.mItem.onDownloadClicked(view);
        }
    }
    public static class LongClickListenerImpl implements android.view.View.OnLongClickListener {
        private im.rivers.client.groupchat.topic.GroupChatMessageViewModel mItem;

        public LongClickListenerImpl setItem(im.rivers.client.groupchat.topic.GroupChatMessageViewModel item) {
            this.mItem = item;
            // A null model returns null here too, which clears the long-click handler on all four
            // views at once.
            return (item == null) ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View view0) {
            // Returns the model's result unchanged; Android treats true as a consumed long press,
            // so no click follows it.
            return this.mItem.onLongClicked(view0);
        }
    }
}
