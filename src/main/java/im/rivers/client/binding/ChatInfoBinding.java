/*
 * Binds a TopicInfoViewModel to the chat-info screen by locating views and two included layouts,
 * watching the model for property changes, and writing text, visibility and click listeners onto
 * the views. setItem or a model property change sets a bit in dirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits, refreshes only the views whose mask overlaps
 * them, then runs the two child bindings. The five nested listener classes are created once,
 * rebound to the current model on each pass, and forward clicks to model methods. dirtyFlags can
 * change while a pass runs, so after construction every read and write of it is synchronized on
 * this.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.backend.topic.Message2;
import im.rivers.client.R;
import im.rivers.client.common.MenuRowView;
import im.rivers.client.groupchat.topic.TopicInfoViewModel;
import im.rivers.client.videocall.BackToCallView;

public class ChatInfoBinding extends ChatSettingsBaseBinding   {

    /**
     * Include table sized to the same 25 binding slots that mapBindings fills in the public
     * constructor.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES =
            new ViewDataBinding.IncludedLayouts(25);
    static {
        // Slot 8 (headerContainer) includes setting_options. Its child binding goes into slot 15,
        // which the constructor passes to super as the QuickActionsBinding.
        INCLUDES.setIncludes(
                8,
                new String[]{"setting_options"},
                new int[]{15},
                new int[]{R.layout.setting_options});
        // Slot 13 (memberOptionsContainer) includes member_setting_options. Its child binding goes
        // into slot 16, which is passed to super as the SearchIconLayoutBinding.
        INCLUDES.setIncludes(
                13,
                new String[]{"member_setting_options"},
                new int[]{16},
                new int[]{R.layout.member_setting_options});
    }
    /**
     * Maps view ids to binding slots 17–24, where mapBindings stores those views; the private
     * constructor reads the same indexes when handing the views to super.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;
    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.appBar, 17);
        VIEWS_WITH_IDS.put(R.id.toolbar, 18);
        VIEWS_WITH_IDS.put(R.id.header_layout, 19);
        VIEWS_WITH_IDS.put(R.id.back_button, 20);
        VIEWS_WITH_IDS.put(R.id.setting_title, 21);
        VIEWS_WITH_IDS.put(R.id.image_container, 22);
        VIEWS_WITH_IDS.put(R.id.members_list, 23);
        VIEWS_WITH_IDS.put(R.id.back_to_call, 24);
    }
    // views
    private final FrameLayout settingOptionsContainer;
    private final FrameLayout memberOptionsContainer;
    /**
     * Shown or hidden together with captionText, driven by hasDescription.
     */
    private final View divider;
    private final FrameLayout headerContainer;
    /**
     * Receives the MuteClickListener, so its clicks go to onMoreClick on the model.
     */
    private final MenuRowView mediaRow;
    // listeners
    private MuteClickListener muteListener;
    /**
     * Each listener field, like muteListener above, starts null and is created on the first pass
     * with a non-null item, then reused and rebound on later passes.
     */
    private EditClickListener editListener;
    private LeaveClickListener leaveListener;
    private AddMemberClickListener addMemberListener;
    private ReportClickListener reportListener;

    // dirty flag
    private long dirtyFlags = -1L;

    /**
     * mapBindings walks root and fills a 25-slot array using INCLUDES and VIEWS_WITH_IDS; the
     * private constructor then unpacks that array.
     */
    public ChatInfoBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, INCLUDES, VIEWS_WITH_IDS));
    }
    private ChatInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 3 as the local field count, matching the local ids 0–2 that onFieldChange
        // handles; the views go to the base constructor in its parameter order, and a slot holding
        // a view of another type fails here with ClassCastException.
        super(bindingComponent, root, 3
                , (AppBarLayout) bindings[17]
                , (ImageView) bindings[20]
                , (BackToCallView) bindings[24]
                , (TextView) bindings[3]
                , (LinearLayout) bindings[19]
                , (RelativeLayout) bindings[22]
                , (MenuRowView) bindings[11]
                , (TextView) bindings[14]
                , (SearchIconLayoutBinding) bindings[16]
                , (RecyclerView) bindings[23]
                , (ImageView) bindings[1]
                , (ImageView) bindings[2]
                , (QuickActionsBinding) bindings[15]
                , (TextView) bindings[21]
                , (MenuRowView) bindings[10]
                , (MenuRowView) bindings[12]
                , (Toolbar) bindings[18]
                , (TextView) bindings[4]
                , (TextView) bindings[7]
                , (ImageView) bindings[5]
        );
        // Resets the layout tag that mapBindings used to locate this view; the same is done below
        // for each view this binding writes to.
        this.titleText.setTag(null);
        this.menuRow.setTag(null);
        this.settingOptionsContainer = (FrameLayout) bindings[0];
        this.settingOptionsContainer.setTag(null);
        this.memberOptionsContainer = (FrameLayout) bindings[13];
        this.memberOptionsContainer.setTag(null);
        this.divider = (View) bindings[6];
        this.divider.setTag(null);
        this.headerContainer = (FrameLayout) bindings[8];
        this.headerContainer.setTag(null);
        this.mediaRow = (MenuRowView) bindings[9];
        this.mediaRow.setTag(null);
        this.subtitleText.setTag(null);
        this.leftIcon.setTag(null);
        this.rightIcon.setTag(null);
        this.firstMenuRow.setTag(null);
        this.secondMenuRow.setTag(null);
        this.headerText.setTag(null);
        this.captionText.setTag(null);
        this.actionIcon.setTag(null);
        // setRootTag links root to this binding; invalidateAll then replaces the initial -1 in
        // dirtyFlags with the full-refresh bit and schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x1000 is part of every mask in executeBindings, so the next pass recomputes
                // every expression; the child bindings are invalidated directly because bits 0x2
                // and 0x4 only record their change notifications.
                dirtyFlags = 0x1000L;
        }
        menuBinding.invalidateAll();
        statusBinding.invalidateAll();
        requestRebind();
    }


    @Override
    public boolean hasPendingBindings() {
        // Pending if this binding has any dirty bit or either included binding still has work of
        // its own.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (menuBinding.hasPendingBindings()) {
            return true;
        }
        if (statusBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setItem(TopicInfoViewModel item) {
        // Registers item under local field 0 so its property notifications reach onFieldChange,
        // replacing any earlier registration; 0x1 then marks every item-dependent expression
        // dirty, since each mask includes it.
        updateRegistration(0, item);
        this.item = item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // 137 is the variable id that setVariable maps to item, so listeners on this binding learn
        // that the variable changed.
        notifyPropertyChanged(137);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 137 is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (137 == variableId) {
            setItem((TopicInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes by local field id: 0 is the item registered in setItem, while 1 and 2 carry the
        // two included bindings. Returning true makes the framework schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChatChanged((TopicInfoViewModel) object, fieldId);
            case 1 :
                return onSettingOptionsChanged((QuickActionsBinding) object, fieldId);
            case 2 :
                return onMemberOptionsChanged((SearchIconLayoutBinding) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 means the whole model reported a change, so it sets 0x1 and everything refreshes.
     * Each other recognised property id sets one bit from 0x8 to 0x800; for example id 98 sets
     * 0x20, and mask 0x1021 then reloads only titleText. Unrecognised ids return false and cause
     * no rebind.
     */
    private boolean onChatChanged(TopicInfoViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 53) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 162) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 98) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 79) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 97) {
            synchronized(this) {
                    dirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 15) {
            synchronized(this) {
                    dirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    dirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 128) {
            synchronized(this) {
                    dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * A change from the included settings binding sets 0x2, which lies outside 0x1ff9, so no
     * expression here is recomputed; the resulting pass only runs the child bindings.
     */
    private boolean onSettingOptionsChanged(QuickActionsBinding ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same as the settings case, for the member options binding with bit 0x4.
     */
    private boolean onMemberOptionsChanged(SearchIconLayoutBinding ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the bits under the lock, so a change arriving while views are being
        // updated sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Reads item once so the whole pass uses one model. When it is null, each value keeps its
        // default (false, null or 0), which hides the conditional views and clears texts and
        // listeners.
        TopicInfoViewModel item = this.item;
        boolean canAddMembers = false;
        boolean topicMenu = false;
        java.lang.String topicName = null;
        java.lang.String membersText = null;
        ChatInfoBinding.EditClickListener editClickItemEditFromJavaLangObjectAndroidViewViewOnClickListener = null;
        ChatInfoBinding.MuteClickListener muteClickItemMuteFromJavaLangObjectAndroidViewViewOnClickListener = null;
        java.lang.String createdAtTextText = null;
        ChatInfoBinding.LeaveClickListener menuRowLeaveButtonLeaveFromJavaLangObjectAndroidViewViewOnClickListener = null;
        java.lang.String createdByTextText = null;
        java.lang.String topicDesciptionText = null;
        int hasDescriptionViewGONEViewVISIBLE = 0;
        Message2 topic = null;
        ChatInfoBinding.ReportClickListener editClickItemReportFromJavaLangObjectAndroidViewViewOnClickListener = null;
        boolean hasDescription = false;
        ChatInfoBinding.AddMemberClickListener editClickItemAddMemberFromJavaLangObjectAndroidViewViewOnClickListener = null;

        // 0x1ff9 covers every bit except 0x2 and 0x4, so only model changes or a full invalidation
        // recompute values.
        if ((dirtyFlags & 0x1ff9L) != 0) {
            // Listeners are built only for a non-null item; otherwise the locals stay null, and
            // the setOnClickListener calls below remove any earlier listeners.
            if ((dirtyFlags & 0x1001L) != 0 && item != null) {
                editClickItemEditFromJavaLangObjectAndroidViewViewOnClickListener = (((editListener == null) ? (editListener = new ChatInfoBinding.EditClickListener()) : editListener).bind(item));
                muteClickItemMuteFromJavaLangObjectAndroidViewViewOnClickListener = (((muteListener == null) ? (muteListener = new ChatInfoBinding.MuteClickListener()) : muteListener).bind(item));
                menuRowLeaveButtonLeaveFromJavaLangObjectAndroidViewViewOnClickListener = (((leaveListener == null) ? (leaveListener = new ChatInfoBinding.LeaveClickListener()) : leaveListener).bind(item));
                editClickItemAddMemberFromJavaLangObjectAndroidViewViewOnClickListener = (((addMemberListener == null) ? (addMemberListener = new ChatInfoBinding.AddMemberClickListener()) : addMemberListener).bind(item));
                editClickItemReportFromJavaLangObjectAndroidViewViewOnClickListener = (((reportListener == null) ? (reportListener = new ChatInfoBinding.ReportClickListener()) : reportListener).bind(item));
            }
            // Each block recomputes one value when its mask overlaps the snapshot. A mask combines
            // 0x1 (item replaced), 0x1000 (full refresh) and one property bit; for example 0x1201
            // pairs isPrivateTopic with property id 15.
            if (((dirtyFlags & 0x1201L) != 0)) {
                    if(item != null) {
                        topicMenu = item.isPrivateTopic();
                    }
                if((dirtyFlags & 0x1201L) != 0) {
                    if(topicMenu) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
            }
            // The getCreatedByText result is what is written to headerText below.
            if (((dirtyFlags & 0x1041L) != 0)) {
                    if(item != null) {
                        membersText = item.getCreatedByText();
                    }
            }
            // The getMembersText result is what is written to subtitleText below.
            if (((dirtyFlags & 0x1801L) != 0)) {
                    if(item != null) {
                        createdAtTextText = item.getMembersText();
                    }
            }
            // Mask 0x1009 ties canAddMembers to property id 53; a false result or a null item
            // hides leftIcon.
            if (((dirtyFlags & 0x1009L) != 0)) {
                    if(item !=null) {
                        canAddMembers = item.canAddMembers();
                    }
                if((dirtyFlags & 0x1009L) != 0) {
                    if(canAddMembers) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
            }
            // getTopicName feeds titleText, for property id 98.
            if (((dirtyFlags & 0x1021L) != 0)) {
                    if(item != null) {
                        topicName = item.getTopicName();
                    }
            }
            // The getCreatedAtText result is passed to secondMenuRow as its count.
            if (((dirtyFlags & 0x1401L) != 0)) {
                    if(item != null) {
                        createdByTextText = item.getCreatedAtText();
                    }
            }
            // The topic object drives both rightIcon and actionIcon through static helpers on
            // TopicInfoViewModel.
            if (((dirtyFlags & 0x1011L) != 0)) {
                    if(item != null) {
                        topic = item.getTopic();
                    }
            }
            // getDescription feeds captionText's text, for property id 97.
            if (((dirtyFlags & 0x1101L) != 0)) {
                    if(item != null) {
                        topicDesciptionText = item.getDescription();
                    }
            }
            if (((dirtyFlags & 0x1081L) != 0)) {
                    if(item != null) {
                        hasDescription = item.hasDescription();
                    }
                if((dirtyFlags & 0x1081L) != 0) {
                    if(hasDescription) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // Worked case: hasDescription true gives View.VISIBLE, while false (including a
                // null item) gives View.GONE. That value is applied to both divider and
                // captionText.
                hasDescriptionViewGONEViewVISIBLE = ((hasDescription) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // The apply phase writes to views only for masks present in the snapshot, so a single
        // property change touches only its own views.
        if ((dirtyFlags & 0x1201L) != 0) {
                this.menuRow.setVisibility(((topicMenu) ? (View.VISIBLE) : (View.GONE)));
        }
        if ((dirtyFlags & 0x1081L) != 0) {
                this.divider.setVisibility(hasDescriptionViewGONEViewVISIBLE);
                this.captionText.setVisibility(hasDescriptionViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x1001L) != 0) {
                // Click routing: menuRow goes to onBackClick, mediaRow to onMoreClick, leftIcon to
                // onOpenChatClick, firstMenuRow to onSharedMediaClick and secondMenuRow to
                // onLinksClick.
                this.menuRow.setOnClickListener(menuRowLeaveButtonLeaveFromJavaLangObjectAndroidViewViewOnClickListener);
                this.mediaRow.setOnClickListener(muteClickItemMuteFromJavaLangObjectAndroidViewViewOnClickListener);
                this.leftIcon.setOnClickListener(editClickItemAddMemberFromJavaLangObjectAndroidViewViewOnClickListener);
                this.firstMenuRow.setOnClickListener(editClickItemEditFromJavaLangObjectAndroidViewViewOnClickListener);
                this.secondMenuRow.setOnClickListener(editClickItemReportFromJavaLangObjectAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x1801L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, createdAtTextText);
        }
        if ((dirtyFlags & 0x1009L) != 0) {
                this.leftIcon.setVisibility(((canAddMembers) ? (View.VISIBLE) : (View.GONE)));
        }
        if ((dirtyFlags & 0x1011L) != 0) {
            // Both helpers receive the topic even when it is null because item was null.
            TopicInfoViewModel.setTopicIcon(this.rightIcon, topic);
            TopicInfoViewModel.setTopicBadge(this.actionIcon, topic);
        }
        if ((dirtyFlags & 0x1401L) != 0) {
                this.secondMenuRow.setCount(createdByTextText);
        }
        if ((dirtyFlags & 0x1041L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headerText, membersText);
        }
        if ((dirtyFlags & 0x1021L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, topicName);
        }
        if ((dirtyFlags & 0x1101L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.captionText, topicDesciptionText);
        }
        // The included bindings run at the end of every pass, whether or not this binding had
        // dirty bits.
        executeBindingsOn(menuBinding);
        executeBindingsOn(statusBinding);
    }
    // Listener Stub Implementations
    public static class EditClickListener implements android.view.View.OnClickListener{
        /**
         * The model that clicks are forwarded to; it is replaced on each binding pass through
         * bind.
         */
        private TopicInfoViewModel chat;

        /**
         * Stores the model and returns this, or null when the model is null, so the result can go
         * straight to setOnClickListener and remove the listener.
         */
        public EditClickListener bind(TopicInfoViewModel chat){
            this.chat = chat;
            return this.chat == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to onSharedMediaClick; the listener is only attached after bind received a
            // non-null model.
            this.chat.onSharedMediaClick(arg0);
        }
    }

    public static class MuteClickListener implements android.view.View.OnClickListener{
        private TopicInfoViewModel chat;

        /**
         * Same contract as EditClickListener.bind: returns null for a null model.
         */
        public MuteClickListener bind(TopicInfoViewModel chat){
            this.chat = chat;
            return this.chat == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to onMoreClick on the bound model.
            this.chat.onMoreClick(arg0);
        }
    }

    public static class LeaveClickListener implements android.view.View.OnClickListener{
        private TopicInfoViewModel chat;

        /**
         * Returns null for a null model, which detaches the listener from menuRow.
         */
        public LeaveClickListener bind(TopicInfoViewModel chat){
            this.chat = chat;
            return this.chat == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to onBackClick on the bound model.
            this.chat.onBackClick(arg0);
        }
    }

    public static class AddMemberClickListener implements android.view.View.OnClickListener{
        private TopicInfoViewModel chat;

        /**
         * Returns null for a null model, which detaches the listener from leftIcon.
         */
        public AddMemberClickListener bind(TopicInfoViewModel chat){
            this.chat = chat;
            return this.chat == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to onOpenChatClick on the bound model.
            this.chat.onOpenChatClick(arg0);
        }
    }

    public static class ReportClickListener implements android.view.View.OnClickListener{
        private TopicInfoViewModel chat;

        /**
         * Returns null for a null model, which detaches the listener from secondMenuRow.
         */
        public ReportClickListener bind(TopicInfoViewModel chat){
            this.chat = chat;
            return this.chat == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to onLinksClick on the bound model.
            this.chat.onLinksClick(arg0);
        }
    }
}
