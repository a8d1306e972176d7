/*
 * Binds a GroupChatMessageViewModel into the simple message layout using a smaller bit set than
 * the message-window bindings. Bit 0x10 from invalidateAll is in every mask and means a full
 * refresh, 0x1 means a new item, and three property ids each get one bit. executeBindings
 * snapshots the bits, rereads only the matching values and then writes the views. Taps and long
 * presses on replyLayout go through cached ClickHandler and LongClickHandler stubs bound to the
 * current item. There is no avatar click callback, and no view is mapped by resource id.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;

import im.rivers.client.util.ImageBinding;

public class SimpleMessageWindowBinding extends SimpleMessageBaseBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null, so no view is looked up by resource id.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final ImageView mIconView;
    // cached listener stubs
    private ClickHandler mClickHandler;
    /**
     * Created on the first pass that has an item and reused afterwards, rebound to the current
     * item each time.
     */
    private LongClickHandler mLongClickHandler;

    public SimpleMessageWindowBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills 8 slots (0 to 7) from the root for the private constructor to cast.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SimpleMessageWindowBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the base constructor's parameter order, for example avatarImage is slot 7
        // and replyLayout slot 1; slot 5 stays in this class as mIconView.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.ImageView) bindings[7]
            , (com.vanniktech.emoji.EmojiTextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (com.vanniktech.emoji.EmojiTextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mIconView = (android.widget.ImageView) bindings[5];
        // All 8 slots, own and inherited, have their tags reset before setRootTag stores this
        // binding on the root.
        this.mIconView.setTag(null);
        this.container.setTag(null);
        this.avatarImage.setTag(null);
        this.messageText.setTag(null);
        this.timeText.setTag(null);
        this.replyLayout.setTag(null);
        this.contentText.setTag(null);
        this.dateText.setTag(null);
        setRootTag(root);
        // Sets bit 0x10 so that the first pass applies every value.
        invalidateAll();
    }

    // marks every binding dirty and schedules a rebind
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is this class's full-refresh bit. It is in every mask (0x13, 0x15, 0x19,
                // 0x11), so assigning instead of ORing loses nothing.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    // true while dirty bindings are waiting to be applied
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending until executeBindings resets the field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Observes the item as local field 0 and sets 0x1, which all four masks contain, so a new item
     * refreshes every view.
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
        // Only local field 0, the registered item, is observed.
        switch (localFieldId) {
            case 0 :
                return onItemChanged((im.rivers.client.groupchat.topic.GroupChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    // maps each changed property id of the item to its dirty bit
    private boolean onItemChanged(im.rivers.client.groupchat.topic.GroupChatMessageViewModel Item, int fieldId) {
        // 0 (whole item) sets 0x1, 189 sets 0x2 (read-only visibility, 0x13), 170 sets 0x4 (time
        // string, 0x15) and 220 sets 0x8 (icon resource, 0x19). Any other id returns false, so no
        // rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 189) {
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
        else if (fieldId == 220) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    // applies the dirty item values to the views
    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so changes made during the pass schedule
        // another pass rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean ItemReadOnlyItemReadOnly0 = false;
        int ItemReadOnlyItemReadOnly0ItemReadOnlyInt8Int0 = 0;
        java.lang.String ItemReplyPreview = null;
        int iconItem = 0;
        im.rivers.backend.message.Message2 ItemMessage = null;
        LongClickHandler ItemOnLongClickViewJavaLangObjectItem = null;
        ClickHandler ItemOnClickViewJavaLangObjectItem = null;
        java.lang.String ItemReplyText = null;
        java.lang.String timeStringItem = null;

        // Read once for the pass. A null item leaves mIconView GONE, icon 0, and null texts and
        // listeners.
        im.rivers.client.groupchat.topic.GroupChatMessageViewModel Item = mItem;

        if ((dirtyFlags & 0x1fL) != 0) {


            if (((dirtyFlags & 0x13L) != 0)) {

                    if (Item != null) {
                        // read Item.isReadOnly()
                        ItemReadOnlyItemReadOnly0 = Item.isReadOnly();
                    }
                if((dirtyFlags & 0x13L) != 0) {
                    if(ItemReadOnlyItemReadOnly0) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                // Example: isReadOnly() returning true makes mIconView VISIBLE; false or a null
                // item makes it GONE.
                ItemReadOnlyItemReadOnly0ItemReadOnlyInt8Int0 = ItemReadOnlyItemReadOnly0 ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if (((dirtyFlags & 0x15L) != 0)) {

                    if (Item != null) {
                        // read Item.getTimeText()
                        timeStringItem = Item.getTimeText();
                    }
            }
            if (((dirtyFlags & 0x19L) != 0)) {

                    if (Item != null) {
                        // read Item.getIconResource()
                        iconItem = Item.getIconResource();
                    }
            }
            // 0x11 means only a new item or a full refresh. The reply texts, message and both
            // stubs have no property bit, so they change only then.
            if (((dirtyFlags & 0x11L) != 0)) {

                    if (Item != null) {
                        // read Item.getReplyPreview()
                        ItemReplyPreview = Item.getReplyPreview();
                        // read Item::onLongClicked
                        ItemOnLongClickViewJavaLangObjectItem = (mLongClickHandler == null) ? (mLongClickHandler = new LongClickHandler()) : mLongClickHandler;
                        // read (Item::onLongClicked).bind(Item)
                        ItemOnLongClickViewJavaLangObjectItem = ItemOnLongClickViewJavaLangObjectItem.bind(Item);
                        // read Item.getReplyText()
                        ItemReplyText = Item.getReplyText();
                        // read Item.getMessage()
                        ItemMessage = Item.getMessage();
                        // read Item::onItemClicked
                        ItemOnClickViewJavaLangObjectItem = (mClickHandler == null) ? (mClickHandler = new ClickHandler()) : mClickHandler;
                        // read (Item::onItemClicked).bind(Item)
                        ItemOnClickViewJavaLangObjectItem = ItemOnClickViewJavaLangObjectItem.bind(Item);
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x13L) != 0) {

            this.mIconView.setVisibility(ItemReadOnlyItemReadOnly0ItemReadOnlyInt8Int0);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The resource from getIconResource goes to avatarImage, and is 0 when there is no
            // item.
            ImageBinding.setImageResource(this.avatarImage, iconItem);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            im.rivers.client.groupchat.topic.GroupChatMessageViewModel.setMessageTextWithMentions(this.messageText, ItemMessage);
            // With a null item both listeners are null, detaching the previous item's handlers
            // from replyLayout.
            this.replyLayout.setOnClickListener(ItemOnClickViewJavaLangObjectItem);
            this.replyLayout.setOnLongClickListener(ItemOnLongClickViewJavaLangObjectItem);
            // The reply preview goes to contentText and the reply text goes to dateText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, ItemReplyPreview);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, ItemReplyText);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // The time string goes to timeText, reread on 0x15.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, timeStringItem);
        }
    }
    // Listener Stub Implementations
    public static class ClickHandler implements android.view.View.OnClickListener {
        private im.rivers.client.groupchat.topic.GroupChatMessageViewModel mItem;

        public ClickHandler bind(im.rivers.client.groupchat.topic.GroupChatMessageViewModel value) {
            this.mItem = value;
            // For a null item it returns null, so the view gets no listener; otherwise it returns
            // this cached instance, now pointing at value.
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to the item of the last pass that had 0x11 set.
            mItem.onItemClicked(arg0);
        }
    }
    public static class LongClickHandler implements android.view.View.OnLongClickListener {
        private im.rivers.client.groupchat.topic.GroupChatMessageViewModel mItem;

        public LongClickHandler bind(im.rivers.client.groupchat.topic.GroupChatMessageViewModel value) {
            this.mItem = value;
            // Same rule as ClickHandler.bind: null for a null item, otherwise this instance
            // rebound to value.
            return (value == null) ? null : this;
        }

        @Override
        public boolean onLongClick(android.view.View arg0)  {
            // Returns the item's result, so the item decides whether the long press is consumed.
            return mItem.onLongClicked(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

}
