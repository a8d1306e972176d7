/*
 * Binds the tour layout. Four view ids map to slots 1 to 4, and mapBindings fills a 5-slot array
 * with the root ConstraintLayout at slot 0. The constructor casts each slot into TourBindingBase.
 * With no variables or observed fields, a rebind only clears the dirty flag.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class TourBindingImpl extends TourBindingBase  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // The slots must match the casts in the private constructor: slot 1 is read as the
        // WrapContentHeightViewPager, and slot 4 as the TextView for conditionText.
        viewIdMap.put(R.id.landing_viewpager, 1);
        viewIdMap.put(R.id.page_indicator, 2);
        viewIdMap.put(R.id.guide_skip, 3);
        viewIdMap.put(R.id.conditionTxt, 4);
    }
    private final ConstraintLayout rootLayout;

    public TourBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 5 covers the root plus the four mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap));
    }
    private TourBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, because nothing in this layout is observed.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[3]
            , (im.rivers.client.guidedtour.WrapContentHeightViewPager) bindings[1]
            , (im.rivers.client.guidedtour.CirclePageIndicator) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the initial -1L flags with 0x1 and schedules the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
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

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch is empty because no local fields are observed, so every call returns false.
        switch(localFieldId) {
        }
        return false;
    }

    private  long dirtyFlags = -1L;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Only the flags are reset under the lock. No view is updated in this pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
