/*
 * Binds a voice message row to a ChatMessageViewModel. setMessage registers the model in
 * observable slot 0; each property change it reports reaches onChangeItem, which sets one dirty
 * bit, and requestRebind later runs executeBindings. That method takes and clears the bits under
 * the lock, reads from the model only the values whose bits are set, and then writes each value to
 * its views under the same mask. Click and long-click listeners are reusable nested objects
 * pointed at the current message. Bit 0x1 stands for a new message, bits 0x2 to 0x2000 for single
 * properties, and 0x4000 for invalidateAll.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import at.grabner.circleprogress.CircleProgressView;

import im.rivers.client.R;
import im.rivers.client.adapters.ChatMessageViewModel;

public class VoiceStateItemBinding extends MessageBindingBase  {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        // Only voice_state_layout is found by id, into slot 12; slots 0 to 11 come from the views'
        // binding tags.
        VIEW_IDS.put(R.id.voice_state_layout, 12);
    }

    private long mDirtyFlags = -1L;
    /**
     * livingTag is not passed to the base constructor and is kept in this class; executeBindings
     * sets its visibility from the message's read-only flag.
     */
    private final ImageView livingTag;
    /**
     * Listener objects are created on first need and then reused, being re-pointed at the current
     * message on each rebind that carries bit 0x1 or 0x4000.
     */
    private OpenClickListener openListener;
    private VoiceLongClickListener voiceLongClickListener;
    private MuteClickListener muteListener;
    private CameraClickListener cameraListener;
    private VoiceClickListener voiceListener;

    public VoiceStateItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills 13 slots, indexes 0 to 12, for the views passed to the base
        // constructor and for livingTag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, INCLUDES, VIEW_IDS));
    }

    private VoiceStateItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 gives one observable slot, which is used for the message.
        super(bindingComponent, root, 1, (TextView) bindings[8], (ImageView) bindings[3], (ImageView) bindings[5], (CircleProgressView) bindings[4], (FrameLayout) bindings[0], (ImageView) bindings[11], (TextView) bindings[10], (ImageView) bindings[1], (ImageView) bindings[6], (SeekBar) bindings[7], (CircleProgressView) bindings[2], (FrameLayout) bindings[12]);
        // Each setTag(null) clears the binding tag that mapBindings used to find that view;
        // setRootTag then links the root back to this binding.
        this.titleText.setTag((Object) null);
        this.avatarImage.setTag((Object) null);
        this.imageIcon.setTag((Object) null);
        this.progressView.setTag((Object) null);
        this.livingTag = (ImageView) bindings[9];
        this.livingTag.setTag((Object) null);
        this.container.setTag(null);
        this.statusIcon.setTag(null);
        this.timeText.setTag(null);
        this.pinIcon.setTag(null);
        this.checkIcon.setTag(null);
        this.seekBar.setTag(null);
        this.downloadProgress.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 16384 is 0x4000, the bit included in every update mask in executeBindings, so
                // invalidateAll refreshes all views.
                mDirtyFlags = 16384;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setMessage(ChatMessageViewModel message) {
        // Registering under slot 0 sends the message's property changes to onFieldChange with
        // localFieldId 0 and replaces any earlier registration in that slot.
        updateRegistration(0, message);
        this.message = message;
        synchronized(this) {
            // Bit 0x1 is part of every update mask, so a new message refreshes every view.
            mDirtyFlags |= 0x1L;
        }
        // 45 matches the variable id accepted by setVariable.
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Any other id returns false; a value for id 45 that is not a ChatMessageViewModel fails
        // the cast with a ClassCastException.
        if (45 == variableId) {
            setMessage((ChatMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the only registered slot; a change from any other slot returns false.
            case 0 :
                return onChangeItem((ChatMessageViewModel) object, fieldId);
        }
        return false;
    }

    // Each changed property id of the message sets its own bit in mDirtyFlags.
    private boolean onChangeItem(ChatMessageViewModel item, int fieldId) {
        // Property id 0 sets the same bit as setMessage, so every view refreshes.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 115) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 219) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 210) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 176) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 122) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 91) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 125) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 123) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 189) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 170) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 220) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        // An unknown property id returns false, so nothing is marked dirty and no rebind is
        // requested.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags together under the lock means a change that arrives
            // during binding sets a fresh bit and schedules its own pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChatMessageViewModel message = this.message;
        String positionText = null;
        OpenClickListener openClick = null;
        VoiceLongClickListener voiceLongClick = null;
        MuteClickListener muteClick = null;
        CameraClickListener cameraClick = null;
        VoiceClickListener voiceClick = null;
        // Each local keeps its default only when its mask misses, and the view write that uses it
        // is then skipped by the same mask, so a default never reaches a view unless the message
        // is null.
        int audioIcon = 0;
        int downloadableVisibility = 0;
        int uploadProgress = 0;
        int readOnlyVisibility = 0;
        String time = null;
        int statusIconRes = 0;
        int downloadProgressValue = 0;
        int downloadedVisibility = 0;
        int errorVisibility = 0;
        int duration = 0;
        int downloadingVisibility = 0;
        int seekProgress = 0;

        // 0x7fff covers bits 0x1 through 0x4000, which are all the bits that onChangeItem,
        // setMessage or invalidateAll can set.
        if ((dirtyFlags & 0x7fffL) != 0) {
            // Each test pairs 0x4000 and 0x1 with one property bit, here 0x2 for the audio icon.
            if ((dirtyFlags & 0x4003L) != 0) {
                if (message != null) {
                    audioIcon = message.getAudioIcon();
                }
            }
            // Listeners depend only on the message itself, so they are refreshed on a new message
            // or on invalidateAll, but not on single property changes.
            if ((dirtyFlags & 0x4001L) != 0) {
                if (message != null) {
                    if (this.openListener == null) {
                        this.openListener = new OpenClickListener();
                    }
                    // setValue re-points the shared listener at this message and returns it, so
                    // the views keep the same listener objects across rebinds.
                    openClick = this.openListener.setValue(message);

                    if (this.voiceLongClickListener == null) {
                        this.voiceLongClickListener = new VoiceLongClickListener();
                    }
                    voiceLongClick = this.voiceLongClickListener.setValue(message);

                    if (this.muteListener == null) {
                        this.muteListener = new MuteClickListener();
                    }
                    muteClick = this.muteListener.setValue(message);

                    if (this.cameraListener == null) {
                        this.cameraListener = new CameraClickListener();
                    }
                    cameraClick = this.cameraListener.setValue(message);

                    if (this.voiceListener == null) {
                        this.voiceListener = new VoiceClickListener();
                    }
                    voiceClick = this.voiceListener.setValue(message);
                }
            }
            if ((dirtyFlags & 0x4021L) != 0) {
                if (message != null) {
                    uploadProgress = message.getUploadProgress();
                }
            }
            if ((dirtyFlags & 0x4801L) != 0) {
                // readOnly stays false for a null message, which hides livingTag.
                boolean readOnly = false;
                if (message != null) {
                    readOnly = message.isReadOnly();
                }
                if((dirtyFlags & 0x4801L) != 0) {
                    if(readOnly) {
                        dirtyFlags |= 0x10000L;
                    }
                    else {
                        dirtyFlags |= 0x8000L;
                    }
                }
                readOnlyVisibility = readOnly ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x5001L) != 0) {
                if (message != null) {
                    time = message.getTime();
                }
            }
            if ((dirtyFlags & 0x6001L) != 0) {
                if (message != null) {
                    statusIconRes = message.getStatusIcon();
                }
            }
            if ((dirtyFlags & 0x4009L) != 0) {
                if (message != null) {
                    downloadProgressValue = message.getDownloadProgress();
                }
            }
            if ((dirtyFlags & 0x4041L) != 0) {
                // Visibility is inverted here: once the message is downloaded, imageIcon and
                // progressView are hidden, while a message that is not downloaded, or a null
                // message, shows them.
                boolean downloaded = false;
                if (message != null) {
                    downloaded = message.isDownloaded();
                }
                if((dirtyFlags & 0x4041L) != 0) {
                    if(downloaded) {
                        dirtyFlags |= 0X400000L;
                    }
                    else {
                        dirtyFlags |= 0X200000L;
                    }
                }
                downloadedVisibility = downloaded ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x4081L) != 0) {
                boolean error = false;
                if (message != null) {
                    error = message.hasError();
                }
                if((dirtyFlags & 0x4081L) != 0) {
                    if(error) {
                        dirtyFlags |= 0X100000L;
                    }
                    else {
                        dirtyFlags |= 0X80000L;
                    }
                }
                // An error shows checkIcon; no error, or a null message, hides it.
                errorVisibility = error ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x4101L) != 0) {
                if (message != null) {
                    duration = message.getDuration();
                }
            }
            if ((dirtyFlags & 0x4401L) != 0) {
                if (message != null) {
                    positionText = message.getPositionText();
                }
            }
            if ((dirtyFlags & 0x4011L) != 0) {
                boolean downloading = false;
                if (message != null) {
                    downloading = message.isDownloading();
                }
                if((dirtyFlags & 0x4011L) != 0) {
                    if(downloading) {
                        dirtyFlags |= 0X40000L;
                    }
                    else {
                        dirtyFlags |= 0X20000L;
                    }
                }
                // Downloading shows avatarImage and downloadProgress together; otherwise both are
                // GONE.
                downloadingVisibility = downloading ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0X4201L) != 0) {
                if (message != null) {
                    seekProgress = message.getSeekProgress();
                }
            }
            if ((dirtyFlags & 0X4005L) != 0) {
                boolean downloadable = false;
                if (message != null) {
                    downloadable = message.isDownloadable();
                }
                if((dirtyFlags & 0X4005L) != 0) {
                    if(downloadable) {
                        dirtyFlags |= 0X1000000L;
                    }
                    else {
                        dirtyFlags |= 0X800000L;
                    }
                }
                // Downloadable controls only pinIcon's visibility; its image comes from audioIcon
                // under mask 0x4003.
                downloadableVisibility = downloadable ? View.VISIBLE : View.GONE;
            }
        }
        if ((dirtyFlags & 0x4401L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, positionText);
        }
        if ((dirtyFlags & 0x4001L) != 0) {
            // With a null message all these locals are null, so the views' listeners are removed;
            // imageIcon and checkIcon share muteClick, and avatarImage and checkIcon share
            // voiceLongClick.
            this.avatarImage.setOnClickListener(cameraClick);
            this.avatarImage.setOnLongClickListener(voiceLongClick);
            this.imageIcon.setOnClickListener(muteClick);
            this.pinIcon.setOnClickListener(voiceClick);
            this.checkIcon.setOnClickListener(muteClick);
            this.checkIcon.setOnLongClickListener(voiceLongClick);
        }
        if ((dirtyFlags & 0x4011L) != 0) {
            this.avatarImage.setVisibility(downloadingVisibility);
            this.downloadProgress.setVisibility(downloadingVisibility);
        }
        if ((dirtyFlags & 0x4041L) != 0) {
            this.imageIcon.setVisibility(downloadedVisibility);
            this.progressView.setVisibility(downloadedVisibility);
        }
        if ((dirtyFlags & 0x4021L) != 0) {
            // progressView shares its visibility with imageIcon but takes its value from the
            // upload progress, under property bit 0x20.
            ChatMessageViewModel.setUploadProgress(this.progressView, uploadProgress);
        }
        if ((dirtyFlags & 0x4801L) != 0) {
            this.livingTag.setVisibility(readOnlyVisibility);
        }
        if ((dirtyFlags & 0x6001L) != 0) {
            // statusIconRes is a resource id passed through the ImageBinding helper in the util
            // package; with a null message it is 0.
            im.rivers.client.util.ImageBinding.setImageResource(this.statusIcon, statusIconRes);
        }
        if ((dirtyFlags & 0x5001L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, time);
        }
        if ((dirtyFlags & 0x4003L) != 0) {
            im.rivers.client.util.ImageBinding.setImageResource(this.pinIcon, audioIcon);
        }
        if ((dirtyFlags & 0x4005L) != 0) {
            this.pinIcon.setVisibility(downloadableVisibility);
        }
        if ((dirtyFlags & 0x4081L) != 0) {
            this.checkIcon.setVisibility(errorVisibility);
        }
        if ((dirtyFlags & 0x4101L) != 0) {
            // Max is set before progress, so when both change in one pass the seek position is
            // applied against the new duration instead of being clamped to the old one.
            this.seekBar.setMax(duration);
        }
        if ((dirtyFlags & 0x4201L) != 0) {
            androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(this.seekBar, seekProgress);
        }
        if ((dirtyFlags & 0x4009L) != 0) {
            // The download progress value goes to downloadProgress, the view whose visibility
            // follows the downloading flag under mask 0x4011.
            ChatMessageViewModel.setProgressValue(this.downloadProgress, downloadProgressValue);
        }
    }
    // Listener Stub Implementations
    public static class VoiceClickListener implements View.OnClickListener{
        private ChatMessageViewModel item;

        public VoiceClickListener setValue(ChatMessageViewModel value) {
            this.item = value;
            // Returning null for a null value lets callers pass the result straight to a view and
            // so clear its listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Set on pinIcon.
            this.item.onVoiceClick(arg0);
        }
    }
    public static class CameraClickListener implements View.OnClickListener{
        private ChatMessageViewModel item;

        public CameraClickListener setValue(ChatMessageViewModel value) {
            this.item = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Set on avatarImage.
            this.item.onCameraClick(arg0);
        }
    }
    public static class MuteClickListener implements View.OnClickListener{
        private ChatMessageViewModel item;

        public MuteClickListener setValue(ChatMessageViewModel value) {
            this.item = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Set on both imageIcon and checkIcon.
            this.item.onMuteClick(arg0);
        }
    }
    public static class VoiceLongClickListener implements View.OnLongClickListener{
        private ChatMessageViewModel item;

        public VoiceLongClickListener setValue(ChatMessageViewModel value) {
            this.item = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // The model's return value tells Android whether the long click was consumed; this
            // listener serves avatarImage and checkIcon.
            return this.item.onVoiceLongClick(arg0);
        }
    }
    public static class OpenClickListener implements View.OnClickListener{
        private ChatMessageViewModel item;

        public OpenClickListener setValue(ChatMessageViewModel value) {
            this.item = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.item.onOpenClick(arg0);
        }
    }



}
