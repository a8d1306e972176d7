/*
 * Shows one GuidedTourItem as an icon, a title and a justified description. setGuidedTour stores
 * the item, sets dirty bit 0x1 and requests a rebind, while invalidateAll sets 0x2. When either
 * bit is pending, executeBindings copies the item's three public fields into the views. The item
 * is not observed, so later edits to its fields appear only after setGuidedTour or invalidateAll
 * is called again.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.guidedtour.GuidedTourItem;
import im.rivers.client.guidedtour.JustifiedTextView;

public class GuidedTourItemBinding extends GuidedTourBaseBinding  {

    // Views
    private final TextView title;
    private final JustifiedTextView description;
    private final LinearLayout rootLayout;

    // Generated fields
    private static final SparseIntArray sViewsWithIds;
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    static {
        sIncludes = null;
        // There is no id table, so all four views are found by their tags: 0 is the root, 1 the
        // icon, 2 the title and 3 the description.
        sViewsWithIds = null;
    }
    // End of generated fields

    private long mDirtyFlags = -1L;

    public GuidedTourItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private GuidedTourItemBinding(DataBindingComponent bindingComponent, View root,
                                 Object[] bindings) {
        // No observed slots, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
        );
        this.icon.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title = (TextView) bindings[2];
            this.title.setTag(null);
        this.description = (JustifiedTextView) bindings[3];
            this.description.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-refresh bit. The mask 0x3 in executeBindings covers it together with
            // the variable bit.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void setGuidedTour(GuidedTourItem guidedTour) {
        this.guidedTour = guidedTour;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // 80 is this binding's variable id, the same id that setVariable checks.
        notifyPropertyChanged(80);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (80 == variableId) {
            setGuidedTour((GuidedTourItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence guidedTourDescription = null;
        // If no item is bound, these defaults remain, so resource id 0 and null texts reach the
        // views.
        int guidedTourIconResId = 0;
        java.lang.CharSequence guidedTourTitle = null;
        im.rivers.client.guidedtour.GuidedTourItem guidedTour = this.guidedTour;

        if ((dirtyFlags & 0x3L) != 0) {


                if (guidedTour != null) {
                    // read guidedTour.description
                    guidedTourDescription = guidedTour.description;
                    // read guidedTour.iconResId
                    guidedTourIconResId = guidedTour.iconResId;
                    // read guidedTour.title
                    guidedTourTitle = guidedTour.title;
                }
        }
        // Both bits lead to the same mask, so the icon and both texts are always written together.
        if ((dirtyFlags & 0x3L) != 0) {

            // The raw resource id is passed on, including 0 when no item is bound.
            im.rivers.client.util.ImageBinding.setImageResource(this.icon, guidedTourIconResId);
            TextViewBindingAdapter.setText(this.title, guidedTourTitle);
            TextViewBindingAdapter.setText(this.description, guidedTourDescription);
        }
    }
}
