/*
 * Exposes the task timeline screen and drives its one nested binding, the search bar include. The
 * static tables place that include at slot 2 under the AppBarLayout at slot 1 and give seventeen
 * id-matched views slots 3 to 19. The private constructor passes all twenty slots to the
 * superclass, which registers the include. With no variables, the remaining work is bookkeeping:
 * invalidateAll() marks this binding and the include dirty, hasPendingBindings() asks both, and
 * executeBindings() clears the flags and flushes the include.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import im.rivers.client.R;

/**
 * Binds the timeline screen. Its one local field (0) is the included search bar, whose changes set
 * 0x1, while 0x2 marks a full rebind requested by invalidateAll().
 */
public class TasksTimelineBinding extends TasksTimelineBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Sized 20 to match the bindings array. Parent slot 1 holds the tasks_search_layout
        // include, whose binding fills slot 2.
        includes = new ViewDataBinding.IncludedLayouts(20);
        includes.setIncludes(1, new String[] {"tasks_search_layout"},
                new int[] {2}, new int[] {R.layout.tasks_search_layout});
        // Slots 3 to 19 are matched by id. Slots 0 and 1 have no id entry, and they are the two
        // views whose tags the constructor clears.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.toolbar, 3);
        viewsWithIds.put(R.id.back_button, 4);
        viewsWithIds.put(R.id.app_title, 5);
        viewsWithIds.put(R.id.toolbar_topic_name, 6);
        viewsWithIds.put(R.id.toolbar_group_name, 7);
        viewsWithIds.put(R.id.filter_icon, 8);
        viewsWithIds.put(R.id.tasklist_view_icon, 9);
        viewsWithIds.put(R.id.inner_constraint_layout, 10);
        viewsWithIds.put(R.id.previous_segment_img, 11);
        viewsWithIds.put(R.id.date_title, 12);
        viewsWithIds.put(R.id.next_segment_img, 13);
        viewsWithIds.put(R.id.divider, 14);
        viewsWithIds.put(R.id.person_rv, 15);
        viewsWithIds.put(R.id.today, 16);
        viewsWithIds.put(R.id.vpPager, 17);
        viewsWithIds.put(R.id.unscheduled_card_view, 18);
        viewsWithIds.put(R.id.unscheduled_count, 19);
    }

    /**
     * The array size of 20 covers slots 0 to 19, and every one of them is cast in the private
     * constructor.
     */
    public TasksTimelineBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, includes, viewsWithIds));
    }
    private TasksTimelineBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 local field, matching the single case in onFieldChange(int, Object, int). Casts are positional:
        // slot 5 (R.id.app_title) is passed as contentLayout and slot 0 as coordinatorLayout.
        super(bindingComponent, root, 1
                , (android.widget.LinearLayout) bindings[5]
                , (com.google.android.material.appbar.AppBarLayout) bindings[1]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.TextView) bindings[12]
                , (android.view.View) bindings[14]
                , (android.widget.ImageView) bindings[8]
                , (SearchBarBaseBinding) bindings[2]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
                , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
                , (android.widget.ImageView) bindings[13]
                , (androidx.recyclerview.widget.RecyclerView) bindings[15]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.TextView) bindings[16]
                , (androidx.appcompat.widget.Toolbar) bindings[3]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (androidx.cardview.widget.CardView) bindings[18]
                , (android.widget.TextView) bindings[19]
                , (im.rivers.client.taskulu.timeline.views.TimelineViewPager) bindings[17]
        );
        this.appBar.setTag(null);
        this.coordinatorLayout.setTag(null);
        // setRootTag() and invalidateAll() run last, after the superclass has stored tasksSearch,
        // because invalidateAll() calls into it.
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment drops any pending 0x1 from the include. 0x2 is still non-zero, so
                // hasPendingBindings() stays true until the next bind.
                mDirtyFlags = 0x2L;
        }
        // The include is invalidated too, so a full rebind also refreshes it.
        tasksSearch.invalidateAll();
        requestRebind();
    }
    /**
     * Checks its own flags first, then the include, so a clean parent still reports true while the
     * search bar has work.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (tasksSearch.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    /**
     * There are no variables, so every id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0, the search bar include, is the only slot. Any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeTasksSearch((SearchBarBaseBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only property id 0 sets 0x1 and returns true. That makes hasPendingBindings() true, and the
     * next executeBindings() flushes the include.
     */
    private boolean onChangeTasksSearch(SearchBarBaseBinding TasksSearch, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * No flag is tested because there are no expressions here. The include is always passed to executeBindingsOn()
     * after the flags are cleared.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(this.tasksSearch);
        // batch finished
    }
    /* Dirty flags tracking pending bindings */
    private long mDirtyFlags = -1L;
}
