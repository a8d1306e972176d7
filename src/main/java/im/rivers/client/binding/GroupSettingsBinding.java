/*
 * Declares the view surface for a group settings screen: one final field per view or nested layout
 * binding, each handed in by a subclass through the constructor, plus a nullable CubeInfoViewModel
 * that drives what is shown. A concrete subclass finds the views in an inflated root, passes them
 * up, and implements setGroupView, the only entry point through which the model reaches the views.
 * Two fields, memberSettingOptions and settingOptions, hold nested bindings rather than views. The
 * constructor registers each of them as contained, so their rebinding follows this binding.
 */
package im.rivers.client.binding;

import im.rivers.client.common.MenuRowView;
import im.rivers.client.groupchat.groupview.CubeInfoViewModel;
import im.rivers.client.videocall.BackToCallView;

/**
 * Abstract, so that view lookup and binding logic live in a subclass; callers hold this type and
 * use its public view fields and setGroupView.
 */
public abstract class GroupSettingsBinding extends androidx.databinding.ViewDataBinding {

    public final android.widget.RelativeLayout actionsLayout;
    public final android.widget.TextView addGuestText;
    public final android.widget.RelativeLayout guestLayout;
    public final android.widget.ImageView addGuestIcon;
    public final android.widget.ImageView addMemberIcon;
    public final android.widget.TextView addMembersText;
    public final android.widget.RelativeLayout participantsLayout;
    public final android.widget.RelativeLayout addMembersPopup;
    public final android.widget.RelativeLayout inviteLayout;
    public final android.widget.ImageView addParticipantIcon;
    public final android.widget.TextView addParticipantsText;
    public final MenuRowView membersRow;
    public final com.google.android.material.appbar.AppBarLayout appBar;
    public final MenuRowView inviteRow;
    public final android.widget.ImageView backButton;
    public final BackToCallView backToCall;
    public final android.widget.ImageView groupIcon;
    public final android.widget.TextView subtitleText;
    public final android.widget.TextView nameText;
    public final android.widget.TextView descriptionText;
    public final android.widget.LinearLayout headerLayout;
    public final androidx.recyclerview.widget.RecyclerView inviteList;
    public final android.widget.TextView inviteListTitle;
    public final MenuRowView addMembersRow;
    public final android.widget.ProgressBar loader;
    public final MenuRowView addParticipantsRow;
    public final android.widget.TextView groupTitleText;
    /**
     * A nested binding, not a view: its root sits inside this layout, and the constructor
     * registers it as contained.
     */
    public final SearchIconLayoutBinding memberSettingOptions;
    public final androidx.recyclerview.widget.RecyclerView membersList;
    public final android.widget.ImageView moreIcon;
    public final MenuRowView inviteGuestRow;
    public final android.view.View secondGreyDivider;
    /**
     * The second nested binding, registered as contained in the same way as memberSettingOptions.
     */
    public final QuickActionsBinding settingOptions;
    public final android.widget.TextView settingTitleText;
    public final MenuRowView addMemberRow;
    public final MenuRowView addParticipantRow;
    public final androidx.appcompat.widget.Toolbar toolbar;
  /**
   * The model the views read from; it stays null until setGroupView runs, and the subclass treats
   * null as empty texts, hidden conditional rows and no click handlers.
   */
  @androidx.annotation.Nullable
  protected CubeInfoViewModel groupView;

  /**
   * localFieldCount sizes the table of observed objects that ViewDataBinding keeps, and the
   * subclass in this package passes 4. Every view argument is stored exactly as given, so the
   * argument order must match the parameter list.
   */
  protected GroupSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.RelativeLayout actionsLayout
        , android.widget.TextView addGuestText
        , android.widget.RelativeLayout guestLayout
        , android.widget.ImageView addGuestIcon
        , android.widget.ImageView addMemberIcon
        , android.widget.TextView addMembersText
        , android.widget.RelativeLayout participantsLayout
        , android.widget.RelativeLayout addMembersPopup
        , android.widget.RelativeLayout inviteLayout
        , android.widget.ImageView addParticipantIcon
        , android.widget.TextView addParticipantsText
        , MenuRowView membersRow
        , com.google.android.material.appbar.AppBarLayout appBar
        , MenuRowView inviteRow
        , android.widget.ImageView backButton
        , BackToCallView backToCall
        , android.widget.ImageView groupIcon
        , android.widget.TextView subtitleText
        , android.widget.TextView nameText
        , android.widget.TextView descriptionText
        , android.widget.LinearLayout headerLayout
        , androidx.recyclerview.widget.RecyclerView inviteList
        , android.widget.TextView inviteListTitle
        , MenuRowView addMembersRow
        , android.widget.ProgressBar loader
        , MenuRowView addParticipantsRow
        , android.widget.TextView groupTitleText
        , SearchIconLayoutBinding memberSettingOptions
        , androidx.recyclerview.widget.RecyclerView membersList
        , android.widget.ImageView moreIcon
        , MenuRowView inviteGuestRow
        , android.view.View secondGreyDivider
        , QuickActionsBinding settingOptions
        , android.widget.TextView settingTitleText
        , MenuRowView addMemberRow
        , MenuRowView addParticipantRow
        , androidx.appcompat.widget.Toolbar toolbar
        ) {
    // Java requires this call first, so the view fields below are assigned only after
    // ViewDataBinding has set up its observer slots.
    super(bindingComponent, root_, localFieldCount);
    this.actionsLayout = actionsLayout;
    this.addGuestText = addGuestText;
    this.guestLayout = guestLayout;
    this.addGuestIcon = addGuestIcon;
    this.addMemberIcon = addMemberIcon;
    this.addMembersText = addMembersText;
    this.participantsLayout = participantsLayout;
    this.addMembersPopup = addMembersPopup;
    this.inviteLayout = inviteLayout;
    this.addParticipantIcon = addParticipantIcon;
    this.addParticipantsText = addParticipantsText;
    this.membersRow = membersRow;
    this.appBar = appBar;
    this.inviteRow = inviteRow;
    this.backButton = backButton;
    this.backToCall = backToCall;
    this.groupIcon = groupIcon;
    this.subtitleText = subtitleText;
    this.nameText = nameText;
    this.descriptionText = descriptionText;
    this.headerLayout = headerLayout;
    this.inviteList = inviteList;
    this.inviteListTitle = inviteListTitle;
    this.addMembersRow = addMembersRow;
    this.loader = loader;
    this.addParticipantsRow = addParticipantsRow;
    this.groupTitleText = groupTitleText;
    this.memberSettingOptions = memberSettingOptions;
    // Marks the nested binding as contained by this one, so its rebind requests go through this
    // binding instead of being scheduled on their own; settingOptions gets the same treatment
    // below.
    setContainedBinding(this.memberSettingOptions);
    this.membersList = membersList;
    this.moreIcon = moreIcon;
    this.inviteGuestRow = inviteGuestRow;
    this.secondGreyDivider = secondGreyDivider;
    this.settingOptions = settingOptions;
    setContainedBinding(this.settingOptions);
    this.settingTitleText = settingTitleText;
    this.addMemberRow = addMemberRow;
    this.addParticipantRow = addParticipantRow;
    this.toolbar = toolbar;
  }
  /**
   * The implementation stores the model, moves observation to it and schedules a rebind; null is
   * an accepted argument.
   */
  public abstract void setGroupView(@androidx.annotation.Nullable CubeInfoViewModel groupView);
}
