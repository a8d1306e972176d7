/*
 * Binds a contact chip's avatar and name to a ContactItemViewModel. setItem observes the item as
 * local field 0, and onChangeItem turns its change notices into dirty bits. Bit 0x1 is the whole
 * item, 0x2 is field id 140, 0x4 is field id 76, and 0x8 is set by invalidateAll. executeBindings
 * reloads the avatar when 0x1, 0x2 or 0x8 is set and rewrites the name when 0x1, 0x4 or 0x8 is
 * set.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.contact.ContactItemViewModel;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;

public class RiverContactChipBinding extends RiverContactChipBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // With no id table, mapBindings fills the three slots from the views' binding tags: 0 is
        // the root, 1 the avatar and 2 the name.
        sViewsWithIds = null;
    }

    private final LinearLayout root;
    private long mDirtyFlags = -1L;

    public RiverContactChipBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, sViewsWithIds));
    }

    private RiverContactChipBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observer slot is reserved, used for the item in setItem.
        super(bindingComponent, root, 1
                , (RoundedImageView) bindings[1]
                , (TextView) bindings[2]
        );
        this.avatarImg.setTag(null);
        this.name.setTag(null);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 falls inside both view masks, 0xb and 0xd, so a full refresh reloads the
            // avatar and rewrites the name.
            mDirtyFlags = 0x8L;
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
    public void setItem(ContactItemViewModel item) {
        // Moves the change listener to the new item. With null, the old listener is dropped and
        // the next pass binds a null name and null avatar inputs.
        updateRegistration(0, item);
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(199);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ContactItemViewModel item = this.item;
        java.lang.String itemName = null;
        java.lang.String itemAvatarUrl = null;
        Drawable itemAvatarDrawable = null;

        // 0xf covers all four bits, so the reads run whenever anything is dirty.
        if ((dirtyFlags & 0xfL) != 0) {
            // Example: field id 140 arrives and onChangeItem sets 0x2. Then 0x2 & 0xb is nonzero
            // while 0x2 & 0xd is zero, so only the avatar URL and drawable are read and the avatar
            // reloaded, and the name text is left alone.
            if ((dirtyFlags & 0xbL) != 0) {
                        if (item != null) {
                            // read item.avatarUrl
                            itemAvatarUrl = item.getSmallImageUrl();
                            // read item.avatarDrawable()
                            itemAvatarDrawable = item.getAvatar();
                        }
            }
            if ((dirtyFlags & 0xdL) != 0) {
                        if (item != null) {
                            // read item.name()
                            itemName = item.getName();
                        }
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            ContactAvatarViewModel.loadAvatar(this.avatarImg, itemAvatarUrl, itemAvatarDrawable);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, itemName);
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 199 is the same id setItem notifies; other ids return false.
        if (199 == variableId) {
            setItem((ContactItemViewModel) variable);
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
                return onChangeItem((ContactItemViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItem(ContactItemViewModel object, int fieldId) {
        // Field id 0 is the whole-item change and sets the same bit as setItem; unlisted field ids
        // return false and cause no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
            if (fieldId == 140) {
                synchronized (this) {
                        this.mDirtyFlags |= 0x2L;
                }
                return true;
            }
            if (fieldId == 76) {
                synchronized (this) {
                        this.mDirtyFlags |= 0x4L;
                }
                return true;
            }
        return false;
    }
}
