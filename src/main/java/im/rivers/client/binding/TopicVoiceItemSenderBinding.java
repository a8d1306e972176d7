/*
 * Binds a GroupChatMessageViewModel to a voice message row, which covers its texts, icons, seek
 * bar, progress views, visibilities and five click or long click handlers. setMessage, or
 * setVariable with id 45, observes the model in slot 0 and sets bit 0x1. The model's property
 * notifications reach onMessageChange, which sets one bit per property, and invalidateAll sets
 * 0x4000. executeBindings snapshots and clears these bits under the lock. It then reads only the
 * model values whose mask meets the snapshot and writes only the views behind those masks. Each
 * listener object is created on first use and rebound to the current model on later passes.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import at.grabner.circleprogress.CircleProgressView;

import im.rivers.client.R;
import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;
import im.rivers.client.util.ImageBinding;

/**
 * Message item binding that extends ImageItemBindingBase with its callback listeners
 * (PlayClickListener, ImageLongClickListener, ShareClickListener, ForwardClickListener, RetryClickListener).
 */
public class TopicVoiceItemSenderBinding extends ImageItemBindingBase {

    /**
     * Null means this layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // voice_state_layout has no binding expression, so mapBindings finds it by id and puts it
        // in slot 12. It becomes the last FrameLayout passed to the superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.voice_state_layout, 12);
    }

    // views
    @NonNull
    private final ImageView mImageView;
    // listeners
    private PlayClickListener mCallbackPlay;
    /**
     * Each of these listener fields starts null, is created on the first pass that needs it, and
     * is then reused with bind pointing it at the current model.
     */
    private ImageLongClickListener mCallbackLongClick;
    private ShareClickListener mCallbackShare;
    private ForwardClickListener mCallbackForward;
    private RetryClickListener mCallbackRetry;
    // dirty flag
    private long mDirtyFlags = -1L;

    /**
     * The 13 slots cover indices 0 to 12: 0 to 11 are tagged bound views and 12 comes from
     * sViewsWithIds.
     */
    public TopicVoiceItemSenderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 13, sIncludes, sViewsWithIds));
    }

    private TopicVoiceItemSenderBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 1 is the number of observed local fields; only the message, in slot 0, is observed.
        super(bindingComponent, view, 1
                , (TextView) bindings[8]
                , (ImageView) bindings[3]
                , (ImageView) bindings[5]
                , (CircleProgressView) bindings[4]
                , (FrameLayout) bindings[0]
                , (ImageView) bindings[11]
                , (TextView) bindings[10]
                , (ImageView) bindings[1]
                , (ImageView) bindings[6]
                , (SeekBar) bindings[7]
                , (CircleProgressView) bindings[2]
                , (FrameLayout) bindings[12]
        );
        // Clears the binding tag each bound view carried now that it is held in a field.
        this.durationText.setTag(null);
        this.playButton.setTag(null);
        this.shareButton.setTag(null);
        this.progressView.setTag(null);
        // Slot 9 is the one bound view not handed to the superclass; it is kept here because
        // executeBindings sets its visibility from the read-only flag.
        this.mImageView = (ImageView) bindings[9];
        this.mImageView.setTag(null);
        this.overlayFrame.setTag(null);
        this.retryButton.setTag(null);
        this.sizeText.setTag(null);
        this.forwardButton.setTag(null);
        this.statusIcon.setTag(null);
        this.seekBar.setTag(null);
        this.loadingProgress.setTag(null);
        setRootTag(view);
        // Narrows the all-bits value to 0x4000 and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4000 is in every apply mask in executeBindings, so this one bit redraws every
            // view, and dropping the bits pending before it loses nothing.
            mDirtyFlags = 0x4000L;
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
    public void setMessage(@Nullable GroupChatMessageViewModel message) {
        // Slot 0 matches case 0 in onFieldChange, so the new model's property notifications are
        // routed to onMessageChange.
        updateRegistration(0, message);
        this.mMessage = message;
        synchronized (this) {
            // Bit 0x1 is in every mask, so a replaced model rereads every value and rewires every
            // listener.
            mDirtyFlags |= 0x1L;
        }
        // 45 is the same variable id that setVariable accepts.
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Any other id leaves the binding unchanged and returns false, so the caller knows the
        // variable was not taken.
        if (45 == variableId) {
            setMessage((GroupChatMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        switch (localFieldId) {
            // Only slot 0 is ever registered, so every other slot returns false and schedules
            // nothing.
            case 0:
                return onMessageChange((GroupChatMessageViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * fieldId 0 means all properties changed and is handled like a new model. Any unlisted id
     * returns false and schedules nothing.
     */
    private boolean onMessageChange(GroupChatMessageViewModel view, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 115) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 219) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 210) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 25) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 176) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 122) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 91) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 125) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        } else if (fieldId == 123) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        } else if (fieldId == 13) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        } else if (fieldId == 189) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        } else if (fieldId == 170) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        } else if (fieldId == 220) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are snapshotted and cleared under the lock, so a change that arrives during
        // this pass sets bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        GroupChatMessageViewModel message = this.mMessage;
        String durationDurationTextAndroidText = null;
        PlayClickListener messageOnPlayClickedImageViewAndroidOnClick;
        ImageLongClickListener messageOnLongClickedImageViewAndroidOnLongClick;
        ShareClickListener messageOnShareClickedImageViewAndroidOnClick;
        ForwardClickListener messageOnForwardClickedImageViewAndroidOnClick;
        RetryClickListener messageOnRetryClickedRetryButtonAndroidOnClick;
        int playIconResource;
        int downloadableVisibility;
        int uploadProgress;
        int readOnlyVisibility;
        String timeText;
        int retryIcon;
        int loadingProgressValue;
        int downloadVisibility;
        int errorVisibility;
        int duration;
        int uploadingVisibility;
        int playProgress;

        // 0x7fff covers bits 0x1 to 0x4000. Every apply mask lies inside it, so with none of these
        // bits set nothing is read and no view is written.
        if ((dirtyFlags & 0x7fffL) != 0L) {
            // 0x4003 means a full refresh, a new message, or property 115.
            if ((dirtyFlags & 0x4003L) != 0L && message != null) {
                // read message.playIcon
                playIconResource = message.getPlayIcon();
            } else {
                playIconResource = 0;
            }
            // The listeners have no property bit and are rebuilt only for a new message or a full
            // refresh. For a null message all five stay null, so the views below lose their
            // handlers.
            if ((dirtyFlags & 0x4001L) != 0L && message != null) {
                PlayClickListener playClickListener = mCallbackPlay;
                if (playClickListener == null) {
                    playClickListener = new PlayClickListener();
                    mCallbackPlay = playClickListener;
                }
                // bind returns the same listener object each pass, so a click always reaches the
                // message from the latest pass.
                messageOnPlayClickedImageViewAndroidOnClick = playClickListener.bind(message);
                ImageLongClickListener longClickListener = mCallbackLongClick;
                if (longClickListener == null) {
                    longClickListener = new ImageLongClickListener();
                    mCallbackLongClick = longClickListener;
                }
                messageOnLongClickedImageViewAndroidOnLongClick = longClickListener.bind(message);
                ShareClickListener shareClickListener = mCallbackShare;
                if (shareClickListener == null) {
                    shareClickListener = new ShareClickListener();
                    mCallbackShare = shareClickListener;
                }
                messageOnShareClickedImageViewAndroidOnClick = shareClickListener.bind(message);
                ForwardClickListener forwardClickListener = mCallbackForward;
                if (forwardClickListener == null) {
                    forwardClickListener = new ForwardClickListener();
                    mCallbackForward = forwardClickListener;
                }
                messageOnForwardClickedImageViewAndroidOnClick = forwardClickListener.bind(message);
                RetryClickListener retryClickListener = mCallbackRetry;
                if (retryClickListener == null) {
                    retryClickListener = new RetryClickListener();
                    mCallbackRetry = retryClickListener;
                }
                messageOnRetryClickedRetryButtonAndroidOnClick = retryClickListener.bind(message);
            } else {
                messageOnPlayClickedImageViewAndroidOnClick = null;
                messageOnLongClickedImageViewAndroidOnLongClick = null;
                messageOnShareClickedImageViewAndroidOnClick = null;
                messageOnForwardClickedImageViewAndroidOnClick = null;
                messageOnRetryClickedRetryButtonAndroidOnClick = null;
            }
            if ((dirtyFlags & 0x4021L) != 0L && message != null) {
                // read message.tickProgress
                uploadProgress = message.getTickProgress();
            } else {
                uploadProgress = 0;
            }
            // A null message counts as not read-only, so mImageView becomes GONE.
            if ((dirtyFlags & 0x4801L) != 0L) {
                // read message.readOnly
                boolean readOnly = message != null && message.isReadOnly();
                if((dirtyFlags & 0x4801L) != 0L) {
                    if(readOnly) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                // read ReadOnly ? View.VISIBLE : View.GONE
                readOnlyVisibility = readOnly ? View.VISIBLE : View.GONE;
            } else {
                readOnlyVisibility = 0;
            }
            if ((dirtyFlags & 0x5001L) != 0L && message != null) {
                // read message.timeText
                timeText = message.getTimeText();
            } else {
                timeText = null;
            }
            if ((dirtyFlags & 0x6001L) != 0L && message != null) {
                // read message.retryIcon
                retryIcon = message.getRetryIcon();
            } else {
                retryIcon = 0;
            }
            if ((dirtyFlags & 0x4009L) != 0L && message != null) {
                // read message.loadingProgress
                loadingProgressValue = message.getLoadingProgress();
            } else {
                loadingProgressValue = 0;
            }
            // This visibility is the inverse of the others. A downloaded message hides shareButton
            // and progressView, while a null message counts as not downloaded and leaves them
            // VISIBLE.
            if ((dirtyFlags & 0x4041L) != 0L) {
                // read message.downloaded
                boolean downloaded = message != null && message.isDownloaded();
                if((dirtyFlags & 0x4041L) != 0L) {
                    if(downloaded) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                // read Downloaded ? View.GONE : View.VISIBLE
                downloadVisibility = downloaded ? View.GONE : View.VISIBLE;
            } else {
                downloadVisibility = 0;
            }
            // A null message counts as error-free, so statusIcon becomes GONE.
            if ((dirtyFlags & 0x4081L) != 0L) {
                // read message.hasError
                boolean error = message != null && message.hasError();
                if((dirtyFlags & 0x4081L) != 0L) {
                    if(error) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                // read HasError ? View.VISIBLE : View.GONE
                errorVisibility = error ? View.VISIBLE : View.GONE;
            } else {
                errorVisibility = 0;
            }
            if ((dirtyFlags & 0x4101L) != 0L && message != null) {
                // read message.duration
                duration = message.getDuration();
            } else {
                duration = 0;
            }
            // There is no else branch here; durationText keeps its null default when the bit is
            // clear or the message is null.
            if ((dirtyFlags & 0x4401L) != 0L && message != null) {
                // read message.durationText
                durationDurationTextAndroidText = message.getDurationText();
            }
            // The uploading flag drives two views, playButton and loadingProgress, which always
            // share one visibility.
            if ((dirtyFlags & 0x4011L) != 0L) {
                // read message.uploading
                boolean uploading = message != null && message.isUploading();
                if((dirtyFlags & 0x4011L) != 0L) {
                    if(uploading) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                // read Uploading ? View.VISIBLE : View.GONE
                uploadingVisibility = uploading ? View.VISIBLE : View.GONE;
            } else {
                uploadingVisibility = 0;
            }
            if ((dirtyFlags & 0x4201L) != 0L && message != null) {
                // read message.playProgress
                playProgress = message.getPlayProgress();
            } else {
                playProgress = 0;
            }
            // A null message counts as not downloadable, so forwardButton becomes GONE.
            if ((dirtyFlags & 0x4005L) != 0L) {
                // read message.downloadable
                boolean downloadable = message != null && message.isDownloadable();
                if((dirtyFlags & 0x4005L) != 0L) {
                    if(downloadable) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
                // read Downloadable ? View.VISIBLE : View.GONE
                downloadableVisibility = downloadable ? View.VISIBLE : View.GONE;
            } else {
                downloadableVisibility = 0;
            }
        } else {
            durationDurationTextAndroidText = null;
            messageOnPlayClickedImageViewAndroidOnClick = null;
            messageOnLongClickedImageViewAndroidOnLongClick = null;
            messageOnShareClickedImageViewAndroidOnClick = null;
            messageOnForwardClickedImageViewAndroidOnClick = null;
            messageOnRetryClickedRetryButtonAndroidOnClick = null;
            timeText = null;
            uploadingVisibility = 0;
            readOnlyVisibility = 0;
            retryIcon = 0;
            downloadVisibility = 0;
            uploadProgress = 0;
            playIconResource = 0;
            downloadableVisibility = 0;
            errorVisibility = 0;
            duration = 0;
            playProgress = 0;
            loadingProgressValue = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x4401L) != 0L) {
            TextViewBindingAdapter.setText(this.durationText, durationDurationTextAndroidText);
        }
        if ((dirtyFlags & 0x4001L) != 0L) {
            // By the code, playButton's click goes to ForwardClickListener, which calls
            // onDeleteClicked, and forwardButton's click goes to PlayClickListener, which calls
            // onPlayClicked.
            this.playButton.setOnClickListener(messageOnForwardClickedImageViewAndroidOnClick);
            this.playButton.setOnLongClickListener(messageOnLongClickedImageViewAndroidOnLongClick);
            // ShareClickListener calls onResendClicked on the message.
            this.shareButton.setOnClickListener(messageOnShareClickedImageViewAndroidOnClick);
            this.forwardButton.setOnClickListener(messageOnPlayClickedImageViewAndroidOnClick);
            // statusIcon's click goes to onRetryClicked. Its long click shares one listener object
            // with playButton, so both reach onLongClicked.
            this.statusIcon.setOnClickListener(messageOnRetryClickedRetryButtonAndroidOnClick);
            this.statusIcon.setOnLongClickListener(messageOnLongClickedImageViewAndroidOnLongClick);
        }
        if ((dirtyFlags & 0x4011L) != 0L) {
            this.playButton.setVisibility(uploadingVisibility);
            this.loadingProgress.setVisibility(uploadingVisibility);
        }
        if ((dirtyFlags & 0x4041L) != 0L) {
            this.shareButton.setVisibility(downloadVisibility);
            this.progressView.setVisibility(downloadVisibility);
        }
        if ((dirtyFlags & 0x4021L) != 0L) {
            // The upload progress comes from the message's tickProgress and is drawn on
            // progressView, the same view whose visibility depends on the downloaded flag.
            ChatMessageViewModel.setCircleProgress(this.progressView, uploadProgress);
        }
        if ((dirtyFlags & 0x4801L) != 0L) {
            this.mImageView.setVisibility(readOnlyVisibility);
        }
        if ((0x6001L & dirtyFlags) != 0L) {
            ImageBinding.setImageResource(this.retryButton, retryIcon);
        }
        if ((0x5001L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.sizeText, timeText);
        }
        // forwardButton takes its image from playIcon and its visibility from downloadable, and
        // the two are refreshed by separate bits, 0x2 and 0x4.
        if ((dirtyFlags & 0x4003L) != 0L) {
            ImageBinding.setImageResource(this.forwardButton, playIconResource);
        }
        if ((0x4005L & dirtyFlags) != 0L) {
            this.forwardButton.setVisibility(downloadableVisibility);
        }
        if ((0x4081L & dirtyFlags) != 0L) {
            this.statusIcon.setVisibility(errorVisibility);
        }
        if ((0x4101L & dirtyFlags) != 0L) {
            // When both blocks run, setMax runs before setProgress because SeekBar clamps progress
            // to its max. For example, with an old max of 60, a new duration of 120 and a
            // playProgress of 90, setting the progress first would leave it at 60.
            this.seekBar.setMax(duration);
        }
        if ((0x4201L & dirtyFlags) != 0L) {
            SeekBarBindingAdapter.setProgress(this.seekBar, playProgress);
        }
        if ((dirtyFlags & 0x4009L) != 0L) {
            // loadingProgress shows this value, and its visibility follows the uploading flag
            // above.
            ChatMessageViewModel.setProgressValue(this.loadingProgress, loadingProgressValue);
        }
    }

    // Listener Stub Implementations
    public static class RetryClickListener implements View.OnClickListener {
        /**
         * Holds the message from the latest bind; it is replaced on each pass that rebuilds
         * listeners.
         */
        private GroupChatMessageViewModel value;

        public RetryClickListener bind(GroupChatMessageViewModel value) {
            this.value = value;
            // Returning null for a null message makes executeBindings attach no handler, so
            // onClick only runs while a message is bound.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Forwards the click and its view to the message bound on the latest pass.
            this.value.onRetryClicked(arg0);
        }
    }
    public static class ForwardClickListener implements View.OnClickListener {
        private GroupChatMessageViewModel value;

        public ForwardClickListener bind(GroupChatMessageViewModel value) {
            this.value = value;
            // As with the retry listener, a null message yields null, so the view gets no click
            // handler.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onDeleteClicked(arg0);
        }
    }
    public static class ShareClickListener implements View.OnClickListener {
        private GroupChatMessageViewModel value;

        public ShareClickListener bind(GroupChatMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onResendClicked(arg0);
        }
    }
    public static class ImageLongClickListener implements View.OnLongClickListener {
        private GroupChatMessageViewModel value;

        public ImageLongClickListener bind(GroupChatMessageViewModel value) {
            this.value = value;
            // Returns null for a null message, which leaves both playButton and statusIcon without
            // a long click handler.
            return value == null ? null : this;
        }

        @Override
        public boolean onLongClick(View arg0) {
            // The message's answer is returned as is. True consumes the long click, so no click
            // follows it.
            return this.value.onLongClicked(arg0);
        }
    }
    public static class PlayClickListener implements View.OnClickListener {
        private GroupChatMessageViewModel value;

        public PlayClickListener bind(GroupChatMessageViewModel value) {
            this.value = value;
            // Like the other listeners, this returns itself only for a non-null message, so
            // forwardButton gets its handler only while a message is set.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onPlayClicked(arg0);
        }
    }
}
