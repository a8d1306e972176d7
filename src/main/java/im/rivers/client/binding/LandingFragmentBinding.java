/*
 * Binds the landing screen layout with no data. The constructor locates six views and passes all
 * of them, the root included, to the base class, and the lifecycle methods track only one dirty
 * flag. With no variables or observed fields, every binding pass just clears that flag.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.google.android.material.tabs.TabLayout;

import im.rivers.client.R;

public class LandingFragmentBinding extends LandingLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids land in slots 1 to 5; slot 0 is the root RelativeLayout, which the base class exposes as
     * rootLayout.
     */
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;

    public LandingFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots: five views found by id plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LandingFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: R.id.skip_txt fills slot 3, which the base stores as skipText, and
        // R.id.landing_viewpager fills slot 5, stored as landingViewPager.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[1]
                , (Button) bindings[2]
                , (RelativeLayout) bindings[0]
                , (RtlViewPager) bindings[5]
                , (Button) bindings[3]
                , (TabLayout) bindings[4]
        );
        // The root is a public base field here, so its tag is cleared through rootLayout rather
        // than through a private copy.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        // No variable id is recognised, so every call returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Consuming the flag ends the pending state that hasPendingBindings reports.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cube_landing_layout, 1);
        sViewsWithIds.put(R.id.guide_continue, 2);
        sViewsWithIds.put(R.id.skip_txt, 3);
        sViewsWithIds.put(R.id.tab_layout, 4);
        sViewsWithIds.put(R.id.landing_viewpager, 5);
    }
}
