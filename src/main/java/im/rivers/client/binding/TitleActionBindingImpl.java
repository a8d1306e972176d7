/*
 * Concrete binding for a title-and-action row: it maps the root FrameLayout and two TextViews out
 * of the layout and passes the text views to TitleActionBindingBase. One observed field is
 * reserved at local id 0; its whole-object changes set dirty bit 0x1, and invalidateAll sets bit
 * 0x2. No variables are accepted, and executeBindings only takes and clears the flags.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import im.rivers.client.R;
import im.rivers.client.taskulu.common.viewmodel.AttachmentViewModel;

public class TitleActionBindingImpl extends TitleActionBindingBase {

    private static final IncludedLayouts includes = null;
    /**
     * tv_title maps to slot 1 and tv_action to slot 2; the root is slot 0.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.tv_title, 1);
        viewsWithIds.put(R.id.tv_action, 2);
    }
    private final FrameLayout rootLayout;

    private TitleActionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // actionText comes from slot 2 and titleText from slot 1, matching the id map.
        super(bindingComponent, root, 1, (TextView) bindings[2]
                , (TextView) bindings[1]
        );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    public TitleActionBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root and the two text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 is the invalidate-all bit; field changes use 0x1.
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
                // Local field 0 is cast to AttachmentViewModel; other ids return false.
                return onItemChanged((AttachmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onItemChanged(AttachmentViewModel item, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the binding dirty; other property ids are ignored.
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
            this.dirtyFlags = 0;
        }

    }
    /**
     * All bits set until the constructor's invalidateAll replaces them with 0x2.
     */
    private long dirtyFlags = 0xffffffffffffffffL;
}
