/*
 * Binds a received video message row to a ChatMessageViewModel: the model's text, time, upload
 * progress, download state, read-only flag, text visibility, file thumbnail and click handlers are
 * copied onto the row's views. setItem or a property change sets bits in dirtyFlags and requests a
 * rebind; executeBindings later takes and clears those bits and updates only the views whose bits
 * are set. The model is observed through local slot 0, and onItemFieldChanged maps each property
 * id to one bit. Three small listener holders are created once and repointed at the current item
 * on every rebind.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import at.grabner.circleprogress.CircleProgressView;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.chat.FileInfo;
import im.rivers.client.common.RoundedImageView;

/**
 * Bits in dirtyFlags: 0x1 item replaced, 0x2 fileInfo, 0x4 uploadProgress, 0x8 downloaded, 0x10
 * textVisibility, 0x20 readOnly, 0x40 timeText, 0x80 messageText, 0x100 full invalidation.
 */
public class P2pVideoItemReceiverBinding extends ProgressRowBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final RelativeLayout rootLayout;
    private final LinearLayout infoLayout;
    private final ImageView fileTypeIcon;
    private final RoundedImageView avatarView;
    private final ConstraintLayout contentLayout;
    private final ImageView closeIcon;

    // variables
    // lazily created holder for the item OnClickListener
    private ItemClickListener itemClickListener;

    // lazily created holder for the OnLongClickListener
    private ItemLongClickListener itemLongClickListener;

    // lazily created holder for the detail OnClickListener
    private DetailClickListener detailClickListener;

    // dirty flag
    private long dirtyFlags = -1;

    /**
     * mapBindings fills a 13-slot array with the layout's views; the private constructor below
     * picks them out by index.
     */
    public P2pVideoItemReceiverBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    /**
     * Passes 1 as the observed-field count because only the item is observed, in slot 0; seven
     * views go to the superclass and the rest are kept here.
     */
    private P2pVideoItemReceiverBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1,
                (EmojiTextView) bindings[9], (CircleProgressView) bindings[3], (ImageView) bindings[4],
                (FrameLayout) bindings[0], (TextView) bindings[8], (TextView) bindings[12],
                (ImageView) bindings[5]);
        // Tags are reset to null once each view has been taken from the bindings array.
        this.nameText.setTag(null);
        this.progressView.setTag(null);
        this.badgeImage.setTag(null);

        this.rootLayout = (RelativeLayout) bindings[1];
        this.rootLayout.setTag(null);

        this.infoLayout = (LinearLayout) bindings[10];
        this.infoLayout.setTag(null);

        this.fileTypeIcon = (ImageView) bindings[11];
        this.fileTypeIcon.setTag(null);

        this.avatarView = (RoundedImageView) bindings[2];
        this.avatarView.setTag(null);

        this.contentLayout = (ConstraintLayout) bindings[6];
        this.contentLayout.setTag(null);

        this.closeIcon = (ImageView) bindings[7];
        this.closeIcon.setTag(null);

        this.avatarImage.setTag(null);
        this.timeText.setTag(null);
        this.progressContainer.setTag(null);
        this.statusText.setTag(null);

        // Attaches this binding to the root view, and invalidateAll then schedules the first full
        // bind.
        this.setRootTag(root);
        // rebind dirty notifications
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets only the full-invalidation bit; every update block in executeBindings tests a
            // mask containing 0x100, so all views are written on the next pass.
            dirtyFlags = 0x100;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, whether from invalidateAll, setItem or a property change not yet
     * applied.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setItem(ChatMessageViewModel item) {
        // Moves the slot-0 observer onto the new model, so property changes on the old one no
        // longer mark this row dirty.
        updateRegistration(0, item);
        this.item = item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // 45 is the variable id that setVariable routes to setItem.
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    /**
     * Only id 45 is accepted; any other id returns false and leaves the binding unchanged.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (45 == variableId) {
            setItem((ChatMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Only slot 0 is registered, so any other slot reports that nothing changed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemFieldChanged((ChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Returns true when the property id is one this row displays, so a rebind is scheduled; an
     * unknown id returns false and nothing is redrawn.
     */
    private boolean onItemFieldChanged(ChatMessageViewModel object, int fieldId) {
        // Id 0 is the id data binding uses for a change to all properties, so it is treated like a
        // new item.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        // fileInfo
        else if (fieldId == 215) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        // uploadProgress
        else if (fieldId == 176) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        // downloaded
        else if (fieldId == 122) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        // textVisibility
        else if (fieldId == 117) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        // readOnly
        else if (fieldId == 189) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        // timeText
        else if (fieldId == 170) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        // messageText
        else if (fieldId == 102) {
            synchronized(this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives while views
        // are being written sets new bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // These defaults are what the views receive when item is null: null text, progress 0,
        // read-only false and text visibility 0.
        java.lang.String itemMessageText = null;
        int itemUploadProgress = 0;
        boolean itemIsReadOnly = false;
        int itemReadOnlyVisibility = 0;
        java.lang.String itemTimeText = null;
        int itemTextVisibility = 0;
        boolean textVisibilityVISIBLE = false;
        int contentLayoutVisibility = 0;
        boolean itemIsDownloaded = false;
        int itemDownloadedVISIBLE = 0;
        int itemDownloadedGONE = 0;
        ItemClickListener itemViewOnCreateViewHolderRootLayoutViewItemOnItemClickViewItemItemClickListener = null;
        ItemLongClickListener itemViewOnCreateViewHolderRootLayoutViewItemOnItemLongClickViewItemItemLongClickListener = null;
        DetailClickListener itemViewOnCreateViewHolderRootLayoutViewItemOnItemDetailClickViewItemDetailClickListener = null;
        FileInfo itemFileInfo = null;
        ChatMessageViewModel item = this.item;

        // 0x1ff covers the nine bits listed at the class; if none is set, no property is read from
        // the model.
        if ((dirtyFlags & 0x1ffL) != 0) {

            // Each mask is the property bit plus 0x1 and 0x100; for example, an uploadProgress
            // change sets 0x4, which matches 0x105 but not 0x181, so only the progress circle is
            // redrawn.
            if ((dirtyFlags & 0x181L) != 0) {
                if (item != null) {
                    // read item.messageText
                    itemMessageText = item.getMessageText();
                }
            }
            if ((dirtyFlags & 0x105L) != 0) {
                if (item != null) {
                    // read item.uploadProgress
                    itemUploadProgress = item.getUploadProgress();
                }
            }
            // With a null item itemIsReadOnly stays false, so fileTypeIcon and closeIcon end up
            // GONE.
            if ((dirtyFlags & 0x121L) != 0) {
                if (item != null) {
                    // read item.readOnly
                    itemIsReadOnly = item.isReadOnly();
                }
                if ((dirtyFlags & 0x121L) != 0) {
                    if (itemIsReadOnly) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }

                    // read item.readOnly ? View.VISIBLE : View.GONE
                    itemReadOnlyVisibility = ((itemIsReadOnly) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x141L) != 0) {
                if (item != null) {
                    // read item.timeText
                    itemTimeText = item.getTimeText();
                }
            }
            // View.VISIBLE is 0, so a null item leaves itemTextVisibility at 0, counts as visible,
            // and contentLayout is hidden.
            if ((dirtyFlags & 0x111L) != 0) {
                if (item != null) {
                    // read item.textVisibility
                    itemTextVisibility = item.getTextVisibility();
                }

                    // read (item.textVisibility) == (VISIBLE)
                    textVisibilityVISIBLE = (itemTextVisibility) == (View.VISIBLE);

                if ((dirtyFlags & 0x111L) != 0) {
                    if (textVisibilityVISIBLE) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }

                    // read (textVisibilityVISIBLE) ? (GONE) : (VISIBLE)
                    contentLayoutVisibility = ((textVisibilityVISIBLE) ? (View.GONE) : (View.VISIBLE));
            }
            // itemDownloadedVISIBLE and itemDownloadedGONE are always opposite, so statusText is
            // shown exactly when progressView and badgeImage are hidden.
            if ((dirtyFlags & 0x109L) != 0) {
                if (item != null) {
                    // read item.downloaded
                    itemIsDownloaded = item.isDownloaded();
                }
                if ((dirtyFlags & 0x109L) != 0) {
                    if (itemIsDownloaded) {
                            dirtyFlags = dirtyFlags | 0x1000L | 0x10000L;
                    }
                    else {
                            dirtyFlags = dirtyFlags | 0x800L | 0x8000L;
                    }
                }

                    // read item.downloaded ? View.VISIBLE : View.GONE
                    itemDownloadedVISIBLE = ((itemIsDownloaded) ? (View.VISIBLE) : (View.GONE));
                    // read item.downloaded ? View.GONE : View.VISIBLE
                    itemDownloadedGONE = ((itemIsDownloaded) ? (View.GONE) : (View.VISIBLE));
            }
            // Listener variables stay null when item is null, so the setters below clear the
            // handlers left over from a previous item.
            if ((dirtyFlags & 0x101L) != 0) {


                    if (item != null) {
                        // read item::onItemLongClicked
                        {
                            // Each holder is created on first use and kept; later rebinds only
                            // point it at the current item.
                            if (this.itemLongClickListener == null) {
                                this.itemLongClickListener = new ItemLongClickListener();
                            }
                            itemViewOnCreateViewHolderRootLayoutViewItemOnItemLongClickViewItemItemLongClickListener = this.itemLongClickListener.withItem(item);
                        }
                        // read item::onItemDetailClicked
                        {
                            if (this.detailClickListener == null) {
                                this.detailClickListener = new DetailClickListener();
                            }
                            itemViewOnCreateViewHolderRootLayoutViewItemOnItemDetailClickViewItemDetailClickListener = this.detailClickListener.withItem(item);
                        }
                        // read item::onItemClicked
                        {
                            if (this.itemClickListener == null) {
                                this.itemClickListener = new ItemClickListener();
                            }
                            itemViewOnCreateViewHolderRootLayoutViewItemOnItemClickViewItemItemClickListener = this.itemClickListener.withItem(item);
                        }
                    }
            }
            if ((dirtyFlags & 0x103L) != 0) {
                if (item != null) {
                    // read item.fileInfo
                    itemFileInfo = item.getFileInfo();
                }
            }
        }
        // messageText is written into nameText.
        if ((dirtyFlags & 0x181L) != 0) {

            TextViewBindingAdapter.setText(this.nameText, itemMessageText);
        }
        // nameText and infoLayout take the model's visibility value directly, while contentLayout
        // gets the opposite: GONE when the text is VISIBLE, otherwise VISIBLE.
        if ((dirtyFlags & 0x111L) != 0) {

            this.nameText.setVisibility(itemTextVisibility);
            this.infoLayout.setVisibility(itemTextVisibility);
            this.contentLayout.setVisibility(contentLayoutVisibility);
        }
        if ((dirtyFlags & 0x105L) != 0) {

            // The upload progress integer goes through the model's static setCircleProgress helper
            // rather than being set on the view here.
            ChatMessageViewModel.setCircleProgress(this.progressView, itemUploadProgress);
        }
        if ((dirtyFlags & 0x109L) != 0) {

            this.progressView.setVisibility(itemDownloadedGONE);
            this.badgeImage.setVisibility(itemDownloadedGONE);
            this.statusText.setVisibility(itemDownloadedVISIBLE);
        }
        // badgeImage and statusText share one long-click handler, but badgeImage's click goes to
        // ItemClickListener and statusText's to DetailClickListener.
        if ((dirtyFlags & 0x101L) != 0) {

            this.badgeImage.setOnClickListener(itemViewOnCreateViewHolderRootLayoutViewItemOnItemClickViewItemItemClickListener);
            this.badgeImage.setOnLongClickListener(itemViewOnCreateViewHolderRootLayoutViewItemOnItemLongClickViewItemItemLongClickListener);
            this.statusText.setOnClickListener(itemViewOnCreateViewHolderRootLayoutViewItemOnItemDetailClickViewItemDetailClickListener);
            this.statusText.setOnLongClickListener(itemViewOnCreateViewHolderRootLayoutViewItemOnItemLongClickViewItemItemLongClickListener);
        }
        if ((dirtyFlags & 0x121L) != 0) {

            this.fileTypeIcon.setVisibility(itemReadOnlyVisibility);
            this.closeIcon.setVisibility(itemReadOnlyVisibility);
        }
        if ((dirtyFlags & 0x103L) != 0) {

            // Reloaded only when fileInfo changes, the item is replaced, or everything is
            // invalidated (mask 0x103).
            ChatMessageViewModel.loadFileThumbnail(this.avatarView, itemFileInfo);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            // The same time string is shown in both timeText and statusText.
            TextViewBindingAdapter.setText(this.timeText, itemTimeText);
            TextViewBindingAdapter.setText(this.statusText, itemTimeText);
        }
    }
    /**
     * A click calls the model's onDownloadClicked with the clicked view.
     */
    public static class ItemClickListener implements View.OnClickListener{
        private ChatMessageViewModel item;
        public ItemClickListener withItem(ChatMessageViewModel item) {
            this.item = item;
            // Returning null for a null item lets the caller pass it to the view and clear the
            // handler in one step.
            return (item == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // item is whatever the last withItem call stored; the binding never attaches this
            // listener while that value is null.
            this.item.onDownloadClicked(view);
        }
    }
    public static class ItemLongClickListener implements View.OnLongClickListener{
        private ChatMessageViewModel item;
        public ItemLongClickListener withItem(ChatMessageViewModel item) {
            this.item = item;
            return (item == null) ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View view) {
            // The model's return value becomes the long-click result, which tells Android whether
            // the event was consumed.
            return this.item.onItemLongClicked(view);
        }
    }
    /**
     * A click calls the model's onItemDetailClicked with the clicked view.
     */
    public static class DetailClickListener implements View.OnClickListener{
        private ChatMessageViewModel item;
        public DetailClickListener withItem(ChatMessageViewModel item) {
            this.item = item;
            return (item == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.item.onItemDetailClicked(view);
        }
    }
}
