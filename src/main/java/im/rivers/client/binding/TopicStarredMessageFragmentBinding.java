/*
 * Binds the starred-messages screen, which has no data variables and no included layouts. The
 * constructor locates sixteen views and passes them to ChatInfoBindingBase, and that is the whole
 * job. With nothing observed, the dirty-flag cycle only records that a first pass is due:
 * invalidateAll sets a bit, executeBindings clears it without touching any view, and
 * hasPendingBindings then returns false. Callers update views themselves through the base class's
 * public fields.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.R;

public class TopicStarredMessageFragmentBinding extends ChatInfoBindingBase {

    /**
     * No included layouts, so mapBindings receives null for the include table.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Slots 1–15 come from view ids; slot 0 is read by the constructor as the CoordinatorLayout
     * passed on as coordinator.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;
    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.appbar, 1);
        VIEWS_WITH_IDS.put(R.id.toolbar_with_message_action, 2);
        VIEWS_WITH_IDS.put(R.id.cancel_button, 3);
        VIEWS_WITH_IDS.put(R.id.selected_messages, 4);
        VIEWS_WITH_IDS.put(R.id.forward, 5);
        VIEWS_WITH_IDS.put(R.id.copy, 6);
        VIEWS_WITH_IDS.put(R.id.un_star_message_img, 7);
        VIEWS_WITH_IDS.put(R.id.toolbar_without_message_action, 8);
        VIEWS_WITH_IDS.put(R.id.back_button, 9);
        VIEWS_WITH_IDS.put(R.id.app_title, 10);
        VIEWS_WITH_IDS.put(R.id.more_icon, 11);
        VIEWS_WITH_IDS.put(R.id.main_constraint, 12);
        VIEWS_WITH_IDS.put(R.id.topic_screen_list, 13);
        VIEWS_WITH_IDS.put(R.id.empty_view, 14);
        VIEWS_WITH_IDS.put(R.id.no_star_title, 15);
    }

    // dirty flag
    private long dirtyFlags = -1L;

    public TopicStarredMessageFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // 16 slots: slot 0 plus the fifteen id-mapped slots above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, INCLUDES, VIEWS_WITH_IDS));
    }
    private TopicStarredMessageFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because this binding observes no object. The views follow the base
        // constructor's parameter order; for example slot 10 (app_title) becomes title and slot 9
        // becomes backButton.
        super(bindingComponent, root, 0
                , (TextView) bindings[10]
                , (AppBarLayout) bindings[1]
                , (ImageView) bindings[9]
                , (ImageView) bindings[3]
                , (ImageView) bindings[6]
                , (RelativeLayout) bindings[14]
                , (ImageView) bindings[5]
                , (ConstraintLayout) bindings[12]
                , (CoordinatorLayout) bindings[0]
                , (ImageView) bindings[11]
                , (TextView) bindings[15]
                , (TextView) bindings[4]
                , (RelativeLayout) bindings[2]
                , (LinearLayout) bindings[8]
                , (RecyclerView) bindings[13]
                , (ImageView) bindings[7]
        );
        // Only the coordinator's tag is reset. setRootTag then ties root to this binding, and
        // invalidateAll schedules the initial pass.
        this.coordinator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // A single bit is enough because executeBindings has no per-field work to select.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Every variable id is rejected, since this binding holds no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never requests a rebind: with 0 local fields, no observed object can report here.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the snapshot is the whole pass; it makes hasPendingBindings return
        // false until invalidateAll runs again.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
