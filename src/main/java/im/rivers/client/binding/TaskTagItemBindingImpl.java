/*
 * Concrete tag-row binding: it maps the root RelativeLayout, icon, title and remove button out of
 * the layout and passes three of them to TaskTagItemBindingBase. It reserves one observed field,
 * local id 0, whose changes set dirty bit 0x1 through onItemChanged, while invalidateAll sets bit
 * 0x2. setVariable accepts no ids, and executeBindings only takes and clears the flags.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.taskulu.common.viewmodel.AttachmentViewModel;

public class TaskTagItemBindingImpl extends TaskTagItemBindingBase {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Ids map to slots 1 to 3; the root at slot 0 is found by tag.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.item_icon, 1);
        viewsWithIds.put(R.id.tv_title, 2);
        viewsWithIds.put(R.id.remove_tag, 3);
    }
    // views
    private final RelativeLayout rootLayout;

    public TaskTagItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }
    private TaskTagItemBindingImpl(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        // removeTag is slot 3 and title slot 2, so argument order differs from slot order.
        super(bindingComponent, root_, 1, (ImageView) bindings[1], (ImageView) bindings[3]
            , (TextView) bindings[2]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root_);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 marks a full rebind; 0x1 is kept for field changes.
            dirtyFlags = 0x2L;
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
        switch (localFieldId) {
            case 0 :
                // Local field 0 is cast to AttachmentViewModel; other local ids schedule nothing.
                return onItemChanged((AttachmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onItemChanged(AttachmentViewModel item, int fieldId) {
        switch (fieldId) {
            // Only field id 0 sets bit 0x1 and asks for a rebind; other ids return false.
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing under the lock means changes arriving later set fresh bits.
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
