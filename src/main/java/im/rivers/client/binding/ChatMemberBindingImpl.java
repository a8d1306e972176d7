/*
 * Binds a GroupMemberItem to a chat-member row made of a checkbox, an avatar, two text lines and a
 * badge image, refreshing only what a change affects. setMember observes the member in slot 0.
 * onChangeItem maps property ids to dirty bits, and executeBindings reads the matching getters and
 * updates the views. Two reused click listeners route avatar taps to onAvatarClick and row taps to
 * onItemClick. Flag 0x40 is the full rebind and appears in every view mask.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.addmembers.GroupMemberItem;
import im.rivers.client.groupchat.groupview.GroupMemberViewModel;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;

public class ChatMemberBindingImpl extends ChatMemberBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * All seven slots, 0 to 6, are found through binding tags, so no id table is needed.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout mboundView0;
    private final LinearLayout mboundView1;
    private final ImageView mboundView4;
    // listeners
    private PrimaryClickListener mPrimaryListener;
    private SecondaryClickListener mSecondaryListener;

    public ChatMemberBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 7 is the slot count; bindings[0] is the root row.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ChatMemberBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Observed slot count 1 is for the member. The casts assume a checkbox at slot 2, an
        // avatar at slot 3 and text views at slots 5 and 6.
        super(bindingComponent, root, 1
                , (CheckBox) bindings[2]
                , (RoundedImageView) bindings[3]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
        );
        this.checkbox.setTag(null);
        this.imageView4.setTag(null);
        this.textView4.setTag(null);
        this.textView5.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (ImageView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Sets only the full-rebind bit 0x40; since every mask below includes it, all
                // views refresh.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 9 is the member's variable id; any other id returns false.
        if (9 == variableId) {
            setMember((GroupMemberItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMember(GroupMemberItem Member) {
        // Observes the new member in slot 0, stores it in mMember, sets 0x1 and requests a rebind.
        // Since 0x1 is in every mask, the whole row refreshes.
        updateRegistration(0, Member);
        this.mMember = Member;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((GroupMemberItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(GroupMemberItem Item, int fieldId) {
        // Id 0 (all properties) sets the member bit. The other known ids set one bit each: 56 sets
        // checked 0x2, 140 sets avatar 0x4, 12 sets badge 0x8, 76 sets 0x10 for textView4
        // (getPhone) and 144 sets 0x20 for textView5 (getName). Unknown ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 56) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 140) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 76) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 144) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemSubtitle = null;
        String itemUserName = null;
        Drawable itemAvatarDrawable = null;
        SecondaryClickListener secondaryHandler = null;
        boolean isItemSelectable = false;
        int viewVISIBLEGONE = 0;
        GroupMemberItem Member = this.mMember;
        boolean isItemChecked = false;
        String itemAvatarUrl = null;
        int itemBadgeResource = 0;
        PrimaryClickListener primaryHandler = null;

        // 0x7f covers flags 0 to 6; with none set, no getter is called.
        if ((dirtyFlags & 0x7fL) != 0) {
                // Example: a change to property 12 gives dirtyFlags 0x8. Then 0x8 & 0x49 is
                // nonzero, so only the badge is read and set; every other mask tests zero.
                if (((dirtyFlags & 0x49L) != 0) && Member != null) {
                    // read member.badgeResource
                    itemBadgeResource = Member.getBadgeResource();
                }
                if (((dirtyFlags & 0x43L) != 0) && Member != null) {
                    // read member.isChecked
                    isItemChecked = Member.isChecked();
                }
                if (((dirtyFlags & 0x61L) != 0) && Member != null) {
                    // read member.username
                    itemUserName = Member.getName();
                }
                // The click handlers and checkbox visibility are refreshed only when the member is
                // replaced (0x1) or on a full rebind (0x40).
                if ((dirtyFlags & 0x41L) != 0) {
                    if(Member != null) {
                        if (mPrimaryListener == null) {
                            mPrimaryListener = new PrimaryClickListener();
                        }
                        primaryHandler = mPrimaryListener.setItem(Member);
                        // read member.selectable
                        isItemSelectable = Member.isSelectable();
                        if (mSecondaryListener == null) {
                            mSecondaryListener = new SecondaryClickListener();
                        }
                        secondaryHandler = mSecondaryListener.setItem(Member);
                    }
                    // These bits only record the chosen branch in the local copy and are never
                    // written back.
                    if(isItemSelectable) {
                            dirtyFlags |= 0x100L;
                    } else {
                            dirtyFlags |= 0x80L;
                    }
                    // read member.selectable ? View.VISIBLE : View.GONE
                    viewVISIBLEGONE = ((isItemSelectable) ? (View.VISIBLE) : (View.GONE));
                }
                if (((dirtyFlags & 0x51L) != 0) && Member != null) {
                    // read member.subtitle
                    itemSubtitle = Member.getPhone();
                }
                if (((dirtyFlags & 0x45L) != 0) && Member != null) {
                    // read member.avatarUrl
                    itemAvatarUrl = Member.getSmallImageUrl();
                    // read member.avatarDrawable
                    itemAvatarDrawable = Member.getAvatar();
                }
        }
        if ((dirtyFlags & 0x43L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkbox, isItemChecked);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // The checkbox is shown only for selectable members. Taps on the avatar and on the
            // inner row go to different listeners, and a null member clears both.
            this.checkbox.setVisibility(viewVISIBLEGONE);
            this.imageView4.setOnClickListener(primaryHandler);
            this.mboundView1.setOnClickListener(secondaryHandler);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            // Loads the avatar from the small image URL, with the member's drawable passed as the
            // second argument.
            ContactAvatarViewModel.loadAvatar(this.imageView4, itemAvatarUrl, itemAvatarDrawable);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            // textView4 shows the member's phone, and textView5 below shows the name.
            TextViewBindingAdapter.setText(this.textView4, itemSubtitle);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.textView5, itemUserName);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            // A null member passes 0 as the badge resource.
            GroupMemberViewModel.setBadge(this.mboundView4, itemBadgeResource);
        }
    }
    // Listener Stub Implementations

    public static class PrimaryClickListener implements View.OnClickListener {
        private  GroupMemberItem item;

        public PrimaryClickListener setItem(GroupMemberItem item) {
            this.item = item;
            // Returns null for a null member so the avatar gets no listener.
            return (item) == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Avatar taps call onAvatarClick; this runs only when a non-null member was set.
            item.onAvatarClick(arg0);
        }
    }

    public static class SecondaryClickListener implements View.OnClickListener {
        private  GroupMemberItem item;

        public SecondaryClickListener setItem(GroupMemberItem item) {
            this.item = item;
            // Same null rule as the primary listener, applied to the row container.
            return (item) == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Taps on the inner row call the member's onItemClick.
            item.onItemClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): member
        flag 1 (0x2L): member.isChecked
        flag 2 (0x4L): member.avatarUrl, member.avatarDrawable
        flag 3 (0x8L): member.badgeResource
        flag 4 (0x10L): member.subtitle
        flag 5 (0x20L): member.username
        flag 6 (0x40L): null
        flag 7 (0x80L): member.selectable ? View.GONE
        flag 8 (0x100L): member.selectable ? View.VISIBLE
    flag mapping end*/
}
