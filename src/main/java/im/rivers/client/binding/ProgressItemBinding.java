/*
 * Binds a ChatMessageViewModel to a fourteen-view row with a circular progress view, several texts
 * and icons, and three listeners. setItem registers the model and sets dirty bit 0x1, and
 * onItemFieldChanged maps each observed property id to one of thirteen further bits.
 * executeBindings then reads just the getters whose masks match before writing to the views. Bit
 * 0x4000 stands for full invalidation and, like 0x1, is part of every mask, so either one
 * refreshes the whole row.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.util.ImageBinding;

/**
 * Five views come from ProgressBaseBinding; the other nine are private fields here and are written
 * only by executeBindings.
 */
public class ProgressItemBinding extends ProgressBaseBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.LinearLayout containerLayout;
    @NonNull
    private final android.widget.TextView titleText;
    @NonNull
    private final android.widget.TextView subtitleText;
    @NonNull
    private final android.widget.ImageView leadingIcon;
    @NonNull
    private final android.widget.ImageView statusIcon;
    @NonNull
    private final android.widget.TextView timeText;
    @NonNull
    private final android.widget.RelativeLayout footerLayout;
    @NonNull
    private final android.widget.TextView badgeText;
    @NonNull
    private final android.widget.TextView footerText;
    /**
     * The three listener holders are created lazily in executeBindings and reused on every later
     * bind.
     */
    @Nullable
    private ProgressItemClickListener itemClickListener;
    @Nullable
    private ProgressActionClickListener actionClickListener;
    @Nullable
    private ProgressItemLongClickListener itemLongClickListener;

    /**
     * Maps the fourteen tagged views of root to indices 0 to 13.
     */
    public ProgressItemBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    /**
     * Indices 6, 7, 0, 13 and 3 become avatarImage, progressView, frameLayout, nameText and
     * actionImage in the base class, and the remaining nine are kept here. One observable object
     * is tracked: the item in slot 0.
     */
    private ProgressItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[6]
            , (at.grabner.circleprogress.CircleProgressView) bindings[7]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[3]
            );
        this.avatarImage.setTag(null);
        this.progressView.setTag(null);
        this.containerLayout = (android.widget.LinearLayout) bindings[1];
        this.containerLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[10];
        this.titleText.setTag(null);
        this.subtitleText = (android.widget.TextView) bindings[11];
        this.subtitleText.setTag(null);
        this.leadingIcon = (android.widget.ImageView) bindings[12];
        this.leadingIcon.setTag(null);
        this.statusIcon = (android.widget.ImageView) bindings[2];
        this.statusIcon.setTag(null);
        this.timeText = (android.widget.TextView) bindings[4];
        this.timeText.setTag(null);
        this.footerLayout = (android.widget.RelativeLayout) bindings[5];
        this.footerLayout.setTag(null);
        this.badgeText = (android.widget.TextView) bindings[8];
        this.badgeText.setTag(null);
        this.footerText = (android.widget.TextView) bindings[9];
        this.footerText.setTag(null);
        this.frameLayout.setTag(null);
        this.nameText.setTag(null);
        this.actionImage.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so the all-ones starting value of mDirtyFlags is cut
        // down to 0x4000, which still matches every mask in executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4000L;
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

    /**
     * Observes the new item as slot 0 and sets bit 0x1, which every view mask includes, so a new
     * item refreshes the whole row, including the listeners and the preview image.
     */
    @Override
    public void setItem(@Nullable im.rivers.client.adapters.ChatMessageViewModel item) {
        updateRegistration(
            0, item); 
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces variable id 45, the id setVariable accepts.
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    /**
     * Only id 45 is handled; other ids return false without touching the item. A value that is not
     * a ChatMessageViewModel throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (45 == variableId) {
            setItem((im.rivers.client.adapters.ChatMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Slot 0 is the only observed object; a true result asks the base class for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemFieldChanged((im.rivers.client.adapters.ChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps property ids to bits: 0 to 0x1, 206 to 0x2, 204 to 0x4, 31 to 0x8, 122 to 0x10, 176 to
     * 0x20, 102 to 0x40, 117 to 0x80, 50 to 0x100, 38 to 0x200, 203 to 0x400, 153 to 0x800, 189 to
     * 0x1000 and 170 to 0x2000. Unknown ids return false. Field id 0 sets the same bit as setItem,
     * so it refreshes everything.
     */
    private boolean onItemFieldChanged(im.rivers.client.adapters.ChatMessageViewModel item, int fieldId) {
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
            case 122: {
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
            case 102: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 117: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case 50: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case 38: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
            case 203: {
                synchronized(this) {
                        mDirtyFlags |= 0x400L;
                }
                return true;
            }
            case 153: {
                synchronized(this) {
                        mDirtyFlags |= 0x800L;
                }
                return true;
            }
            case 189: {
                synchronized(this) {
                        mDirtyFlags |= 0x1000L;
                }
                return true;
            }
            case 170: {
                synchronized(this) {
                        mDirtyFlags |= 0x2000L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Reads first and writes second, both gated by the same masks, each made of one property bit
     * plus 0x1 and 0x4000. With a null item every value stays at its default: texts null, resource
     * ids and visibilities 0 (View.VISIBLE), and booleans false. As a result leadingIcon becomes
     * GONE, footerLayout becomes VISIBLE and all three listeners are cleared.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen under the lock, so a property change that lands mid-pass sets
        // a new bit for the next pass rather than being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int itemCountVisibility = 0;
        int itemThumbnailVisibility = 0;
        int itemReadOnlyViewVISIBLEViewGONE = 0;
        int itemDocumentIcon = 0;
        java.lang.String itemTimeText = null;
        java.lang.String itemCountText = null;
        java.lang.String itemFileSizeText = null;
        int itemTextVisibility = 0;
        java.lang.String itemFileUrl = null;
        int itemCountProgress = 0;
        boolean itemDownloaded = false;
        im.rivers.backend.message.Message2 itemMessage = null;
        im.rivers.client.adapters.ChatMessageViewModel item = this.item;
        java.lang.String itemDurationText = null;
        java.lang.String itemPageCountText = null;
        int itemDownloadedViewGONEViewVISIBLE = 0;
        boolean itemReadOnly = false;
        ProgressItemClickListener itemItemClickedViewModelAndroidViewViewVoid = null;
        ProgressItemLongClickListener itemOnLongClickedViewModelAndroidViewViewComV = null;
        ProgressActionClickListener itemOnDownloadClickedViewModelAndroidViewView = null;

        // 0x7fff spans bits 0x1 to 0x4000, so any pending bit enters the read phase.
        if ((dirtyFlags & 0x7fffL) != 0) {

            // fileUrl feeds subtitleText; mask 0x4801 matches field id 153.
            if ((dirtyFlags & 0x4801L) != 0) {

                    if (item != null) {
                        // read item.fileUrl
                        itemFileUrl = item.getFileUrl();
                    }
            }
            // countText, field id 102, feeds badgeText's text; badgeText's visibility is handled
            // separately under 0x4081.
            if ((dirtyFlags & 0x4041L) != 0) {

                    if (item != null) {
                        // read item.countText
                        itemCountText = item.getCountText();
                    }
            }
            // thumbnailVisibility, field id 206, sets statusIcon's visibility.
            if ((dirtyFlags & 0x4003L) != 0) {



                    if (item != null) {
                        // read item.thumbnailVisibility
                        itemThumbnailVisibility = item.getThumbnailVisibility();
                    }
            }
            // fileSizeText, field id 203, goes to titleText.
            if ((dirtyFlags & 0x4401L) != 0) {



                    if (item != null) {
                        // read item.fileSizeText
                        itemFileSizeText = item.getFileSizeText();
                    }
            }
            // getUploadProgress, field id 176, drives progressView through setCircleProgress.
            if ((dirtyFlags & 0x4021L) != 0) {



                    if (item != null) {
                        // read item.uploadProgress
                        itemCountProgress = item.getUploadProgress();
                    }
            }
            // pageCountVisibility, field id 38, sets footerText's visibility.
            if ((dirtyFlags & 0x4201L) != 0) {



                    if (item != null) {
                        // read item.pageCountVisibility
                        itemCountVisibility = item.getPageCountVisibility();
                    }
            }
            // readOnly, field id 189, shows leadingIcon when true and hides it with GONE when
            // false.
            if ((dirtyFlags & 0x5001L) != 0) {



                    if (item != null) {
                        // read item.readOnly
                        itemReadOnly = item.isReadOnly();
                    }
                if((dirtyFlags & 0x5001L) != 0) {
                    if(itemReadOnly) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                    // read item.readOnly ? View.VISIBLE : View.GONE
                    itemReadOnlyViewVISIBLEViewGONE = ((itemReadOnly) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // documentIcon, field id 204, is the resource id given to actionImage.
            if ((dirtyFlags & 0x4005L) != 0) {



                    if (item != null) {
                        // read item.documentIcon
                        itemDocumentIcon = item.getDocumentIcon();
                    }
            }
            // getTimeText, field id 170, is written to nameText, while the timeText view receives
            // getDurationText below.
            if ((dirtyFlags & 0x6001L) != 0) {



                    if (item != null) {
                        // read item.timeText
                        itemTimeText = item.getTimeText();
                    }
            }
            // textVisibility, field id 117, controls badgeText's visibility.
            if ((dirtyFlags & 0x4081L) != 0) {



                    if (item != null) {
                        // read item.textVisibility
                        itemTextVisibility = item.getTextVisibility();
                    }
            }
            // Works the opposite way to readOnly: downloaded true hides footerLayout with GONE,
            // and false shows it. Trace: id 122 sets 0x10, and only 0x4011 contains that bit, so
            // this pass updates footerLayout alone.
            if ((dirtyFlags & 0x4011L) != 0) {



                    if (item != null) {
                        // read item.downloaded
                        itemDownloaded = item.isDownloaded();
                    }
                if((dirtyFlags & 0x4011L) != 0) {
                    if(itemDownloaded) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                    // read item.downloaded ? View.GONE : View.VISIBLE
                    itemDownloadedViewGONEViewVISIBLE = ((itemDownloaded) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // 0x4001 carries no property bit, so the listeners and the message are refreshed only
            // on a new item, field id 0 or invalidateAll. One long-click listener object serves
            // both avatarImage and containerLayout.
            if ((dirtyFlags & 0x4001L) != 0) {

                    if (item != null) {
                        if (itemClickListener == null) {
                            itemClickListener = new ProgressItemClickListener();
                        }
                        itemItemClickedViewModelAndroidViewViewVoid = itemClickListener.setValue(item) ;
                        if (itemLongClickListener == null) {
                            itemLongClickListener = new ProgressItemLongClickListener();
                        }
                        itemOnLongClickedViewModelAndroidViewViewComV = itemLongClickListener.setValue(item) ;
                        // read item.message
                        itemMessage = item.getMessage();
                        if (actionClickListener == null) {
                            actionClickListener = new ProgressActionClickListener();
                        }
                        itemOnDownloadClickedViewModelAndroidViewView = actionClickListener.setValue(item) ;
                    }
            }
            // durationText, field id 31, goes to the timeText view.
            if ((dirtyFlags & 0x4009L) != 0) {

                    if (item != null) {
                        // read item.durationText
                        itemDurationText = item.getDurationText();
                    }
            }
            // pageCountText, field id 50, goes to footerText.
            if ((dirtyFlags & 0x4101L) != 0) {
                    if (item != null) {
                        // read item.pageCountText
                        itemPageCountText = item.getPageCountText();
                    }
            }
        }
        if ((dirtyFlags & 0x4001L) != 0) {

            // Taps on avatarImage go to onDownloadClicked, taps on containerLayout go to
            // onItemClicked, and long presses on either go to onLongClicked.
            this.avatarImage.setOnClickListener(itemOnDownloadClickedViewModelAndroidViewView);
            this.avatarImage.setOnLongClickListener(itemOnLongClickedViewModelAndroidViewViewComV);
            this.containerLayout.setOnClickListener(itemItemClickedViewModelAndroidViewViewVoid);
            this.containerLayout.setOnLongClickListener(itemOnLongClickedViewModelAndroidViewViewComV);
            // statusIcon receives the Message2 object, or null when there is no item.
            ChatMessageViewModel.loadPreviewImage(this.statusIcon, itemMessage);
        }
        if ((dirtyFlags & 0x4021L) != 0) {

            ChatMessageViewModel.setCircleProgress(this.progressView, itemCountProgress);
        }
        if ((dirtyFlags & 0x4401L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemFileSizeText);
        }
        if ((dirtyFlags & 0x4801L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, itemFileUrl);
        }
        if ((dirtyFlags & 0x5001L) != 0) {

            this.leadingIcon.setVisibility(itemReadOnlyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x4003L) != 0) {

            this.statusIcon.setVisibility(itemThumbnailVisibility);
        }
        if ((dirtyFlags & 0x4009L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, itemDurationText);
        }
        if ((dirtyFlags & 0x4011L) != 0) {

            this.footerLayout.setVisibility(itemDownloadedViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x4041L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.badgeText, itemCountText);
        }
        if ((dirtyFlags & 0x4081L) != 0) {

            this.badgeText.setVisibility(itemTextVisibility);
        }
        if ((dirtyFlags & 0x4101L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerText, itemPageCountText);
        }
        if ((dirtyFlags & 0x4201L) != 0) {

            this.footerText.setVisibility(itemCountVisibility);
        }
        if ((dirtyFlags & 0x6001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, itemTimeText);
        }
        if ((dirtyFlags & 0x4005L) != 0) {

            ImageBinding.setImageResource(this.actionImage, itemDocumentIcon);
        }
    }
    /**
     * setValue returns this for a model and null otherwise, so a missing item removes the listener
     * from containerLayout.
     */
    public static class ProgressItemClickListener implements android.view.View.OnClickListener{
        private im.rivers.client.adapters.ChatMessageViewModel value;
        public ProgressItemClickListener setValue(im.rivers.client.adapters.ChatMessageViewModel value) {
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the tapped view to onItemClicked.
            value.onItemClicked(arg0); 
        }
    }
    /**
     * Shared by avatarImage and containerLayout, with the same null rule in setValue.
     */
    public static class ProgressItemLongClickListener implements android.view.View.OnLongClickListener{
        private im.rivers.client.adapters.ChatMessageViewModel value;
        public ProgressItemLongClickListener setValue(im.rivers.client.adapters.ChatMessageViewModel value) {
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // Returns onLongClicked's result, which Android reads as whether the long press was
            // consumed.
            return value.onLongClicked(arg0); 
        }
    }
    /**
     * Attached to avatarImage, so its taps reach onDownloadClicked; setValue follows the same null
     * rule.
     */
    public static class ProgressActionClickListener implements android.view.View.OnClickListener{
        private im.rivers.client.adapters.ChatMessageViewModel value;
        public ProgressActionClickListener setValue(im.rivers.client.adapters.ChatMessageViewModel value) {
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onDownloadClicked(arg0); 
        }
    }
    /**
     * Dirty bits: 0x1 means a new item, 0x2 to 0x2000 mean one property each, and 0x4000 means
     * full invalidation. The all-ones start is replaced in the constructor by invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
