/*
 * Supplies TabbedToolbarBinding's twelve views from an inflated tabbed screen whose root is a
 * LinearLayout, and binds no data. Eleven ids map to slots 1–11 and the root takes slot 0. The
 * flag methods only track one pending empty pass.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class TabbedToolbarScreenBinding extends TabbedToolbarBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        // mapBindings needs 12 entries, one more than this map holds, because the root also takes
        // a slot.
        viewIdMap.put(im.rivers.client.R.id.appbar, 1);
        viewIdMap.put(im.rivers.client.R.id.toolbar, 2);
        viewIdMap.put(im.rivers.client.R.id.toolbar_without_message_action, 3);
        viewIdMap.put(im.rivers.client.R.id.back_button, 4);
        viewIdMap.put(im.rivers.client.R.id.header_text, 5);
        viewIdMap.put(im.rivers.client.R.id.toolbar_with_message_action, 6);
        viewIdMap.put(im.rivers.client.R.id.cancel_button, 7);
        viewIdMap.put(im.rivers.client.R.id.selected_messages, 8);
        viewIdMap.put(im.rivers.client.R.id.forward, 9);
        viewIdMap.put(im.rivers.client.R.id.tabs, 10);
        viewIdMap.put(im.rivers.client.R.id.viewPager, 11);
    }
    private long dirtyFlags = -1L;

    public TabbedToolbarScreenBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includes, viewIdMap));
    }

    private TabbedToolbarScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's alphabetical order. Example: forward is slot 9
        // and fills forwardButton, toolbar_without_message_action is slot 3 and fills
        // toolbarWithoutMessageAction, and appbar at slot 1 fills appBar. The root at bindings[0]
        // goes to the base as rootLayout.
        super(bindingComponent, root, 0, (AppBarLayout) bindings[1], (ImageView) bindings[4], (ImageView) bindings[7], (ImageView) bindings[9], (TextView) bindings[5], (LinearLayout) bindings[0], (TextView) bindings[8], (TabLayout) bindings[10], (Toolbar) bindings[2], (RelativeLayout) bindings[6], (RelativeLayout) bindings[3], (RtlViewPager) bindings[11]);
        // The mapping tag on the root is cleared, and then this binding is recorded as the root's
        // owner.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Narrows the initial -1 to one bit. executeBindings clears it, so hasPendingBindings
            // stays false after the first pass until invalidateAll runs again.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }
}
