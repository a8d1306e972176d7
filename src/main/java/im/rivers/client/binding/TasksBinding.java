/*
 * Binds the tasks screen layout and keeps the included search bar binding in step with it.
 * mapBindings fills a 22-slot array: the root FrameLayout at 0, the app bar at 1, the included
 * tasks_search_layout binding at 2, and nineteen id-tagged views at 3 to 21. The private
 * constructor casts these slots into TasksBaseBinding's fields. Invalidation, pending checks and
 * rebinding pass down to tasksSearchLayout, and a change it reports sets bit 0x1 of the local
 * dirty flags.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import im.rivers.client.R;

public class TasksBinding extends TasksBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The count 22 must match the size given to mapBindings. The include binds
        // tasks_search_layout, found inside the app bar at slot 1, into slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        sIncludes.setIncludes(
                1,
                new String[]{"tasks_search_layout"},
                new int[]{2},
                new int[]{R.layout.tasks_search_layout});
        sViewsWithIds = new SparseIntArray();
        // Ids start at 3 because slots 0 to 2 hold the root, the app bar and the included binding;
        // the floating button's id is R.id.fab_create_Tasks.
        sViewsWithIds.put(R.id.main_content, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.back_button, 5);
        sViewsWithIds.put(R.id.app_title, 6);
        sViewsWithIds.put(R.id.toolbar_topic_name, 7);
        sViewsWithIds.put(R.id.toolbar_group_name, 8);
        sViewsWithIds.put(R.id.timeline_view_icon, 9);
        sViewsWithIds.put(R.id.filter_layout, 10);
        sViewsWithIds.put(R.id.sort_button, 11);
        sViewsWithIds.put(R.id.sort_icon, 12);
        sViewsWithIds.put(R.id.sort_text, 13);
        sViewsWithIds.put(R.id.filter_button, 14);
        sViewsWithIds.put(R.id.filter_icon, 15);
        sViewsWithIds.put(R.id.filter_text, 16);
        sViewsWithIds.put(R.id.tasklist_type_button, 17);
        sViewsWithIds.put(R.id.tasklist_type_icon, 18);
        sViewsWithIds.put(R.id.tasklist_type_text, 19);
        sViewsWithIds.put(R.id.tasks_view_container, 20);
        sViewsWithIds.put(R.id.fab_create_Tasks, 21);
    }

    /**
     * Bit 0x1 marks a search bar change and 0x2 a full invalidation; -1 keeps every bit set until
     * the constructor's invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    private final FrameLayout mRootLayout;


    public TasksBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 22, sIncludes, sViewsWithIds));
    }

    private TasksBinding(DataBindingComponent bindingComponent, View view, Object[] objects) {
        // Arguments follow the base constructor's order, not slot order; for example
        // toolbarGroupName is slot 8 but comes before toolbarTopicName at slot 7.
        super(bindingComponent, view, 1
                , (LinearLayout) objects[6]
                , (AppBarLayout) objects[1]
                , (ImageView) objects[5]
                , (FloatingActionButton) objects[21]
                , (FrameLayout) objects[14]
                , (ImageView) objects[15]
                , (LinearLayout) objects[10]
                , (TextView) objects[16]
                , (SearchBarBaseBinding) objects[2]
                , (CoordinatorLayout) objects[3]
                , (FrameLayout) objects[11]
                , (ImageView) objects[12]
                , (TextView) objects[13]
                , (FrameLayout) objects[17]
                , (ImageView) objects[18]
                , (TextView) objects[19]
                , (FrameLayout) objects[20]
                , (ImageView) objects[9]
                , (Toolbar) objects[4]
                , (TextView) objects[8]
                , (TextView) objects[7]
        );
        // The app bar and the root are the two mapped views with no entry in sViewsWithIds. Both
        // lose their tag before setRootTag attaches this binding to the root view.
        this.appBar.setTag(null);
        this.mRootLayout = (FrameLayout) objects[0];
        this.mRootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        // Invalidating the nested search bar lets a full refresh reach its views too.
        this.tasksSearchLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Counts pending work in the search bar even when this binding's own flags are 0.
        if (this.tasksSearchLayout.hasPendingBindings()) {
            return true;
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
            case 0:
                return onChangeTasksSearchLayout((SearchBarBaseBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeTasksSearchLayout(SearchBarBaseBinding TasksSearchLayout, int fieldId) {
        // field id 0 stands for a change of all properties
        if (fieldId == 0) {
            synchronized (this) {
                // Example: flags of 2 after invalidateAll become 3, and executeBindings resets
                // them to 0.
                mDirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the search bar's pending bindings; this binding writes no view values of its own.
        executeBindingsOn(tasksSearchLayout);
    }



}
