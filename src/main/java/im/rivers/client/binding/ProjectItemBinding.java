/*
 * Shows one MemberItem as a row: its name in nameText, an avatar loaded from its small image URL
 * with its drawable, its icon resource in statusIcon, and root clicks forwarded to the item.
 * setItem, or setVariable with id 85, stores the item and registers for its property changes in
 * observed slot 0. onItemChanged turns each change into its own dirty bit. executeBindings reads
 * and clears the bits, then recomputes and writes only the views whose mask matches. One click
 * listener object is cached and rebound to each new item.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.taskulu.filtermembers.MemberItem;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;
import im.rivers.client.util.ImageBinding;

public class ProjectItemBinding extends ProjectItemBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts =
        null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    /**
     * Created on first need and reused, so rebinding a row does not allocate a new listener.
     */
    private ProjectItemClickListener clickListener;
    // Dirty bits: 1 = item replaced, 2 = avatar, 4 = name, 8 = icon, 16 = invalidate all
    private long dirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout rootLayout;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        // Only the frame has an id entry. The other bound views are found by mapBindings without
        // an entry here and land in slots 1 to 3.
        sparseIntArray.put(R.id.mainframe, 4);
    }

    public ProjectItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // Five slots: the root at 0, three views at 1 to 3 and the frame at 4.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 5,
            includedLayouts, viewsWithIds));
    }

    private ProjectItemBinding(DataBindingComponent bindingComponent, View view,
                               Object[] bindings) {
        // One local field, slot 0, holds the observed item. Slot 2 is the name, 1 the avatar, 3
        // the status icon and 4 the frame.
        super(bindingComponent, view, 1, (TextView) bindings[2],
            (RoundedImageView) bindings[1], (ImageView) bindings[3],
            (RelativeLayout) bindings[4]);
        // Clears the tags on the bound views once mapBindings has found them.
        this.nameText.setTag(null);
        this.avatarImage.setTag(null);
        this.statusIcon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Sets bit 16 so the first pass writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setItem(@Nullable MemberItem memberItem) {
        // Moves the property-change registration to the new item, so changes on a previous item no
        // longer reach this binding.
        updateRegistration(0, memberItem);
        this.item = memberItem;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        // Notifies this binding's own observers that variable 85 changed.
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 85 is accepted. Another type of value throws ClassCastException in the cast.
        if (85 == variableId) {
            setItem((MemberItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so a change from any other slot is ignored.
        if (localFieldId != 0) {
            return false;
        }
        return onItemChanged((MemberItem) object, fieldId);
    }

    private boolean onItemChanged(MemberItem memberItem, int fieldId) {
        // Field id 0 means the whole item changed and sets bit 1. Ids 140, 76 and 48 set bits 2, 4
        // and 8. Any other id returns false, so no rebind is requested.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 140) {
            synchronized (this) {
                dirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == 76) {
            synchronized (this) {
                dirtyFlags |= 4;
            }
            return true;
        } else if (fieldId != 48) {
            return false;
        } else {
            synchronized (this) {
                dirtyFlags |= 8;
            }
            return true;
        }
    }

    public static class ProjectItemClickListener implements android.view.View.OnClickListener {
        private MemberItem item;

        public ProjectItemClickListener bindItem(MemberItem item) {
            this.item = item;
            // Returning null for a null item lets setOnClickListener below clear the handler.
            return item == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Forwards a click to the item it was last bound to.
            this.item.onClick(view);
        }
    }

    @Override
    protected void executeBindings() {
        long flags;
        Drawable drawable;
        int i = 0;
        String str;
        ProjectItemClickListener projectItemClickListener;
        String str2;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        MemberItem memberItem = this.item;
        // Each mask is bit 16 plus bit 1 plus one view's own bit: 19 for the avatar, 25 for the
        // icon, 21 for the name, and 17 (no own bit) for the listener. Mask 31 covers all of them.
        if ((flags & 31) != 0) {
            // With a null item, the URL and drawable stay null and are still passed to loadAvatar
            // below.
            if ((flags & 19) != 0 && memberItem != null) {
                str2 = memberItem.getSmallImageUrl();
                drawable = memberItem.getAvatar();
            } else {
                str2 = null;
                drawable = null;
            }
            if ((flags & 25) != 0) {
                // safeUnbox turns a null icon, or a missing item, into 0.
                i = ViewDataBinding.safeUnbox(memberItem != null ? memberItem.getIcon() : null);
            }
            if ((flags & 21) != 0 && memberItem != null) {
                str = memberItem.getName();
            } else {
                str = null;
            }
            // Only a new item or a full invalidate rebinds the listener, since a property change
            // cannot swap the item.
            if ((flags & 17) != 0 && memberItem != null) {
                ProjectItemClickListener cachedListener = this.clickListener;
                if (cachedListener == null) {
                    cachedListener = new ProjectItemClickListener();
                    this.clickListener = cachedListener;
                }
                projectItemClickListener = cachedListener.bindItem(memberItem);
            } else {
                projectItemClickListener = null;
            }
        } else {
            // No bit is set, so nothing below runs and these values are unused.
            str = null;
            str2 = null;
            drawable = null;
            projectItemClickListener = null;
        }
        // For example, a change with field id 76 leaves flags at 4: only mask 21 matches, so only
        // the name text is rewritten.
        if ((flags & 21) != 0) {
            TextViewBindingAdapter.setText(this.nameText, str);
        }
        if ((flags & 19) != 0) {
            ContactAvatarViewModel.loadAvatar(this.avatarImage, str2, drawable);
        }
        if ((flags & 25) != 0) {
            ImageBinding.setImageResourceCompat(this.statusIcon, i);
        }
        if ((flags & 17) != 0) {
            // A null listener removes the root's click handler.
            this.rootLayout.setOnClickListener(projectItemClickListener);
        }
    }
}
