/*
 * Finds the topic-selection screen's views in an inflated layout and fills the TopicSelectBinding
 * fields with them. It binds no variables and observes nothing, so its rebind pass only clears
 * pending flags.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class TopicSelectBindingImpl extends TopicSelectBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 18 are located by these ids. Slot 0, the root layout, is not listed and is
        // read separately in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.defaultToolbar, 2);
        sViewsWithIds.put(R.id.back_button, 3);
        sViewsWithIds.put(R.id.header_layout, 4);
        sViewsWithIds.put(R.id.header_text, 5);
        sViewsWithIds.put(R.id.member_text, 6);
        sViewsWithIds.put(R.id.add_members_button, 7);
        sViewsWithIds.put(R.id.line1, 8);
        sViewsWithIds.put(R.id.search_frame, 9);
        sViewsWithIds.put(R.id.search_edittext, 10);
        sViewsWithIds.put(R.id.clear_search_button, 11);
        sViewsWithIds.put(R.id.line, 12);
        sViewsWithIds.put(R.id.select_topic_text, 13);
        sViewsWithIds.put(R.id.line3, 14);
        sViewsWithIds.put(R.id.select_all_frame, 15);
        sViewsWithIds.put(R.id.all_checkbox, 16);
        sViewsWithIds.put(R.id.no_result, 17);
        sViewsWithIds.put(R.id.topic_list, 18);
    }
    private final android.widget.LinearLayout rootLayout;

    public TopicSelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 19 slots cover index 0 for the root and indices 1 to 18 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private TopicSelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are 0 observed local fields, which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[16]
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[14]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[17]
            , (android.widget.EditText) bindings[10]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to locate the root layout.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Field initializers run after super returns and before this body. So mDirtyFlags is all
        // ones here, and invalidateAll narrows it to 0x1 before the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because no value depends on which part changed.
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags is the whole pass: with nothing bound, it only makes
        // hasPendingBindings return false until the next invalidateAll.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variable is bound here, so every id is rejected and the argument is ignored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Every bit is set at construction; the constructor's invalidateAll then replaces this value.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
