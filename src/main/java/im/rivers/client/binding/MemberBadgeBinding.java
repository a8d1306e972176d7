/*
 * Binds one GroupChatMessageViewModel onto a compact message row: badge visibility, avatar
 * resource, message text with mentions and time text. The item is observed in slot 0, so its
 * property changes reach onFieldChange, which sets one bit per property in mDirtyFlags. A later
 * binding pass in executeBindings takes the flags and writes only the views whose bits are set.
 * The bit layout is 0x1 for a new item, 0x2, 0x4 and 0x8 for single properties, and 0x10 for a
 * full invalidation.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.backend.message.Message2;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;
import im.rivers.client.util.ImageBinding;

public class MemberBadgeBinding extends CompactMessageBaseBinding {
    
    /**
     * Both tables are null: there are no included layouts and no views found only by id, so
     * mapBindings finds views by their binding tags alone.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    
    /**
     * The base class has no field for this view, so it is held here; executeBindings switches it
     * between VISIBLE and GONE.
     */
    private final ImageView badgeView;
    
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x10 before
     * any binding pass runs.
     */
    private long mDirtyFlags = -1L;
    
    public MemberBadgeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    
    private MemberBadgeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order from mapBindings: 0 container, 4 avatarImage, 1 messageText, 3 timeText, with
        // slot 2 kept here as the badge. A localFieldCount of 1 gives the one observed slot that
        // setItem uses.
        super(bindingComponent, root, 1,
                (FrameLayout) bindings[0], (ImageView) bindings[4], (EmojiTextView) bindings[1], (TextView) bindings[3]);
        this.badgeView = (ImageView)bindings[2];
        // Clears the tags that mapping read, so the views no longer carry them.
        this.badgeView.setTag(null);
        this.container.setTag(null);
        this.avatarImage.setTag(null);
        this.messageText.setTag(null);
        this.timeText.setTag(null);
        // Ties this binding to the root view so it can be looked up from that view.
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x10 is part of every mask that executeBindings tests, so the next pass rewrites all
            // four views.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit not yet consumed by executeBindings counts as pending, including the initial
            // all-ones value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void setItem(GroupChatMessageViewModel Item) {
        // Replaces the object observed in slot 0, so later change notifications from the new item
        // arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // 0x1 is in every mask, so a new item, null included, refreshes all four views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }
    
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 45 is the only id handled; any other id returns false so the caller knows the value was
        // not taken.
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
        switch (localFieldId) {
            case 0 :
                return onChangeMember((GroupChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMember(GroupChatMessageViewModel Item, int fieldId) {
        // Field id 0 is handled like a new item: bit 0x1 refreshes everything.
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
        // Other field ids leave the flags untouched and report no change.
        return false;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change that arrives during the
        // pass sets fresh bits for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GroupChatMessageViewModel Item = mItem;
        int AvatarImageVal = 0;
        java.lang.String timeTextVal = null;
        int BadgeViewAndroidViewViewGoneViewVISIBLE = 0;
        Message2 MessageTextVal = null;
        boolean badgeVisible = false;
    
        // 0x1f covers all five input bits; values are read only when at least one is set.
        if ((dirtyFlags & 0x1fL) != 0) {
    
    
            // With a null item the badge falls back to GONE, the avatar to 0 and both texts to
            // null.
            if ((dirtyFlags & 0x13L) != 0) {
    
                    // read item.isBadgeVisible()
                    badgeVisible = ((Item != null) ? Item.isBadgeVisible() : false);
                if((dirtyFlags & 0x13L) != 0) {
                    if(badgeVisible) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
    
                    // read item.isBadgeVisible() ? View.VISIBLE : View.GONE
                    BadgeViewAndroidViewViewGoneViewVISIBLE = ((badgeVisible) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x15L) != 0) {
    
                    // read item.getTimeText()
                    timeTextVal = ((Item != null) ? Item.getTimeText() : null);
            }
            if ((dirtyFlags & 0x19L) != 0) {
    
                    // read item.getAvatarResource()
                    AvatarImageVal = ((Item != null) ? Item.getAvatarResource() : 0);
            }
            if ((dirtyFlags & 0x11L) != 0) {
    
                    // read item.getMessage()
                    MessageTextVal = ((Item != null) ? Item.getMessage() : null);
            }
        }
        // The write phase uses the same masks as the read phase, so each view receives only values
        // read in this pass.
        if ((dirtyFlags & 0x13L) != 0) {
    
            this.badgeView.setVisibility(BadgeViewAndroidViewViewGoneViewVISIBLE);
        }
        if ((dirtyFlags & 0x19L) != 0) {
    
            ImageBinding.setImageResource(this.avatarImage, AvatarImageVal);
        }
        if ((dirtyFlags & 0x11L) != 0) {
    
            GroupChatMessageViewModel.setMessageTextWithMentions(this.messageText, MessageTextVal);
        }
        if ((dirtyFlags & 0x15L) != 0) {
    
            TextViewBindingAdapter.setText(this.timeText, timeTextVal);
        }
    }
}
