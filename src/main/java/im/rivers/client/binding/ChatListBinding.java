/*
 * Binds the chat list screen layout, which declares no variables of its own and contains two
 * included layouts. It maps the inflated view tree into 23 slots and hands the views to the
 * ChatRoomBinding constructor. After that it only passes invalidation, pending-binding checks and
 * binding execution on to the two included bindings. Change notifications from the includes set
 * bits in mDirtyFlags through onFieldChange, and executeBindings clears those bits and runs the
 * bindings of both includes. The constructor ends with invalidateAll, which schedules the first
 * binding pass.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import im.rivers.client.R;

public class ChatListBinding extends ChatRoomBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final CoordinatorLayout coordinatorRoot;
    @NonNull
    private final RelativeLayout relativeRoot;
    /**
     * Starts with every bit set, so the binding counts as pending until invalidateAll, run at the
     * end of the constructor, narrows it to the full-refresh bit 4.
     */
    private long mDirtyFlags = -1L;

    static {
        // Slot 2 (cast to the app bar) holds the chat_options include, bound into slot 3. Slot 1
        // (the relative root) holds the empty_p2p_chats_view include, bound into slot 4. The 23
        // must match the slot count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(23);
        sIncludes.setIncludes(2, new String[]{"chat_options"}, new int[]{3}, new int[]{R.layout.chat_options});
        sIncludes.setIncludes(1, new String[]{"empty_p2p_chats_view"}, new int[]{4}, new int[]{R.layout.empty_p2p_chats_view});
        // Views located by resource id take the fixed slots 5 to 22, after slots 0 to 4, which
        // hold the root, the two containers and the two includes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.app_title, 6);
        sViewsWithIds.put(R.id.search_frame, 7);
        sViewsWithIds.put(R.id.searchBoxEditText, 8);
        sViewsWithIds.put(R.id.chat_list, 9);
        sViewsWithIds.put(R.id.search_list, 10);
        sViewsWithIds.put(R.id.no_results, 11);
        sViewsWithIds.put(R.id.searching, 12);
        sViewsWithIds.put(R.id.create_new_cube_rel, 13);
        sViewsWithIds.put(R.id.arrow_img, 14);
        sViewsWithIds.put(R.id.fab_add_chats, 15);
        sViewsWithIds.put(R.id.undo_archive, 16);
        sViewsWithIds.put(R.id.undo_img, 17);
        sViewsWithIds.put(R.id.undo_text, 18);
        sViewsWithIds.put(R.id.tooltip_layout, 19);
        sViewsWithIds.put(R.id.edit_profile_tooltip_layout, 20);
        sViewsWithIds.put(R.id.edit_profile_tooltip, 21);
        sViewsWithIds.put(R.id.close_toolTip, 22);
    }

    public ChatListBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // mapBindings walks the root once and returns a 23-slot Object array filled according to
        // sIncludes and sViewsWithIds. The private constructor then casts each slot to its
        // expected type, so moving a view in the layout means updating these indexes together.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, ChatListBinding.sIncludes, ChatListBinding.sViewsWithIds));
    }

    private ChatListBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // The 2 is the number of locally observed objects and matches the two cases in
        // onFieldChange. Slots 3 and 4 are the included bindings, typed as ChatSwipeActionsBinding
        // and ImageTextBaseBinding.
        super(bindingComponent, root, 2, (AppBarLayout) bindings[2], (TextView) bindings[6], (ImageView) bindings[14], (RecyclerView) bindings[9], (ChatSwipeActionsBinding) bindings[3],
                (ImageView) bindings[22], (LinearLayout) bindings[13], (LinearLayout) bindings[21], (LinearLayout) bindings[20], (FloatingActionButton) bindings[15], (ImageTextBaseBinding) bindings[4],
                (TextView) bindings[11], (EditText) bindings[8], (FrameLayout) bindings[7], (RecyclerView) bindings[10], (TextView) bindings[12], (LinearLayout) bindings[5], (RelativeLayout) bindings[19],
                (RelativeLayout) bindings[16], (ImageView) bindings[17], (TextView) bindings[18]);
        // Once mapBindings has located these containers their layout tags are no longer needed, so
        // they are cleared. setRootTag then attaches this binding to the root view.
        this.appBar.setTag(null);
        this.coordinatorRoot =
                (CoordinatorLayout) bindings[0];
        this.coordinatorRoot.setTag(null);
        this.relativeRoot = (RelativeLayout) bindings[1];
        this.relativeRoot.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 lies above bits 0x1 and 0x2, which onChangeEmptyChats and onChangeChatOptions
            // set, and marks a full refresh.
            this.mDirtyFlags = 4L;
        }
        // The includes are invalidated too, so one full refresh also rebinds their views.
        // requestRebind then schedules executeBindings.
        this.includedToolbar.invalidateAll();
        this.emptyState.invalidateAll();
        this.requestRebind();
    }

    /**
     * Reports pending work if this binding has any dirty bit or if either include still has work.
     * A caller waiting on this therefore also waits for the includes.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.includedToolbar.hasPendingBindings()) {
            return true;
        }
        if (this.emptyState.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * This layout declares no variables, so every id is rejected with false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return false;
    }

    /**
     * localFieldId 0 is cast to ImageTextBaseBinding and 1 to ChatSwipeActionsBinding. Any other
     * id returns false and requests no rebind.
     */
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0: {
                return this.onChangeEmptyChats((ImageTextBaseBinding) object, fieldId);
            }
            case 1: {
                return this.onChangeChatOptions((ChatSwipeActionsBinding) object, fieldId);
            }
            default: {
                return false;
            }
        }
    }

    private boolean onChangeEmptyChats(final ImageTextBaseBinding emptyChats, final int fieldId) {
        // Only fieldId 0 marks bit 0x1. Returning true makes the base class schedule a rebind, and
        // any other field id of the include is ignored.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeChatOptions(final ChatSwipeActionsBinding chatOptions, final int fieldId) {
        // Same rule as onChangeEmptyChats, recorded in bit 0x2.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and clearing the flags under the lock means a change signalled during the pass
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Only the included layouts have bindings of their own.
        this.executeBindingsOn(this.includedToolbar);
        this.executeBindingsOn(this.emptyState);
    }
}
