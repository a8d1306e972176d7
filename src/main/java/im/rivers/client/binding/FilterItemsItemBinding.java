/*
 * Shows one FilterItem as a row: its label goes in nameText, its icon resource in iconView, and a
 * click on the root is forwarded to the item. setItem, or setVariable with id 85, stores the item
 * and registers for its property changes in observed slot 0, and those changes come back through
 * onFieldChange. Each path ORs a bit into dirtyFlags and requests a rebind. executeBindings then
 * reads and clears the bits and updates only the views they cover. One click listener object is
 * kept and rebound to whichever item is current.
 */
package im.rivers.client.binding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.taskulu.filteritems.FilterItem;
import im.rivers.client.util.ImageBinding;

@SuppressLint("UnknownNullness")
public class FilterItemsItemBinding extends TaskItemBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts =
        null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    /**
     * Created on the first pass that needs it and reused afterwards, so rebinding a row does not
     * allocate a new listener.
     */
    private TaskItemClickListener clickListener;
    // Dirty bits: 1 = item replaced, 2 = icon property changed, 4 = invalidate all
    private long dirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout rootLayout;

    public FilterItemsItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3,
            includedLayouts, viewsWithIds));
    }

    private FilterItemsItemBinding(DataBindingComponent bindingComponent, View view,
                             Object[] bindings) {
        // One local field: slot 0 holds the observed item. The other two mapped slots become
        // nameText and iconView.
        super(bindingComponent, view, 1, (TextView) bindings[1], (ImageView) bindings[2]);
        // Clears the tags on the bound views now that mapBindings has located them.
        this.nameText.setTag(null);
        this.iconView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Sets bit 4 so the first pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 4L;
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
    public void setItem(@Nullable FilterItem filterItem) {
        // Moves the property-change registration to the new item, so changes on a previous item no
        // longer reach this binding.
        updateRegistration(0, filterItem);
        this.item = filterItem;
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
        // Only id 85 is accepted. The value is cast to FilterItem, so a value of another type
        // throws ClassCastException.
        if (85 == variableId) {
            setItem((FilterItem) variable);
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
        return onItemChanged((FilterItem) object, fieldId);
    }

    private boolean onItemChanged(FilterItem filterItem, int fieldId) {
        // Field id 0 is treated like a new item and sets bit 1, and id 48 sets bit 2. Any other id
        // returns false, so no rebind is requested.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1;
            }
            return true;
        } else if (fieldId != 48) {
            return false;
        } else {
            synchronized (this) {
                dirtyFlags |= 2;
            }
            return true;
        }
    }

    @Override
    protected void executeBindings() {
        long flags;
        TaskItemClickListener taskItemClickListener = null;
        String str = null;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        FilterItem filterItem = this.item;
        int i = 0;
        // Mask 7 covers all three bits, and mask 5 covers bits 1 and 4, where the item itself may
        // have changed. For example, a change with field id 48 leaves flags at 2: the icon is
        // recomputed, but the label and the listener are skipped.
        if ((flags & 7) != 0) {
            // With a null item, str and the listener stay null, so the label is cleared and the
            // root's click listener is removed below.
            if ((flags & 5) != 0 && filterItem != null) {
                TaskItemClickListener cachedListener = this.clickListener;
                if (cachedListener == null) {
                    cachedListener = new TaskItemClickListener();
                    this.clickListener = cachedListener;
                }
                taskItemClickListener = cachedListener.bindItem(filterItem);
                str = filterItem.getLabel();
            }
            // safeUnbox turns a null icon, or a missing item, into 0.
            i = ViewDataBinding.safeUnbox(filterItem != null ? filterItem.getIcon() : null);
        }
        if ((flags & 5) != 0) {
            TextViewBindingAdapter.setText(this.nameText, str);
            this.rootLayout.setOnClickListener(taskItemClickListener);
        }
        if ((flags & 7) != 0) {
            ImageBinding.setImageResourceCompat(this.iconView, i);
        }
    }

    static {
        viewsWithIds = null;
    }

    /**
     * Forwards a click to the item it was last bound to.
     */
    public static class TaskItemClickListener implements android.view.View.OnClickListener {
        private FilterItem item;

        public TaskItemClickListener bindItem(FilterItem item) {
            this.item = item;
            // Returning null for a null item lets the caller pass the result straight to
            // setOnClickListener, which then clears the handler.
            return item == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.item.onClick(view);
        }
    }
}
