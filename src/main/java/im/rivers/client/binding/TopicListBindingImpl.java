/*
 * Binds the topic list layout, which nests a chat options layout inside its toolbar. Static tables
 * tell mapBindings to fill a 74-slot array: slot 0 is the root, slot 1 the toolbar, slot 2 the
 * binding of the included chat_options layout, and slots 3 to 73 the views listed by id. The
 * private constructor casts each slot into TopicListBindingBase. After that, two dirty bits track
 * a full rebind request and changes reported by the nested binding, and executeBindings clears
 * both and runs the nested binding's pending work.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class TopicListBindingImpl extends TopicListBindingBase  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap;

    static {
        // The 74 is the total slot count and must equal the size passed to mapBindings. Adding a
        // view means raising both.
        includedLayouts = new ViewDataBinding.IncludedLayouts(74);
        // The include sits under the view in slot 1, the toolbar. Its layout, chat_options,
        // becomes its own binding object stored in slot 2, which the constructor casts to
        // ChatSwipeActionsBinding.
        includedLayouts.setIncludes(1, new String[] {"chat_options"}, new int[] {2}, new int[] { R.layout.chat_options});
        // Numbering starts at 3 because slots 0 to 2 are taken by the root, the toolbar and the
        // include. For example, R.id.group_just_created_tv maps to 32 and is read as
        // groupJustCreatedText.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.main_content, 3);
        viewIdMap.put(R.id.appbar, 4);
        viewIdMap.put(R.id.default_toolbar, 5);
        viewIdMap.put(R.id.back_button, 6);
        viewIdMap.put(R.id.avatar_layout, 7);
        viewIdMap.put(R.id.no_profile_image, 8);
        viewIdMap.put(R.id.profile_image, 9);
        viewIdMap.put(R.id.role_image, 10);
        viewIdMap.put(R.id.header_view, 11);
        viewIdMap.put(R.id.header_text, 12);
        viewIdMap.put(R.id.members_text, 13);
        viewIdMap.put(R.id.task_menu, 14);
        viewIdMap.put(R.id.call_menu, 15);
        viewIdMap.put(R.id.search_frame, 16);
        viewIdMap.put(R.id.searchBoxEditText, 17);
        viewIdMap.put(R.id.search_filter, 18);
        viewIdMap.put(R.id.all_topics_header_layout, 19);
        viewIdMap.put(R.id.all_topics, 20);
        viewIdMap.put(R.id.guest_layout, 21);
        viewIdMap.put(R.id.topic_list, 22);
        viewIdMap.put(R.id.group_just_created_layout, 23);
        viewIdMap.put(R.id.image, 24);
        viewIdMap.put(R.id.no_topic_header, 25);
        viewIdMap.put(R.id.no_topic_text, 26);
        viewIdMap.put(R.id.new_group_hint_layout, 27);
        viewIdMap.put(R.id.white_image, 28);
        viewIdMap.put(R.id.view, 29);
        viewIdMap.put(R.id.view2, 30);
        viewIdMap.put(R.id.textView2, 31);
        viewIdMap.put(R.id.group_just_created_tv, 32);
        viewIdMap.put(R.id.result, 33);
        viewIdMap.put(R.id.no_result, 34);
        viewIdMap.put(R.id.searching, 35);
        viewIdMap.put(R.id.search_list, 36);
        viewIdMap.put(R.id.advance_search_popup, 37);
        viewIdMap.put(R.id.selection_popup_title, 38);
        viewIdMap.put(R.id.advanced_search_member_list, 39);
        viewIdMap.put(R.id.member_select_cancel_button, 40);
        viewIdMap.put(R.id.member_select_clear_button, 41);
        viewIdMap.put(R.id.member_select_ok_button, 42);
        viewIdMap.put(R.id.undo_archive, 43);
        viewIdMap.put(R.id.undo_img, 44);
        viewIdMap.put(R.id.undo_text, 45);
        viewIdMap.put(R.id.back_to_call, 46);
        viewIdMap.put(R.id.congrats_or_welcome_layout, 47);
        viewIdMap.put(R.id.congrats_or_welcome_icon, 48);
        viewIdMap.put(R.id.congrats_or_welcome_header_text, 49);
        viewIdMap.put(R.id.congrats_or_welcome_message_text, 50);
        viewIdMap.put(R.id.congrats_or_welcome_button, 51);
        viewIdMap.put(R.id.create_channel_button, 52);
        viewIdMap.put(R.id.createTopicButton, 53);
        viewIdMap.put(R.id.fab_create_topic_or_channel, 54);
        viewIdMap.put(R.id.bottom_navigation_card, 55);
        viewIdMap.put(R.id.bottom_navigation, 56);
        viewIdMap.put(R.id.tooltip_layout, 57);
        viewIdMap.put(R.id.cube_info_tooltip_layout, 58);
        viewIdMap.put(R.id.highlighted_cube_info, 59);
        viewIdMap.put(R.id.tooltip_profile_layout, 60);
        viewIdMap.put(R.id.tooltip_no_profile_image, 61);
        viewIdMap.put(R.id.tooltip_profile_image, 62);
        viewIdMap.put(R.id.tooltip_header_text, 63);
        viewIdMap.put(R.id.tooltip_members_text, 64);
        viewIdMap.put(R.id.cube_info_tooltip, 65);
        viewIdMap.put(R.id.cube_info_tooltip_text, 66);
        viewIdMap.put(R.id.cube_info_tooltip_skip, 67);
        viewIdMap.put(R.id.cube_info_tooltip_next, 68);
        viewIdMap.put(R.id.create_topic_tooltip_layout, 69);
        viewIdMap.put(R.id.create_topic_tooltip, 70);
        viewIdMap.put(R.id.create_topic_tooltip_text, 71);
        viewIdMap.put(R.id.create_topic_tooltip_finish, 72);
        viewIdMap.put(R.id.highlighted_create_topic, 73);
    }
    private final RelativeLayout rootLayout;

    public TopicListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree with both static tables and returns the filled
        // 74-slot array to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 74, includedLayouts, viewIdMap));
    }
    private TopicListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, matching case 0 in onFieldChange, where change reports from chatOptions
        // arrive.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[37]
            , (androidx.recyclerview.widget.RecyclerView) bindings[39]
            , (android.widget.TextView) bindings[20]
            , (android.widget.LinearLayout) bindings[19]
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (im.rivers.client.videocall.BackToCallView) bindings[46]
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[56]
            , (android.widget.FrameLayout) bindings[55]
            , (android.widget.ImageView) bindings[15]
            , (im.rivers.client.binding.ChatSwipeActionsBinding) bindings[2]
            , (android.widget.Button) bindings[51]
            , (android.widget.TextView) bindings[49]
            , (android.widget.ImageView) bindings[48]
            , (android.widget.FrameLayout) bindings[47]
            , (android.widget.TextView) bindings[50]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[52]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[53]
            , (android.widget.LinearLayout) bindings[70]
            , (android.widget.Button) bindings[72]
            , (android.widget.LinearLayout) bindings[69]
            , (android.widget.TextView) bindings[71]
            , (android.widget.LinearLayout) bindings[65]
            , (android.widget.LinearLayout) bindings[58]
            , (android.widget.Button) bindings[68]
            , (android.widget.Button) bindings[67]
            , (android.widget.TextView) bindings[66]
            , (android.widget.LinearLayout) bindings[5]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[54]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.TextView) bindings[32]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[73]
            , (android.widget.LinearLayout) bindings[59]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[27]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (im.rivers.client.common.RoundedImageView) bindings[9]
            , (android.widget.TextView) bindings[33]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.EditText) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.FrameLayout) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[36]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[38]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[31]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[63]
            , (android.widget.RelativeLayout) bindings[57]
            , (android.widget.TextView) bindings[64]
            , (android.widget.FrameLayout) bindings[61]
            , (im.rivers.client.common.RoundedImageView) bindings[62]
            , (android.widget.FrameLayout) bindings[60]
            , (androidx.recyclerview.widget.RecyclerView) bindings[22]
            , (android.widget.RelativeLayout) bindings[43]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.TextView) bindings[45]
            , (android.view.View) bindings[29]
            , (android.view.View) bindings[30]
            , (android.widget.LinearLayout) bindings[28]
            );
        // Slot 0 holds the RelativeLayout that is the layout's root.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The toolbar holds the include, so its tag is cleared just like the root's.
        this.toolbar.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x2 and also invalidates chatOptions, so the first pass covers both
        // bindings.
        invalidateAll();
    }

    /**
     * Only field id 0 counts: it sets bit 0x1 and returns true, which tells ViewDataBinding a
     * rebind is needed. For example, flags 0x2 become 0x3. Any other id returns false and leaves
     * the flags unchanged.
     */
    private boolean onChatOptionsChanged(im.rivers.client.binding.ChatSwipeActionsBinding ChatOptions, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, so a pending 0x1 bit is dropped. Nothing is lost,
            // because executeBindings does not inspect individual bits.
            dirtyFlags = 0x2L;
        }
        // The nested binding is marked dirty before the rebind is requested, so the coming pass
        // finds work in both.
        chatOptions.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Work can be pending in the nested binding alone, for example after a change inside
        // chatOptions while this binding's flags are 0. That is why it is checked as well.
        if (chatOptions.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // This layout declares no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the nested chatOptions binding. No other id is used, so any other value
        // falls through to false.
        switch(localFieldId) {
            case 0 :
                return onChatOptionsChanged((im.rivers.client.binding.ChatSwipeActionsBinding) object, fieldId);
        }
        return false;
    }

    // 0x1: included chat options changed, 0x2: full rebind requested
    private  long dirtyFlags = -1L;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a bit set meanwhile by
        // onChatOptionsChanged lands in the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs outside the lock, whatever the flags were. It executes the nested binding's pending
        // bindings, which is the only work this pass does.
        executeBindingsOn(chatOptions);
    }
}
