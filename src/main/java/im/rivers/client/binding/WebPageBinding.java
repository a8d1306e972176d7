/*
 * Binds the web page screen's views into AbstractWebPageBinding. mapBindings fills an 8-slot
 * array, with the root at 0 and slots 1 to 7 from viewIdMap, and the private constructor casts
 * them into the base fields. No variables are declared, so setVariable and onFieldChange return
 * false, and a binding pass only clears the dirty flag.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class WebPageBinding extends AbstractWebPageBinding {
    
    private static final ViewDataBinding.IncludedLayouts includes = null;
    
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.appBar, 1);
        viewIdMap.put(R.id.toolbar, 2);
        viewIdMap.put(R.id.back_button, 3);
        viewIdMap.put(R.id.headerTitle, 4);
        viewIdMap.put(R.id.progressBar, 5);
        viewIdMap.put(R.id.scrollView, 6);
        viewIdMap.put(R.id.webView, 7);
    }
    
    
    
    private long dirtyFlags = -1;
    
    private final CoordinatorLayout rootLayout;

    public WebPageBinding(DataBindingComponent bindingComponent, View root) {
        
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, 
                includes, viewIdMap));
    }
    private WebPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2, mapped from the toolbar id, is cast to CollapsingToolbarLayout for
        // collapsingToolbar; the view with that id must have that type, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.core.widget.NestedScrollView) bindings[6]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[2]
            , (android.webkit.WebView) bindings[7]
            );
        // The CoordinatorLayout root is kept only so its tag can be cleared; setRootTag then
        // attaches this binding to the root view.
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough with nothing to observe; hasPendingBindings reports true until
                // executeBindings clears it.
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
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock keeps an invalidateAll from another thread from
            // being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
