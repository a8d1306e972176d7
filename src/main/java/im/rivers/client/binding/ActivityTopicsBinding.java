/*
 * Connects the topics screen layout to TopicsBaseBinding's view fields, with no variables and no
 * observed data. The static table maps 28 view ids to slots 1 to 28 of the array that mapBindings
 * fills. The private constructor hands those slots to the base constructor in the base class's
 * parameter order. After construction the only state is one dirty flag: invalidateAll sets it,
 * hasPendingBindings reports it, and executeBindings clears it without touching any view.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class ActivityTopicsBinding extends TopicsBaseBinding {

    /**
     * No layouts are included, so mapBindings has nothing nested to expand.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Each id's number is the array index the constructor reads back. Slot 0 has no id mapped to
     * it and is passed on as rootLayout.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.appbar, 1);
        viewsWithIds.put(R.id.toolbar, 2);
        viewsWithIds.put(R.id.default_toolbar, 3);
        viewsWithIds.put(R.id.back_button, 4);
        viewsWithIds.put(R.id.header_view, 5);
        viewsWithIds.put(R.id.header_text, 6);
        viewsWithIds.put(R.id.members_text, 7);
        viewsWithIds.put(R.id.purose_of_topic, 8);
        viewsWithIds.put(R.id.forum_discussion_layout, 9);
        viewsWithIds.put(R.id.forum_discussion, 10);
        viewsWithIds.put(R.id.forum_icon, 11);
        viewsWithIds.put(R.id.forum_discussion_msg, 12);
        viewsWithIds.put(R.id.forum_discussion_msg_subtitle, 13);
        viewsWithIds.put(R.id.team_group_layout, 14);
        viewsWithIds.put(R.id.team_group, 15);
        viewsWithIds.put(R.id.team_icon, 16);
        viewsWithIds.put(R.id.team_group_msg, 17);
        viewsWithIds.put(R.id.team_group_msg_subtitle, 18);
        viewsWithIds.put(R.id.project_event_layout, 19);
        viewsWithIds.put(R.id.project_event, 20);
        viewsWithIds.put(R.id.project_icon, 21);
        viewsWithIds.put(R.id.project_event_msg, 22);
        viewsWithIds.put(R.id.project_event_msg_subtitle, 23);
        viewsWithIds.put(R.id.any_other_topic_layout, 24);
        viewsWithIds.put(R.id.any_other_topic, 25);
        viewsWithIds.put(R.id.other_topic_icon, 26);
        viewsWithIds.put(R.id.any_other_topic_msg, 27);
        viewsWithIds.put(R.id.any_other_topic_msg_subtitle, 28);
    }

    /**
     * Starts as -1, which has every bit set, so hasPendingBindings is already true before
     * invalidateAll runs.
     */
    private long dirtyFlags = -1;

    public ActivityTopicsBinding(DataBindingComponent bindingComponent, View root) {
        // The array has 29 slots, one more than the highest index in the id table, so slot 28
        // fits.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 29, includes, viewsWithIds));
    }

    private ActivityTopicsBinding(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The arguments follow TopicsBaseBinding's parameter order, not slot order, so
        // anyOtherTopic comes from slot 25 and appBar from slot 1. A slot cast to the wrong view
        // class throws ClassCastException while the binding is built. A localFieldCount of 0 means
        // nothing is observed.
        super(bindingComponent, root, 0, (android.widget.FrameLayout) bindings[25],
                (android.widget.LinearLayout) bindings[24],
                (android.widget.TextView) bindings[27],
                (android.widget.TextView) bindings[28],
                (com.google.android.material.appbar.AppBarLayout) bindings[1],
                (android.widget.ImageView) bindings[4],
                (android.widget.LinearLayout) bindings[3],
                (android.widget.FrameLayout) bindings[10],
                (android.widget.LinearLayout) bindings[9],
                (android.widget.TextView) bindings[12],
                (android.widget.TextView) bindings[13],
                (android.widget.ImageView) bindings[11],
                (android.widget.TextView) bindings[6],
                (android.widget.LinearLayout) bindings[5],
                (android.widget.LinearLayout) bindings[0],
                (android.widget.TextView) bindings[7],
                (android.widget.ImageView) bindings[26],
                (android.widget.FrameLayout) bindings[20],
                (android.widget.LinearLayout) bindings[19],
                (android.widget.TextView) bindings[22],
                (android.widget.TextView) bindings[23],
                (android.widget.ImageView) bindings[21],
                (android.widget.TextView) bindings[8],
                (android.widget.FrameLayout) bindings[15],
                (android.widget.LinearLayout) bindings[14],
                (android.widget.TextView) bindings[17],
                (android.widget.TextView) bindings[18],
                (android.widget.ImageView) bindings[16],
                (androidx.appcompat.widget.Toolbar) bindings[2]
        );
        // Clears the tag on the slot-0 view; setRootTag then records this binding on the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a pass, so executeBindings runs once after
        // inflation.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is written under this object's lock, the same lock hasPendingBindings and
        // executeBindings use, so a concurrent read-and-clear cannot lose the mark.
        synchronized (this) {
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
    protected void executeBindings() {
        // Clearing the flag under the lock is what makes hasPendingBindings return false
        // afterwards. No view is updated because this layout binds no expressions.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // This layout declares no variables, so every id reports false to the caller.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields registered, no observable can report a change, so this always
        // returns false.
        switch (localFieldId) {
        }
        return false;
    }
}
