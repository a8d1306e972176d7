/*
 * Binds one ContactMemberItem to a member row made of a checkbox, an avatar, a name and an
 * indicator image, and tracks which of the item's properties changed so that only the affected
 * views are refreshed. setItem observes the item in slot 0. onChangeItem turns property ids into
 * dirty bits, and executeBindings reads only the values whose bits are set and writes them to the
 * matching views. Row clicks go through a reused ItemClickListener to the item's onItemClick.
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

import de.hdodenhof.circleimageview.CircleImageView;

import im.rivers.client.groupchat.groupview.ContactMemberItem;
import im.rivers.client.taskulu.common.viewmodel.ContactViewModel;

public class AdvanceMemberItemBindingImpl extends AdvanceMemberItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No id table is used; all five slots, 0 to 4, are found through binding tags on the views.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout mboundView0;
    private final ImageView mboundView3;
    // listeners
    private ItemClickListener mCallbackListener;

    public AdvanceMemberItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private AdvanceMemberItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (CheckBox) bindings[1]
                , (CircleImageView) bindings[2]
                , (TextView) bindings[4]
        );
        this.selectionBox.setTag(null);
        this.avatarImage.setTag(null);
        this.nameText.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (ImageView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x10 is the full-rebind bit; every view mask below includes it, so this
                // refreshes the whole row.
                mDirtyFlags = 0x10L;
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
        // 9 is the item's variable id; any other id returns false.
        if (9 == variableId) {
            setItem((ContactMemberItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(ContactMemberItem Item) {
        // Observes the new item in slot 0, replacing the old registration, then sets flag 0x1,
        // which is included in every view mask, so the whole row refreshes for the new item.
        updateRegistration(0, Item);
        this.item = Item;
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
                return onChangeItem((ContactMemberItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(ContactMemberItem Item, int fieldId) {
        // Field id 0 means all properties changed and sets the item bit. Each other known id sets
        // only its own bit: 56 sets the checked bit 0x2, 140 sets the avatar bit 0x4 and 76 sets
        // the name bit 0x8. Any other id returns false and causes no rebind.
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
        else if (fieldId == 76) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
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
        String itemDisplayName = null;
        boolean itemIsVisible = false;
        String itemAvatarUrl = null;
        ItemClickListener itemClickHandler = null;
        int viewVISIBLEGONE = 0;
        boolean isItemChecked = false;
        Drawable itemAvatarDrawable = null;
        ContactMemberItem item = this.item;

        // 0x1f is the union of flags 0 to 4; if none is set, no value is read.
        if ((dirtyFlags & 0x1fL) != 0) {
            // The click handler and the indicator visibility depend only on the item itself (0x1)
            // or a full rebind (0x10), not on any single property.
            if ((dirtyFlags & 0x11L) != 0) {
                if(item != null) {
                    // read item.visible
                    itemIsVisible = item.isSelectable();
                    if(mCallbackListener == null) {
                        mCallbackListener = new ItemClickListener();
                    }
                    itemClickHandler = mCallbackListener.setItem(item);
                }
                if(itemIsVisible) {
                        // These bits only record which branch was taken in the local copy; they
                        // are never stored back into mDirtyFlags.
                        dirtyFlags |= 0x40L;
                } else {
                        dirtyFlags |= 0x20L;
                }
                // read item.visible ? View.VISIBLE : View.GONE
                viewVISIBLEGONE = ((itemIsVisible) ? (View.VISIBLE) : (View.GONE));
            }
            // Example: if only property 56 changed, dirtyFlags is 0x2. Then 0x2 & 0x13 is nonzero,
            // so the checkbox updates, while 0x2 & 0x15 and 0x2 & 0x19 are zero, so the avatar and
            // the name are left as they are.
            if (((dirtyFlags & 0x13L) != 0) && item != null) {
                // read item.isChecked
                isItemChecked = item.isChecked();
            }
            if (((dirtyFlags & 0x19L) != 0) && item != null) {
                // read item.displayName
                itemDisplayName = item.getName();
            }
            if (((dirtyFlags & 0x15L) != 0) && item != null) {
                // read item.avatarUrl
                itemAvatarUrl = item.getSmallImageUrl();
                // read item.avatarDrawable
                itemAvatarDrawable = item.getAvatar();
            }
        }
        if ((dirtyFlags & 0x13L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.selectionBox, isItemChecked);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            ContactViewModel.loadAvatar(this.avatarImage, itemAvatarUrl, itemAvatarDrawable);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, itemDisplayName);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // A null item gives a null handler, which removes the row's click listener.
            this.mboundView0.setOnClickListener(itemClickHandler);
            this.mboundView3.setVisibility(viewVISIBLEGONE);
        }
    }
    // Listener Stub Implementations

    public static class ItemClickListener implements View.OnClickListener {
        private  ContactMemberItem item;

        public ItemClickListener setItem(ContactMemberItem item) {
            this.item = item;
            // Returns null for a null item so that the row gets no listener in that case.
            return (item) == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the item; this is only reachable after setItem has been
            // given a non-null item.
            item.onItemClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): item.isChecked
        flag 2 (0x4L): item.avatarUrl, item.avatarDrawable
        flag 3 (0x8L): item.displayName
        flag 4 (0x10L): null
        flag 5 (0x20L): item.visible ? View.GONE
        flag 6 (0x40L): item.visible ? View.VISIBLE
    flag mapping end*/
}
