/*
 * Binds one voice message row to a GroupChatMessageViewModel through Android data binding. setItem
 * registers the item as observable local field 0 and marks it dirty. Later property changes on the
 * item arrive through onFieldChange, which turns each known field id into one bit of a dirty mask.
 * executeBindings takes and clears that mask under the object lock, reads only the item getters
 * whose bits are set, and pushes the values into text, image, visibility, seek bar, progress and
 * listener setters.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import at.grabner.circleprogress.CircleProgressView;

import im.rivers.client.R;
import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.listener.IndexedClickListener;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;
import im.rivers.client.util.ImageBinding;

public class VoiceItemBinding extends ChatAudioMessageBinding implements IndexedClickListener.ClickCallback  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The only entry maps R.id.voice_state_layout to slot 11 of the twelve-slot array mapBindings
     * fills, so that view is found by id; the superclass receives it as its last argument.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.voice_state_layout, 11);
    }
    // views
    @NonNull
    private final ImageView mVoiceStateIcon;
    @NonNull
    private final ConstraintLayout mVoiceStateLayout;
    @NonNull
    private final ImageView mVoiceDurationIcon;
    /**
     * Created once in the constructor and reused on every rebind. It reports source id 1 to
     * onItemClick and is attached to cover only on a full invalidation, since it does not depend
     * on the item.
     */
    private final View.OnClickListener mItemClickListener;
    // listeners
    private ItemLongClickListener mCallbackLongClick;
    /**
     * The listener stubs are created lazily on the first rebind with a non-null item and then
     * kept. Each later rebind only retargets them at the current item instead of allocating new
     * listeners.
     */
    private ResendClickListener mCallbackResend;
    private DeleteClickListener mCallbackDelete;
    // dirty flag
    private  long mDirtyFlags = -1L;

    /**
     * mapBindings collects the layout's twelve bound views into an array that the private
     * constructor unpacks by slot index.
     */
    public VoiceItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 12, sIncludes, sViewsWithIds));
    }
    /**
     * Passes localFieldCount 1 because the item is the only observed object (local field id 0).
     * Each cast requires its slot to hold the stated view type, or a ClassCastException is thrown.
     */
    private VoiceItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 1
                , (TextView) bindings[8]
                , (ImageView) bindings[5]
                , (CircleProgressView) bindings[6]
                , (FrameLayout) bindings[0]
                , (TextView) bindings[10]
                , (ImageView) bindings[4]
                , (SeekBar) bindings[7]
                , (RoundedImageView) bindings[1]
                , (FrameLayout) bindings[11]
        );
        // Clears the tags the layout used to mark bound views; setRootTag then tags the root view
        // with this binding.
        this.titleText.setTag(null);
        this.thumbImage.setTag(null);
        this.loadingProgress.setTag(null);
        this.mVoiceStateIcon = (ImageView) bindings[2];
        this.mVoiceStateIcon.setTag(null);
        this.mVoiceStateLayout = (ConstraintLayout) bindings[3];
        this.mVoiceStateLayout.setTag(null);
        this.mVoiceDurationIcon = (ImageView) bindings[9];
        this.mVoiceDurationIcon.setTag(null);
        this.overlayFrame.setTag(null);
        this.durationText.setTag(null);
        this.playIcon.setTag(null);
        this.progressBar.setTag(null);
        this.cover.setTag(null);
        setRootTag(view);
        // listeners
        mItemClickListener = new IndexedClickListener(this, 1);
        // Ends construction with a full invalidation so the first executeBindings pass fills every
        // view, whether or not setItem has been called yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces the mask, including the initial -1, with bit 0x1000 alone. Every test in
            // executeBindings includes 0x1000, so this by itself makes every getter and setter
            // run.
            mDirtyFlags = 4096L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit left set, including one added by onMessageChange after the last pass, means
            // the views lag behind the item.
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setItem(@Nullable GroupChatMessageViewModel item) {
        // Observes the new item as local field 0, so its property changes reach onFieldChange with
        // localFieldId 0.
        updateRegistration(0, item);
        this.item = item;
        synchronized(this) {
            // Bit 0x1 is part of every mask except the one guarding the cover click listener
            // (0x1000 alone). A new item therefore refreshes all item-derived views and leaves
            // that listener as it is.
            mDirtyFlags |= 0x1L;
        }
        // Announces variable id 45, the same id setVariable accepts for the item.
        notifyPropertyChanged(45);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 45 is handled; any other id returns false and changes nothing.
        if (45 == variableId) {
            setItem((GroupChatMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // Only local field 0, the item, is observed; any other id is reported as needing no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onMessageChange((GroupChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onMessageChange(GroupChatMessageViewModel view, int fieldId) {
        // Each recognised field id sets its own bit: 0 gives 0x1, like a new item, and 140, 12,
        // 115, 219, 122, 176, 125, 123, 13, 189 and 170 give 0x2 up to 0x800 in that order.
        // Returning true lets the base class schedule a rebind. For example, field 125 sets 0x80,
        // which only the 0x1081 test below matches, so only the seek bar maximum is reset.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 140) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 115) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 219) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 122) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 176) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 125) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 123) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 189) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 170) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        // Unlisted field ids are ignored, so a change to a property this row does not display
        // causes no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying and clearing under the lock keeps bits set by changes during this pass for
            // the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Read once into a local so the whole pass uses one item even if setItem runs meanwhile.
        GroupChatMessageViewModel item = this.item;
        Drawable avatarPlaceholder = null;
        int tickProgress;
        ItemLongClickListener itemItemLongClickListener;
        ResendClickListener itemResendClickListener;
        DeleteClickListener itemDeleteClickListener;
        int playIconResource;
        int voiceDuration;
        int playIconVisibility;
        int readOnlyVisibility;
        String timeText;
        int downloadVisibility;
        String voiceDurationString;
        int voiceStateIcon;
        String avatarUrl;
        int playProgress;

        // The outer test covers bits 0x1 to 0x1000. When none of them is set, every local keeps
        // its default from the else branch, and no setter below runs, since each tests one of
        // these bits.
        if ((dirtyFlags & 0x1fffL) != 0L) {
            // Each inner mask is 0x1000 plus 0x1 plus one field's bit, so a value is re-read on a
            // full invalidation, a new item, or a change of that field. A null item yields 0, null
            // or the false branch, which clears the view instead of leaving old data in it.
            if ((dirtyFlags & 0x1009L) != 0L && item != null) {
                // read item.playIcon
                playIconResource = item.getPlayIcon();
            } else {
                playIconResource = 0;
            }
            // read item.tickProgress
            tickProgress = (dirtyFlags & 0x1041L) != 0L && item != null ? item.getTickProgress() : 0;
            if ((dirtyFlags & 0x1401L) != 0L) {
                // read item.readOnly
                boolean readOnly = item != null && item.isReadOnly();
                if((dirtyFlags & 0x1401L) != 0L) {
                    if(readOnly) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // readOnly true shows mVoiceDurationIcon; false, or a null item, hides it with
                // GONE.
                readOnlyVisibility = readOnly ? View.VISIBLE : View.GONE;
            } else {
                readOnlyVisibility = 0;
            }
            if ((dirtyFlags & 0x1801L) != 0L && item != null) {
                // read item.timeText
                timeText = item.getTimeText();
            } else {
                timeText = null;
            }
            if ((dirtyFlags & 0x1021L) != 0L) {
                // read item.downloaded
                boolean downloaded = item != null && item.isDownloaded();
                if((dirtyFlags & 0x1021L) != 0L) {
                    if(downloaded) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                // Visibility is inverted here: a downloaded item hides thumbImage and
                // loadingProgress, while a null item counts as not downloaded and shows both.
                downloadVisibility = downloaded ? View.GONE : View.VISIBLE;
            } else {
                downloadVisibility = 0;
            }
            // Listeners are bound only for a non-null item. With a null item the views below
            // receive null listeners, so no stub can run against a null value.
            if ((dirtyFlags & 0x1001L) != 0L && item != null) {
                ItemLongClickListener longClickListener = mCallbackLongClick;
                if (longClickListener == null) {
                    longClickListener = new ItemLongClickListener();
                    mCallbackLongClick = longClickListener;
                }
                // bind stores the item in the cached stub and returns the stub itself, so the same
                // instance is reattached with its new target.
                itemItemLongClickListener = longClickListener.bind(item);
                ResendClickListener resendClickListener = mCallbackResend;
                if (resendClickListener == null) {
                    resendClickListener = new ResendClickListener();
                    mCallbackResend = resendClickListener;
                }
                itemResendClickListener = resendClickListener.bind(item);
                DeleteClickListener deleteClickListener = mCallbackDelete;
                if (deleteClickListener == null) {
                    deleteClickListener = new DeleteClickListener();
                    mCallbackDelete = deleteClickListener;
                }
                itemDeleteClickListener = deleteClickListener.bind(item);
            } else {
                itemDeleteClickListener = null;
                itemItemLongClickListener = null;
                itemResendClickListener = null;
            }
            if ((dirtyFlags & 0x1081L) != 0L && item != null) {
                // read item.duration
                voiceDuration = item.getDuration();
            } else {
                voiceDuration = 0;
            }
            if ((dirtyFlags & 0x1201L) != 0L && item != null) {
                // read item.durationText
                voiceDurationString = item.getDurationText();
            } else {
                voiceDurationString = null;
            }
            if ((dirtyFlags & 0x1005L) != 0L && item != null) {
                // read item.voiceStateIcon
                voiceStateIcon = item.getVoiceStateIcon();
            } else {
                voiceStateIcon = 0;
            }
            // Placeholder and URL are read together because loadAvatar takes both. When this
            // branch is skipped, the placeholder keeps its initial null.
            if ((dirtyFlags & 0x1003L) != 0L && item != null) {
                // read item.avatarPlaceholder and item.avatarUrl
                avatarPlaceholder = item.getAvatarPlaceholder();
                avatarUrl = item.getAvatarUrl();
            } else {
                avatarUrl = null;
            }
            if ((dirtyFlags & 0x1101L) != 0L && item != null) {
                // read item.playProgress
                playProgress = item.getPlayProgress();
            } else {
                playProgress = 0;
            }
            // A null item counts as not downloadable, which hides playIcon.
            if ((dirtyFlags & 0x1011L) != 0L) {
                // read item.downloadable
                boolean downloadable = item != null && item.isDownloadable();
                if((dirtyFlags & 0x1011L) != 0L) {
                    if(downloadable) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                playIconVisibility = downloadable ? View.VISIBLE : View.GONE;
            } else {
                playIconVisibility = 0;
            }
        } else {
            // These defaults exist so every local is definitely assigned; with no tracked bit set,
            // none of them reaches a view.
            voiceDurationString = null;
            itemDeleteClickListener = null;
            itemItemLongClickListener = null;
            itemResendClickListener = null;
            timeText = null;
            avatarUrl = null;
            avatarPlaceholder = null;
            downloadVisibility = 0;
            tickProgress = 0;
            voiceStateIcon = 0;
            readOnlyVisibility = 0;
            playIconResource = 0;
            playIconVisibility = 0;
            voiceDuration = 0;
            playProgress = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x1201L) != 0L) {
            // The item's durationText string goes to titleText, while timeText goes to the
            // durationText view further down.
            TextViewBindingAdapter.setText(this.titleText, voiceDurationString);
        }
        // Clicks on thumbImage call onDownloadClick, long presses on mVoiceStateLayout call
        // onLongClicked, and clicks on playIcon call onPlayClicked, each on the item bound in this
        // pass.
        if ((dirtyFlags & 0x1001L) != 0L) {
            this.thumbImage.setOnClickListener(itemResendClickListener);
            this.mVoiceStateLayout.setOnLongClickListener(itemItemLongClickListener);
            this.playIcon.setOnClickListener(itemDeleteClickListener);
        }
        if ((dirtyFlags & 0x1021L) != 0L) {
            this.thumbImage.setVisibility(downloadVisibility);
            this.loadingProgress.setVisibility(downloadVisibility);
        }
        if ((dirtyFlags & 0x1041L) != 0L) {
            // A null item sends 0 to the circle progress.
            ChatMessageViewModel.setCircleProgress(this.loadingProgress, tickProgress);
        }
        if ((dirtyFlags & 0x1005L) != 0L) {
            ImageBinding.setImageResource(this.mVoiceStateIcon, voiceStateIcon);
        }
        if ((dirtyFlags & 0x1401L) != 0L) {
            this.mVoiceDurationIcon.setVisibility(readOnlyVisibility);
        }
        if ((dirtyFlags & 0x1801L) != 0L) {
            TextViewBindingAdapter.setText(this.durationText, timeText);
        }
        // playIcon takes its image from bit 0x8 and its visibility from bit 0x10. A change to one
        // of those fields leaves the other setting untouched.
        if ((dirtyFlags & 0x1009L) != 0L) {
            ImageBinding.setImageResource(this.playIcon, playIconResource);
        }
        if ((dirtyFlags & 0x1011L) != 0L) {
            this.playIcon.setVisibility(playIconVisibility);
        }
        if ((dirtyFlags & 0x1081L) != 0L) {
            // The maximum is applied before the progress because SeekBar clamps progress to its
            // current maximum. With an old max of 10, a new max of 60 and progress 30, setting
            // progress first would cut it to 10.
            this.progressBar.setMax(voiceDuration);
        }
        if ((dirtyFlags & 0x1101L) != 0L) {
            SeekBarBindingAdapter.setProgress(this.progressBar, playProgress);
        }
        // Tested against 0x1000 alone, so the item click listener is attached only on a full
        // invalidation.
        if ((dirtyFlags & 0x1000L) != 0L) {
            this.cover.setOnClickListener(mItemClickListener);
        }
        // Field 140 (bit 0x2), a new item or a full invalidation reloads the avatar into cover
        // from the URL and placeholder read above.
        if ((dirtyFlags & 0x1003L) != 0L) {
            ContactAvatarViewModel.loadAvatar(this.cover, avatarUrl, avatarPlaceholder);
        }
    }
    // Listener Stub Implementations
    public static class DeleteClickListener implements View.OnClickListener{
        /**
         * Set by bind; bind(null) clears it and returns null, so the caller attaches no listener.
         */
        private GroupChatMessageViewModel value;
        public DeleteClickListener bind(GroupChatMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
    }
        @Override
        public void onClick(View arg0) {
            // Forwards the clicked view to the item's onPlayClicked; this stub is attached to
            // playIcon.
            this.value.onPlayClicked(arg0);
        }
    }
    public static class ResendClickListener implements View.OnClickListener{
        private GroupChatMessageViewModel value;
        public ResendClickListener bind(GroupChatMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
    }
        @Override
        public void onClick(View arg0) {
            // Forwards the clicked view to the item's onDownloadClick; this stub is attached to
            // thumbImage.
            this.value.onDownloadClick(arg0);
        }
    }
    public static class ItemLongClickListener implements View.OnLongClickListener{
        private GroupChatMessageViewModel value;
        public ItemLongClickListener bind(GroupChatMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
    }
        @Override
        public boolean onLongClick(View arg0) {
            // Returns the item's answer, which tells Android whether the long press was consumed.
            return this.value.onLongClicked(arg0);
        }
    }
    // Callback Stub
    @Override
    public final void onItemClick(int mSourceId, View callbackArg_0) {
        // localize variables for thread safety
        // item != null
        boolean itemJavaLangObjectNull = false;
        // item
        GroupChatMessageViewModel item = this.item;

        // The source id is not checked, since this binding creates its IndexedClickListener only
        // with id 1. A click before any item is set does nothing.
        itemJavaLangObjectNull = (item) != (null);
        if (itemJavaLangObjectNull) {
            item.onItemClicked(callbackArg_0);
        }
    }
}
