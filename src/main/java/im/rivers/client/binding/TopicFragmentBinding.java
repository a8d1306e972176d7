/*
 * Maps the topic fragment layout into the base class fields and keeps its three included bindings
 * (chat, no-member state and invite) in step. It declares no variables of its own. Invalidation,
 * the pending check and the binding pass are each passed on to the three includes. sIncludes tells
 * mapBindings which slots hold include roots and which layouts to bind there, and sViewsWithIds
 * lists plain views located by resource id.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class TopicFragmentBinding extends TopicFragmentBaseBinding {
    
    /**
     * Built for 29 slots, the same count the constructor passes to mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(29);
        // The view in slot 0 contains two includes: the chat layout bound into slot 2 and the
        // no-member layout bound into slot 3.
        sIncludes.setIncludes(0,
            new String[] {"chat_base_fragment", "topic_no_member_state_layout"},
            new int[] {2, 3},
            new int[] {R.layout.chat_base_fragment, R.layout.topic_no_member_state_layout});
        // The view in slot 1 (rootLayout) contains the invite layout, bound into slot 4.
        sIncludes.setIncludes(1,
            new String[] {"topic_chat_invite_layout"},
            new int[] {4},
            new int[] {R.layout.topic_chat_invite_layout});
        // Slots 5 to 28 are views with no binding expressions, found by resource id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottom_button, 5);
        sViewsWithIds.put(R.id.tooltip_layout, 6);
        sViewsWithIds.put(R.id.topic_info_tooltip_layout, 7);
        sViewsWithIds.put(R.id.highlighted_topic_info, 8);
        sViewsWithIds.put(R.id.tooltip_topic_icon, 9);
        sViewsWithIds.put(R.id.tooltip_topic_type_icon, 10);
        sViewsWithIds.put(R.id.tooltip_topic_name, 11);
        sViewsWithIds.put(R.id.tooltip_group_name, 12);
        sViewsWithIds.put(R.id.topic_info_tooltip, 13);
        sViewsWithIds.put(R.id.topic_info_tooltip_text, 14);
        sViewsWithIds.put(R.id.topic_info_tooltip_skip, 15);
        sViewsWithIds.put(R.id.topic_info_tooltip_next, 16);
        sViewsWithIds.put(R.id.call_tooltip_layout, 17);
        sViewsWithIds.put(R.id.highlighted_call_layout, 18);
        sViewsWithIds.put(R.id.highlighted_call_icon, 19);
        sViewsWithIds.put(R.id.call_tooltip, 20);
        sViewsWithIds.put(R.id.call_tooltip_text, 21);
        sViewsWithIds.put(R.id.call_tooltip_skip, 22);
        sViewsWithIds.put(R.id.call_tooltip_next, 23);
        sViewsWithIds.put(R.id.create_task_tooltip_layout, 24);
        sViewsWithIds.put(R.id.create_task_tooltip, 25);
        sViewsWithIds.put(R.id.create_task_tooltip_text, 26);
        sViewsWithIds.put(R.id.create_task_tooltip_finish, 27);
        sViewsWithIds.put(R.id.highlighted_create_task, 28);
    }
    
    /**
     * The view in slot 1, which is the parent of the invite include.
     */
    private final LinearLayout rootLayout;
    
    private long mDirtyFlags = -1L;
    
    public TopicFragmentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    
    private TopicFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 3 gives one slot per include, matching the three cases in onFieldChange.
        // The slot casts that follow must line up with the tables above, for example 2 for chat, 3
        // for no-member and 4 for invite.
        super(bindingComponent,
                root, 3,
                (Button) bindings[5],
                (LinearLayout) bindings[20],
                (LinearLayout) bindings[17],
                (Button) bindings[23],
                (Button) bindings[22],
                (TextView) bindings[21],
                (ChatBinding) bindings[2],
                (LinearLayout) bindings[25],
                (Button) bindings[27],
                (LinearLayout) bindings[24],
                (TextView) bindings[26],
                (ImageView) bindings[19],
                (LinearLayout) bindings[18],
                (LinearLayout) bindings[28],
                (LinearLayout) bindings[8],
                (InviteBaseBinding) bindings[4],
                (CoordinatorLayout) bindings[0],
                (TopicNoMemberBaseBinding) bindings[3],
                (TextView) bindings[12],
                (RelativeLayout) bindings[6],
                (ImageView) bindings[9],
                (TextView) bindings[11],
                (ImageView) bindings[10],
                (LinearLayout) bindings[13],
                (LinearLayout) bindings[7],
                (Button) bindings[16],
                (Button) bindings[15],
                (TextView) bindings[14]
        );
        // Only the root and rootLayout carry tags to clear; the other views were found by id.
        this.coordinatorLayout.setTag(null);
        this.rootLayout = (LinearLayout)bindings[1];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets its own bit, then invalidates each include, so the whole tree is rebound on the
            // next pass.
            mDirtyFlags = 0x8L;
        }
        chatBaseInclude.invalidateAll();
        topicNoMemberInclude.invalidateAll();
        noMemberInclude.invalidateAll();
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The screen counts as pending if its own flags or any include still has work.
        if (chatBaseInclude.hasPendingBindings()) {
            return true;
        }
        if (topicNoMemberInclude.hasPendingBindings()) {
            return true;
        }
        if (noMemberInclude.hasPendingBindings()) {
            return true;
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
        // Slot 0 is the chat include, slot 1 the no-member include and slot 2 the invite include.
        // Field id 0 from each sets 0x1, 0x2 or 0x4.
        switch (localFieldId) {
            case 0 :
                return onChangeTopicInfo((ChatBinding) object, fieldId);
            case 1 :
                return onChangeNoMemberState((TopicNoMemberBaseBinding) object, fieldId);
            case 2 :
                return onChangeInvite((InviteBaseBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTopicInfo(ChatBinding TopicInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNoMemberState(TopicNoMemberBaseBinding NoMemberState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInvite(InviteBaseBinding Invite, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are cleared, but no views of its own are written.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs each include's pending bindings in the order chat, no-member, invite.
        executeBindingsOn(chatBaseInclude);
        executeBindingsOn(topicNoMemberInclude);
        executeBindingsOn(noMemberInclude);
    }
}
