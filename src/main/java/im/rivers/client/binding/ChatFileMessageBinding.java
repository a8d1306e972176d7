/*
 * Binds one GroupChatMessageViewModel to an 18-view file-message layout and keeps the views in
 * step with it. setItem registers the item for change callbacks in slot 0 and marks it dirty.
 * onFieldChange routes each later property change to onItemChanged, which sets one bit per
 * property in dirtyFlags. executeBindings takes a snapshot of those bits under the lock, reads
 * only the properties whose bits are set, and pushes their values into the views. The nested
 * listener classes are cached per binding and re-pointed at the current item, and they forward
 * clicks to its handler methods.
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

import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.chat.FileInfo;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;
import im.rivers.client.util.ImageBinding;

public class ChatFileMessageBinding extends ChatFileMessageBaseBinding  {

    /**
     * This layout has no included layouts for mapBindings to map.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * No extra views are collected by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * The private views are only touched from executeBindings. fileIcon and thumbnail share the
     * readOnly visibility, infoRow follows textVisibility and actionRow takes its inverse, and
     * avatar gets the file thumbnail.
     */
    @NonNull
    private final ImageView fileIcon;

    @NonNull
    private final LinearLayout infoRow;

    @NonNull
    private final RoundedImageView avatar;

    @NonNull
    private final ImageView thumbnail;

    @NonNull
    private final LinearLayout actionRow;

    // variables
    @Nullable
    private ShareClickListener shareListener;

    /**
     * Listener fields start null and are created on the first bind with a non-null item. After
     * that they are reused: each rebind only re-points them at the current item.
     */
    @Nullable
    private ReplyClickListener replyListener;

    @Nullable
    private DetailClickListener detailListener;

    @Nullable
    private DeleteClickListener deleteListener;

    @Nullable
    private LongClickListener longClickListener;

    // runtime
    private long dirtyFlags = -1;

    /**
     * Collects the tagged views of root into an 18-slot array (indices 0 to 17) and hands it to
     * the private constructor.
     */
    public ChatFileMessageBinding(@Nullable DataBindingComponent bindings, @NonNull View root) {
        this(bindings, root,
                mapBindings(bindings, root, 18, sIncludes, sViewsWithIds));
    }

    /**
     * Casts each array slot to its view type. The index order must match the layout, or the result
     * is a ClassCastException or the wrong view in a field. The 1 passed to super reserves one
     * observed-field slot, which setItem uses for the item.
     */
    private ChatFileMessageBinding(DataBindingComponent bindings, View root, Object[] views) {
        super(bindings, root, 1,
                (ImageView) views[4],
                (EmojiTextView) views[13],
                (ImageView) views[6],
                (CircleProgressView) views[5],
                (FrameLayout) views[0],
                (TextView) views[11],
                (TextView) views[16],
                (ImageView) views[17],
                (ImageView) views[8],
                (ImageView) views[7],
                (ImageView) views[12],
                (CircleProgressView) views[3]);
        // Clears the tags mapBindings read from each bound view, so the views no longer carry them
        // after setup.
        this.avatarImage.setTag(null);
        this.messageText.setTag(null);
        this.actionImage.setTag(null);
        this.progressView.setTag(null);
        this.rootLayout = (RelativeLayout) views[1];
        this.rootLayout.setTag(null);
        this.thumbnail = (ImageView) views[10];
        this.thumbnail.setTag(null);
        this.infoRow = (LinearLayout) views[14];
        this.infoRow.setTag(null);
        this.fileIcon = (ImageView) views[15];
        this.fileIcon.setTag(null);
        this.avatar = (RoundedImageView) views[2];
        this.avatar.setTag(null);
        this.actionRow = (LinearLayout) views[9];
        this.actionRow.setTag(null);
        this.contentFrame.setTag(null);
        this.timeText.setTag(null);
        this.timeLabel.setTag(null);
        this.statusIcon.setTag(null);
        this.menuButton.setTag(null);
        this.downloadButton.setTag(null);
        this.statusBadge.setTag(null);
        this.uploadProgress.setTag(null);
        // setRootTag links root back to this binding. invalidateAll then schedules the first full
        // bind and replaces the initial -1 in dirtyFlags.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets dirtyFlags to just bit 0x1000. Every section mask in executeBindings contains that bit,
     * so the next pass rereads and reapplies every value, which covers any bits this overwrites.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set, that is, between a change and the executeBindings pass that
     * clears the bits.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    /**
     * Registers the new item in observed slot 0 in place of the old one, so its property changes
     * arrive in onFieldChange. Bit 0x1 is in every section mask, so all sections rerun. A null
     * item leaves nothing observed and binds default values.
     */
    @Override
    public void setItem(@Nullable GroupChatMessageViewModel item) {
        updateRegistration(0, item);
        this.item = item;
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            // 45 is the same variable id that setVariable accepts for the item.
            notifyPropertyChanged(45);
            super.requestRebind();
    }

    /**
     * Generic entry point for layout variables. Only id 45 is known; it is routed to setItem, cast
     * to the view model type, and a wrong type throws ClassCastException. Any other id returns
     * false, telling the caller this layout has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (45 == variableId) {
            setItem((GroupChatMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Only slot 0, the item registered in setItem, is observed; a change reported for any other
     * slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemChanged((GroupChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    // each observed property id of the item marks its own dirty bit
    private boolean onItemChanged(GroupChatMessageViewModel item, int fieldId) {
        switch (fieldId) {
            // Field id 0 stands for all properties, so it sets the same bit as a new item and
            // every section reruns.
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
            // Ids map to sections through their bits: 215 file, 210 transferStatus, 25 pending,
            // 176 uploadProgress, 122 downloaded, 91 error, 219 downloadable, 117 textVisibility,
            // 189 readOnly, 170 timeText, 220 statusIcon.
            case 215: {
                synchronized(this) {
                        dirtyFlags |= 0x2L;
                }
                return true;
            }
            case 210: {
                synchronized(this) {
                        dirtyFlags |= 0x4L;
                }
                return true;
            }
            case 25: {
                synchronized(this) {
                        dirtyFlags |= 0x8L;
                }
                return true;
            }
            case 176: {
                synchronized(this) {
                        dirtyFlags |= 0x10L;
                }
                return true;
            }
            case 122: {
                synchronized(this) {
                        dirtyFlags |= 0x20L;
                }
                return true;
            }
            case 91: {
                synchronized(this) {
                        dirtyFlags |= 0x40L;
                }
                return true;
            }
            case 219: {
                synchronized(this) {
                        dirtyFlags |= 0x80L;
                }
                return true;
            }
            case 117: {
                synchronized(this) {
                        dirtyFlags |= 0x100L;
                }
                return true;
            }
            case 189: {
                synchronized(this) {
                        dirtyFlags |= 0x200L;
                }
                return true;
            }
            case 170: {
                synchronized(this) {
                        dirtyFlags |= 0x400L;
                }
                return true;
            }
            case 220: {
                synchronized(this) {
                        dirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        // An unknown property id sets no bit and returns false.
        return false;
    }

    /**
     * Each section below tests a mask made of 0x1 (new item), 0x1000 (invalidateAll) and one
     * property's own bit. As a result, only changed properties are reread, and only their views
     * are touched.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and the clear happen under one lock. A change that arrives during the pass
        // sets fresh bits in the field and leads to another pass, instead of being wiped out by
        // the clear.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // field item
        GroupChatMessageViewModel item = this.item;
        // field item.messageText
        String itemMessageText = null;
        // field item.uploadProgress
        int propItemUploadProgress = 0;
        // field item.readOnly
        boolean itemReadOnly = false;
        int itemReadOnlyViewVISIBLEViewGONE = 0;
        // field item.timeText
        String itemTimeText = null;
        // field item.textVisibility
        int itemTextVisibility = 0;
        int itemTextVisibilityVISIBLEViewGONEViewVISIBLE = 0;
        // field item.statusIcon
        int itemStatusIcon = 0;
        // field item.error
        boolean itemError = false;
        int itemErrorViewVISIBLEViewGONE = 0;
        // field item.pending
        boolean itemPending = false;
        int itemPendingViewVISIBLEViewGONE = 0;
        // field item.file
        FileInfo itemFile = null;
        // field item.downloadable
        boolean itemDownloadable = false;
        int itemDownloadableViewVISIBLEViewGONE = 0;
        // field item.downloaded
        boolean itemDownloaded = false;
        int itemDownloadedViewGONEViewVISIBLE = 0;
        // field item.transferStatus
        int itemTransferStatus = 0;

        // These stay null when item is null, so the setters below detach all click handlers from
        // the views.
        DetailClickListener propItemOnMediaClickedItemAndroidViewViewOnClickView = null;
        DeleteClickListener propItemOnDeleteClickedItemAndroidViewViewOnClickView = null;
        LongClickListener propItemOnLongClickedItemAndroidViewViewOnLongClickView = null;
        ShareClickListener propItemOnShareClickedItemAndroidViewViewOnClickView = null;
        ReplyClickListener propItemOnReplyClickedItemAndroidViewViewOnClickView = null;


        // 0x1fff covers bits 0x1 through 0x1000, which is every bit onItemChanged or invalidateAll
        // can set.
        if ((dirtyFlags & 0x1fffL) != 0) {


            // The listeners and the message text depend on which item is bound rather than on one
            // property, so only a new item or a full invalidate refreshes them.
            if ((dirtyFlags & 0x1001L) != 0) {

                    if (item != null) {
                        // read item.messageText
                        itemMessageText = item.getMessageText();
                        // read (item)::onMediaClicked
                        propItemOnMediaClickedItemAndroidViewViewOnClickView = (((detailListener == null) ? (detailListener = new DetailClickListener()) : detailListener).setItem(item));
                        // read (item)::onDeleteClicked
                        propItemOnDeleteClickedItemAndroidViewViewOnClickView = (((deleteListener == null) ? (deleteListener = new DeleteClickListener()) : deleteListener).setItem(item));
                        // read (item)::onLongClicked
                        propItemOnLongClickedItemAndroidViewViewOnLongClickView = (((longClickListener == null) ? (longClickListener = new LongClickListener()) : longClickListener).setItem(item));
                        // read (item)::onShareClicked
                        propItemOnShareClickedItemAndroidViewViewOnClickView = (((shareListener == null) ? (shareListener = new ShareClickListener()) : shareListener).setItem(item));
                        // read (item)::onReplyClicked
                        propItemOnReplyClickedItemAndroidViewViewOnClickView = (((replyListener == null) ? (replyListener = new ReplyClickListener()) : replyListener).setItem(item));
                    }
            }
            // Example: if only uploadProgress changes, onItemChanged sets 0x10. Since 0x10 &
            // 0x1011 is nonzero, this block runs, while a mask such as 0x1201 gives zero and its
            // views are left alone.
            if ((dirtyFlags & 0x1011L) != 0) {

                    if (item != null) {
                        // read item.uploadProgress
                        propItemUploadProgress = item.getUploadProgress();
                    }
            }
            // readOnly true shows thumbnail and fileIcon; false sets them to GONE. A null item
            // reads as false.
            if ((dirtyFlags & 0x1201L) != 0) {

                    if (item != null) {
                        // read item.readOnly
                        itemReadOnly = item.isReadOnly();
                    }
                if((dirtyFlags & 0x1201L) != 0) {
                    if(itemReadOnly) {
                            dirtyFlags |= 0x4000L;
                    } else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                    // read item.readOnly?View.VISIBLE:View.GONE
                    itemReadOnlyViewVISIBLEViewGONE = ((itemReadOnly) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x1401L) != 0) {

                    if (item != null) {
                        // read item.timeText
                        itemTimeText = item.getTimeText();
                    }
            }
            // textVisibility goes straight to messageText and infoRow, and actionRow gets the
            // opposite. VISIBLE gives GONE, while any other value, say INVISIBLE, gives VISIBLE.
            // So with VISIBLE or GONE exactly one of the two rows shows.
            if ((dirtyFlags & 0x1101L) != 0) {

                    if (item != null) {
                        // read item.textVisibility
                        itemTextVisibility = item.getTextVisibility();
                    }
                    boolean itemTextVisibilityVISIBLE = ((itemTextVisibility) == (View.VISIBLE));
                if((dirtyFlags & 0x1101L) != 0) {
                    if(itemTextVisibilityVISIBLE) {
                            dirtyFlags |= 0x40000L;
                    } else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                    // read (item.textVisibility == View.VISIBLE)?View.GONE:View.VISIBLE
                    itemTextVisibilityVISIBLEViewGONEViewVISIBLE = ((itemTextVisibilityVISIBLE) ? (View.GONE) : (View.VISIBLE));
            }
            if ((dirtyFlags & 0x1801L) != 0) {

                    if (item != null) {
                        // read item.statusIcon
                        itemStatusIcon = item.getStatusIcon();
                    }
            }
            // error true shows downloadButton, whose click goes to the item's onRetryClicked.
            if ((dirtyFlags & 0x1041L) != 0) {

                    if (item != null) {
                        // read item.error
                        itemError = item.isError();
                    }
                if((dirtyFlags & 0x1041L) != 0) {
                    if(itemError) {
                            dirtyFlags |= 0x100000L;
                    } else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                    // read item.error?View.VISIBLE:View.GONE
                    itemErrorViewVISIBLEViewGONE = ((itemError) ? (View.VISIBLE) : (View.GONE));
            }
            // While pending is true, avatarImage and uploadProgress are visible; otherwise both
            // are GONE.
            if ((dirtyFlags & 0x1009L) != 0) {

                    if (item != null) {
                        // read item.pending
                        itemPending = item.isPending();
                    }
                if((dirtyFlags & 0x1009L) != 0) {
                    if(itemPending) {
                            dirtyFlags |= 0x10000L;
                    } else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                    // read item.pending?View.VISIBLE:View.GONE
                    itemPendingViewVISIBLEViewGONE = ((itemPending) ? (View.VISIBLE) : (View.GONE));
            }
            // Mask 0x1003 pairs the file bit 0x2 (id 215) with the item bits. A null item leaves
            // itemFile null, and that null is what loadFileThumbnail receives.
            if ((dirtyFlags & 0x1003L) != 0) {

                    if (item != null) {
                        // read item.file
                        itemFile = item.getFileInfo();
                    }
            }
            // downloadable controls menuButton alone, which shows only while it is true.
            if ((dirtyFlags & 0x1081L) != 0) {

                    if (item != null) {
                        // read item.downloadable
                        itemDownloadable = item.isDownloadable();
                    }
                if((dirtyFlags & 0x1081L) != 0) {
                    if(itemDownloadable) {
                            dirtyFlags |= 0x1000000L;
                    } else {
                            dirtyFlags |= 0x800000L;
                    }
                }
                    // read item.downloadable?View.VISIBLE:View.GONE
                    itemDownloadableViewVISIBLEViewGONE = ((itemDownloadable) ? (View.VISIBLE) : (View.GONE));
            }
            // downloaded is inverted: once it is true, actionImage and progressView are GONE.
            // Before that, and for a null item, both show.
            if ((dirtyFlags & 0x1021L) != 0) {

                    if (item != null) {
                        // read item.downloaded
                        itemDownloaded = item.isDownloaded();
                    }
                if((dirtyFlags & 0x1021L) != 0) {
                    if(itemDownloaded) {
                            dirtyFlags |= 0x400000L;
                    } else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                    // read item.downloaded?View.GONE:View.VISIBLE
                    itemDownloadedViewGONEViewVISIBLE = ((itemDownloaded) ? (View.GONE) : (View.VISIBLE));
            }
            // transferStatus (bit 0x4, id 210) feeds the uploadProgress view below.
            if ((dirtyFlags & 0x1005L) != 0) {

                    if (item != null) {
                        // read item.transferStatus
                        itemTransferStatus = item.getTransferStatus();
                    }
            }
        }
        // batch finished

            if ((dirtyFlags & 0x1001L) != 0) {

                // Click wiring: avatarImage cancels, actionImage and menuButton media (download, or open
                // once downloaded), downloadButton retries. All four send long clicks to onLongClicked.
                this.avatarImage.setOnClickListener(propItemOnDeleteClickedItemAndroidViewViewOnClickView);
                this.avatarImage.setOnLongClickListener(propItemOnLongClickedItemAndroidViewViewOnLongClickView);
                TextViewBindingAdapter.setText(this.messageText, itemMessageText);
                this.actionImage.setOnClickListener(propItemOnMediaClickedItemAndroidViewViewOnClickView);
                this.actionImage.setOnLongClickListener(propItemOnLongClickedItemAndroidViewViewOnLongClickView);
                this.menuButton.setOnClickListener(propItemOnMediaClickedItemAndroidViewViewOnClickView);
                this.menuButton.setOnLongClickListener(propItemOnLongClickedItemAndroidViewViewOnLongClickView);
                this.downloadButton.setOnClickListener(propItemOnReplyClickedItemAndroidViewViewOnClickView);
                this.downloadButton.setOnLongClickListener(propItemOnLongClickedItemAndroidViewViewOnLongClickView);
            }
            if ((dirtyFlags & 0x1101L) != 0) {

                this.messageText.setVisibility(itemTextVisibility);
                this.infoRow.setVisibility(itemTextVisibility);
                this.actionRow.setVisibility(itemTextVisibilityVISIBLEViewGONEViewVISIBLE);
            }
            if ((dirtyFlags & 0x1009L) != 0) {

                this.avatarImage.setVisibility(itemPendingViewVISIBLEViewGONE);
                this.uploadProgress.setVisibility(itemPendingViewVISIBLEViewGONE);
            }
            if ((dirtyFlags & 0x1201L) != 0) {

                this.thumbnail.setVisibility(itemReadOnlyViewVISIBLEViewGONE);
                this.fileIcon.setVisibility(itemReadOnlyViewVISIBLEViewGONE);
            }
            if ((dirtyFlags & 0x1401L) != 0) {

                TextViewBindingAdapter.setText(this.timeText, itemTimeText);
                TextViewBindingAdapter.setText(this.timeLabel, itemTimeText);
            }
            // The avatar view shows the file thumbnail, redrawn on a new item or a change to the
            // file property.
            if ((dirtyFlags & 0x1003L) != 0) {

                ChatMessageViewModel.loadFileThumbnail(this.avatar, itemFile);
            }
            if ((dirtyFlags & 0x1021L) != 0) {

                this.actionImage.setVisibility(itemDownloadedViewGONEViewVISIBLE);
                this.progressView.setVisibility(itemDownloadedViewGONEViewVISIBLE);
            }
            if ((dirtyFlags & 0x1081L) != 0) {

                this.menuButton.setVisibility(itemDownloadableViewVISIBLEViewGONE);
            }
            if ((dirtyFlags & 0x1041L) != 0) {

                this.downloadButton.setVisibility(itemErrorViewVISIBLEViewGONE);
            }
            // The pairing: transferStatus drives the uploadProgress view here, and the
            // uploadProgress property drives progressView in the next block.
            if ((dirtyFlags & 0x1005L) != 0) {

                ChatMessageViewModel.setProgressValue(this.uploadProgress, itemTransferStatus);
            }
            if ((dirtyFlags & 0x1011L) != 0) {

                ChatMessageViewModel.setCircleProgress(this.progressView, propItemUploadProgress);
            }
            // The same resource id goes to both statusIcon and statusBadge; a null item passes 0.
            if ((dirtyFlags & 0x1801L) != 0) {

                ImageBinding.setImageResource(this.statusIcon, itemStatusIcon);
                ImageBinding.setImageResource(this.statusBadge, itemStatusIcon);
            }
    }

    // Listener Stub Implementations
    public static class LongClickListener implements View.OnLongClickListener{
        private GroupChatMessageViewModel item;
        /**
         * Stores the item and returns this, or null for a null item. Binding a null item therefore
         * hands null to the view's setter and removes the handler.
         */
        public LongClickListener setItem(GroupChatMessageViewModel value) {
            this.item = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // Returns the item's answer as the consumed flag. This listener is attached to views
            // only after setItem received a non-null item.
            return this.item.onLongClicked(arg0);
        }
    }
    public static class ShareClickListener implements View.OnClickListener{
        private GroupChatMessageViewModel item;
        public ShareClickListener setItem(GroupChatMessageViewModel value) {
            this.item = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.item.onShareClicked(arg0);
        }
    }
    /**
     * Attached to avatarImage; forwards the click to the item's onDeleteClicked.
     */
    public static class DeleteClickListener implements View.OnClickListener{
        private GroupChatMessageViewModel item;
        public DeleteClickListener setItem(GroupChatMessageViewModel value) {
            this.item = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.item.onDeleteClicked(arg0);
        }
    }
    /**
     * Attached to downloadButton; forwards the click to the item's onRetryClicked.
     */
    public static class ReplyClickListener implements View.OnClickListener{
        private GroupChatMessageViewModel item;
        public ReplyClickListener setItem(GroupChatMessageViewModel value) {
            this.item = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.item.onRetryClicked(arg0);
        }
    }
    /**
     * Attached to actionImage and menuButton; forwards the click to the item's onMediaClicked.
     */
    public static class DetailClickListener implements View.OnClickListener{
        private GroupChatMessageViewModel item;
        public DetailClickListener setItem(GroupChatMessageViewModel value) {
            this.item = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.item.onMediaClicked(arg0);
        }
    }
}
