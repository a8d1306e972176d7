/*
 * Binds one file-type chat message, held in a ChatMessageViewModel, onto the views of its layout:
 * texts, icon resources, visibilities, two progress indicators and click handlers. Setting the
 * item, or any property change the item reports, ORs a bit into mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits under the binding's lock, calls only the
 * getters whose bit is set and writes only the matching views. The nested listener classes are
 * created once per binding and rebound to the current item on each pass, each forwarding one kind
 * of click to it.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import at.grabner.circleprogress.CircleProgressView;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.chat.FileInfo;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.util.ImageBinding;

public class FileMessageBinding extends AbstractChatItemBinding  {
 
    /**
     * Both tables are null, so mapBindings finds all 17 views through their binding tags rather
     * than through a static id table or included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
     // views
    private final RoundedImageView avatarView;
    private final LinearLayout contentLayout;
    private final ImageView statusIcon2;
    private final RelativeLayout rootLayout;
    private final LinearLayout progressLayout;
    private  final ImageView thumbnailView;
    /**
     * Each listener instance is created on the first pass that has a non-null item, then kept and
     * rebound to every later item instead of being allocated again.
     */
    private DeleteClickListener mDeleteClickListener;
    private ReplyClickListener mReplyClickListener;
    private LongClickListener mLongClickListener;
    private AvatarClickListener mAvatarClickListener;
    private MenuClickListener mMenuClickListener;
    // state
    private long mDirtyFlags = -1;

    /**
     * mapBindings fills a 17-slot array (indices 0 to 16) from the inflated root, and the private
     * constructor picks views out of it by slot.
     */
    public FileMessageBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FileMessageBinding(DataBindingComponent bindingComponent, View root,
         Object[] bindings) {
        // A localFieldCount of 1 matches the single observable, the item, which setItem registers
        // at local field id 0; the remaining arguments are the inherited views taken from their
        // slots.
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
        // By this point mapBindings has already used the views' tags to locate them, so each tag
        // is cleared.
        this.badge.setTag(null);
        this.subtitle.setTag(null);
        this.statusIcon.setTag(null);
        this.actionIcon.setTag(null);
        this.container.setTag(null);
        this.secondaryProgress.setTag(null);
        this.text.setTag(null);
        this.title.setTag(null);
        this.image.setTag(null);
        this.progress.setTag(null);
        this.avatar.setTag(null);
        this.avatarView = (RoundedImageView) bindings[1];
        this.avatarView.setTag(null);
        this.contentLayout = (LinearLayout) bindings[13];
        this.contentLayout.setTag(null);
        this.statusIcon2 = (ImageView) bindings[14];
        this.statusIcon2.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[2];
        this.rootLayout.setTag(null);
        this.progressLayout = (LinearLayout) bindings[8];
        this.progressLayout .setTag(null);
        this.thumbnailView = (ImageView) bindings[9];
        this.thumbnailView.setTag(null);
        // invalidateAll runs last, after every view field is assigned, so the first pass can write
        // every view.
        setRootTag(root);
        invalidateAll();
    
    }

    /**
     * Assigns 0x2000 rather than ORing it in; every mask tested in executeBindings contains
     * 0x2000, so this single bit makes the next pass recompute and rewrite everything, and any
     * bits pending before are covered by it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    /**
     * A nonzero value means a rebind was requested and executeBindings has not yet consumed the
     * bits.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers the item at local field 0 so its property changes reach onFieldChange, stores it,
     * and sets bit 0x1, which every mask in executeBindings includes. It then notifies id 45, the
     * same id setVariable accepts, and schedules the rebind.
     */
    @Override
    public void setItem(ChatMessageViewModel Item) {
        updateRegistration(0, Item);
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    
    /**
     * Only variable id 45 is accepted; any other id returns false and changes nothing. A value of
     * another type throws ClassCastException at the cast, while null passes through to setItem.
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
     * Only local field 0, the item registered in setItem, is observed; a true result tells
     * ViewDataBinding to schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onPresenterFieldChange((ChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each reported property id to its own dirty bit: 215→0x2 file info, 1→0x4 file
     * visibility, 210→0x8 transfer progress, 25→0x10 transferring, 176→0x20 progress, 122→0x40
     * downloaded, 91→0x80 action visibility, 117→0x100 text visibility, 189→0x200 badge, 170→0x400
     * message date, 220→0x800 icon resource, 102→0x1000 download icon text. Id 0 sets 0x1 like a
     * new item, so everything is re-read. Any other id returns false and schedules nothing.
     */
    private boolean onPresenterFieldChange(ChatMessageViewModel object, int fieldId) {
        switch (fieldId) {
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
            case 1: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 210: {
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
            case 176: {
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
            case 91: {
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
        // Copying and clearing the flags in one locked step means bits set by another thread while
        // this pass runs are not lost; they stay in mDirtyFlags for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The item is read once; every getter below is guarded by a null check, so a null item
        // leaves the defaults: null strings, int 0, false booleans and null listeners.
        ChatMessageViewModel Item = this.item;
        String downloadIconText = null;
        int playing = 0;
        int dir1 = 0;
        DeleteClickListener itemMediaClick = null;
        ReplyClickListener itemClicked = null;
        LongClickListener itemLongClick = null;
        AvatarClickListener downloadNow = null;
        MenuClickListener pvmMenuClick = null;
        int dir2 = 0;
        int dir3 = 0;
        int progressLayoutVisibility = 0;
        int dir4 = 0;
        int dir5 = 0;
        int dir6 = 0;
        FileInfo fileInfo = null;
        String subtitle = null;
        int dir7 = 0;
        int transferVisibility = 0;

        // 0x3fff covers bits 0x1 through 0x2000, which are all the bits that setItem,
        // onPresenterFieldChange and invalidateAll can set.
        if ((dirtyFlags & 0x3fffL) != 0) {



                // Each block's mask is its own property bit plus 0x1 (new item) and 0x2000
                // (invalidateAll). Example: property 102 sets 0x1000; 0x1000 & 0x3001 is nonzero,
                // so the download icon text is re-read, while 0x1000 & 0x2021 is 0, so the
                // progress is skipped.
                if (((dirtyFlags & 0x3001L) != 0)) {

                        if (Item != null) {
                            downloadIconText = Item.getDownloadIconText();
                        }
                }
                // Listeners depend only on which item is bound, so only 0x1 or 0x2000 rebinds
                // them. With a null item all five stay null, and the setters in the apply phase
                // then remove the previously installed handlers.
                if (((dirtyFlags & 0x2001L) != 0)) {

                        if (Item != null) {

                                // The cached instance is reused; bind swaps its presenter, so
                                // views that already hold this listener now forward to the new
                                // item.
                                itemMediaClick = mDeleteClickListener;
                                if (itemMediaClick == null) {
                                    itemMediaClick = new DeleteClickListener();
                                    mDeleteClickListener = itemMediaClick;
                                }
                                itemMediaClick = itemMediaClick.bind(Item);

                                itemClicked = mReplyClickListener;
                                if (itemClicked == null) {
                                    itemClicked = new ReplyClickListener();
                                    mReplyClickListener = itemClicked;
                                }
                                itemClicked = itemClicked.bind(Item);

                                itemLongClick = mLongClickListener;
                                if (itemLongClick == null) {
                                    itemLongClick = new LongClickListener();
                                    mLongClickListener = itemLongClick;
                                }
                                itemLongClick = itemLongClick.bind(Item);

                                downloadNow = mAvatarClickListener;
                                if (downloadNow == null) {
                                    downloadNow = new AvatarClickListener();
                                    mAvatarClickListener = downloadNow;
                                }
                                downloadNow = downloadNow.bind(Item);

                                pvmMenuClick = mMenuClickListener;
                                if (pvmMenuClick == null) {
                                    pvmMenuClick = new MenuClickListener();
                                    mMenuClickListener = pvmMenuClick;
                                }
                                pvmMenuClick = pvmMenuClick.bind(Item);
                        }
                }
                if (((dirtyFlags & 0x2021L) != 0)) {

                        if (Item != null) {
                            dir2 = Item.getProgress();
                        }
                }
                if (((dirtyFlags & 0x2005L) != 0)) {
                        boolean fileVisible = false;

                        if (Item != null) {
                            fileVisible = Item.isFileVisible();
                        }

                        if (((dirtyFlags & 0x2005L) != 0)) {
                            if (fileVisible) {
                                    dirtyFlags |= 0x80000L;
                            }
                            else {
                                    dirtyFlags |= 0x40000L;
                            }
                        }
                        // false, including the null-item case, gives GONE and hides rootLayout.
                        dir1 = fileVisible ? View.VISIBLE : View.GONE;
                }
                if (((dirtyFlags & 0x2201L) != 0)) {
                        boolean badgeVisible = false;

                        if (Item != null) {
                            badgeVisible = Item.isBadgeVisible();
                        }

                        if (((dirtyFlags & 0x2201L) != 0)) {
                            if (badgeVisible) {
                                    dirtyFlags |= 0x8000L;
                            }
                            else {
                                    dirtyFlags |= 0x4000L;
                            }
                        }
                        playing = badgeVisible ? View.VISIBLE : View.GONE;
                }
                if (((dirtyFlags & 0x2401L) != 0)) {

                        if (Item != null) {
                            subtitle = Item.getMessageDate();
                        }
                }
                if (((dirtyFlags & 0x2101L) != 0)) {

                        if (Item != null) {
                            dir3 = Item.getTextVisibility();
                        }

                        // A null item leaves dir3 at 0, which equals View.VISIBLE, so the text is
                        // shown and the progress layout gets GONE.
                        if (((dirtyFlags & 0x2101L) != 0)) {
                            if (dir3 == View.VISIBLE) {
                                    dirtyFlags |= 0x200000L;
                            }
                            else {
                                    dirtyFlags |= 0x100000L;
                            }
                        }
                        // the progress layout is shown only while the text is not visible
                        progressLayoutVisibility = dir3 == View.VISIBLE ? View.GONE : View.VISIBLE;
                }
                if (((dirtyFlags & 0x2801L) != 0)) {

                        if (Item != null) {
                            dir4 = Item.getIconResource();
                        }
                }
                if (((dirtyFlags & 0x2009L) != 0)) {

                        if (Item != null) {
                            dir5 = Item.getTransferProgress();
                        }
                }
                if (((dirtyFlags & 0x2041L) != 0)) {
                        boolean downloaded = false;

                        if (Item != null) {
                            downloaded = Item.isDownloaded();
                        }

                        if (((dirtyFlags & 0x2041L) != 0)) {
                            if (downloaded) {
                                    dirtyFlags |= 0x2000000L;
                            }
                            else {
                                    dirtyFlags |= 0x1000000L;
                            }
                        }
                        // The mapping is inverted: a downloaded file hides avatar and progress,
                        // and a file not yet downloaded, or a null item, shows them.
                        dir6 = downloaded ? View.GONE : View.VISIBLE;
                }
                if (((dirtyFlags & 0x2081L) != 0)) {
                        boolean actionVisible = false;

                        if (Item != null) {
                            actionVisible = Item.isActionVisible();
                        }

                        if (((dirtyFlags & 0x2081L) != 0)) {
                            if (actionVisible) {
                                    dirtyFlags |= 0x800000L;
                            }
                            else {
                                    dirtyFlags |= 0x400000L;
                            }
                        }
                        dir7 = actionVisible ? View.VISIBLE : View.GONE;
                }
                if (((dirtyFlags & 0x2011L) != 0)) {
                        boolean transferring = false;

                        if (Item != null) {
                            transferring = Item.isTransferring();
                        }

                        if (((dirtyFlags & 0x2011L) != 0)) {
                            if (transferring) {
                                    dirtyFlags |= 0x20000L;
                            }
                            else {
                                    dirtyFlags |= 0x10000L;
                            }
                        }
                        transferVisibility = transferring ? View.VISIBLE : View.GONE;
                }
                if (((dirtyFlags & 0x2003L) != 0)) {

                        if (Item != null) {
                            fileInfo = Item.getFileInfo();
                        }
                }
        }
        // Apply phase: each view is written under the same mask its value was computed under, so a
        // view is touched only when its input may have changed. Clicks go: image to
        // MenuClickListener, avatar to AvatarClickListener, avatarView to ReplyClickListener,
        // statusIcon to DeleteClickListener. The long click on all four goes to the one
        // LongClickListener.
        if ((dirtyFlags & 0x2001L) != 0) {

            this.image.setOnClickListener(pvmMenuClick);
            this.image.setOnLongClickListener(itemLongClick);
            this.avatar.setOnClickListener(downloadNow);
            this.avatar.setOnLongClickListener(itemLongClick);
            this.avatarView.setOnClickListener(itemClicked);
            this.avatarView.setOnLongClickListener(itemLongClick);
            this.statusIcon.setOnClickListener(itemMediaClick);
            this.statusIcon.setOnLongClickListener(itemLongClick);
        }

        // One flag drives both views, so image and secondaryProgress are always shown or hidden
        // together.
        if ((dirtyFlags & 0x2011L) != 0) {

            this.image.setVisibility(transferVisibility);
            this.secondaryProgress.setVisibility(transferVisibility);
        }

        if ((dirtyFlags & 0x3001L) != 0) {

            TextViewBindingAdapter.setText(this.text, downloadIconText);
        }

        // text and contentLayout take the getter's value as is, and progressLayout takes the
        // opposite. Example: the getter returns View.GONE (8), so the text side is hidden and
        // progressLayout becomes VISIBLE.
        if ((dirtyFlags & 0x2101L) != 0) {

            this.text.setVisibility(dir3);
            this.contentLayout.setVisibility(dir3);
            this.progressLayout.setVisibility(progressLayoutVisibility);
        }

        if ((dirtyFlags & 0x2041L) != 0) {

            this.avatar.setVisibility(dir6);
            this.progress.setVisibility(dir6);
        }

        // The value goes through the static bindProgress adapter rather than being set on the view
        // here.
        if ((dirtyFlags & 0x2021L) != 0) {

            ChatMessageViewModel.bindProgress(this.progress, dir2);
        }

        if ((dirtyFlags & 0x2003L) != 0) {

            ChatMessageViewModel.bindFileInfo(this.avatarView, fileInfo);
        }

        if ((dirtyFlags & 0x2201L) != 0) {

            this.statusIcon2.setVisibility(playing);
            this.thumbnailView.setVisibility(playing);
        }

        if ((dirtyFlags & 0x2005L) != 0) {

            this.rootLayout.setVisibility(dir1);
        }

        // The message date is written to both title and subtitle, so the two always show the same
        // string.
        if ((dirtyFlags & 0x2401L) != 0) {

            TextViewBindingAdapter.setText(this.title, subtitle);
            TextViewBindingAdapter.setText(this.subtitle, subtitle);
        }

        // Both icons get the same resource id; a null item passes 0 to setImageResource.
        if ((dirtyFlags & 0x2801L) != 0) {

            im.rivers.client.util.ImageBinding.setImageResource(this.badge, dir4);
            im.rivers.client.util.ImageBinding.setImageResource(this.actionIcon, dir4);
        }

        if ((dirtyFlags & 0x2081L) != 0) {

            this.statusIcon.setVisibility(dir7);
        }

        if ((dirtyFlags & 0x2009L) != 0) {

            ChatMessageViewModel.bindTransferProgress(this.secondaryProgress, dir5);
        }

    }
    // Listener Stub Implementations
    public static class DeleteClickListener implements android.view.View.OnClickListener{
        private ChatMessageViewModel presenter;
        /**
         * Returns null when the presenter is null, so the caller installs no listener for an
         * absent item; otherwise it returns this same instance.
         */
        public DeleteClickListener bind(ChatMessageViewModel presenter) {
            this.presenter = presenter;
            return this.presenter == null ? null : this;
        }

        /**
         * Installed on statusIcon; forwards the click to onMediaClicked of the item passed to the
         * latest bind.
         */
        @Override
        public void onClick(View arg0) {

                this.presenter.onMediaClicked(arg0);
        }
    }
    /**
     * Installed on avatarView; each click calls onItemClicked on the item passed to the latest
     * bind.
     */
    public static class ReplyClickListener implements android.view.View.OnClickListener{
        private ChatMessageViewModel presenter;
        public ReplyClickListener bind(ChatMessageViewModel presenter) {
            this.presenter = presenter;
            return this.presenter == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {

                this.presenter.onItemClicked(arg0);
        }
    }
    /**
     * Shared by image, avatar, avatarView and statusIcon. It returns onLongClicked's result, which
     * tells Android whether the long press was consumed; true stops it from also counting as a
     * click.
     */
    public static class LongClickListener implements android.view.View.OnLongClickListener{
        private ChatMessageViewModel presenter;
        public LongClickListener bind(ChatMessageViewModel presenter) {
            this.presenter = presenter;
            return this.presenter == null ? null : this;
        }

        @Override
        public boolean onLongClick(View arg0) {

                return this.presenter.onLongClicked(arg0) ;
        }
    }
    /**
     * Installed on avatar; each click calls onDownloadClicked on the bound item.
     */
    public static class AvatarClickListener implements android.view.View.OnClickListener{
        private ChatMessageViewModel presenter;
        public AvatarClickListener bind(ChatMessageViewModel presenter) {
            this.presenter = presenter;
            return this.presenter == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {

                this.presenter.onDownloadClicked(arg0);
        }
    }
    /**
     * Installed on image; each click calls onCancelClicked on the bound item.
     */
    public static class MenuClickListener implements android.view.View.OnClickListener{
        private ChatMessageViewModel presenter;
        public MenuClickListener bind(ChatMessageViewModel presenter) {
            this.presenter = presenter;
            return this.presenter == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {

                this.presenter.onCancelClicked(arg0);
        }
    }
}
