/*
 * Binds a CubeInfoViewModel to the group settings views. The constructor resolves 41 view and
 * nested-binding slots from the inflated root, setGroupView stores and observes the model, and
 * executeBindings writes model values and click listeners into the views. Change notifications
 * arrive through onFieldChange, which turns an observer slot and field id into bits in
 * mDirtyFlags. executeBindings takes those bits, recomputes only the values whose masks match and
 * then writes only the matching views. The model's getSelf result is also observed, registered
 * during binding, so changes on it reload the avatar, and clicks go through small listener classes
 * that each forward to one model method.
 */
package im.rivers.client.binding;

import im.rivers.client.common.MenuRowView;
import im.rivers.client.groupchat.groupview.CubeInfoViewModel;
import im.rivers.client.videocall.BackToCallView;

/**
 * The mutable state shared across methods is mDirtyFlags, guarded by synchronized blocks on this,
 * together with the cached listeners and the inherited groupView field.
 */
public class GroupSettingsBindingImpl extends GroupSettingsBinding  {

    /**
     * Records, for each included layout, which parent slot hosts it, the include's layout
     * resource, and the slot where its binding is stored.
     */
    @androidx.annotation.Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 41 is the total slot count, the same size that the constructor passes to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(41);
        // Slot 6, the settingView frame, hosts the included setting_options layout, whose binding
        // lands in slot 19 and becomes settingOptions.
        sIncludes.setIncludes(6, 
            new String[] {"setting_options"},
            new int[] {19},
            new int[] {im.rivers.client.R.layout.setting_options});
        // Slot 14, the profile frame, hosts member_setting_options, whose binding lands in slot 20
        // and becomes memberSettingOptions.
        sIncludes.setIncludes(14, 
            new String[] {"member_setting_options"},
            new int[] {20},
            new int[] {im.rivers.client.R.layout.member_setting_options});
        // Views reached by resource id fill slots 21 to 40, while slots 0 to 18 hold the views
        // that carry expressions and are found through their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(im.rivers.client.R.id.appBar, 21);
        sViewsWithIds.put(im.rivers.client.R.id.toolbar, 22);
        sViewsWithIds.put(im.rivers.client.R.id.header_layout, 23);
        sViewsWithIds.put(im.rivers.client.R.id.back_button, 24);
        sViewsWithIds.put(im.rivers.client.R.id.setting_title, 25);
        sViewsWithIds.put(im.rivers.client.R.id.more_icon, 26);
        sViewsWithIds.put(im.rivers.client.R.id.actions, 27);
        sViewsWithIds.put(im.rivers.client.R.id.second_grey, 28);
        sViewsWithIds.put(im.rivers.client.R.id.loader, 29);
        sViewsWithIds.put(im.rivers.client.R.id.members_list, 30);
        sViewsWithIds.put(im.rivers.client.R.id.invite_list_title, 31);
        sViewsWithIds.put(im.rivers.client.R.id.invite_list, 32);
        sViewsWithIds.put(im.rivers.client.R.id.add_members_popup, 33);
        sViewsWithIds.put(im.rivers.client.R.id.add_member_icon, 34);
        sViewsWithIds.put(im.rivers.client.R.id.add_members, 35);
        sViewsWithIds.put(im.rivers.client.R.id.add_participant_icon, 36);
        sViewsWithIds.put(im.rivers.client.R.id.add_participants, 37);
        sViewsWithIds.put(im.rivers.client.R.id.add_guest_icon, 38);
        sViewsWithIds.put(im.rivers.client.R.id.add_guest, 39);
        sViewsWithIds.put(im.rivers.client.R.id.back_to_call, 40);
    }
    // views
    @androidx.annotation.NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
    /**
     * These views are kept privately because only this class touches them: parentFrame receives
     * the theme color background, and the root, profile and settingView frames only have their
     * tags cleared.
     */
    @androidx.annotation.NonNull
    private final android.widget.FrameLayout parentFrame;
    @androidx.annotation.NonNull
    private final android.widget.FrameLayout profile;
    @androidx.annotation.NonNull
    private final android.widget.FrameLayout settingView;
    // listeners
    @androidx.annotation.Nullable
    private AddMemberClickListener mGroupViewOnInfoClickAndroidxDatabindingViewViewOnClickListener;
    /**
     * Each click target has one cached listener, created on the first bind with a non-null model
     * and reused afterwards; setValue only swaps the model it forwards to, so a rebind allocates
     * no new listener.
     */
    @androidx.annotation.Nullable
    private InviteClickListener mGroupViewOnFilesClickAndroidxDatabindingViewViewOnClickListener;
    @androidx.annotation.Nullable
    private BackClickListener mGroupViewOnChatClickAndroidxDatabindingViewViewOnClickListener;
    @androidx.annotation.Nullable
    private BackToCallClickListener mGroupViewOnPinnedClickAndroidxDatabindingViewViewOnClickListener;
    @androidx.annotation.Nullable
    private MembersClickListener mGroupViewOnSharedMediaClickAndroidxDatabindingViewViewOnClickListener;
    @androidx.annotation.Nullable
    private GuestClickListener mGroupViewOnCloseClickAndroidxDatabindingViewViewOnClickListener;
    @androidx.annotation.Nullable
    private SettingsClickListener mGroupViewOnAvatarClickAndroidxDatabindingViewViewOnClickListener;
    @androidx.annotation.Nullable
    private LeaveClickListener mGroupViewOnLinksClickAndroidxDatabindingViewViewOnClickListener;
    /**
     * Pending-change bits read and cleared by executeBindings: 0x1 means the model was replaced or
     * changed as a whole, 0x2 and 0x4 the nested bindings, 0x8 the getSelf object, 0x10 to 0x1000
     * single model field ids, and 0x2000 full invalidation. The field starts as all ones, but
     * invalidateAll in the constructor overwrites it with 0x2000.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks the inflated root and returns 41 entries indexed by the slot numbers in
     * sIncludes and sViewsWithIds; the private constructor then casts each entry.
     */
    public GroupSettingsBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }
    private GroupSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, java.lang.Object[] bindings) {
        // Four observer slots: 0 for the model, 1 and 2 for the nested bindings, 3 for the model's
        // getSelf result. Each cast index has to agree with the static tables, or the cast throws
        // ClassCastException.
        super(bindingComponent, root, 4
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.TextView) bindings[39]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.TextView) bindings[35]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.TextView) bindings[37]
            , (MenuRowView) bindings[11]
            , (com.google.android.material.appbar.AppBarLayout) bindings[21]
            , (MenuRowView) bindings[10]
            , (android.widget.ImageView) bindings[24]
            , (BackToCallView) bindings[40]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[23]
            , (androidx.recyclerview.widget.RecyclerView) bindings[32]
            , (android.widget.TextView) bindings[31]
            , (MenuRowView) bindings[13]
            , (android.widget.ProgressBar) bindings[29]
            , (MenuRowView) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (SearchIconLayoutBinding) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[30]
            , (android.widget.ImageView) bindings[26]
            , (MenuRowView) bindings[7]
            , (android.view.View) bindings[28]
            , (QuickActionsBinding) bindings[19]
            , (android.widget.TextView) bindings[25]
            , (MenuRowView) bindings[8]
            , (MenuRowView) bindings[9]
            , (androidx.appcompat.widget.Toolbar) bindings[22]
            );
        // These views were located through their binding tags; the tags are cleared now that each
        // view is held in a field.
        this.guestLayout.setTag(null);
        this.participantsLayout.setTag(null);
        this.inviteLayout.setTag(null);
        this.membersRow.setTag(null);
        this.inviteRow.setTag(null);
        this.groupIcon.setTag(null);
        this.subtitleText.setTag(null);
        this.nameText.setTag(null);
        this.descriptionText.setTag(null);
        this.addMembersRow.setTag(null);
        this.addParticipantsRow.setTag(null);
        // Slot 0 is the root coordinator layout; slots 1, 14 and 6 are frames, and the last two
        // host the included layouts.
        this.coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.parentFrame = (android.widget.FrameLayout) bindings[1];
        this.parentFrame.setTag(null);
        this.profile = (android.widget.FrameLayout) bindings[14];
        this.profile.setTag(null);
        this.settingView = (android.widget.FrameLayout) bindings[6];
        this.settingView.setTag(null);
        this.groupTitleText.setTag(null);
        this.inviteGuestRow.setTag(null);
        this.addMemberRow.setTag(null);
        this.addParticipantRow.setTag(null);
        // Attaches this binding to the root view; invalidateAll then schedules the first full
        // bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Sets only the full-invalidation bit, which is part of every mask in executeBindings, so
        // the next pass recomputes and rewrites every value. Both nested bindings are invalidated
        // too, before a single rebind request.
        synchronized(this) {
                mDirtyFlags = 0x2000L;
        }
        settingOptions.invalidateAll();
        memberSettingOptions.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Counts as pending if this binding has dirty bits or either nested binding reports
        // pending work; the lock covers only this binding's own flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (settingOptions.hasPendingBindings()) {
            return true;
        }
        if (memberSettingOptions.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        // Only variable id 194 is recognised; any other id returns false to signal that the
        // variable does not belong to this layout. A value of another type throws
        // ClassCastException at the cast.
        boolean variableSet = true;
        if (194 == variableId) {
            setGroupView((CubeInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGroupView(@androidx.annotation.Nullable CubeInfoViewModel GroupView) {
        // Moves observer slot 0 to the new model and drops the old one, so events from a replaced
        // model stop marking this binding dirty.
        updateRegistration(0, GroupView);
        this.groupView = GroupView;
        synchronized(this) {
            // Bit 0x1 is in every mask in executeBindings, so replacing the model refreshes every
            // bound value and listener.
            mDirtyFlags |= 0x1L;
        }
        // Announces the change under id 194, the same id that setVariable accepts.
        notifyPropertyChanged(194);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, java.lang.Object object, int fieldId) {
        // Dispatches by observer slot: 0 is the model, 1 and 2 the nested bindings, 3 the getSelf
        // object. A true result marks the change as relevant and leads to a rebind, and an unknown
        // slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeGroupView((CubeInfoViewModel) object, fieldId);
            case 1 :
                return onChangeSettingOptions((QuickActionsBinding) object, fieldId);
            case 2 :
                return onChangeMemberSettingOptions((SearchIconLayoutBinding) object, fieldId);
            case 3 :
                return onChangeGroupViewFlag((CubeInfoViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeGroupView(CubeInfoViewModel GroupView, int fieldId) {
        // Field id 0 is a change to the whole model and sets the same bit as replacing it. Each
        // other listed id sets one bit, and executeBindings checks that bit for a single getter:
        // for example, id 182 sets 0x200, and mask 0x2201 then rereads only getGuestCountText. Ids
        // not listed return false and cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 90) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 98) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 79) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 97) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 65) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 182) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 171) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 128) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 141) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingOptions(QuickActionsBinding SettingOptions, int fieldId) {
        // Only a whole-object change counts. Bit 0x2 is outside the 0x3ff9 mask, so it skips every
        // model read, and the nested binding runs through executeBindingsOn at the end of each
        // pass anyway.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMemberSettingOptions(SearchIconLayoutBinding MemberSettingOptions, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeGroupViewFlag(CubeInfoViewModel GroupViewFlag, int fieldId) {
        // A whole-object change on the getSelf result sets 0x8, which appears only in mask 0x2019,
        // so only the avatar is reloaded.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a change that arrives while views are
        // being written sets new bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local, and every value below falls back to null, false or
        // 0 when it is null, which empties the texts, hides the conditional rows and removes the
        // click listeners.
        CubeInfoViewModel groupView = this.groupView;
        java.lang.String groupViewGetGuestCountText = null;
        java.lang.String groupViewGetMembersLabel = null;
        java.lang.String groupViewGetCubeName = null;
        java.lang.String groupViewGetDescription = null;
        java.lang.String groupViewGetCreatedByText = null;
        java.lang.String groupViewGetCreatedDateText = null;
        java.lang.String groupViewGetAvatarUrl = null;
        CubeInfoViewModel groupViewGetSelf = null;
        boolean groupViewIsOwner = false;
        boolean groupViewIsMuted = false;
        boolean groupViewHasDescription = false;
        boolean groupViewCanEditCube = false;
        int groupViewGetThemeColor = 0;
        int guestLayoutVisibility = 0;
        int addMembersRowVisibility = 0;
        int participantsVisibility = 0;
        int descriptionVisibility = 0;
        AddMemberClickListener groupViewOnInfoClickAndroidxDatabindingViewViewOnClickListener = null;
        InviteClickListener groupViewOnFilesClickAndroidxDatabindingViewViewOnClickListener = null;
        BackClickListener groupViewOnChatClickAndroidxDatabindingViewViewOnClickListener = null;
        BackToCallClickListener groupViewOnPinnedClickAndroidxDatabindingViewViewOnClickListener = null;
        MembersClickListener groupViewOnSharedMediaClickAndroidxDatabindingViewViewOnClickListener = null;
        GuestClickListener groupViewOnCloseClickAndroidxDatabindingViewViewOnClickListener = null;
        SettingsClickListener groupViewOnAvatarClickAndroidxDatabindingViewViewOnClickListener = null;
        LeaveClickListener groupViewOnLinksClickAndroidxDatabindingViewViewOnClickListener = null;

        // 0x3ff9 covers every bit except the nested-binding bits 0x2 and 0x4, so a change confined
        // to those bits skips all model reads.
        if ((dirtyFlags & 0x3ff9L) != 0) {


            // Runs only on full invalidation or model replacement. Each listener is taken from its
            // cache field or created once, then setValue returns it bound to the new model, or
            // null when the model is null, and that result is what the view receives.
            if ((dirtyFlags & 0x2001L) != 0) {

                    // read groupView != null ? groupView::onInfoClick : null
                groupViewOnInfoClickAndroidxDatabindingViewViewOnClickListener = ((groupView) != null) ? (((mGroupViewOnInfoClickAndroidxDatabindingViewViewOnClickListener == null) ? (mGroupViewOnInfoClickAndroidxDatabindingViewViewOnClickListener = new AddMemberClickListener()) : mGroupViewOnInfoClickAndroidxDatabindingViewViewOnClickListener).setValue(groupView)) : (null);
                    // read groupView != null ? groupView::onFilesClick : null
                groupViewOnFilesClickAndroidxDatabindingViewViewOnClickListener = ((groupView) != null) ? (((mGroupViewOnFilesClickAndroidxDatabindingViewViewOnClickListener == null) ? (mGroupViewOnFilesClickAndroidxDatabindingViewViewOnClickListener = new InviteClickListener()) : mGroupViewOnFilesClickAndroidxDatabindingViewViewOnClickListener).setValue(groupView)) : (null);
                    // read groupView != null ? groupView::onChatClick : null
                groupViewOnChatClickAndroidxDatabindingViewViewOnClickListener = ((groupView) != null) ? (((mGroupViewOnChatClickAndroidxDatabindingViewViewOnClickListener == null) ? (mGroupViewOnChatClickAndroidxDatabindingViewViewOnClickListener = new BackClickListener()) : mGroupViewOnChatClickAndroidxDatabindingViewViewOnClickListener).setValue(groupView)) : (null);
                    // read groupView.isOwner()
                groupViewIsOwner = (groupView) != null ? groupView.isOwner() : false;
                    // read groupView != null ? groupView::onPinnedClick : null
                groupViewOnPinnedClickAndroidxDatabindingViewViewOnClickListener = ((groupView) != null) ? (((mGroupViewOnPinnedClickAndroidxDatabindingViewViewOnClickListener == null) ? (mGroupViewOnPinnedClickAndroidxDatabindingViewViewOnClickListener = new BackToCallClickListener()) : mGroupViewOnPinnedClickAndroidxDatabindingViewViewOnClickListener).setValue(groupView)) : (null);
                    // read groupView.getThemeColor()
                groupViewGetThemeColor = (groupView) != null ? groupView.getThemeColor() : 0;
                    // read groupView != null ? groupView::onSharedMediaClick : null
                groupViewOnSharedMediaClickAndroidxDatabindingViewViewOnClickListener = ((groupView) != null) ? (((mGroupViewOnSharedMediaClickAndroidxDatabindingViewViewOnClickListener == null) ? (mGroupViewOnSharedMediaClickAndroidxDatabindingViewViewOnClickListener = new MembersClickListener()) : mGroupViewOnSharedMediaClickAndroidxDatabindingViewViewOnClickListener).setValue(groupView)) : (null);
                    // read groupView != null ? groupView::onCloseClick : null
                groupViewOnCloseClickAndroidxDatabindingViewViewOnClickListener = ((groupView) != null) ? (((mGroupViewOnCloseClickAndroidxDatabindingViewViewOnClickListener == null) ? (mGroupViewOnCloseClickAndroidxDatabindingViewViewOnClickListener = new GuestClickListener()) : mGroupViewOnCloseClickAndroidxDatabindingViewViewOnClickListener).setValue(groupView)) : (null);
                    // read groupView != null ? groupView::onAvatarClick : null
                groupViewOnAvatarClickAndroidxDatabindingViewViewOnClickListener = ((groupView) != null) ? (((mGroupViewOnAvatarClickAndroidxDatabindingViewViewOnClickListener == null) ? (mGroupViewOnAvatarClickAndroidxDatabindingViewViewOnClickListener = new SettingsClickListener()) : mGroupViewOnAvatarClickAndroidxDatabindingViewViewOnClickListener).setValue(groupView)) : (null);
                    // read groupView.isMuted()
                groupViewIsMuted = (groupView) != null ? groupView.isMuted() : false;
                    // read groupView != null ? groupView::onLinksClick : null
                groupViewOnLinksClickAndroidxDatabindingViewViewOnClickListener = ((groupView) != null) ? (((mGroupViewOnLinksClickAndroidxDatabindingViewViewOnClickListener == null) ? (mGroupViewOnLinksClickAndroidxDatabindingViewViewOnClickListener = new LeaveClickListener()) : mGroupViewOnLinksClickAndroidxDatabindingViewViewOnClickListener).setValue(groupView)) : (null);

                if((dirtyFlags & 0x2001L) != 0) {
                    if(groupViewIsOwner) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                if((dirtyFlags & 0x2001L) != 0) {
                    if(groupViewIsMuted) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }


                    // read groupView.isOwner() ? View.VISIBLE : View.GONE
                addMembersRowVisibility = ((groupViewIsOwner) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read groupView.isMuted() ? View.VISIBLE : View.GONE
                participantsVisibility = ((groupViewIsMuted) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Field id 182 (0x200) rereads only the guest count text.
            if ((dirtyFlags & 0x2201L) != 0) {

                    // read groupView.getGuestCountText()
                groupViewGetGuestCountText = (groupView) != null ? groupView.getGuestCountText() : null;
            }
            // Mask 0x2019 is 0x2000 | 0x10 | 0x8 | 0x1, meaning full invalidation, a new model,
            // field id 90, or a change on the getSelf object itself.
            if ((dirtyFlags & 0x2019L) != 0) {

                    // read groupView.getSelf()
                groupViewGetSelf = (groupView) != null ? groupView.getSelf() : null;
                    // read groupView.getAvatarUrl()
                groupViewGetAvatarUrl = (groupView) != null ? groupView.getAvatarUrl() : null;

                // Moves observer slot 3 to the current getSelf result, so a change on that object
                // sets 0x8 and reruns this block; a null result leaves the slot unobserved.
                updateRegistration(3, groupViewGetSelf);
            }
            if ((dirtyFlags & 0x2801L) != 0) {

                    // read groupView.getMembersLabel()
                groupViewGetMembersLabel = (groupView) != null ? groupView.getMembersLabel() : null;
            }
            if ((dirtyFlags & 0x2081L) != 0) {

                    // read groupView.getDescription()
                groupViewGetDescription = (groupView) != null ? groupView.getDescription() : null;
            }
            // Visibility has its own mask, separate from the text: field id 65 (0x100) reruns
            // hasDescription, while field id 97 (0x80) rewrites only the description text.
            if ((dirtyFlags & 0x2101L) != 0) {

                    // read groupView.hasDescription()
                groupViewHasDescription = (groupView) != null ? groupView.hasDescription() : false;

                if((dirtyFlags & 0x2101L) != 0) {
                    if(groupViewHasDescription) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }


                    // read groupView.hasDescription() ? View.VISIBLE : View.GONE
                descriptionVisibility = ((groupViewHasDescription) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x2401L) != 0) {

                    // read groupView.getCreatedDateText()
                groupViewGetCreatedDateText = (groupView) != null ? groupView.getCreatedDateText() : null;
            }
            // Field id 141 (0x1000) reaches only this block, through mask 0x3001, and canEditCube
            // decides whether guestLayout is VISIBLE or GONE.
            if ((dirtyFlags & 0x3001L) != 0) {

                    // read groupView.canEditCube()
                groupViewCanEditCube = (groupView) != null ? groupView.canEditCube() : false;

                if((dirtyFlags & 0x3001L) != 0) {
                    if(groupViewCanEditCube) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }


                    // read groupView.canEditCube() ? View.VISIBLE : View.GONE
                guestLayoutVisibility = ((groupViewCanEditCube) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x2021L) != 0) {

                    // read groupView.getCubeName()
                groupViewGetCubeName = (groupView) != null ? groupView.getCubeName() : null;
            }
            if ((dirtyFlags & 0x2041L) != 0) {

                    // read groupView.getCreatedByText()
                groupViewGetCreatedByText = (groupView) != null ? groupView.getCreatedByText() : null;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3001L) != 0) {

            // Views are written only after every value has been computed, and each guard repeats
            // the mask that computed its value, so a view is touched only when its input may have
            // changed.
            this.guestLayout.setVisibility(guestLayoutVisibility);
        }
        if ((dirtyFlags & 0x2001L) != 0) {

            // Both layouts follow isMuted: they are VISIBLE when it is true and GONE otherwise,
            // which includes the case of a null model.
            this.participantsLayout.setVisibility(participantsVisibility);
            this.inviteLayout.setVisibility(participantsVisibility);
            this.membersRow.setOnClickListener(groupViewOnChatClickAndroidxDatabindingViewViewOnClickListener);
            this.inviteRow.setOnClickListener(groupViewOnLinksClickAndroidxDatabindingViewViewOnClickListener);
            this.groupIcon.setOnClickListener(groupViewOnAvatarClickAndroidxDatabindingViewViewOnClickListener);
            this.addMembersRow.setOnClickListener(groupViewOnInfoClickAndroidxDatabindingViewViewOnClickListener);
            this.addMembersRow.setVisibility(addMembersRowVisibility);
            this.addParticipantsRow.setOnClickListener(groupViewOnFilesClickAndroidxDatabindingViewViewOnClickListener);
            // The theme color is turned into a drawable for the frame background; with a null
            // model the color is 0.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.parentFrame, androidx.databinding.adapters.Converters.convertColorToDrawable(groupViewGetThemeColor));
            this.inviteGuestRow.setOnClickListener(groupViewOnCloseClickAndroidxDatabindingViewViewOnClickListener);
            this.addMemberRow.setOnClickListener(groupViewOnSharedMediaClickAndroidxDatabindingViewViewOnClickListener);
            this.addParticipantRow.setOnClickListener(groupViewOnPinnedClickAndroidxDatabindingViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x2401L) != 0) {

            // membersRow takes its count text from getCreatedDateText, which field id 171 (0x400)
            // refreshes.
            this.membersRow.setCount(groupViewGetCreatedDateText);
        }
        if ((dirtyFlags & 0x2201L) != 0) {

            // inviteRow takes its count text from getGuestCountText.
            this.inviteRow.setCount(groupViewGetGuestCountText);
        }
        if ((dirtyFlags & 0x2019L) != 0) {

            // A static helper on the model class, called with the avatar URL and the getSelf
            // result, either of which may be null.
            CubeInfoViewModel.loadAvatar(this.groupIcon, groupViewGetAvatarUrl, groupViewGetSelf);
        }
        if ((dirtyFlags & 0x2041L) != 0) {

            // The subtitle comes from getCreatedByText and is refreshed by field id 79 (0x40).
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, groupViewGetCreatedByText);
        }
        if ((dirtyFlags & 0x2021L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, groupViewGetCubeName);
        }
        if ((dirtyFlags & 0x2081L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, groupViewGetDescription);
        }
        if ((dirtyFlags & 0x2101L) != 0) {

            // Shown only when hasDescription is true, independently of whether the description
            // text itself was rewritten in this pass.
            this.descriptionText.setVisibility(descriptionVisibility);
        }
        if ((dirtyFlags & 0x2801L) != 0) {

            // groupTitleText shows getMembersLabel, which field id 128 (0x800) refreshes.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.groupTitleText, groupViewGetMembersLabel);
        }
        // The nested bindings run on every pass, after this binding's own views, whatever bits
        // were set.
        executeBindingsOn(settingOptions);
        executeBindingsOn(memberSettingOptions);
    }
    // Listener Stub Implementations
    public static class LeaveClickListener implements android.view.View.OnClickListener{
        /**
         * Each listener class below holds one model reference and forwards onClick to one model
         * method; this one calls onLinksClick and is attached to inviteRow.
         */
        private CubeInfoViewModel value;
        public LeaveClickListener setValue(CubeInfoViewModel value) {
            this.value = value;
            // Returning null for a null model lets executeBindings pass the result straight to
            // setOnClickListener, which clears the handler.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // No null check is made here, because executeBindings attaches the listener only when
            // setValue returned it, and that requires a non-null model.
            value.onLinksClick(arg0);
        }
    }
    public static class SettingsClickListener implements android.view.View.OnClickListener{
        /**
         * Forwards to onAvatarClick and is attached to groupIcon.
         */
        private CubeInfoViewModel value;
        public SettingsClickListener setValue(CubeInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onAvatarClick(arg0);
        }
    }
    public static class GuestClickListener implements android.view.View.OnClickListener{
        /**
         * Forwards to onCloseClick and is attached to inviteGuestRow.
         */
        private CubeInfoViewModel value;
        public GuestClickListener setValue(CubeInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onCloseClick(arg0);
        }
    }
    public static class MembersClickListener implements android.view.View.OnClickListener{
        /**
         * Forwards to onSharedMediaClick and is attached to addMemberRow.
         */
        private CubeInfoViewModel value;
        public MembersClickListener setValue(CubeInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onSharedMediaClick(arg0);
        }
    }
    public static class BackToCallClickListener implements android.view.View.OnClickListener{
        /**
         * Forwards to onPinnedClick and is attached to addParticipantRow.
         */
        private CubeInfoViewModel value;
        public BackToCallClickListener setValue(CubeInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onPinnedClick(arg0);
        }
    }
    public static class BackClickListener implements android.view.View.OnClickListener{
        /**
         * Forwards to onChatClick and is attached to membersRow.
         */
        private CubeInfoViewModel value;
        public BackClickListener setValue(CubeInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onChatClick(arg0);
        }
    }
    public static class InviteClickListener implements android.view.View.OnClickListener{
        /**
         * Forwards to onFilesClick and is attached to addParticipantsRow.
         */
        private CubeInfoViewModel value;
        public InviteClickListener setValue(CubeInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onFilesClick(arg0);
        }
    }
    public static class AddMemberClickListener implements android.view.View.OnClickListener{
        /**
         * Forwards to onInfoClick and is attached to addMembersRow, which is visible only when
         * isOwner is true.
         */
        private CubeInfoViewModel value;
        public AddMemberClickListener setValue(CubeInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onInfoClick(arg0);
        }
    }
}
