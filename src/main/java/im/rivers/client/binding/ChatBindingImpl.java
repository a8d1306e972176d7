/*
 * Maps the inflated chat layout into a 57-slot array and passes the slots to ChatBinding's
 * constructor: the root sits at 0, five tagged container views at 1 to 5, seven included-layout
 * bindings at 6 to 12 and id-named views at 13 to 56. Dirty state is a bit mask in which bits 0x1
 * to 0x40 are set when one of the seven nested bindings reports a whole-object change, and 0x80
 * marks a full invalidation. Rebinding drives each nested binding's pending bindings in the same
 * pass, and pending work in any of them counts as pending here.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import im.rivers.client.EditTextCursorWatcher;
import im.rivers.client.R;
import im.rivers.client.common.LoadingView;
import im.rivers.client.customui.UnreadMessageFloatingNavigationView;
import im.rivers.client.videocall.BackToCallView;

public class ChatBindingImpl extends ChatBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Sized 57 to match the bindings array; each setIncludes entry names a parent slot, the
        // slots its included bindings go to, and their layout resources.
        sIncludes = new ViewDataBinding.IncludedLayouts(57);
        // Slot 1 (the Toolbar) hosts three includes, filling slots 6, 7 and 8 with the
        // message-action, p2p and topic toolbar bindings.
        sIncludes.setIncludes(1
                , new String[]{"toolbar_with_message_action", "p2p_toolbar_without_message_action", "topic_toolbar_without_message_action"}
                , new int[]{6, 7, 8}
                , new int[]{R.layout.toolbar_with_message_action, R.layout.p2p_toolbar_without_message_action, R.layout.topic_toolbar_without_message_action});
        // Remaining hosts: slot 4 (primaryFrame) gets reply_file_layout in 11, slot 2
        // (tertiaryFrame) request_number_layout in 9, slot 5 (secondaryFrame) link_preview_layout
        // in 12, and slot 3 (secondaryContainer) reply_text_layout in 10.
        sIncludes.setIncludes(4
                , new String[]{"reply_file_layout"}
                , new int[]{11}
                , new int[]{R.layout.reply_file_layout});
        sIncludes.setIncludes(2
                , new String[]{"request_number_layout"}
                , new int[]{9}
                , new int[]{R.layout.request_number_layout});
        sIncludes.setIncludes(5
                , new String[]{"link_preview_layout"}
                , new int[]{12}
                , new int[]{R.layout.link_preview_layout});
        sIncludes.setIncludes(3
                , new String[]{"reply_text_layout"}
                , new int[]{10}
                , new int[]{R.layout.reply_text_layout});
        // Views found by id go to slots 13 to 56; these slot numbers must match the casts in the
        // private constructor, or a view lands in the wrong field or the cast fails.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 13);
        sViewsWithIds.put(R.id.main_constraint, 14);
        sViewsWithIds.put(R.id.messaging_layout, 15);
        sViewsWithIds.put(R.id.message_list, 16);
        sViewsWithIds.put(R.id.no_message_text, 17);
        sViewsWithIds.put(R.id.loading, 18);
        sViewsWithIds.put(R.id.unread_msg_floating_view, 19);
        sViewsWithIds.put(R.id.action_layouts, 20);
        sViewsWithIds.put(R.id.mentionsRV, 21);
        sViewsWithIds.put(R.id.search_chat_layout, 22);
        sViewsWithIds.put(R.id.search_arrows, 23);
        sViewsWithIds.put(R.id.down_img, 24);
        sViewsWithIds.put(R.id.up_img, 25);
        sViewsWithIds.put(R.id.searched_msg_count, 26);
        sViewsWithIds.put(R.id.chat_screen_input_layout, 27);
        sViewsWithIds.put(R.id.chat_attachment, 28);
        sViewsWithIds.put(R.id.chat_screen_input, 29);
        sViewsWithIds.put(R.id.mic_icon, 30);
        sViewsWithIds.put(R.id.create_task_button, 31);
        sViewsWithIds.put(R.id.chat_screen_send, 32);
        sViewsWithIds.put(R.id.un_lock_layout, 33);
        sViewsWithIds.put(R.id.un_lock_icon, 34);
        sViewsWithIds.put(R.id.lock_arrow, 35);
        sViewsWithIds.put(R.id.lock_layout, 36);
        sViewsWithIds.put(R.id.lock_icon, 37);
        sViewsWithIds.put(R.id.mic_in_lock_layout, 38);
        sViewsWithIds.put(R.id.audio_recording_layout, 39);
        sViewsWithIds.put(R.id.recording_time_icon, 40);
        sViewsWithIds.put(R.id.recording_timer_text, 41);
        sViewsWithIds.put(R.id.recording_slide_cancel, 42);
        sViewsWithIds.put(R.id.recording_cancel_button, 43);
        sViewsWithIds.put(R.id.recording_arrow_icon, 44);
        sViewsWithIds.put(R.id.recording_mic_icon, 45);
        sViewsWithIds.put(R.id.recording_stop_icon, 46);
        sViewsWithIds.put(R.id.audio_preview_layout, 47);
        sViewsWithIds.put(R.id.preview_delete_icon, 48);
        sViewsWithIds.put(R.id.play_pause_button, 49);
        sViewsWithIds.put(R.id.seekbar, 50);
        sViewsWithIds.put(R.id.preview_audio_time, 51);
        sViewsWithIds.put(R.id.preview_send_icon, 52);
        sViewsWithIds.put(R.id.mic_tool_tip_layout, 53);
        sViewsWithIds.put(R.id.close_toolTip, 54);
        sViewsWithIds.put(R.id.above_send_button, 55);
        sViewsWithIds.put(R.id.back_to_call, 56);
    }

    private final CoordinatorLayout rootLayout;
    /**
     * Starts at -1 (every bit set), so the binding counts as pending before the constructor's
     * invalidateAll replaces it with 0x80.
     */
    private long mDirtyFlags = -1L;

    public ChatBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 57 is one past the highest slot, 56, which holds back_to_call.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 57, sIncludes, sViewsWithIds));
    }

    private ChatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of local field ids onFieldChange dispatches, 0 to 6. The arguments
        // follow ChatBinding's parameter order, so slot 6 (toolbar_with_message_action), for
        // example, is passed near the end, right after the Toolbar from slot 1.
        super(bindingComponent, root, 7
                , (FrameLayout) bindings[55]
                , (ConstraintLayout) bindings[20]
                , (AppBarLayout) bindings[13]
                , (LinearLayout) bindings[47]
                , (LinearLayout) bindings[39]
                , (BackToCallView) bindings[56]
                , (ImageView) bindings[28]
                , (EditTextCursorWatcher) bindings[29]
                , (LinearLayout) bindings[27]
                , (ImageView) bindings[32]
                , (ImageView) bindings[54]
                , (FloatingActionButton) bindings[31]
                , (ImageView) bindings[24]
                , (FrameLayout) bindings[4]
                , (FrameLayout) bindings[5]
                , (LoadingView) bindings[18]
                , (ImageView) bindings[35]
                , (ImageView) bindings[37]
                , (LinearLayout) bindings[36]
                , (ConstraintLayout) bindings[14]
                , (RecyclerView) bindings[21]
                , (RecyclerView) bindings[16]
                , (FrameLayout) bindings[15]
                , (ImageView) bindings[30]
                , (ImageView) bindings[38]
                , (LinearLayout) bindings[53]
                , (TextView) bindings[17]
                , (DismissBannerBinding) bindings[9]
                , (SearchToolbarBindingBase) bindings[7]
                , (ImageView) bindings[49]
                , (TextView) bindings[51]
                , (ImageView) bindings[48]
                , (PreviewItemBinding) bindings[12]
                , (ImageView) bindings[52]
                , (ImageView) bindings[44]
                , (TextView) bindings[43]
                , (ImageView) bindings[45]
                , (TextView) bindings[42]
                , (ImageView) bindings[46]
                , (ImageView) bindings[40]
                , (TextView) bindings[41]
                , (ReplyFileLayoutBinding) bindings[11]
                , (FrameLayout) bindings[3]
                , (MessageCompactBinding) bindings[10]
                , (FrameLayout) bindings[2]
                , (RelativeLayout) bindings[23]
                , (RelativeLayout) bindings[22]
                , (TextView) bindings[26]
                , (SeekBar) bindings[50]
                , (Toolbar) bindings[1]
                , (MessageActionsBaseBinding) bindings[6]
                , (ToolbarBaseBinding) bindings[8]
                , (ImageView) bindings[34]
                , (LinearLayout) bindings[33]
                , (UnreadMessageFloatingNavigationView) bindings[19]
                , (ImageView) bindings[25]
        );
        // Slots 1 to 5 and the root are found through binding tags rather than ids; clearing those
        // tags leaves the views untagged once they are bound.
        this.primaryFrame.setTag(null);
        this.secondaryFrame.setTag(null);
        // The CoordinatorLayout root from slot 0 is kept only here; ChatBinding has no field for
        // it.
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.secondaryContainer.setTag(null);
        this.tertiaryFrame.setTag(null);
        this.toolbar.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any field bits already pending are replaced by the
            // single full-invalidation bit 0x80, which lies above the seven field bits.
            mDirtyFlags = 0x80L;
        }
        // Each nested binding is invalidated too, so a full rebind reaches every included layout.
        this.messageActionToolbar.invalidateAll();
        this.p2pToolbar.invalidateAll();
        this.topicToolbar.invalidateAll();
        this.requestNumberLayout.invalidateAll();
        this.replyTextLayout.invalidateAll();
        this.replyFileLayout.invalidateAll();
        this.linkPreviewLayout.invalidateAll();
        // Schedules a rebind pass rather than running executeBindings inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks its own flags first, then each nested binding in turn; the first one with pending
        // work ends the check with true, and a false result needs all eight to be clear.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (messageActionToolbar.hasPendingBindings()) {
            return true;
        }
        if (p2pToolbar.hasPendingBindings()) {
            return true;
        }
        if (topicToolbar.hasPendingBindings()) {
            return true;
        }
        if (requestNumberLayout.hasPendingBindings()) {
            return true;
        }
        if (replyTextLayout.hasPendingBindings()) {
            return true;
        }
        if (replyFileLayout.hasPendingBindings()) {
            return true;
        }
        if (linkPreviewLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variables are handled, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId selects which nested binding changed (0 request number, 1 p2p, 2 topic, 3
        // reply file, 4 reply text, 5 message-action toolbar, 6 link preview); any other id is
        // ignored with false.
        switch (localFieldId) {
            case 0:
                return onChangeRequestNumberLayout((DismissBannerBinding) object, fieldId);
            case 1:
                return onChangeP2pToolbar((SearchToolbarBindingBase) object, fieldId);
            case 2:
                return onChangeTopicToolbar((ToolbarBaseBinding) object, fieldId);
            case 3:
                return onChangeReplyFileLayout((ReplyFileLayoutBinding) object, fieldId);
            case 4:
                return onChangeReplyTextLayout((MessageCompactBinding) object, fieldId);
            case 5:
                return onChangeToolbarWithMessageAction((MessageActionsBaseBinding) object, fieldId);
            case 6:
                return onChangeLinkPreviewLayout((PreviewItemBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeRequestNumberLayout(
            DismissBannerBinding requestNumberLayout
            , int fieldId) {
        // fieldId 0 is data binding's id for all properties of an object. Only that case sets the
        // 0x1 bit and returns true to ask for a rebind; a single-property change is not handled
        // and returns false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Each handler below follows the same rule with its own bit: p2p 0x2, topic 0x4, reply file
     * 0x8, reply text 0x10, message-action toolbar 0x20, link preview 0x40. For example, a
     * whole-object change on the reply file binding makes mDirtyFlags 0x8 if it was 0.
     */
    private boolean onChangeP2pToolbar(
            SearchToolbarBindingBase p2pToolbar
            , int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTopicToolbar(
            ToolbarBaseBinding topicToolbar
            , int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeReplyFileLayout(
            ReplyFileLayoutBinding replyFileLayout
            , int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeReplyTextLayout(
            MessageCompactBinding replyTextLayout
            , int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeToolbarWithMessageAction(
            MessageActionsBaseBinding messageActionToolbar
            , int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLinkPreviewLayout(
            PreviewItemBinding linkPreviewLayout
            , int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and reset under the lock, so a change flagged while the pass runs is kept
            // for the next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        // Runs each nested binding's pending bindings in this same pass, in the same order
        // invalidateAll uses.
        executeBindingsOn(this.messageActionToolbar);

        executeBindingsOn(this.p2pToolbar);

        executeBindingsOn(this.topicToolbar);

        executeBindingsOn(this.requestNumberLayout);

        executeBindingsOn(this.replyTextLayout);

        executeBindingsOn(this.replyFileLayout);

        executeBindingsOn(this.linkPreviewLayout);

    }
}
