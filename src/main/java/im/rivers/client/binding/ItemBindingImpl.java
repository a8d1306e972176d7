/*
 * Binds a ChatMessageViewModel to a chat-message row of seventeen views through Android data
 * binding. setItem, or setVariable with id 45, stores the model and observes it as slot 0. Each
 * later property change arrives in onFieldChange, which sets one bit in mDirtyFlags.
 * executeBindings then takes and clears the flags, calls only the getters whose masks meet a set
 * bit, and pushes those values into the views. Bit 0x1 means the whole item changed and bit
 * 0x40000 means invalidate all; every mask contains both, so either bit refreshes every view.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import at.grabner.circleprogress.CircleProgressView;

import im.rivers.backend.message.Message2;
import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.util.ImageBinding;

public class ItemBindingImpl extends P2pOthersItemSenderBinding  {

    /**
     * Both stay null, so mapBindings is told the layout has no included layouts and no extra
     * id-only views to collect.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // listeners
    private ItemClickListener mModelCancelClickedAndroidViewViewOnClickListener;
    private ItemPrimaryClickListener mModelMediaClickedAndroidViewViewOnClickListener;
    private ItemTertiaryClickListener mModelItemClickedAndroidViewViewOnClickListener;
    private ItemLongClickListener mModelLongClickedAndroidViewViewOnLongClickListener;
    private ItemSecondaryClickListener mModelDownloadClickedAndroidViewViewOnClickListener;
    /**
     * Pending-change bits guarded by this object's lock; the -1 start value is replaced by
     * invalidateAll at the end of the constructor.
     */
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout mboundView1;
    private final TextView mboundView10;
    private final TextView mboundView11;
    private final TextView mboundView12;
    private final TextView mboundView13;
    private final ImageView mboundView14;
    private final ImageView mboundView2;
    private final TextView mboundView4;

    public ItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks root and returns an array of 17 views, indices 0 to 16, which the
        // private constructor casts by position.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots: only the item, which setItem registers as slot
        // 0.
        super(bindingComponent, root, 1
        , (ImageView) bindings[5]
        , (ImageView) bindings[7]
        , (CircleProgressView) bindings[8]
        , (FrameLayout) bindings[0]
        , (ImageView) bindings[16]
        , (TextView) bindings[15]
        , (ImageView) bindings[9]
        , (ImageView) bindings[3]
        , (CircleProgressView) bindings[6]
        );
        // Each view's tag is reset to null once the views have been collected.
        this.leftIcon.setTag(null);
        this.rightIcon.setTag(null);
        this.progressView.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (ImageView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView2 = (ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.frameLayout.setTag(null);
        this.iconView.setTag(null);
        this.titleText.setTag(null);
        this.badgeIcon.setTag(null);
        this.arrowIcon.setTag(null);
        this.loadingView.setTag(null);
        // setRootTag links the root view back to this binding; invalidateAll then schedules a
        // first full pass, which with no item yet fills every view with default values.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40000 is bit 18 and is part of every mask in executeBindings, so replacing the
                // flags instead of ORing into them loses nothing.
                mDirtyFlags = 0x40000L;
        }
        // requestRebind only schedules executeBindings; it does not bind at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock that every writer of mDirtyFlags uses.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setItem(ChatMessageViewModel item) {
        // Moves the slot-0 observer from the previous item to this one; a null item just leaves
        // the slot unobserved.
        updateRegistration(0, item);
        this.item = item;
        synchronized(this) {
            // 0x1 is present in every mask, so a new item makes the next pass call every getter
            // again.
            mDirtyFlags |= 0x1L;
        }
        // Tells anyone observing this binding that variable 45 changed.
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 45 is accepted, and the cast throws ClassCastException for a value that
        // is not a ChatMessageViewModel. Any other id returns false, telling the caller this
        // layout has no such variable.
        if (45 == variableId) {
            setItem((ChatMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0, the item, is the only observed field; changes from any other slot are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((ChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(ChatMessageViewModel Model, int fieldId) {
        // Field id 0 is the data-binding catch-all for a change to every property, so it maps to
        // 0x1 like a new item. Each other id maps to its own bit. For example, id 206 sets 0x2,
        // which only mask 0x40003 contains, so the next pass rereads getPreviewVisibility and
        // updates the preview's visibility only. Every known id returns true, so a rebind is
        // requested.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 206: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 204: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 31: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 25: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 210: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 122: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 176: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case 91: {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case 102: {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
            case 117: {
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
            case 50: {
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
            case 38: {
                synchronized(this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
            }
            case 203: {
                synchronized(this) {
                    mDirtyFlags |= 0x2000L;
                }
                return true;
            }
            case 153: {
                synchronized(this) {
                    mDirtyFlags |= 0x4000L;
                }
                return true;
            }
            case 189: {
                synchronized(this) {
                    mDirtyFlags |= 0x8000L;
                }
                return true;
            }
            case 170: {
                synchronized(this) {
                    mDirtyFlags |= 0x10000L;
                }
                return true;
            }
            case 220: {
                synchronized(this) {
                    mDirtyFlags |= 0x20000L;
                }
                return true;
            }
    }
        // An unknown id marks nothing and returns false, so no rebind follows.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the flags under one lock means a change during this pass sets a
        // fresh bit and leads to another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The item is read once, so every getter in this pass uses the same model even if setItem
        // runs meanwhile.
        ChatMessageViewModel item = this.item;
        // These defaults reach the views when item is null. The visibility ints start at 0, which
        // is View.VISIBLE, while strings and listeners start as null.
        int inProgressVisibility = 0;
        ItemPrimaryClickListener mediaClickListener = null;
        ItemTertiaryClickListener itemClickListener = null;
        ItemLongClickListener longClickListener = null;
        Message2 message = null;
        ItemSecondaryClickListener downloadClickListener = null;
        ItemClickListener cancelClickListener = null;
        java.lang.String fileSizeString = null;
        java.lang.String messageText = null;
        java.lang.String dateText = null;
        int previewVisibility = 0;
        java.lang.String name = null;
        int downloadProgress = 0;
        int dateVisibility = 0;
        int indicatorVisibility = 0;
        int documentIcon = 0;
        java.lang.String timeText = null;
        int textVisibility = 0;
        int statusIcon = 0;
        int transferProgress = 0;
        int downloadedVisibility = 0;
        int mediaVisibility = 0;
        java.lang.String content = null;

        // 0x7ffff covers bits 0 to 18, every bit that onFieldChange and invalidateAll can set.
        if ((dirtyFlags & 0x7ffffL) != 0) {

            // Example: 0x44001 is 0x4000 (field id 153) plus 0x1 plus 0x40000, so only those three
            // causes reread the file size.
            if ((dirtyFlags & 0x44001L) != 0) {
                    if (item != null) {
                        fileSizeString = item.getFileSizeString();
                    }
            }
            if ((dirtyFlags & 0x40201L) != 0) {
                    if (item != null) {
                        messageText = item.getMessageText();
                    }
            }
            if ((dirtyFlags & 0x40003L) != 0) {
                    if (item != null) {
                        previewVisibility = item.getPreviewVisibility();
                    }
            }
            if ((dirtyFlags & 0x42001L) != 0) {
                    if (item != null) {
                        name = item.getName();
                    }
            }
            // The listeners and the message are refreshed only for a new item, field id 0 or a
            // full invalidation. Because item is non-null here, each setValue returns its own
            // adapter.
            if ((dirtyFlags & 0x40001L) != 0) {
                    if (item != null) {
                        if (mModelMediaClickedAndroidViewViewOnClickListener == null) {
                            mModelMediaClickedAndroidViewViewOnClickListener = new ItemPrimaryClickListener();
                        }
                        mediaClickListener = mModelMediaClickedAndroidViewViewOnClickListener.setValue(item);
                        if (mModelItemClickedAndroidViewViewOnClickListener == null) {
                            mModelItemClickedAndroidViewViewOnClickListener = new ItemTertiaryClickListener();
                        }
                        itemClickListener = mModelItemClickedAndroidViewViewOnClickListener.setValue(item);
                        if (mModelLongClickedAndroidViewViewOnLongClickListener == null) {
                            mModelLongClickedAndroidViewViewOnLongClickListener = new ItemLongClickListener();
                        }
                        longClickListener = mModelLongClickedAndroidViewViewOnLongClickListener.setValue(item);
                        // The message is fetched only under this mask, so the preview image is
                        // reloaded only on a whole-item change.
                        message = item.getMessage();
                        if (mModelDownloadClickedAndroidViewViewOnClickListener == null) {
                            mModelDownloadClickedAndroidViewViewOnClickListener = new ItemSecondaryClickListener();
                        }
                        downloadClickListener = mModelDownloadClickedAndroidViewViewOnClickListener.setValue(item);
                        if (mModelCancelClickedAndroidViewViewOnClickListener == null) {
                            mModelCancelClickedAndroidViewViewOnClickListener = new ItemClickListener();
                        }
                        cancelClickListener = mModelCancelClickedAndroidViewViewOnClickListener.setValue(item);
                    }
            }
            if ((dirtyFlags & 0x40081L) != 0) {
                    if (item != null) {
                        downloadProgress = item.getDownloadProgress();
                    }
            }
            if ((dirtyFlags & 0x41001L) != 0) {
                    if (item != null) {
                        dateVisibility = item.getDateVisibility();
                    }
            }
            if ((dirtyFlags & 0x48001L) != 0) {
                boolean indicatorShown = false;
                if (item != null) {
                    indicatorShown = item.isIndicatorVisible();
                }
                // The bit ORed here records the branch in the local copy of the flags only;
                // mDirtyFlags is not touched.
                if((dirtyFlags & 0x48001L) != 0) {
                    if(indicatorShown) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                // 0 is View.VISIBLE and 8 is View.GONE, so the indicator is hidden when the model
                // says so and also when item is null.
                indicatorVisibility = ((indicatorShown) ? (0) : (8));
            }
            if ((dirtyFlags & 0x40005L) != 0) {
                    if (item != null) {
                        documentIcon = item.getDocumentIcon();
                    }
            }
            if ((dirtyFlags & 0x50001L) != 0) {
                    if (item != null) {
                        timeText = item.getTimeText();
                    }
            }
            if ((dirtyFlags & 0x40401L) != 0) {
                    if (item != null) {
                        textVisibility = item.getTextVisibility();
                    }
            }
            if ((dirtyFlags & 0x60001L) != 0) {
                    if (item != null) {
                        statusIcon = item.getStatusIcon();
                    }
            }
            if ((dirtyFlags & 0x40021L) != 0) {
                    if (item != null) {
                        transferProgress = item.getTransferProgress();
                    }
            }
            if ((dirtyFlags & 0x40041L) != 0) {
                boolean downloaded = false;
                if (item != null) {
                    downloaded = item.isDownloaded();
                }
                if((dirtyFlags & 0x40041L) != 0) {
                    if(downloaded) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
                // Inverted compared with the other flags: a downloaded item gets 8 (GONE), and an
                // item not yet downloaded, or a null item, gets 0 (VISIBLE).
                downloadedVisibility = ((downloaded) ? (8) : (0));
            }
            if ((dirtyFlags & 0x40101L) != 0) {
                boolean mediaAvailable = false;
                if (item != null) {
                    mediaAvailable = item.isMediaAvailable();
                }
                if((dirtyFlags & 0x40101L) != 0) {
                    if(mediaAvailable) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
                // The badge is shown only when media is available, so a null item hides it.
                mediaVisibility = ((mediaAvailable) ? (0) : (8));
            }
            if ((dirtyFlags & 0x40009L) != 0) {
                    if (item != null) {
                        content = item.getContent();
                    }
            }
            if ((dirtyFlags & 0x40011L) != 0) {
                boolean inProgress = false;
                if (item != null) {
                    inProgress = item.isInProgress();
                }
                if((dirtyFlags & 0x40011L) != 0) {
                    if(inProgress) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                // An item in progress shows its views, while a finished or null item gets GONE.
                inProgressVisibility = ((inProgress) ? (0) : (8));
            }
            if ((dirtyFlags & 0x40801L) != 0) {
                    if (item != null) {
                        dateText = item.getDateText();
                    }
            }
        }
        // With a null item, every listener here is null, which removes any handlers left from an
        // earlier item. The same long-click adapter serves four views.
        if ((dirtyFlags & 0x40001L) != 0) {
            this.leftIcon.setOnClickListener(cancelClickListener);
            this.leftIcon.setOnLongClickListener(longClickListener);
            this.rightIcon.setOnClickListener(downloadClickListener);
            this.rightIcon.setOnLongClickListener(longClickListener);
            this.mboundView1.setOnClickListener(itemClickListener);
            this.mboundView1.setOnLongClickListener(longClickListener);
            // Receives a null message when item is null; the helper then decides what the preview
            // shows.
            ChatMessageViewModel.loadPreviewImage(this.mboundView2, message);
            this.badgeIcon.setOnClickListener(mediaClickListener);
            this.badgeIcon.setOnLongClickListener(longClickListener);
        }
        if ((dirtyFlags & 0x40011L) != 0) {
            // One visibility value drives leftIcon and loadingView, so they always appear and
            // disappear together.
            this.leftIcon.setVisibility(inProgressVisibility);
            this.loadingView.setVisibility(inProgressVisibility);
        }
        if ((dirtyFlags & 0x40041L) != 0) {
            // rightIcon and progressView are both hidden once the item is downloaded.
            this.rightIcon.setVisibility(downloadedVisibility);
            this.progressView.setVisibility(downloadedVisibility);
        }
        if ((dirtyFlags & 0x40081L) != 0) {
            // downloadProgress is 0 when item is null.
            ChatMessageViewModel.setCircleProgress(this.progressView, downloadProgress);
        }
        if ((dirtyFlags & 0x40201L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView10, messageText);
        }
        if ((dirtyFlags & 0x40401L) != 0) {
            // Text and visibility have separate bits (0x200 and 0x400), so a visibility change
            // does not reset the text.
            this.mboundView10.setVisibility(textVisibility);
        }
        if ((dirtyFlags & 0x40801L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView11, dateText);
        }
        if ((dirtyFlags & 0x41001L) != 0) {
            this.mboundView11.setVisibility(dateVisibility);
        }
        if ((dirtyFlags & 0x42001L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView12, name);
        }
        if ((dirtyFlags & 0x44001L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView13, fileSizeString);
        }
        if ((dirtyFlags & 0x48001L) != 0) {
            this.mboundView14.setVisibility(indicatorVisibility);
        }
        if ((dirtyFlags & 0x40003L) != 0) {
            this.mboundView2.setVisibility(previewVisibility);
        }
        if ((dirtyFlags & 0x40009L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView4, content);
        }
        if ((dirtyFlags & 0x60001L) != 0) {
            // statusIcon depends on bit 0x20000, field id 220; with a null item the resource id
            // passed is 0.
            ImageBinding.setImageResource(this.iconView, statusIcon);
        }
        if ((dirtyFlags & 0x50001L) != 0) {
            // titleText shows the time text, refreshed by bit 0x10000, field id 170.
            TextViewBindingAdapter.setText(this.titleText, timeText);
        }
        if ((dirtyFlags & 0x40101L) != 0) {
            this.badgeIcon.setVisibility(mediaVisibility);
        }
        if ((dirtyFlags & 0x40005L) != 0) {
            // arrowIcon shows the document icon, refreshed by bit 0x4, field id 204.
            ImageBinding.setImageResource(this.arrowIcon, documentIcon);
        }
        if ((dirtyFlags & 0x40021L) != 0) {
            // transferProgress is refreshed by bit 0x20, field id 210.
            ChatMessageViewModel.setProgressValue(this.loadingView, transferProgress);
        }
    }

    /**
     * Forwards a click to the model's onCancelClicked. setValue returns null for a null model, so
     * assigning its result never attaches a listener without a target.
     */
    public static class ItemClickListener implements android.view.View.OnClickListener{
        private ChatMessageViewModel value;
        public ItemClickListener setValue(ChatMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // In executeBindings, views only receive this adapter after setValue with a non-null
            // item, so value is set when the click arrives.
            value.onCancelClicked(arg0) ;
        }
    }
    /**
     * Forwards a click to the model's onDownloadClicked, and is attached to rightIcon.
     */
    public static class ItemSecondaryClickListener implements android.view.View.OnClickListener{
        private ChatMessageViewModel value;
        public ItemSecondaryClickListener setValue(ChatMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onDownloadClicked(arg0) ;
        }
    }
    /**
     * Forwards a click to the model's onMediaClicked, and is attached to badgeIcon.
     */
    public static class ItemPrimaryClickListener implements android.view.View.OnClickListener{
        private ChatMessageViewModel value;
        public ItemPrimaryClickListener setValue(ChatMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onMediaClicked(arg0) ;
        }
    }
    /**
     * Forwards a click on the row's LinearLayout to the model's onItemClicked.
     */
    public static class ItemTertiaryClickListener implements android.view.View.OnClickListener{
        private ChatMessageViewModel value;
        public ItemTertiaryClickListener setValue(ChatMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onItemClicked(arg0) ;
        }
    }
    /**
     * Forwards a long click to the model's onLongClicked, and is shared by four views.
     */
    public static class ItemLongClickListener implements android.view.View.OnLongClickListener{
        private ChatMessageViewModel value;
        public ItemLongClickListener setValue(ChatMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // The model's result tells Android whether the long click was consumed.
            return value.onLongClicked(arg0) ;
        }
    }
}
