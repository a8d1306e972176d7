/*
 * Binds one chat message view model to a video file row: setItem or a property change on the model
 * sets bits in mDirtyFlags and requests a rebind, and executeBindings later turns those bits into
 * view updates. The model is observed through local field slot 0, and onMessageFieldChanged maps
 * each property id to its own bit, so only views depending on that property are recomputed. Bits
 * 0x1 and 0x2000 appear in every test in executeBindings, so either one refreshes the whole row.
 * Five small listener classes are created once, re-pointed at the current model and attached to
 * the row's buttons. Every method that touches mDirtyFlags does so inside synchronized(this).
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.chat.FileInfo;
import im.rivers.client.util.ImageBinding;

public class P2pVideoItemSenderBinding extends FileItemBaseBinding  {

    /**
     * Both are null, so mapBindings gets no included layouts and no id-to-index map, only the root
     * view and a slot count of 18.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.RelativeLayout rootLayout;
    /**
     * Views used only by this class, each taken from a fixed slot of the bindings array in the
     * constructor.
     */
    private final android.widget.ImageView statusIcon;
    private final android.widget.LinearLayout footerLayout;
    private final android.widget.ImageView pinIcon;
    private final im.rivers.client.common.RoundedImageView avatarImage;
    private final android.widget.LinearLayout timeLayout;
    // cached listener stubs, rebound to the current item
    private im.rivers.client.binding.P2pVideoItemSenderBinding.ContentClickListener mContentClickListener;
    private im.rivers.client.binding.P2pVideoItemSenderBinding.MenuClickListener mMenuClickListener;
    private im.rivers.client.binding.P2pVideoItemSenderBinding.ActionClickListener mActionClickListener;
    private im.rivers.client.binding.P2pVideoItemSenderBinding.ForwardClickListener mForwardClickListener;
    private im.rivers.client.binding.P2pVideoItemSenderBinding.LongClickListener mLongClickListener;
    // pending changes as bit flags: 0x1 is the item itself, higher bits its properties
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root's hierarchy and returns an array of 18 view slots that the
     * private constructor unpacks by index.
     */
    public P2pVideoItemSenderBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private P2pVideoItemSenderBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes one local field slot, used by the observed item, and twelve views taken from
        // fixed indices to the parent constructor.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (com.vanniktech.emoji.EmojiTextView) bindings[13]
            , (android.widget.ImageView) bindings[6]
            , (at.grabner.circleprogress.CircleProgressView) bindings[5]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[12]
            , (at.grabner.circleprogress.CircleProgressView) bindings[3]
            );
        // Each bound view's tag is cleared after its slot has been read from the bindings array.
        this.fileIcon.setTag(null);
        this.descriptionText.setTag(null);
        this.moreButton.setTag(null);
        this.progressView.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.statusIcon = (android.widget.ImageView) bindings[10];
        this.statusIcon.setTag(null);
        this.footerLayout = (android.widget.LinearLayout) bindings[14];
        this.footerLayout.setTag(null);
        this.pinIcon = (android.widget.ImageView) bindings[15];
        this.pinIcon.setTag(null);
        this.avatarImage = (im.rivers.client.common.RoundedImageView) bindings[2];
        this.avatarImage.setTag(null);
        this.timeLayout = (android.widget.LinearLayout) bindings[9];
        this.timeLayout.setTag(null);
        this.thumbnailFrame.setTag(null);
        this.nameText.setTag(null);
        this.sizeText.setTag(null);
        this.playButton.setTag(null);
        this.deleteButton.setTag(null);
        this.pauseButton.setTag(null);
        this.cancelButton.setTag(null);
        this.downloadProgressView.setTag(null);
        setRootTag(root);
        // Runs last, after every view field is assigned, so the first full bind it requests finds
        // all views in place.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs: 0x2000 alone selects every compute and apply step,
                // because every mask in executeBindings includes it.
                mDirtyFlags = 0x2000L;
        }
        // Only schedules the rebind; the views change when executeBindings runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the full-refresh bit; the flags drop to
            // zero only when executeBindings takes them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setItem(im.rivers.client.adapters.ChatMessageViewModel Item) {
        // Moves the observation in slot 0 to the new item, so later property changes on the
        // previous item no longer reach onFieldChange.
        updateRegistration(0, Item);
        this.item = Item;
        synchronized(this) {
            // Bit 0x1 is in every mask, so swapping the item recomputes every value and re-points
            // every listener, even when the same item is set again.
            mDirtyFlags |= 0x1L;
        }
        // Reports variable 45 as changed to observers of this binding; setVariable accepts the
        // same id.
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 45 is accepted; any other id leaves the binding untouched and returns false.
        if (45 == variableId) {
            // The cast throws ClassCastException if a caller passes another type under id 45.
            setItem((im.rivers.client.adapters.ChatMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered object, so any other slot falls through to false.
        switch (localFieldId) {
            case 0 :
                return onMessageFieldChanged((im.rivers.client.adapters.ChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each property id of the item to one dirty bit and returns true; an unknown id marks
     * nothing and returns false. Example: id 210 sets 0x4, which only the 0x2005 test matches, so
     * the next executeBindings re-reads getTransferProgress and updates downloadProgressView
     * alone.
     */
    private boolean onMessageFieldChanged(im.rivers.client.adapters.ChatMessageViewModel MessageField, int fieldId) {
        switch (fieldId) {
            // Id 0 sets the same bit as setItem, which every test includes, so it refreshes the
            // whole row.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 215: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 210: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 25: {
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
            case 122: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 91: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 219: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case 117: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case 189: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
            case 170: {
                synchronized(this) {
                        mDirtyFlags |= 0x400L;
                }
                return true;
            }
            case 220: {
                synchronized(this) {
                        mDirtyFlags |= 0x800L;
                }
                return true;
            }
            case 102: {
                synchronized(this) {
                        mDirtyFlags |= 0x1000L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under one lock, so a change that arrives during this pass
        // sets fresh bits that are kept for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the item once into a local, so the whole pass works on one reference even if
        // setItem runs meanwhile.
        im.rivers.client.adapters.ChatMessageViewModel item = this.item;
        // When the item is null the getters are skipped, and these defaults are what the views
        // receive: null text, null listeners and 0 values.
        FileInfo itemFileInfo = null;
        java.lang.String itemMessageText = null;
        java.lang.String itemTimeText = null;
        im.rivers.client.binding.P2pVideoItemSenderBinding.ActionClickListener javaLangObjectNullChatItemBinding2ActionClickListener = null;
        im.rivers.client.binding.P2pVideoItemSenderBinding.ForwardClickListener javaLangObjectNullChatItemBinding2ForwardClickListener = null;
        im.rivers.client.binding.P2pVideoItemSenderBinding.LongClickListener javaLangObjectNullChatItemBinding2LongClickListener = null;
        im.rivers.client.binding.P2pVideoItemSenderBinding.ContentClickListener javaLangObjectNullChatItemBinding2ContentClickListener = null;
        im.rivers.client.binding.P2pVideoItemSenderBinding.MenuClickListener javaLangObjectNullChatItemBinding2MenuClickListener = null;
        int itemUploadProgress = 0;
        int itemReadOnlyVisibility = 0;
        int itemTextVisibility = 0;
        int timeLayoutVisibility = 0;
        int itemStatusIcon = 0;
        int itemTransferProgress = 0;
        int itemDownloadedVisibility = 0;
        int itemErrorVisibility = 0;
        int itemPendingVisibility = 0;
        int itemDownloadableVisibility = 0;

        // 0x3fff covers bits 0x1 through 0x2000, so the compute phase is skipped when no known bit
        // is set.
        if ((dirtyFlags & 0x3fffL) != 0) {
            // Mask 0x3001 combines the item bit, the full-refresh bit and 0x1000, which field id
            // 102 sets.
            if ((dirtyFlags & 0x3001L) != 0 && item != null) {
                itemMessageText = item.getMessageText();
            }
            // The listeners depend only on which item is bound, so they are refreshed on 0x2001
            // and never on a property bit.
            if ((dirtyFlags & 0x2001L) != 0 && item != null) {
                // Each stub is created on first use and reused afterwards; setValue re-points it
                // at the current item and returns it.
                if (mActionClickListener == null) {
                    mActionClickListener = new im.rivers.client.binding.P2pVideoItemSenderBinding.ActionClickListener();
                }
                javaLangObjectNullChatItemBinding2ActionClickListener = mActionClickListener.setValue(item);
                if (mForwardClickListener == null) {
                    mForwardClickListener = new im.rivers.client.binding.P2pVideoItemSenderBinding.ForwardClickListener();
                }
                javaLangObjectNullChatItemBinding2ForwardClickListener = mForwardClickListener.setValue(item);
                if (mLongClickListener == null) {
                    mLongClickListener = new im.rivers.client.binding.P2pVideoItemSenderBinding.LongClickListener();
                }
                javaLangObjectNullChatItemBinding2LongClickListener = mLongClickListener.setValue(item);
                if (mContentClickListener == null) {
                    mContentClickListener = new im.rivers.client.binding.P2pVideoItemSenderBinding.ContentClickListener();
                }
                javaLangObjectNullChatItemBinding2ContentClickListener = mContentClickListener.setValue(item);
                if (mMenuClickListener == null) {
                    mMenuClickListener = new im.rivers.client.binding.P2pVideoItemSenderBinding.MenuClickListener();
                }
                javaLangObjectNullChatItemBinding2MenuClickListener = mMenuClickListener.setValue(item);
            }
            // Field id 176 sets 0x10, so an upload progress change reaches progressView without
            // touching other views.
            if ((dirtyFlags & 0x2011L) != 0 && item != null) {
                itemUploadProgress = item.getUploadProgress();
            }
            if ((dirtyFlags & 0x2201L) != 0) {
                // A null item reads as not read-only, so statusIcon and pinIcon end up GONE.
                boolean itemReadOnly = item != null ? item.isReadOnly() : false;
                if(itemReadOnly) {
                        // These branch bits are set only on the local copy, after mDirtyFlags was
                        // cleared, so they do not start another pass.
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
                // read item.readOnly ? VISIBLE : GONE
                itemReadOnlyVisibility = itemReadOnly ? 0x0 : 0x8;
            }
            if ((dirtyFlags & 0x2401L) != 0 && item != null) {
                itemTimeText = item.getTimeText();
            }
            // Runs even for a null item: itemTextVisibility stays 0, counts as visible, and
            // timeLayout is set GONE.
            if ((dirtyFlags & 0x2101L) != 0) {
                if (item != null) {
                    itemTextVisibility = item.getTextVisibility();
                }
                // Example: getTextVisibility returning 8 makes this false, so timeLayout gets 0
                // and shows, while descriptionText and footerLayout are GONE.
                boolean itemTextVisible = itemTextVisibility == 0x0;
                if(itemTextVisible) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
                // the time row is hidden while the text is visible
                timeLayoutVisibility = itemTextVisible ? 0x8 : 0x0;
            }
            if ((dirtyFlags & 0x2801L) != 0 && item != null) {
                itemStatusIcon = item.getStatusIcon();
            }
            // Mask 0x2005 pairs the transfer progress with bit 0x4 from field id 210.
            if ((dirtyFlags & 0x2005L) != 0 && item != null) {
                itemTransferProgress = item.getTransferProgress();
            }
            if ((dirtyFlags & 0x2021L) != 0) {
                // A null item counts as not downloaded, which leaves moreButton and progressView
                // VISIBLE.
                boolean itemDownloaded = item != null ? item.isDownloaded() : false;
                if(itemDownloaded) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
                // read item.downloaded ? GONE : VISIBLE
                itemDownloadedVisibility = itemDownloaded ? 0x8 : 0x0;
            }
            if ((dirtyFlags & 0x2041L) != 0) {
                // A null item counts as no error, so pauseButton ends up GONE.
                boolean itemError = item != null ? item.isError() : false;
                if(itemError) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
                // read item.error ? VISIBLE : GONE
                itemErrorVisibility = itemError ? 0x0 : 0x8;
            }
            if ((dirtyFlags & 0x2009L) != 0) {
                // A null item counts as not pending, so fileIcon and downloadProgressView end up
                // GONE.
                boolean itemPending = item != null ? item.isPending() : false;
                if(itemPending) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
                // read item.pending ? VISIBLE : GONE
                itemPendingVisibility = itemPending ? 0x0 : 0x8;
            }
            // Field id 215 sets 0x2, so a new file info reloads the thumbnail and nothing else.
            if ((dirtyFlags & 0x2003L) != 0 && item != null) {
                itemFileInfo = item.getFileInfo();
            }
            if ((dirtyFlags & 0x2081L) != 0) {
                // A null item counts as not downloadable, so deleteButton ends up GONE.
                boolean itemDownloadable = item != null ? item.isDownloadable() : false;
                if(itemDownloadable) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
                // read item.downloadable ? VISIBLE : GONE
                itemDownloadableVisibility = itemDownloadable ? 0x0 : 0x8;
            }
        }

        // The apply phase uses the same masks as the compute phase, so each view is written only
        // when a value it shows was just recomputed.
        if ((dirtyFlags & 0x2001L) != 0) {
            // With a null item these listeners are null, which clears click handling; the cached
            // stubs keep their last item but are no longer attached. One long-click stub serves
            // all four views.
            this.fileIcon.setOnClickListener(javaLangObjectNullChatItemBinding2MenuClickListener);
            this.fileIcon.setOnLongClickListener(javaLangObjectNullChatItemBinding2LongClickListener);
            this.moreButton.setOnClickListener(javaLangObjectNullChatItemBinding2ContentClickListener);
            this.moreButton.setOnLongClickListener(javaLangObjectNullChatItemBinding2LongClickListener);
            this.deleteButton.setOnClickListener(javaLangObjectNullChatItemBinding2ForwardClickListener);
            this.deleteButton.setOnLongClickListener(javaLangObjectNullChatItemBinding2LongClickListener);
            this.pauseButton.setOnClickListener(javaLangObjectNullChatItemBinding2ActionClickListener);
            this.pauseButton.setOnLongClickListener(javaLangObjectNullChatItemBinding2LongClickListener);
        }
        // fileIcon and downloadProgressView share the pending visibility.
        if ((dirtyFlags & 0x2009L) != 0) {
            this.fileIcon.setVisibility(itemPendingVisibility);
            this.downloadProgressView.setVisibility(itemPendingVisibility);
        }
        if ((dirtyFlags & 0x3001L) != 0) {
            // A null item leaves itemMessageText null here.
            TextViewBindingAdapter.setText(this.descriptionText, itemMessageText);
        }
        if ((dirtyFlags & 0x2101L) != 0) {
            this.descriptionText.setVisibility(itemTextVisibility);
            // footerLayout follows the text visibility while timeLayout takes the opposite, so
            // exactly one of the two rows is VISIBLE.
            this.footerLayout.setVisibility(itemTextVisibility);
            this.timeLayout.setVisibility(timeLayoutVisibility);
        }
        if ((dirtyFlags & 0x2021L) != 0) {
            this.moreButton.setVisibility(itemDownloadedVisibility);
            this.progressView.setVisibility(itemDownloadedVisibility);
        }
        if ((dirtyFlags & 0x2011L) != 0) {
            // progressView gets its visibility from the downloaded step (bit 0x20) and its value
            // from the upload progress (bit 0x10), so each can change alone.
            ChatMessageViewModel.setCircleProgress(this.progressView, itemUploadProgress);
        }
        if ((dirtyFlags & 0x2201L) != 0) {
            this.statusIcon.setVisibility(itemReadOnlyVisibility);
            this.pinIcon.setVisibility(itemReadOnlyVisibility);
        }
        if ((dirtyFlags & 0x2003L) != 0) {
            // With a null item, loadFileThumbnail receives null file info.
            ChatMessageViewModel.loadFileThumbnail(this.avatarImage, itemFileInfo);
        }
        if ((dirtyFlags & 0x2401L) != 0) {
            // nameText and sizeText both show the time text.
            TextViewBindingAdapter.setText(this.nameText, itemTimeText);
            TextViewBindingAdapter.setText(this.sizeText, itemTimeText);
        }
        if ((dirtyFlags & 0x2801L) != 0) {
            // playButton and cancelButton take the same status icon resource id, 0 when the item
            // is null.
            ImageBinding.setImageResource(this.playButton, itemStatusIcon);
            ImageBinding.setImageResource(this.cancelButton, itemStatusIcon);
        }
        if ((dirtyFlags & 0x2081L) != 0) {
            this.deleteButton.setVisibility(itemDownloadableVisibility);
        }
        if ((dirtyFlags & 0x2041L) != 0) {
            this.pauseButton.setVisibility(itemErrorVisibility);
        }
        if ((dirtyFlags & 0x2005L) != 0) {
            // downloadProgressView takes its value here and its visibility from the pending step.
            ChatMessageViewModel.setProgressValue(this.downloadProgressView, itemTransferProgress);
        }
    }
    // Listener Stub Implementations
    public static class MenuClickListener implements android.view.View.OnClickListener{
        /**
         * Holds the item the stub was last pointed at; onClick uses it with no null check, and a
         * stub reaches a view only when setValue returned it, which happens only for a non-null
         * value.
         */
        private im.rivers.client.adapters.ChatMessageViewModel value;
        /**
         * Returning null for a null value lets executeBindings hand the result straight to
         * setOnClickListener.
         */
        public im.rivers.client.binding.P2pVideoItemSenderBinding.MenuClickListener setValue(im.rivers.client.adapters.ChatMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Attached to fileIcon; forwards the click to onCancelClicked on the bound item.
            this.value.onCancelClicked(arg0);
        }
    }
    /**
     * Attached to fileIcon, moreButton, deleteButton and pauseButton; onLongClick returns the
     * item's answer, which tells the platform whether the long click was consumed.
     */
    public static class LongClickListener implements android.view.View.OnLongClickListener{
        private im.rivers.client.adapters.ChatMessageViewModel value;
        public im.rivers.client.binding.P2pVideoItemSenderBinding.LongClickListener setValue(im.rivers.client.adapters.ChatMessageViewModel view) {
            this.value = view;
            return view == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            return this.value.onLongClicked(arg0);
        }
    }
    /**
     * Attached to pauseButton; forwards the click to onMediaClicked.
     */
    public static class ActionClickListener implements android.view.View.OnClickListener{
        private im.rivers.client.adapters.ChatMessageViewModel value;
        public im.rivers.client.binding.P2pVideoItemSenderBinding.ActionClickListener setValue(im.rivers.client.adapters.ChatMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onMediaClicked(arg0);
        }
    }
    /**
     * Attached to deleteButton; forwards the click to onItemClicked.
     */
    public static class ForwardClickListener implements android.view.View.OnClickListener{
        private im.rivers.client.adapters.ChatMessageViewModel value;
        public im.rivers.client.binding.P2pVideoItemSenderBinding.ForwardClickListener setValue(im.rivers.client.adapters.ChatMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onItemClicked(arg0);
        }
    }
    /**
     * Attached to moreButton; forwards the click to onDownloadClicked.
     */
    public static class ContentClickListener implements android.view.View.OnClickListener{
        private im.rivers.client.adapters.ChatMessageViewModel value;
        public im.rivers.client.binding.P2pVideoItemSenderBinding.ContentClickListener setValue(im.rivers.client.adapters.ChatMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onDownloadClicked(arg0);
        }
    }
}
