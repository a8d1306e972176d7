/*
 * Binds one file-message row to a GroupChatMessageViewModel. Calling setItem, or a property change
 * on the observed model, sets bits in mDirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits, reads only the model getters whose bit is set, and pushes the
 * results into the views. Clicks go through three reusable listener holders, which are re-pointed
 * at the current model on each item-level rebind. A fourth listener, retryListener, is an
 * IndexedClickListener with this binding as its ClickCallback, and its onItemClick calls retry on
 * the model. The dirty mask is the state shared between the property callbacks and the binding
 * pass, and each method reads and writes it inside synchronized(this).
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import at.grabner.circleprogress.CircleProgressView;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.chat.FileInfo;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;
import im.rivers.client.listener.IndexedClickListener;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;
import im.rivers.client.util.ImageBinding;

public class FileMessageItemBinding extends FileMessageItemBaseBinding implements IndexedClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null, so mapBindings locates no view by id; every bound view is found through its binding
     * tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    private final LinearLayout attachmentLayout;
    private final ImageView playIcon;
    private final ImageView typeIcon;
    private final RoundedImageView thumbnail;
    private final RelativeLayout contentLayout;
    private final ImageView bookmarkIcon;
    private final ConstraintLayout fileCard;
    /**
     * These three holders are created on the first rebind that reads a non-null item and are
     * reused afterwards. withItem re-points each one at the current model.
     */
    private OpenListener openListener;
    private LongPressListener longPressListener;
    private ShareListener shareListener;
    /**
     * One bit per source of change: 0x1 is the item itself or a change to all its properties, 0x2
     * through 0x200 are the nine observed properties in the order onChangeItem lists them, and
     * 0x400 is a full invalidate. Starting at -1 keeps hasPendingBindings true until the
     * constructor's invalidateAll narrows the mask to 0x400.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final View.OnClickListener retryListener;

    public FileMessageItemBinding(DataBindingComponent bindingComponent, View root) {
        // Maps the inflated hierarchy into a 16-slot array. The private constructor then picks
        // views out of it by slot index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FileMessageItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The binding observes one local field: the item, at index 0. These casts must follow the
        // base constructor's parameter order rather than slot order; for example, slot 10 becomes
        // messageText and slot 14 becomes avatar.
        super(bindingComponent, root, 1
            , (EmojiTextView) bindings[10]
            , (CircleProgressView) bindings[4]
            , (ImageView) bindings[5]
            , (RelativeLayout) bindings[0]
            , (TextView) bindings[9]
            , (TextView) bindings[13]
            , (TextView) bindings[1]
            , (ImageView) bindings[6]
            , (RoundedImageView) bindings[14]
            );
        // The tags only served mapBindings to find these views, so each tag is cleared once the
        // view's reference is held.
        this.messageText.setTag(null);
        this.progress.setTag(null);
        this.statusIcon.setTag(null);
        this.attachmentLayout = (LinearLayout) bindings[11];
        this.attachmentLayout.setTag(null);
        this.playIcon = (ImageView) bindings[12];
        this.playIcon.setTag(null);
        this.typeIcon = (ImageView) bindings[15];
        this.typeIcon.setTag(null);
        this.contentLayout = (RelativeLayout) bindings[2];
        this.contentLayout.setTag(null);
        this.thumbnail = (RoundedImageView) bindings[3];
        this.thumbnail.setTag(null);
        this.fileCard = (ConstraintLayout) bindings[7];
        this.fileCard.setTag(null);
        this.bookmarkIcon = (ImageView) bindings[8];
        this.bookmarkIcon.setTag(null);
        this.container.setTag(null);
        this.time_text.setTag(null);
        this.name_text.setTag(null);
        this.date_text.setTag(null);
        this.avatarBadge.setTag(null);
        this.avatar.setTag(null);
        // Tags the root with this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // listeners
        this.retryListener = new IndexedClickListener(this, 1);
        // Marks everything dirty so the first executeBindings fills every view. That includes the
        // avatar's retry listener, which only a full invalidate attaches.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The mask is replaced rather than ORed. 0x400 is part of every mask tested in
                // executeBindings, so this bit alone forces every value to be read and every view
                // to be set.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set. executeBindings zeroes the mask when it starts.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setItem(@Nullable GroupChatMessageViewModel item) {
        // Moves the property observer from the previous model to this one, so only the current
        // item's changes reach onFieldChange as local field 0.
        updateRegistration(0, item);
        this.item = item;
        synchronized(this) {
            // 0x1 is in every mask except the avatar-listener check. A new item therefore
            // refreshes all item-derived views but leaves the retry listener alone, because that
            // listener depends on 0x400 only.
            mDirtyFlags |= 0x1L;
        }
        // 45 is the same variable id that setVariable routes to this method.
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 45 is known. Any other id returns false, so the caller can tell the
        // value was not applied.
        if (45 == variableId) {
            setItem((GroupChatMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is observed, which is the item registered in setItem. Any other local
        // field reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((GroupChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    // Each observed property of the item marks its own dirty bit.
    private boolean onChangeItem(GroupChatMessageViewModel Item, int fieldId) {
        // fieldId 0 means all properties changed and is treated like a new item. Returning true
        // asks for a rebind; an unrecognized fieldId returns false and is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 100) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 215) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 176) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 122) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 117) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 189) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 170) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 140) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the mask and clears it under the lock. A change that arrives during
        // this pass then sets fresh bits and gets its own rebind instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GroupChatMessageViewModel item = this.item;
        int itemBadgeResource = 0;
        java.lang.String itemMessageText;
        int itemDefaultColor;
        OpenListener itemOpenListener;
        LongPressListener itemLongPressListener;
        ShareListener itemShareListener;
        java.lang.String itemAvatarUrl;
        java.lang.String itemTimeText;
        Drawable itemAvatarDrawable;
        int itemUploadProgress;
        int itemReadOnlyVisibility;
        int itemProgressVisibility;
        int itemTextVisibility;
        int itemFileCardVisibility;
        FileInfo itemThumbnail;
        int itemBadgeVisibility;
        java.lang.String itemDisplayName;

        // 0x7ff covers all eleven tracked bits. Each block below tests 0x400, 0x1 and one property
        // bit. For example, a change to field 176 sets only 0x8, so only the 0x409 upload-progress
        // block reads its value and only the progress circle is updated.
        if ((dirtyFlags & 0x7ffL) != 0) {

                // These values hang on no single property, only on a new item or a full invalidate
                // (0x401). With a null item the listeners come back null, which clears them from
                // the views.
                if ((dirtyFlags & 0x401L) != 0 && item != null) {
                    itemMessageText = item.getMessageText();
                    itemDefaultColor = item.getDefaultColor();
                    // read item.openAttachmentDetails
                    OpenListener openListener = this.openListener;
                    // Reusing the holder avoids allocating a new listener on every rebind.
                    if (openListener == null) {
                        openListener = new OpenListener();
                        this.openListener = openListener;
                    }
                    itemOpenListener = openListener.withItem(item);
                    // read item.longPress
                    LongPressListener longPressListener = this.longPressListener;
                    if (longPressListener == null) {
                        longPressListener = new LongPressListener();
                        this.longPressListener = longPressListener;
                    }
                    itemLongPressListener = longPressListener.withItem(item);
                    // read item.openShare
                    ShareListener shareListener = this.shareListener;
                    if (shareListener == null) {
                        shareListener = new ShareListener();
                        this.shareListener = shareListener;
                    }
                    itemShareListener = shareListener.withItem(item);
                } else {
                    itemMessageText = null;
                    itemOpenListener = null;
                    itemLongPressListener = null;
                    itemShareListener = null;
                    itemDefaultColor = 0;
                }
                // 0x403 covers the time text, refreshed by field 100.
                if ((dirtyFlags & 0x403L) != 0 && item != null) {
                    itemTimeText = item.getTimeText();
                } else {
                    itemTimeText = null;
                }
                // 0x409 covers the upload progress, refreshed by field 176.
                if ((dirtyFlags & 0x409L) != 0 && item != null) {
                    itemUploadProgress = item.getUploadProgress();
                } else {
                    itemUploadProgress = 0;
                }
                // Stays GONE when the file is downloaded. The 0x411 block below switches it to
                // VISIBLE otherwise.
                itemProgressVisibility = View.GONE;
                // 0x441 covers the read-only state, refreshed by field 189. A null item counts as
                // not read-only, which hides the play and bookmark icons.
                if((dirtyFlags & 0x441L) != 0) {
                    boolean itemIsReadOnly;
                    if (item != null) {
                        itemIsReadOnly = item.isReadOnly();
                    } else {
                        itemIsReadOnly = false;
                    }
                    if((dirtyFlags & 0x441L) != 0) {
                        if (itemIsReadOnly) {
                            dirtyFlags |= 0x1000L;
                        } else {
                            dirtyFlags |= 0x800L;
                        }
                    }

                        // read item.isReadOnly() ? View.VISIBLE : View.GONE
                        itemReadOnlyVisibility = ((itemIsReadOnly) ? (View.VISIBLE) : (View.GONE));
                } else {
                    itemReadOnlyVisibility = 0;
                }
                // 0x481 covers the display name, refreshed by field 170. It is written to both
                // date_text and name_text.
                if ((dirtyFlags & 0x481L) != 0 && item != null) {
                    itemDisplayName = item.getDisplayName();
                } else {
                    itemDisplayName = null;
                }
                // 0x421 covers the text visibility, refreshed by field 117. View.VISIBLE is 0, so
                // itemTextShown is true exactly when the text is visible; a null item also yields
                // 0.
                if((dirtyFlags & 0x421L) != 0) {
                    if (item != null) {
                        itemTextVisibility = item.getTextVisibility();
                    } else {
                        itemTextVisibility = 0;
                    }
                    boolean itemTextShown = itemTextVisibility == 0;
                    if((dirtyFlags & 0x421L) != 0) {
                        if (itemTextShown) {
                            dirtyFlags |= 0x10000L;
                        } else {
                            dirtyFlags |= 0x8000L;
                        }
                    }

                        // the file card is hidden while the text is shown
                        itemFileCardVisibility = ((itemTextShown) ? (View.GONE) : (View.VISIBLE));
                } else {
                    itemTextVisibility = 0;
                    itemFileCardVisibility = 0;
                }
                // 0x411 covers the download state, refreshed by field 122. When downloaded, the
                // badge is VISIBLE while the progress circle and status icon are GONE. When not
                // downloaded it is the reverse: the badge is GONE and the progress circle and
                // status icon are VISIBLE.
                if((dirtyFlags & 0x411L) != 0) {
                    boolean itemIsDownloaded;
                    if (item != null) {
                        itemIsDownloaded = item.isDownloaded();
                    } else {
                        itemIsDownloaded = false;
                    }
                    if((dirtyFlags & 0x411L) != 0) {
                        if (itemIsDownloaded) {
                            dirtyFlags = dirtyFlags | 0x4000L | 0x40000L;
                        } else {
                            dirtyFlags = dirtyFlags | 0x2000L | 0x20000L;
                        }
                    }

                        // read item.isDownloaded ? View.VISIBLE : View.GONE
                        itemBadgeVisibility = ((itemIsDownloaded) ? (View.VISIBLE) : (View.GONE));
                        if (!itemIsDownloaded) {
                            itemProgressVisibility = View.VISIBLE;
                        }
                } else {
                    itemProgressVisibility = 0;
                    itemBadgeVisibility = 0;
                }
                // 0x601 covers the badge resource, refreshed by field 12. It stays 0 when the item
                // is null.
                if ((dirtyFlags & 0x601L) != 0 && item != null) {
                    itemBadgeResource = item.getBadgeResource();
                }
                // 0x405 covers the file info used for the thumbnail, refreshed by field 215.
                if ((dirtyFlags & 0x405L) != 0 && item != null) {
                    itemThumbnail = item.getFileInfo();
                } else {
                    itemThumbnail = null;
                }
                // 0x501 covers the avatar URL and drawable, which field 140 refreshes together.
                if ((dirtyFlags & 0x501L) != 0 && item != null) {
                    itemAvatarDrawable = item.getAvatarDrawable();
                    itemAvatarUrl = item.getAvatarUrl();
                } else {
                    itemAvatarUrl = null;
                    itemAvatarDrawable = null;
                }
        } else {
            // Nothing tracked is dirty, so none of the apply blocks below run and these defaults
            // never reach a view.
            itemMessageText = null;
            itemOpenListener = null;
            itemLongPressListener = null;
            itemShareListener = null;
            itemThumbnail = null;
            itemDisplayName = null;
            itemTimeText = null;
            itemAvatarUrl = null;
            itemAvatarDrawable = null;
            itemTextVisibility = 0;
            itemDefaultColor = 0;
            itemFileCardVisibility = 0;
            itemBadgeVisibility = 0;
            itemReadOnlyVisibility = 0;
            itemUploadProgress = 0;
            itemProgressVisibility = 0;
            itemBadgeResource = 0;
        }
        // Apply phase. Each block uses the same mask as the read that produced its values, so a
        // view is touched only when its inputs were re-read.
        if ((dirtyFlags & 0x401L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, itemMessageText);
            // Clicking the status icon goes to the share listener, while clicking the avatar badge
            // opens the attachment. Both views use the same long-press listener.
            this.statusIcon.setOnClickListener(itemShareListener);
            this.statusIcon.setOnLongClickListener(itemLongPressListener);
            this.time_text.setTextColor(itemDefaultColor);
            this.avatarBadge.setOnClickListener(itemOpenListener);
            this.avatarBadge.setOnLongClickListener(itemLongPressListener);
        }
        if ((dirtyFlags & 0x421L) != 0) {
            this.messageText.setVisibility(itemTextVisibility);
            this.attachmentLayout.setVisibility(itemTextVisibility);
            this.fileCard.setVisibility(itemFileCardVisibility);
        }
        if ((dirtyFlags & 0x409L) != 0) {
            ChatMessageViewModel.setCircleProgress(this.progress, itemUploadProgress);
        }
        if ((dirtyFlags & 0x411L) != 0) {
            this.progress.setVisibility(itemProgressVisibility);
            this.statusIcon.setVisibility(itemProgressVisibility);
            this.avatarBadge.setVisibility(itemBadgeVisibility);
        }
        if ((dirtyFlags & 0x441L) != 0) {
            this.playIcon.setVisibility(itemReadOnlyVisibility);
            this.bookmarkIcon.setVisibility(itemReadOnlyVisibility);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            ImageBinding.setImageResource(this.typeIcon, itemBadgeResource);
        }
        if ((dirtyFlags & 0x405L) != 0) {
            ChatMessageViewModel.loadFileThumbnail(this.thumbnail, itemThumbnail);
        }
        if ((dirtyFlags & 0x481L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.date_text, itemDisplayName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name_text, itemDisplayName);
        }
        if ((dirtyFlags & 0x403L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.time_text, itemTimeText);
        }
        // Only a full invalidate attaches the retry listener, so item changes leave it in place.
        if ((dirtyFlags & 0x400L) != 0) {
            this.avatar.setOnClickListener(this.retryListener);
        }
        if ((dirtyFlags & 0x501L) != 0) {
            ContactAvatarViewModel.loadAvatar(this.avatar, itemAvatarUrl, itemAvatarDrawable);
        }
    }
    @Override
    public final void onItemClick(int avatarId, View view) {
        GroupChatMessageViewModel item = this.item;
        boolean javaLangObjectNull = false;

        javaLangObjectNull = (item) != (null);
        if (javaLangObjectNull) {
            item.retry();
        }
    }
    /**
     * withItem returns null for a null model, so the binding attaches no listener rather than one
     * with no item. onClick therefore assumes item is set.
     */
    public static class ShareListener implements android.view.View.OnClickListener{
        private GroupChatMessageViewModel item;

        public ShareListener withItem(GroupChatMessageViewModel item){
            this.item = item;
            return (item == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.item.onDownloadClick(arg0);
        }
    }
    /**
     * Returns the model's onLongPress result, which tells the view whether the long press was
     * consumed.
     */
    public static class LongPressListener implements android.view.View.OnLongClickListener{
        private GroupChatMessageViewModel item;

        public LongPressListener withItem(GroupChatMessageViewModel item){
            this.item = item;
            return (item == null) ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            return this.item.onLongPress(arg0);
        }
    }
    /**
     * Uses the same holder pattern as ShareListener and forwards clicks to the model's onOpen.
     */
    public static class OpenListener implements android.view.View.OnClickListener{
        private GroupChatMessageViewModel item;

        public OpenListener withItem(GroupChatMessageViewModel item){
            this.item = item;
            return (item == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.item.onOpen(arg0);
        }
    }

}
