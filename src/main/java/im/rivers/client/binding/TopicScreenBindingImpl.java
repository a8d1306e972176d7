/*
 * Concrete binding for the comment screen: mapBindings fills ten slots from the layout, slot 0
 * being the root ConstraintLayout and slots 1 to 9 the views listed in the id map. The constructor
 * passes those nine views to TopicScreenBindingBase in the base class's parameter order, not slot
 * order, then clears the root tag and calls invalidateAll. There are no variables or observed
 * fields, so each binding pass only consumes the dirty flags.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.EditTextCursorWatcher;
import im.rivers.client.R;
import im.rivers.client.taskulu.common.customviews.EndlessRecyclerview;

public class TopicScreenBindingImpl extends TopicScreenBindingBase {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Each id gets a fixed slot from 1 to 9; the constructor casts by these numbers, so a changed
     * slot here must be changed there too.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.empty_view, 1);
        viewsWithIds.put(R.id.value, 2);
        viewsWithIds.put(R.id.task_comment_list, 3);
        viewsWithIds.put(R.id.mention_fram, 4);
        viewsWithIds.put(R.id.mentionsRV, 5);
        viewsWithIds.put(R.id.above_send_button, 6);
        viewsWithIds.put(R.id.topic_screen_input_layout, 7);
        viewsWithIds.put(R.id.topic_screen_input, 8);
        viewsWithIds.put(R.id.topic_screen_send, 9);
    }
    // views
    private final ConstraintLayout rootLayout;

    public TopicScreenBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Ten slots: the root plus the nine mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
    }
    private TopicScreenBindingImpl(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        // Arguments follow the base parameter order, e.g. aboveSendButton comes first but is slot
        // 6, and emptyView is slot 1.
        super(bindingComponent, root_, 0, (FrameLayout) bindings[6], (FrameLayout) bindings[1]
            , (FrameLayout) bindings[4]
            , (RecyclerView) bindings[5]
            , (EndlessRecyclerview) bindings[3]
            , (EditTextCursorWatcher) bindings[8]
            , (LinearLayout) bindings[7]
            , (ImageView) bindings[9]
            , (TextView) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clearing the root's tag stops mapBindings from treating it as a binding root again.
        this.rootLayout.setTag(null);
        setRootTag(root_);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x1 is the only bit this binding uses.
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Zeroing the flags under the lock turns hasPendingBindings false until the next
            // invalidateAll.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variable ids are accepted; every call returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change notification schedules a rebind.
        return false;
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
