/*
 * Wires the chat search layout to ChatSearchBaseBinding and keeps the nested chatOptions binding
 * in step with it. mapBindings fills an 18-slot array: the root at 0, the app bar at 1, the
 * included chat_options binding at 2, and fifteen id-tagged views at 3 to 17. The private
 * constructor casts these slots into the base fields. Invalidation, pending checks and rebinding
 * all pass down to chatOptions, and a change that chatOptions reports sets bit 0x1 of the local
 * dirty flags.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.R;

public class ChatSearchBinding extends ChatSearchBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The count 18 must match the size given to mapBindings. The include binds the
        // chat_options layout, found inside the view at slot 1 (the app bar), into slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(
                1,
                new String[]{"chat_options"},
                new int[]{2},
                new int[]{R.layout.chat_options});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.search_linear, 3);
        sViewsWithIds.put(R.id.back_button, 4);
        sViewsWithIds.put(R.id.app_title, 5);
        sViewsWithIds.put(R.id.search_box_edit_text, 6);
        sViewsWithIds.put(R.id.search_box_icon, 7);
        sViewsWithIds.put(R.id.archive_list, 8);
        sViewsWithIds.put(R.id.no_archived_found, 9);
        sViewsWithIds.put(R.id.advanced_search_layout, 10);
        sViewsWithIds.put(R.id.advanced_search_arrow_layout, 11);
        sViewsWithIds.put(R.id.advanced_search_arrow, 12);
        sViewsWithIds.put(R.id.advanced_search_messages_from, 13);
        sViewsWithIds.put(R.id.no_result, 14);
        sViewsWithIds.put(R.id.searching, 15);
        sViewsWithIds.put(R.id.search_list, 16);
        sViewsWithIds.put(R.id.advanced_search_member_list, 17);
    }

    /**
     * Bit 0x1 marks a chatOptions change and bit 0x2 a full invalidation; -1 sets every bit until
     * the constructor's invalidateAll resets the flags to 2.
     */
    private long mDirtyFlags = -1;

    private final CoordinatorLayout mRootLayout;


    public ChatSearchBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 18, sIncludes, sViewsWithIds));
    }

    private ChatSearchBinding(DataBindingComponent bindingComponent, View view, Object[] objects) {
        // Passing 1 as localFieldCount lets observed-field id 0 track chatOptions. Slots are cast
        // by index, for example objects[12] is the advanced search arrow and objects[1] is the app
        // bar.
        super(bindingComponent, view, 1
                , (ImageView) objects[12]
                , (LinearLayout) objects[11]
                , (LinearLayout) objects[10]
                , (RecyclerView) objects[17]
                , (EditText) objects[13]
                , (TextView) objects[5]
                , (RecyclerView) objects[8]
                , (ImageView) objects[4]
                , (ChatSwipeActionsBinding) objects[2]
                , (TextView) objects[9]
                , (TextView) objects[14]
                , (EditText) objects[6]
                , (ImageView) objects[7]
                , (LinearLayout) objects[3]
                , (RecyclerView) objects[16]
                , (TextView) objects[15]
                , (AppBarLayout) objects[1]
        );
        // The root CoordinatorLayout sits in slot 0 and has no public field, so it is kept
        // privately here.
        this.mRootLayout = (CoordinatorLayout) objects[0];
        this.mRootLayout.setTag(null);
        this.appBar.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        // Invalidating the nested binding too makes a full refresh reach the included views.
        this.chatOptions.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work when only the nested binding is dirty, even if this binding's own
        // flags are 0.
        if (this.chatOptions.hasPendingBindings()) {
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
                return onChangeChatOptions((ChatSwipeActionsBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeChatOptions(ChatSwipeActionsBinding ChatOptions, int fieldId) {
        // field id 0 stands for a change of all properties
        if (fieldId == 0) {
            synchronized (this) {
                // Example: after invalidateAll the flags are 2; this change makes them 3, and
                // executeBindings clears both bits.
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
        // Runs chatOptions' pending bindings after clearing this binding's flags; this binding
        // sets no view values itself.
        executeBindingsOn(chatOptions);
    }
}
