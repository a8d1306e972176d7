/*
 * Binds a GroupChatMessageViewModel into a message-window layout through the inherited fields
 * mContainer, mBody, mTitle, mSubtitle and mAvatar. setItem and onItemChanged set dirty bits, and
 * executeBindings snapshots them and rereads only the values whose masks match. Bit 0x40 from
 * invalidateAll is in every mask, so it refreshes all views. Unlike ExtendedMessageWindowBinding,
 * it sets no content click stubs or reply texts. Avatar taps go through an IndexedClickListener to
 * onItemClick, which forwards them to the current item.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;

import im.rivers.client.R;
import im.rivers.client.listener.IndexedClickListener;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;
import im.rivers.client.util.ImageBinding;

public class MessageWindowBinding extends MessageContentBaseBinding implements IndexedClickListener.ClickCallback {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Maps the message_window id to slot 7 of the 8-slot array that mapBindings fills.
        sViewsWithIds.put(R.id.message_window, 7);
    }
    // views
    private final ImageView mAvatarView;
    private final ImageView mIconView;
    // listeners
    private final android.view.View.OnClickListener mCallback1;

    public MessageWindowBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills 8 slots (0 to 7) from the root, and the private constructor casts each
        // slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private MessageWindowBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six slots go to the base constructor in its parameter order; slots 4 and 6 stay in this
        // class as mAvatarView and mIconView.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[0]
            , (com.vanniktech.emoji.EmojiTextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (im.rivers.client.common.RoundedImageView) bindings[5]
            );
        this.mAvatarView = (android.widget.ImageView) bindings[4];
        this.mAvatarView.setTag(null);
        this.mIconView = (android.widget.ImageView) bindings[6];
        this.mIconView.setTag(null);
        this.mContainer.setTag(null);
        this.mBody.setTag(null);
        this.mTitle.setTag(null);
        this.mSubtitle.setTag(null);
        this.mAvatar.setTag(null);
        // Stores this binding on the root so that it can later be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback1 = new IndexedClickListener(this, 1);
        // Sets bit 0x40 so that the first pass writes every view, including the avatar click
        // listener, which only 0x40 triggers.
        invalidateAll();
    }

    // marks every binding dirty and schedules a rebind
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of ORing loses nothing, since 0x40 is in every executeBindings
                // mask.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    // true while dirty bindings are waiting to be applied
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending until executeBindings resets the field to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Observes the item as local field 0 and sets 0x1, which every item-driven mask contains, so a
     * new item refreshes every view that depends on it. It then announces variable 45 and requests
     * a rebind.
     */
    @Override
    public void setItem(im.rivers.client.groupchat.topic.GroupChatMessageViewModel Item) {
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Only id 45 is accepted; any other id returns false. A non-null value of the wrong type
        // makes the cast throw.
        boolean variableSet = true;
        if (45 == variableId) {
            setItem((im.rivers.client.groupchat.topic.GroupChatMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only the item registered as local field 0 is observed; everything else returns false.
        switch (localFieldId) {
            case 0 :
                return onItemChanged((im.rivers.client.groupchat.topic.GroupChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    // maps each changed property id of the item to its dirty bit
    private boolean onItemChanged(im.rivers.client.groupchat.topic.GroupChatMessageViewModel Item, int fieldId) {
        // 0 (whole item) sets 0x1, 100 sets 0x2 (display name, 0x43), 170 sets 0x4 (time string,
        // 0x45), 189 sets 0x8 (read-only visibility, 0x49), 140 sets 0x10 (avatar, 0x51) and 12
        // sets 0x20 (status icon, 0x61). Ids 170 and 189 take the reverse bits from
        // ExtendedMessageWindowBinding, so each class's masks must be read against its own table.
        // Unknown ids return false.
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
        else if (fieldId == 170) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 189) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 140) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    // applies the dirty item values to the views
    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so changes made during the pass schedule
        // another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String timeStringItem = null;
        int statusIconItem = 0;
        boolean ItemReadOnlyItemReadOnly0 = false;
        int ItemReadOnlyItemReadOnly0ItemReadOnlyInt8Int0 = 0;
        im.rivers.backend.message.Message2 ItemMessage = null;
        int ItemDefaultColorInt0 = 0;
        java.lang.String displayNameItem = null;
        android.graphics.drawable.Drawable ItemAvatarDrawable = null;
        java.lang.String ItemAvatarUrl = null;

        // Read once for the whole pass. A null item leaves null text, colour 0, status icon 0 and
        // mAvatarView GONE.
        im.rivers.client.groupchat.topic.GroupChatMessageViewModel Item = mItem;

        if ((dirtyFlags & 0x7fL) != 0) {


            // The colour and message have no property bit, so only a new item or a full refresh
            // (0x41) rereads them.
            if (((dirtyFlags & 0x41L) != 0)) {

                    if (Item != null) {
                        // read Item.getDefaultColor()
                        ItemDefaultColorInt0 = Item.getDefaultColor();
                        // read Item.getMessage()
                        ItemMessage = Item.getMessage();
                    }
            }
            if (((dirtyFlags & 0x43L) != 0)) {

                    if (Item != null) {
                        // read Item.getDisplayName()
                        displayNameItem = Item.getDisplayName();
                    }
            }
            if (((dirtyFlags & 0x49L) != 0)) {

                    if (Item != null) {
                        // read Item.isReadOnly()
                        ItemReadOnlyItemReadOnly0 = Item.isReadOnly();
                    }
                if((dirtyFlags & 0x49L) != 0) {
                    if(ItemReadOnlyItemReadOnly0) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                // Example: isReadOnly() returning true shows mAvatarView; false or a null item
                // hides it with GONE.
                ItemReadOnlyItemReadOnly0ItemReadOnlyInt8Int0 = ItemReadOnlyItemReadOnly0 ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if (((dirtyFlags & 0x45L) != 0)) {

                    if (Item != null) {
                        // read Item.getTimeText()
                        timeStringItem = Item.getTimeText();
                    }
            }
            if (((dirtyFlags & 0x61L) != 0)) {

                    if (Item != null) {
                        // read Item.getStatusIcon()
                        statusIconItem = Item.getStatusIcon();
                    }
            }
            if (((dirtyFlags & 0x51L) != 0)) {

                    if (Item != null) {
                        // read Item.getAvatarDrawable()
                        ItemAvatarDrawable = Item.getAvatarDrawable();
                        // read Item.getAvatarUrl()
                        ItemAvatarUrl = Item.getAvatarUrl();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x49L) != 0) {

            // Written under 0x49, the same mask that read the read-only flag.
            this.mAvatarView.setVisibility(ItemReadOnlyItemReadOnly0ItemReadOnlyInt8Int0);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            ImageBinding.setImageResource(this.mIconView, statusIconItem);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            // The message with mentions goes to mBody, and the default colour goes to mSubtitle,
            // which also receives the display name under 0x43.
            im.rivers.client.groupchat.topic.GroupChatMessageViewModel.setMessageTextWithMentions(this.mBody, ItemMessage);
            this.mSubtitle.setTextColor(ItemDefaultColorInt0);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            // The time string goes to mTitle, reread on 0x45.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mTitle, timeStringItem);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mSubtitle, displayNameItem);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // Set only on a full refresh, since mCallback1 is fixed.
            this.mAvatar.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            // Reloaded only for a new item, a full refresh or property id 140.
            ContactAvatarViewModel.loadAvatar(this.mAvatar, ItemAvatarUrl, ItemAvatarDrawable);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int Item_id, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // Item != null
        boolean Itemjava_lang_Object_null = false;

        // Uses the item current at tap time; with no item the tap is dropped.
        im.rivers.client.groupchat.topic.GroupChatMessageViewModel Item = mItem;

        Itemjava_lang_Object_null = (Item) != (null);
        if (Itemjava_lang_Object_null) {

            Item.onItemClicked(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

}
