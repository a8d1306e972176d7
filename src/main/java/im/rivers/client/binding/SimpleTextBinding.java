/*
 * Binds a ChatMessageViewModel to a three-view row: the message object is handed to
 * showUnsupportedMessage for emojiText, and the model's time text is put into titleText. setItem
 * and property callbacks set dirty bits, and executeBindings consumes them after taking and
 * clearing them under the object's lock.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.rivers.client.adapters.ChatMessageViewModel;

public class SimpleTextBinding extends SimpleTextBaseBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public SimpleTextBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    /**
     * Index 0 is kept as rootLayout, and indices 1 and 2 go to the base class as emojiText and
     * titleText; one observed object, the item, is tracked.
     */
    private SimpleTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.vanniktech.emoji.EmojiTextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.emojiText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, replacing the all-ones start with 0x4, the
        // full-invalidation bit included in both masks of executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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

    @Override
    public void setItem(@Nullable im.rivers.client.adapters.ChatMessageViewModel item) {
        // Observes the new item as slot 0 so that its property callbacks reach onFieldChange.
        updateRegistration(
            0, item); 
        this.item = item;
        synchronized(this) {
            // Bit 0x1 is part of both masks, so a new item refreshes both views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    /**
     * Only id 45 is accepted; any other id returns false and leaves the item unchanged.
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemFieldChanged((im.rivers.client.adapters.ChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Id 0 sets 0x1 and refreshes both views. Id 170 sets 0x2, which only the 0x7 mask includes,
     * so just titleText is rewritten. Other ids return false.
     */
    private boolean onItemFieldChanged(im.rivers.client.adapters.ChatMessageViewModel item, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 170: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * With a null item both values stay null and are still written to the views.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemTimeText = null;
        im.rivers.backend.message.Message2 itemMessage = null;
        im.rivers.client.adapters.ChatMessageViewModel item = this.item;

        if ((dirtyFlags & 0x7L) != 0) {




                // getTimeText is read on any pending bit, because its own mask 0x7 is the same as
                // the outer check.
                if (item != null) {
                    // read item.timeText
                    itemTimeText = item.getTimeText();
                }
            // The message is skipped when only 0x2 is set, because 0x5 excludes that bit.
            if ((dirtyFlags & 0x5L) != 0) {



                    if (item != null) {
                        // read item.message
                        itemMessage = item.getMessage();
                    }
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            ChatMessageViewModel.showUnsupportedMessage(this.emojiText, itemMessage);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemTimeText);
        }
    }
    /**
     * Bits: 0x1 means item replaced or whole item changed, 0x2 means the time text property
     * changed, and 0x4 means full invalidation.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
