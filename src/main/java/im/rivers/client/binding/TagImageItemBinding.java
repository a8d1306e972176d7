/*
 * Binds one FilterTag into a tag row: its name into label, its icon resource into avatar, and a
 * click on the whole row to the tag's onToggleClicked. setItem registers the tag as the one
 * observed object, and onItemFieldChanged turns property changes into dirty bits: 0x1 for a new
 * tag or all properties, and 0x2 for property id 48. invalidateAll uses 0x4. executeBindings reads
 * the icon for any of these bits, but the name and listener only for 0x1 or 0x4. One ClickHandler
 * is reused across passes.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.taskulu.filter.tags.FilterTag;

public class TagImageItemBinding extends ItemImageBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Only tag_image is found by id, at slot 3, and becomes the icon; label, avatar and the
        // root are found through tags at slots 1, 2 and 0.
        viewIdMap.put(R.id.tag_image, 3);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    private TagImageItemBinding.ClickHandler clickHandler;

    // every binding starts out dirty
    private long dirtyFlags = -1;

    public TagImageItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIdMap));
    }

    private TagImageItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the observed item at slot 0.
        super(bindingComponent, root, 1
                , (android.widget.TextView) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[3]
        );
        // Only the tag-located views have their tags cleared; the icon was found by id.
        this.label.setTag(null);
        this.avatar.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is in both the 0x5 and 0x7 masks, so a full invalidation refreshes the label,
            // the click listener and the avatar.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 85 is the id of the item variable; any other id returns false.
        if (85 == variableId) {
            setItem((im.rivers.client.taskulu.filter.tags.FilterTag) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(im.rivers.client.taskulu.filter.tags.FilterTag Item) {
        // Moves the slot 0 observer to the new tag before storing it, so only the current tag's
        // changes reach onFieldChange.
        updateRegistration(0, Item);
        this.item = Item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemFieldChanged((im.rivers.client.taskulu.filter.tags.FilterTag) object, fieldId);
        }
        return false;
    }
    private boolean onItemFieldChanged(im.rivers.client.taskulu.filter.tags.FilterTag Item, int fieldId) {
        // Id 0 means all properties changed and counts as a new item; id 48 sets 0x2, which
        // refreshes only the avatar.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 48) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String javaLangStringItemName = null;
        java.lang.Integer ItemIconResId = null;
        int androidxDatabindingViewDataBindingSafeUnbox7 = 0;
        im.rivers.client.taskulu.filter.tags.FilterTag Item = item;
        TagImageItemBinding.ClickHandler tagApprovalPanelItemTagItemViewClickhandlerItemJavaLangObjectNullItemToner = null;

        // Example: a change to property id 48 leaves 0x2; 0x2 & 0x7 is non-zero, so iconResId is
        // read and the avatar reset, while 0x2 & 0x5 is zero, so label and listener keep their
        // values.
        if ((dirtyFlags & 0x7L) != 0) {

                // safeUnbox turns a null iconResId, or the default for a null item, into 0, which
                // is what setImageResourceCompat then receives.
                if (Item != null) {
                    // read item.iconResId
                    ItemIconResId = Item.getIconResId();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(item.iconResId)
                androidxDatabindingViewDataBindingSafeUnbox7 = androidx.databinding.ViewDataBinding.safeUnbox(ItemIconResId);

            // With a null item this block is skipped, so the label gets null text and the row's
            // click listener is set to null at the write below.
            if ((dirtyFlags & 0x5L) != 0 && Item != null) {
                    // read item.name
                    javaLangStringItemName = Item.getName();

                // The handler is created on first use and then reused; bind stores the item and
                // returns the handler, which is never null here because the item was checked just
                // above.
                tagApprovalPanelItemTagItemViewClickhandlerItemJavaLangObjectNullItemToner = ((clickHandler == null) ? (clickHandler = new TagImageItemBinding.ClickHandler()) : clickHandler).bind(Item);
            }
        }
        // Runs for a new item or a full invalidation even when the item is null, so the previous
        // name and listener are cleared.
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, javaLangStringItemName);
            this.rootLayout.setOnClickListener(tagApprovalPanelItemTagItemViewClickhandlerItemJavaLangObjectNullItemToner);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            im.rivers.client.util.ImageBinding.setImageResourceCompat(this.avatar, androidxDatabindingViewDataBindingSafeUnbox7);
        }
    }
    // Listener Stub Implementations
    public static class ClickHandler implements View.OnClickListener {
        /**
         * Holds the item of the latest bind; the same handler stays attached to the root across
         * passes, so a click reaches the tag of the most recent bind.
         */
        private FilterTag item;
        public TagImageItemBinding.ClickHandler bind(FilterTag item) {
            this.item = item;
            // Returning null for a null item lets the caller detach the listener instead of
            // attaching one with no tag to call.
            return (item == null) ? null : this;
        }
        @Override
        public void onClick(View view) {
            // Passes the clicked view on; in this class the handler is attached only after bind
            // received a non-null item.
            this.item.onToggleClicked(view);
        }
    }
}
