/*
 * Supplies TopicDetailBinding's views from a layout whose root is a LinearLayout, and binds no
 * data. Ten ids map to slots 1–10 and the root takes slot 0. The constructor casts the slots into
 * the base fields, and the flag methods only record whether the first empty pass is pending.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class TopicDetailScreenBinding extends TopicDetailBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        // mapBindings is asked for 11 entries: these ten plus the root.
        viewIdMap.put(im.rivers.client.R.id.appbar, 1);
        viewIdMap.put(im.rivers.client.R.id.back_button, 2);
        viewIdMap.put(im.rivers.client.R.id.toolbar_topic_name, 3);
        viewIdMap.put(im.rivers.client.R.id.topic_screen_list, 4);
        viewIdMap.put(im.rivers.client.R.id.read_status_layout, 5);
        viewIdMap.put(im.rivers.client.R.id.read_list, 6);
        viewIdMap.put(im.rivers.client.R.id.read_pending, 7);
        viewIdMap.put(im.rivers.client.R.id.deliver_status_layout, 8);
        viewIdMap.put(im.rivers.client.R.id.deliver_list, 9);
        viewIdMap.put(im.rivers.client.R.id.delivered_pending, 10);
    }
    /**
     * Kept here because the base class has no root field.
     */
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public TopicDetailScreenBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includes, viewIdMap));
    }

    private TopicDetailScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's alphabetical order. Example: deliver_list is
        // slot 9 and fills deliverList, read_list is slot 6 and fills readList, and
        // topic_screen_list is slot 4 and fills topicScreenList.
        super(bindingComponent, root, 0, (AppBarLayout) bindings[1], (ImageView) bindings[2], (RecyclerView) bindings[9], (LinearLayout) bindings[8], (TextView) bindings[10], (RecyclerView) bindings[6], (TextView) bindings[7], (LinearLayout) bindings[5], (TextView) bindings[3], (RecyclerView) bindings[4]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The tag used during mapping is cleared, and then this binding is registered on the root
        // view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the initial -1 with one bit, which executeBindings clears without setting
            // any view.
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
