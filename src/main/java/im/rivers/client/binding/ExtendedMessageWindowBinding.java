/*
 * Binds a GroupChatMessageViewModel to the views of a message-window layout. setItem, or
 * setVariable with id 45, stores the item, registers it for property changes and sets a dirty bit;
 * onFieldChange then turns each later property change into a bit of its own. executeBindings takes
 * a snapshot of those bits, rereads only the values whose masks match, and then writes the views.
 * Bit 0x40, set by invalidateAll, is part of every mask, so a full invalidation rewrites all
 * views. Taps and long presses on contentLayout go through cached ClickHandler and
 * LongClickHandler stubs bound to the current item, while avatar taps go through an
 * IndexedClickListener to onItemClick.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;

import im.rivers.client.R;
import im.rivers.client.listener.IndexedClickListener;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;
import im.rivers.client.util.ImageBinding;

public class ExtendedMessageWindowBinding extends MessageWindowBaseBinding implements IndexedClickListener.ClickCallback {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the message_window id to slot 10 of the array that mapBindings fills. That view
     * (messageWindow) is the only one of the 11 slots that does not get setTag(null) below.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.message_window, 10);
    }
    // views
    private final ImageView mAvatarView;
    /**
     * Slots 6 and 9 of the bindings array, kept in this class and not passed to the base class.
     */
    private final ImageView mIconView;
    // cached listener stubs
    private ClickHandler mClickHandler;
    /**
     * Created on the first executeBindings pass that has an item and reused afterwards; each such
     * pass rebinds them to the current item.
     */
    private LongClickHandler mLongClickHandler;
    // listeners
    private final android.view.View.OnClickListener mCallback1;

    public ExtendedMessageWindowBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills an 11-slot array (indices 0 to 10) from the inflated root, and the
        // private constructor casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ExtendedMessageWindowBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's parameter order, not in field order. For
        // example, timeText gets slot 1, senderText slot 7 and contentLayout slot 2.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[0]
            , (com.vanniktech.emoji.EmojiTextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[2]
            , (com.vanniktech.emoji.EmojiTextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (im.rivers.client.common.RoundedImageView) bindings[8]
            );
        this.mAvatarView = (android.widget.ImageView) bindings[6];
        // Every slot located through mapBindings has its tag reset to null; messageWindow, mapped
        // by id in sViewsWithIds, is left alone.
        this.mAvatarView.setTag(null);
        this.dateText.setTag(null);
        this.replyText.setTag(null);
        this.mIconView = (android.widget.ImageView) bindings[9];
        this.mIconView.setTag(null);
        this.container.setTag(null);
        this.messageText.setTag(null);
        this.senderText.setTag(null);
        this.timeText.setTag(null);
        this.contentLayout.setTag(null);
        this.avatarImage.setTag(null);
        // Stores this binding on the root view so that it can later be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback1 = new IndexedClickListener(this, 1);
        // Sets bit 0x40 so that the first executeBindings pass writes every view, including the
        // avatar click listener, which only 0x40 triggers.
        invalidateAll();
    }

    // marks every binding dirty and schedules a rebind
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Since 0x40 is in every executeBindings mask, any item
                // bits it overwrites are covered anyway.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    // true while dirty bindings are waiting to be applied
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending until executeBindings copies the field and resets it
            // to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers the item as observed local field 0 so its property changes reach onFieldChange,
     * then stores it and sets bit 0x1. Bit 0x1 is in every item-driven mask, so a new item
     * refreshes every view that depends on it. notifyPropertyChanged(45) tells observers of this
     * binding that its item variable changed.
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
        // Only variable id 45, the id setItem announces, is accepted; any other id returns false
        // and changes nothing. A value that is neither null nor a GroupChatMessageViewModel makes
        // the cast throw ClassCastException.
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
        // Only local field 0, the item registered in setItem, is observed; changes reported for
        // any other local field return false.
        switch (localFieldId) {
            case 0 :
                return onItemChanged((im.rivers.client.groupchat.topic.GroupChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    // maps each changed property id of the item to its dirty bit
    private boolean onItemChanged(im.rivers.client.groupchat.topic.GroupChatMessageViewModel Item, int fieldId) {
        // fieldId 0 stands for a change of the whole item and sets 0x1, as setItem does. Each
        // other recognised id sets one bit that only one step of executeBindings tests: 100 sets
        // 0x2 (display name, mask 0x43), 189 sets 0x4 (read-only visibility, 0x45), 170 sets 0x8
        // (time string, 0x49), 140 sets 0x10 (avatar, 0x51) and 12 sets 0x20 (status icon, 0x61).
        // Unknown ids return false, so no rebind follows.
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
        else if (fieldId == 189) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 170) {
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
        // Copies and clears the flags under the lock. A change that arrives during this pass then
        // sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String ItemReplyPreview = null;
        java.lang.String ItemReplyText = null;
        java.lang.String displayNameItem = null;
        int statusIconItem = 0;
        boolean ItemReadOnlyItemReadOnly0 = false;
        int ItemReadOnlyItemReadOnly0ItemReadOnlyInt8Int0 = 0;
        im.rivers.backend.message.Message2 ItemMessage = null;
        LongClickHandler ItemOnLongClickViewJavaLangObjectItem = null;
        int ItemDefaultColorInt0 = 0;
        java.lang.String timeStringItem = null;
        android.graphics.drawable.Drawable ItemAvatarDrawable = null;
        ClickHandler ItemOnClickViewJavaLangObjectItem = null;
        java.lang.String ItemAvatarUrl = null;

        // Reads mItem once, so every getter below works on the same item. If it is null, each
        // value keeps its default: null texts and listeners, status icon 0, and mAvatarView GONE.
        im.rivers.client.groupchat.topic.GroupChatMessageViewModel Item = mItem;

        if ((dirtyFlags & 0x7fL) != 0) {


            // Mask 0x41 means a new item or a full invalidation. The message, reply texts, colour
            // and click stubs have no property bit of their own, so they are reread only then.
            if (((dirtyFlags & 0x41L) != 0)) {

                    if (Item != null) {
                        // read Item.getReplyPreview()
                        ItemReplyPreview = Item.getReplyPreview();
                        // read Item.getReplyText()
                        ItemReplyText = Item.getReplyText();
                        // read Item.getMessage()
                        ItemMessage = Item.getMessage();
                        // read Item.getDefaultColor()
                        ItemDefaultColorInt0 = Item.getDefaultColor();
                        // read Item::onLongClicked
                        ItemOnLongClickViewJavaLangObjectItem = (mLongClickHandler == null) ? (mLongClickHandler = new LongClickHandler()) : mLongClickHandler;
                        // read (Item::onLongClicked).bind(Item)
                        ItemOnLongClickViewJavaLangObjectItem = ItemOnLongClickViewJavaLangObjectItem.bind(Item);
                        // read Item::onItemClicked
                        ItemOnClickViewJavaLangObjectItem = (mClickHandler == null) ? (mClickHandler = new ClickHandler()) : mClickHandler;
                        // read (Item::onItemClicked).bind(Item)
                        ItemOnClickViewJavaLangObjectItem = ItemOnClickViewJavaLangObjectItem.bind(Item);
                    }
            }
            if (((dirtyFlags & 0x43L) != 0)) {

                    if (Item != null) {
                        // read Item.getDisplayName()
                        displayNameItem = Item.getDisplayName();
                    }
            }
            if (((dirtyFlags & 0x45L) != 0)) {

                    if (Item != null) {
                        // read Item.isReadOnly()
                        ItemReadOnlyItemReadOnly0 = Item.isReadOnly();
                    }
                if((dirtyFlags & 0x45L) != 0) {
                    if(ItemReadOnlyItemReadOnly0) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                // Example: isReadOnly() returning true gives VISIBLE, while false or a null item
                // gives GONE.
                ItemReadOnlyItemReadOnly0ItemReadOnlyInt8Int0 = ItemReadOnlyItemReadOnly0 ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if (((dirtyFlags & 0x49L) != 0)) {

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
        if ((dirtyFlags & 0x45L) != 0) {

            // Writes happen only after all reads, and each view is written under the same mask
            // that read its value.
            this.mAvatarView.setVisibility(ItemReadOnlyItemReadOnly0ItemReadOnlyInt8Int0);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // Status icon 0 is passed through unchanged when there is no item.
            ImageBinding.setImageResource(this.mIconView, statusIconItem);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            im.rivers.client.groupchat.topic.GroupChatMessageViewModel.setMessageTextWithMentions(this.messageText, ItemMessage);
            this.timeText.setTextColor(ItemDefaultColorInt0);
            // With a null item both listeners are null, which detaches the previous item's
            // handlers from contentLayout.
            this.contentLayout.setOnClickListener(ItemOnClickViewJavaLangObjectItem);
            this.contentLayout.setOnLongClickListener(ItemOnLongClickViewJavaLangObjectItem);
            // The reply preview goes to replyText and the reply text goes to dateText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.replyText, ItemReplyPreview);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, ItemReplyText);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            // The time string goes to senderText; under 0x43 below, the display name goes to
            // timeText, which also gets the default colour under 0x41.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.senderText, timeStringItem);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, displayNameItem);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // Set only under 0x40, because mCallback1 never changes after construction.
            this.avatarImage.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            // Reloaded on 0x51 only, that is, for a new item, a full invalidation or property id
            // 140.
            ContactAvatarViewModel.loadAvatar(this.avatarImage, ItemAvatarUrl, ItemAvatarDrawable);
        }
    }
    // Listener Stub Implementations
    public static class LongClickHandler implements android.view.View.OnLongClickListener {
        private im.rivers.client.groupchat.topic.GroupChatMessageViewModel mItem;

        public LongClickHandler bind(im.rivers.client.groupchat.topic.GroupChatMessageViewModel value) {
            this.mItem = value;
            // For a null item it returns null, so the view gets no listener. Otherwise it returns
            // this same cached instance, now pointing at value.
            return (value == null) ? null : this;
        }

        @Override
        public boolean onLongClick(android.view.View arg0)  {
            // Returns the item's own result as the long-click result, so the item decides whether
            // the press is consumed.
            return mItem.onLongClicked(arg0);
        }
    }
    /**
     * Click counterpart of LongClickHandler; it forwards to onItemClicked.
     */
    public static class ClickHandler implements android.view.View.OnClickListener {
        private im.rivers.client.groupchat.topic.GroupChatMessageViewModel mItem;

        public ClickHandler bind(im.rivers.client.groupchat.topic.GroupChatMessageViewModel value) {
            this.mItem = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to the item of the last executeBindings pass that had 0x41 set, not
            // necessarily the current mItem.
            mItem.onItemClicked(arg0);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int Item_id, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // Item != null
        boolean Itemjava_lang_Object_null = false;

        // Takes mItem at tap time rather than the item of the last binding pass; with no item the
        // tap is dropped.
        im.rivers.client.groupchat.topic.GroupChatMessageViewModel Item = mItem;

        Itemjava_lang_Object_null = (Item) != (null);
        if (Itemjava_lang_Object_null) {

            Item.onItemClicked(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

}
