/*
 * Maps the no-member layout into the base class fields using 11 slots: the root in slot 0 and the
 * other ten views by resource id. It declares no variables and observes no fields. The binding
 * lifecycle keeps a single dirty bit, and the binding pass only clears it without touching any
 * view.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class TopicNoMemberBinding extends TopicNoMemberBaseBinding {
    
    /**
     * No included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 10 are all views found by id, with no binding expressions.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.middle_divider, 1);
        sViewsWithIds.put(R.id.text_one, 2);
        sViewsWithIds.put(R.id.no_member_desc, 3);
        sViewsWithIds.put(R.id.add_member, 4);
        sViewsWithIds.put(R.id.invite_view, 5);
        sViewsWithIds.put(R.id.invite_text, 6);
        sViewsWithIds.put(R.id.whatsapp_share_link, 7);
        sViewsWithIds.put(R.id.telegram_share_link, 8);
        sViewsWithIds.put(R.id.share, 9);
        sViewsWithIds.put(R.id.copy, 10);
    }
    
    private long mDirtyFlags = -1L;
    
    public TopicNoMemberBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    
    private TopicNoMemberBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 0 means no observed slots, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0,
                (Button) bindings[4],
                (RelativeLayout) bindings[10],
                (TextView) bindings[6],
                (RelativeLayout) bindings[5],
                (View) bindings[1],
                (TextView) bindings[3],
                (RelativeLayout) bindings[0],
                (RelativeLayout) bindings[9],
                (ImageView) bindings[8],
                (TextView) bindings[2],
                (ImageView) bindings[7]
        );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only bit, and it keeps hasPendingBindings true until the next
            // executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variables are declared, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flags ends the pending state; there are no view values to write.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
