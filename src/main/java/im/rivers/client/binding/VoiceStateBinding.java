/*
 * Binds a chat message view model to a voice message row. setMessage and property changes on the
 * model set bits in mDirtyFlags, and executeBindings reads and clears them, then updates only the
 * views whose inputs changed. Bits 0x1 and 0x400 are in every mask, so either refreshes the whole
 * row. Three reusable listener stubs route icon clicks, play clicks and long clicks to the bound
 * message. The seek bar gets its maximum and its progress from two separate properties.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.R;
import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.util.ImageBinding;

public class VoiceStateBinding extends VoiceStateBindingBase  {

    /**
     * No included layouts; one view, voice_state_layout, is mapped by id to slot 9.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 9 becomes the voiceStateLayout passed to the parent; executeBindings never writes
        // to it.
        sViewsWithIds.put(R.id.voice_state_layout, 9);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout voiceLayout;
    /**
     * Set from slot 7; its only binding is the read-only visibility.
     */
    private final android.widget.ImageView statusIcon;
    // cached listener stubs, rebound to the current message
    private im.rivers.client.binding.VoiceStateBinding.VoiceLongClickListener mVoiceLongClickListener;
    /**
     * Holds the VoiceReplyClickListener stub, which executeBindings attaches to voiceIcon.
     */
    private im.rivers.client.binding.VoiceStateBinding.VoiceReplyClickListener mVoiceClickListener;
    private im.rivers.client.binding.VoiceStateBinding.VoiceForwardClickListener mForwardClickListener;
    // pending changes as bit flags: 0x1 is the message itself, higher bits its properties
    private long mDirtyFlags = -1L;

    /**
     * mapBindings returns 10 slots, indices 0 to 9, which the private constructor unpacks.
     */
    public VoiceStateBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private VoiceStateBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot for the message; the eight views go to VoiceStateBindingBase in its
        // parameter order, with rootFrame from slot 0 and voiceStateLayout from slot 9.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (at.grabner.circleprogress.CircleProgressView) bindings[4]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.SeekBar) bindings[5]
            , (android.widget.FrameLayout) bindings[9]
            );
        // Each bound view's tag is cleared after its slot has been read.
        this.durationText.setTag(null);
        this.voiceIcon.setTag(null);
        this.progressView.setTag(null);
        this.voiceLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.voiceLayout.setTag(null);
        this.statusIcon = (android.widget.ImageView) bindings[7];
        this.statusIcon.setTag(null);
        this.rootFrame.setTag(null);
        this.nameText.setTag(null);
        this.playImage.setTag(null);
        this.seekBar.setTag(null);
        setRootTag(root);
        // Called after every field is assigned, so the first full bind it requests finds all views
        // in place.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x400 alone selects every step, because every mask in executeBindings includes
                // it.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending; only executeBindings resets the flags to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setMessage(im.rivers.client.adapters.ChatMessageViewModel Message) {
        // Moves the observation in slot 0 to the new message, so the old one's property changes
        // stop reaching onFieldChange.
        updateRegistration(0, Message);
        this.message = Message;
        synchronized(this) {
            // Bit 0x1 is in every mask, so a new message recomputes every value and re-points
            // every listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 45 is accepted; any other id leaves the binding untouched and returns false.
        if (45 == variableId) {
            setMessage((im.rivers.client.adapters.ChatMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered object; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onMessageFieldChanged((im.rivers.client.adapters.ChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each property id to one dirty bit and returns true; unknown ids return false. Example:
     * id 125 sets 0x20, matched only by 0x421, so the next pass re-reads getAudioDurationMs and
     * passes it to seekBar.setMax.
     */
    private boolean onMessageFieldChanged(im.rivers.client.adapters.ChatMessageViewModel MessageField, int fieldId) {
        switch (fieldId) {
            // Id 0 sets the same bit as setMessage and so refreshes the whole row.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 115: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 219: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 122: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 176: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 125: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 123: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 13: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case 189: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case 170: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under one lock, so bits set during this pass are kept for
        // the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A local copy keeps the whole pass on one reference even if setMessage runs meanwhile.
        im.rivers.client.adapters.ChatMessageViewModel message = this.message;
        // These defaults reach the views when the message is null: null text, null listeners and 0
        // values.
        java.lang.String messageFormattedDuration = null;
        java.lang.String messageTimeText = null;
        im.rivers.client.binding.VoiceStateBinding.VoiceLongClickListener messageVoiceLongClickListener = null;
        im.rivers.client.binding.VoiceStateBinding.VoiceReplyClickListener messageVoiceReplyClickListener = null;
        im.rivers.client.binding.VoiceStateBinding.VoiceForwardClickListener messageForwardClickListener = null;
        int messageAudioIcon = 0;
        int messageUploadProgress = 0;
        int messageReadOnlyVisibility = 0;
        int messageDownloadedVisibility = 0;
        int messageAudioDurationMs = 0;
        int messageAudioDuration = 0;
        int messageDownloadableVisibility = 0;

        // 0x7ff covers bits 0x1 through 0x400; with none set the compute phase is skipped.
        if ((dirtyFlags & 0x7ffL) != 0) {
            // Mask 0x403 pairs the audio icon with bit 0x2 from field id 115.
            if ((dirtyFlags & 0x403L) != 0 && message != null) {
                messageAudioIcon = message.getAudioIcon();
            }
            if ((dirtyFlags & 0x411L) != 0 && message != null) {
                messageUploadProgress = message.getUploadProgress();
            }
            if ((dirtyFlags & 0x501L) != 0) {
                // A null message counts as not read-only, so statusIcon ends up GONE.
                boolean messageReadOnly = message != null ? message.isReadOnly() : false;
                if(messageReadOnly) {
                        // Set only on the local copy, after mDirtyFlags was cleared, so no extra
                        // pass follows.
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
                // read message.readOnly ? VISIBLE : GONE
                messageReadOnlyVisibility = messageReadOnly ? 0x0 : 0x8;
            }
            if ((dirtyFlags & 0x601L) != 0 && message != null) {
                messageTimeText = message.getTimeText();
            }
            if ((dirtyFlags & 0x409L) != 0) {
                // A null message counts as not downloaded, leaving voiceIcon and progressView
                // VISIBLE.
                boolean messageDownloaded = message != null ? message.isDownloaded() : false;
                if(messageDownloaded) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
                // read message.downloaded ? GONE : VISIBLE
                messageDownloadedVisibility = messageDownloaded ? 0x8 : 0x0;
            }
            // The listeners depend only on which message is bound, so they are refreshed on 0x401
            // and never on a property bit.
            if ((dirtyFlags & 0x401L) != 0 && message != null) {
                // Each stub is created once and re-pointed by setValue on later passes.
                if (mVoiceLongClickListener == null) {
                    mVoiceLongClickListener = new im.rivers.client.binding.VoiceStateBinding.VoiceLongClickListener();
                }
                messageVoiceLongClickListener = mVoiceLongClickListener.setValue(message);
                if (mVoiceClickListener == null) {
                    mVoiceClickListener = new im.rivers.client.binding.VoiceStateBinding.VoiceReplyClickListener();
                }
                messageVoiceReplyClickListener = mVoiceClickListener.setValue(message);
                if (mForwardClickListener == null) {
                    mForwardClickListener = new im.rivers.client.binding.VoiceStateBinding.VoiceForwardClickListener();
                }
                messageForwardClickListener = mForwardClickListener.setValue(message);
            }
            // Duration in milliseconds becomes the seek bar maximum; getAudioDuration below
            // becomes its progress.
            if ((dirtyFlags & 0x421L) != 0 && message != null) {
                messageAudioDurationMs = message.getAudioDurationMs();
            }
            if ((dirtyFlags & 0x481L) != 0 && message != null) {
                messageFormattedDuration = message.getFormattedDuration();
            }
            if ((dirtyFlags & 0x441L) != 0 && message != null) {
                messageAudioDuration = message.getAudioDuration();
            }
            if ((dirtyFlags & 0x405L) != 0) {
                // A null message counts as not downloadable, so playImage ends up GONE.
                boolean messageDownloadable = message != null ? message.isDownloadable() : false;
                if(messageDownloadable) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
                // read message.downloadable ? VISIBLE : GONE
                messageDownloadableVisibility = messageDownloadable ? 0x0 : 0x8;
            }
        }

        // The apply phase reuses the compute masks, so each view is written only when its value
        // was recomputed.
        if ((dirtyFlags & 0x481L) != 0) {
            TextViewBindingAdapter.setText(this.durationText, messageFormattedDuration);
        }
        if ((dirtyFlags & 0x401L) != 0) {
            // With a null message these are null and clear the handlers; voiceLayout gets only a
            // long-click handler, voiceIcon and playImage only click handlers.
            this.voiceIcon.setOnClickListener(messageVoiceReplyClickListener);
            this.voiceLayout.setOnLongClickListener(messageVoiceLongClickListener);
            this.playImage.setOnClickListener(messageForwardClickListener);
        }
        if ((dirtyFlags & 0x409L) != 0) {
            // voiceIcon and progressView share the downloaded visibility.
            this.voiceIcon.setVisibility(messageDownloadedVisibility);
            this.progressView.setVisibility(messageDownloadedVisibility);
        }
        if ((dirtyFlags & 0x411L) != 0) {
            // progressView's visibility (bit 0x8) and value (bit 0x10) change independently.
            ChatMessageViewModel.setCircleProgress(this.progressView, messageUploadProgress);
        }
        if ((dirtyFlags & 0x501L) != 0) {
            this.statusIcon.setVisibility(messageReadOnlyVisibility);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            // nameText shows the time text.
            TextViewBindingAdapter.setText(this.nameText, messageTimeText);
        }
        if ((dirtyFlags & 0x403L) != 0) {
            // playImage's icon (bit 0x2) and visibility (bit 0x4) come from separate steps, so
            // changing one leaves the other alone.
            ImageBinding.setImageResource(this.playImage, messageAudioIcon);
        }
        if ((dirtyFlags & 0x405L) != 0) {
            this.playImage.setVisibility(messageDownloadableVisibility);
        }
        // setMax runs before setProgress, so when both are dirty a progress above the old maximum
        // is not clamped to it.
        if ((dirtyFlags & 0x421L) != 0) {
            this.seekBar.setMax(messageAudioDurationMs);
        }
        if ((dirtyFlags & 0x441L) != 0) {
            SeekBarBindingAdapter.setProgress(this.seekBar, messageAudioDuration);
        }
    }
    // Listener Stub Implementations
    public static class VoiceLongClickListener implements android.view.View.OnLongClickListener{
        /**
         * Holds the last message set; the handler uses it without a null check, and a stub reaches
         * a view only when setValue returned it for a non-null value.
         */
        private im.rivers.client.adapters.ChatMessageViewModel value;
        public im.rivers.client.binding.VoiceStateBinding.VoiceLongClickListener setValue(im.rivers.client.adapters.ChatMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // Returns the message's answer, which tells the platform whether the long click was
            // consumed.
            return this.value.onLongClicked(arg0);
        }
    }
    /**
     * Attached to voiceIcon; forwards the click to onDownloadClicked.
     */
    public static class VoiceReplyClickListener implements android.view.View.OnClickListener{
        private im.rivers.client.adapters.ChatMessageViewModel value;
        public im.rivers.client.binding.VoiceStateBinding.VoiceReplyClickListener setValue(im.rivers.client.adapters.ChatMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onDownloadClicked(arg0);
        }
    }
    /**
     * Attached to playImage; forwards the click to onPlayClicked.
     */
    public static class VoiceForwardClickListener implements android.view.View.OnClickListener{
        private im.rivers.client.adapters.ChatMessageViewModel value;
        public im.rivers.client.binding.VoiceStateBinding.VoiceForwardClickListener setValue(im.rivers.client.adapters.ChatMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPlayClicked(arg0);
        }
    }
}
