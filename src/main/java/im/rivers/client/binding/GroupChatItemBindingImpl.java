/*
 * Binds one GroupMemberItem to a row with a name text, a RoundedImageView avatar and a clickable
 * root layout. setMember and the item's own change callbacks only set bits in mDirtyFlags and
 * request a rebind. executeBindings later takes those bits, reads only the item values they cover
 * and pushes them into the views. Bit 0x1 marks a new item, 0x2 and 0x4 mark changes to item
 * fields 140 and 76, and 0x8 marks a full refresh from invalidateAll.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.addmembers.GroupMemberItem;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;

public class GroupChatItemBindingImpl extends TaskDetailMemberItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.mainframe, 3);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private ClickListener mClickListener;

    public GroupChatItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the size of the bindings array: slot 0 is the root, 1 the avatar, 2 the name
        // and 3 the view found by R.id.mainframe.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private GroupChatItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, slot 0, which setMember uses for the item.
        super(bindingComponent, root, 1
            , (TextView) bindings[2]
            , (RoundedImageView) bindings[1]
            , (RelativeLayout) bindings[3]
            );
        this.name.setTag(null);
        this.avatar.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets 0x8, so the first executeBindings writes the name, avatar and click listener even
        // before any member is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every view mask in executeBindings (0x9, 0xb, 0xd) includes 0x8, so a full
                // invalidation rewrites all three views.
                mDirtyFlags = 0x8L;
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
    public void setMember(@Nullable GroupMemberItem Member) {
        // updateRegistration moves slot 0's change listener onto the new item, so its later
        // property changes arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, Member);
        this.member = Member;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (85 == variableId) {
            setMember((GroupMemberItem) variable);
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
                return onChangeMember((GroupMemberItem) object, fieldId);
        }
        return false;
    }
    /**
     * Returning true asks the base class for a rebind. Any other field id returns false and leaves
     * the views as they are. Field id 0 (whole object) sets 0x1 like setMember, 140 sets 0x2 and
     * 76 sets 0x4.
     */
    private boolean onChangeMember(GroupMemberItem Member, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 140) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 76) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change that arrives mid-pass sets
        // fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String memberName = null;
        Drawable memberAvatar = null;
        im.rivers.client.groupchat.addmembers.GroupMemberItem member = this.member;
        java.lang.String AvatarId = null;
        im.rivers.client.binding.GroupChatItemBindingImpl.ClickListener memberOnItemClickImRiversClientGroupchatAddmembersGroupMemberItemWarpOnClickAndroidViewView = null;

        if ((dirtyFlags & 0xfL) != 0) {

            if ((dirtyFlags & 0x9L) != 0) {
                        // With no member the listener stays null, and the later
                        // setOnClickListener(null) removes any earlier click handler.
                        if (member != null) {
                            // read (member)::onItemClick
                            memberOnItemClickImRiversClientGroupchatAddmembersGroupMemberItemWarpOnClickAndroidViewView = (((mClickListener == null) ? (mClickListener = new ClickListener()) : mClickListener).setItem(member));
                        }
            }
            // Example: a change to field 140 gives dirtyFlags 0x2. 0x2 & 0xb is nonzero, so the
            // avatar values are read. 0x2 & 0x9 and 0x2 & 0xd are zero, so the listener and name
            // are left alone.
            if ((dirtyFlags & 0xbL) != 0) {
                if (member != null) {
                    // read member.getSmallImageUrl()
                    AvatarId = member.getSmallImageUrl();
                    // read member.getAvatar()
                    memberAvatar = member.getAvatar();
                }
            }
            if ((dirtyFlags & 0xdL) != 0) {
                if (member != null) {
                    // read member.name
                    memberName = member.getName();
                }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, memberName);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // The small image URL and the drawable are both passed, each null when there is no
            // member.
            ContactAvatarViewModel.loadAvatar(this.avatar, AvatarId, memberAvatar);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.rootLayout.setOnClickListener(memberOnItemClickImRiversClientGroupchatAddmembersGroupMemberItemWarpOnClickAndroidViewView);
        }
    }
    // Listener Stub Implementations
    public static class ClickListener implements View.OnClickListener{
        private GroupMemberItem item;
        public ClickListener setItem(GroupMemberItem item) {
            this.item = item;
            // Returns null for a null item, so the root gets no listener at all rather than one
            // whose onClick would dereference null.
            return item == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            item.onItemClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
