/*
 * Binds the topic screen's views into the ProfileEditBindingBase fields. mapBindings fills a
 * 10-slot array, with the root at 0 and slots 1 to 9 from viewIdMap, and the private constructor
 * passes nine of them on in the order the base constructor takes. The layout has no variables, so
 * only invalidateAll and executeBindings touch the single dirty bit.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class TopicBinding extends ProfileEditBindingBase {
    
    private static final ViewDataBinding.IncludedLayouts includes = null;
    
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.appbar, 1);
        viewIdMap.put(R.id.back_img, 2);
        viewIdMap.put(R.id.topicHeader, 3);
        viewIdMap.put(R.id.topicTitle, 4);
        viewIdMap.put(R.id.total_cubes_view, 5);
        viewIdMap.put(R.id.recycler_view, 6);
        viewIdMap.put(R.id.empty_view, 7);
        viewIdMap.put(R.id.empty_view_title, 8);
        viewIdMap.put(R.id.empty_view_text, 9);
    }
    
    
    
    private long dirtyFlags = -1;
    
    private final ConstraintLayout rootLayout;

    public TopicBinding(DataBindingComponent bindingComponent, View root) {
        
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, 
                includes, viewIdMap));
    }
    private TopicBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are declared. Slot 7 is cast to RelativeLayout and slot 5 to
        // ImageView, so the views with those ids must have those types in the layout, or
        // construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            );
        // The root is cast to ConstraintLayout and kept only so its tag can be cleared.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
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
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags under the lock; with no expressions, the pass has nothing
        // else to do.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
