/*
 * Binds a GroupInviteLinkViewModel to the group invite layout. setViewModel or a property change
 * on the observed view model sets bits in mDirtyFlags and requests a rebind. executeBindings later
 * takes a snapshot of the bits and runs only the reads and view updates whose masks match. Text
 * and visibility come from view-model getters. Clicks and radio changes go through small cached
 * listener objects that forward to the view model at event time, so those listeners are set again
 * only when the view model itself is replaced. Bit 7 (0x80) marks a full initial bind and is part
 * of every mask.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.RadioGroupBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.groupview.GroupInviteLinkViewModel;
import im.rivers.client.adapters.ChatMessageViewModel;

public class GroupInviteBinding extends GroupInviteBaseBinding {
  /**
   * No included sub-layouts, so mapBindings does nothing extra for includes.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps layout ids to slots 14 through 22 of the array that mapBindings fills. The private
    // constructor casts each slot to a fixed view type, so changing a slot here requires the same
    // change to the casts.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.appBar, 14);
    sViewsWithIds.put(R.id.toolbar, 15);
    sViewsWithIds.put(R.id.header_layout, 16);
    sViewsWithIds.put(R.id.back_button, 17);
    sViewsWithIds.put(R.id.invite_group_link_title, 18);
    sViewsWithIds.put(R.id.default_toolbar, 19);
    sViewsWithIds.put(R.id.no_profile_image, 20);
    sViewsWithIds.put(R.id.header_view, 21);
    sViewsWithIds.put(R.id.send_link_via_txt, 22);
  }
  // listeners
  private GroupInviteBinding.RegenerateClickListener regenerateListener;
  /**
   * These listeners are created lazily in executeBindings and reused on later passes; each one
   * only holds the current view model.
   */
  private GroupInviteBinding.ShareTelegramClickListener shareTelegramListener;
  private GroupInviteBinding.ShareWhatsAppClickListener shareWhatsAppListener;
  private GroupInviteBinding.RevokeClickListener revokeListener;
  private GroupInviteBinding.ShareInAppClickListener shareInAppListener;
  private GroupInviteBinding.ShareGenericClickListener shareGenericListener;
  private GroupInviteBinding.ShareNoMessageClickListener shareNoMessageListener;
  private GroupInviteBinding.RadioCheckedListener checkedListener;
  /**
   * Starts with every bit set, but the constructor's call to invalidateAll replaces it with 0x80
   * before any binding pass runs.
   */
  private long mDirtyFlags = -1L;
  // views
  private final FrameLayout mboundView0;

  /**
   * Slot 3; it receives the role change listener during binding.
   */
  private final RadioGroup radioGroup;

  /**
   * Slot 7; it is shown only when hasMemberLink is true, which is the opposite of shareButton.
   */
  private final LinearLayout mboundView7;

  public GroupInviteBinding(DataBindingComponent bindingComponent, View root) {
    // mapBindings creates an array of 23 slots (0 to 22); tagged bound views and the id-mapped
    // views above fill it by index.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
  }

  private GroupInviteBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The local field count of 1 reserves observer slot 0, which setViewModel uses for the view
    // model. The slot indices here must line up with the base constructor's parameter order.
    super(bindingComponent, root, 1, (AppBarLayout) bindings[14], (ImageView) bindings[17],
        (TextView) bindings[12], (TextView) bindings[6], (LinearLayout) bindings[19],
        (TextView) bindings[2], (LinearLayout) bindings[16], (LinearLayout) bindings[21],
        (TextView) bindings[18], (AppCompatRadioButton) bindings[4], (CardView) bindings[20],
        (AppCompatRadioButton) bindings[5], (RoundedImageView) bindings[1], (TextView) bindings[13],
        (ImageView) bindings[8], (TextView) bindings[22], (TextView) bindings[11],
        (ImageView) bindings[9], (Toolbar) bindings[15], (ImageView) bindings[10]);
    // Clears the tags that mapBindings used to find the bound views, so those views have no tag
    // left after construction.
    this.inviteButton.setTag(null);
    this.shareButton.setTag(null);
    this.groupNameText.setTag(null);
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.radioGroup = (RadioGroup) bindings[3];
    this.radioGroup.setTag(null);
    this.mboundView7 = (LinearLayout) bindings[7];
    this.mboundView7.setTag(null);
    this.publicRadioButton.setTag(null);
    this.privateRadioButton.setTag(null);
    this.profileImage.setTag(null);
    this.copyButton.setTag(null);
    this.clearButton.setTag(null);
    this.linkText.setTag(null);
    this.exitButton.setTag(null);
    this.editButton.setTag(null);
    setRootTag(root);
    // Schedules a first pass that binds everything before any variable is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Replaces every other pending bit with 0x80. Every mask in executeBindings includes 0x80,
      // so the next pass rereads and reapplies every value.
      mDirtyFlags = 0x80L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Reports pending work while any bit remains set; executeBindings resets the flags to 0.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setViewModel(GroupInviteLinkViewModel ViewModel) {
    // Moves observer slot 0 to the new view model, so its property changes arrive through
    // onFieldChange with localFieldId 0.
    updateRegistration(0, ViewModel);
    this.mViewModel = ViewModel;
    synchronized(this) {
      // Bit 0x1 is part of every mask in executeBindings, so a new view model, including null,
      // refreshes all text, visibility and listeners.
      mDirtyFlags |= 0x1L;
    }
    // Uses the same id that setVariable routes to this setter.
    notifyPropertyChanged(149);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Only variable id 149 is accepted. Any other id returns false and changes nothing. A value of
    // the wrong type causes a ClassCastException from the cast.
    if (149 == variableId) {
      setViewModel((GroupInviteLinkViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is the only registered observable. Returning false for any other slot means no rebind
    // is requested.
    switch (localFieldId) {
      case 0 :
        return updateDirtyFlags((GroupInviteLinkViewModel) object, fieldId);
    }
    return false;
  }
  private boolean updateDirtyFlags(GroupInviteLinkViewModel object, int fieldId) {
    // Field id 0 sets bit 0x1. That bit matches every mask, so every property is reread.
    if (fieldId == 0) {
      // any property of the view model
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 90) {
      // avatarUrl
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == 98) {
      // cubeName
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == 145) {
      // memberLinkOrDefault
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    else if (fieldId == 222) {
      // participantLink
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    else if (fieldId == 57) {
      // hasMemberLink
      synchronized(this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    else if (fieldId == 89) {
      // invitedByMe
      synchronized(this) {
        mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Takes a snapshot of the bits and clears them under the lock. A change that arrives during
      // this pass sets fresh bits and leads to another pass, instead of being wiped out when the
      // pass ends.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    InverseBindingListener checkedButtonAttrChange = null;
    java.lang.String memberLinkOrDefault = null;
    boolean invitedByMe = false;
    java.lang.String cubeName = null;
    int mboundView7AndroidVisibility = 0;
    int copyAndroidVisibility = 0;
    java.lang.String avatarUrl = null;
    int shareButtonAndroidVisibility = 0;
    java.lang.String participantLink = null;
    // Reads the field once so that every getter in this pass uses the same instance, even if
    // setViewModel runs at the same time.
    im.rivers.client.groupchat.groupview.GroupInviteLinkViewModel viewModel = mViewModel;
    boolean hasMemberLink = false;
    RegenerateClickListener viewModelGenerateLinkAndroidViewViewOnClickListener = null;
    ShareGenericClickListener viewModelShareGenericAndroidViewViewOnClickListener = null;
    ShareTelegramClickListener viewModelShareTelegramAndroidViewViewOnClickListener = null;
    RevokeClickListener viewModelRevokeLinkAndroidViewViewOnClickListener = null;
    ShareInAppClickListener viewModelShareInAppAndroidViewViewOnClickListener = null;
    ShareWhatsAppClickListener viewModelShareWhatsAppAndroidViewViewOnClickListener = null;
    RadioCheckedListener viewModelOnRoleChangedAndroidWidgetRadioGroupOnCheckedChangeListener = null;
    ShareNoMessageClickListener viewModelShareGenericNoMessageAndroidViewViewOnClickListener = null;

    // 0xff covers bits 0 through 7, which are the only bits ever stored in mDirtyFlags.
    if ((dirtyFlags & 0xffL) != 0) {


        // 0x83 is 0x80 (initial), 0x2 (avatarUrl) and 0x1 (view model), and the avatar update
        // below uses the same mask. With a null view model, avatarUrl stays null.
        if ((dirtyFlags & 0x83L) != 0) {
                if (viewModel != null) {
                    // read viewModel.avatarUrl
                    avatarUrl = viewModel.getAvatarUrl();
                }
        }
        // 0xc1 is 0x80, 0x40 (invitedByMe) and 0x1. A null view model leaves invitedByMe false,
        // which hides copyButton.
        if ((dirtyFlags & 0xc1L) != 0) {
                if (viewModel != null) {
                    // read viewModel.invitedByMe
                    invitedByMe = viewModel.isInvitedByMe();
                }
            if((dirtyFlags & 0xc1L) != 0) {
                if(invitedByMe) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read invitedByMe ? android.view.View.VISIBLE : android.view.View.GONE
                copyAndroidVisibility = ((invitedByMe) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Listeners read the view model only when an event fires, so they are rebuilt only on the
        // initial bind or when the view model changes (0x81), never on a single property change.
        // For a null view model, every listener local stays null.
        if ((dirtyFlags & 0x81L) != 0) {
                if (viewModel != null) {
                    if (regenerateListener == null) {
                        regenerateListener =  new RegenerateClickListener();
}
                    viewModelGenerateLinkAndroidViewViewOnClickListener = regenerateListener.setViewModel(viewModel);
                    if (shareTelegramListener == null) {
                        shareTelegramListener =  new ShareTelegramClickListener();
}
                    viewModelShareTelegramAndroidViewViewOnClickListener = shareTelegramListener.setViewModel(viewModel);
                    if (shareWhatsAppListener == null) {
                        shareWhatsAppListener =  new ShareWhatsAppClickListener();
}
                    viewModelShareWhatsAppAndroidViewViewOnClickListener = shareWhatsAppListener.setViewModel(viewModel);
                    if (revokeListener == null) {
                        revokeListener =  new RevokeClickListener();
}
                    viewModelRevokeLinkAndroidViewViewOnClickListener = revokeListener.setViewModel(viewModel);
                    if (shareInAppListener == null) {
                        shareInAppListener =  new ShareInAppClickListener();
}
                    viewModelShareInAppAndroidViewViewOnClickListener = shareInAppListener.setViewModel(viewModel);
                    if (shareGenericListener == null) {
                        shareGenericListener =  new ShareGenericClickListener();
}
                    viewModelShareGenericAndroidViewViewOnClickListener = shareGenericListener.setViewModel(viewModel);
                    if (shareNoMessageListener == null) {
                        shareNoMessageListener =  new ShareNoMessageClickListener();
}
                    viewModelShareGenericNoMessageAndroidViewViewOnClickListener = shareNoMessageListener.setViewModel(viewModel);
                    if (checkedListener == null) {
                        checkedListener =  new RadioCheckedListener();
}
                    viewModelOnRoleChangedAndroidWidgetRadioGroupOnCheckedChangeListener = checkedListener.setViewModel(viewModel);
                }
        }
        // 0xa1 is 0x80, 0x20 (hasMemberLink) and 0x1. The two visibilities below are opposites, so
        // exactly one of shareButton and mboundView7 is visible. With a null view model,
        // shareButton is VISIBLE and mboundView7 is GONE.
        if ((dirtyFlags & 0xa1L) != 0) {
                if (viewModel != null) {
                    // read viewModel.hasMemberLink
                    hasMemberLink = viewModel.hasMemberLink();
                }
            if((dirtyFlags & 0xa1L) != 0) {
                if(hasMemberLink) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                }
            }


                // read hasMemberLink ? android.view.View.GONE : android.view.View.VISIBLE
                shareButtonAndroidVisibility = ((hasMemberLink) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read hasMemberLink ? android.view.View.VISIBLE : android.view.View.GONE
                mboundView7AndroidVisibility = ((hasMemberLink) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0x91 covers participantLink changes; the view update later uses the same mask.
        if ((dirtyFlags & 0x91L) != 0) {
                if (viewModel != null) {
                    // read viewModel.participantLink
                    participantLink = viewModel.getParticipantLink();
                }
        }
        // 0x89 covers memberLinkOrDefault changes, which are shown on publicRadioButton.
        if ((dirtyFlags & 0x89L) != 0) {
                if (viewModel != null) {
                    // read viewModel.memberLinkOrDefault
                    memberLinkOrDefault = viewModel.getMemberLinkOrDefault();
                }
        }
        // 0x85 covers cubeName changes, which are shown on groupNameText.
        if ((dirtyFlags & 0x85L) != 0) {
                if (viewModel != null) {
                    // read viewModel.cubeName
                    cubeName = viewModel.getCubeName();
                }
        }
    }
    if ((dirtyFlags & 0x81L) != 0) {

            // Each view gets the listener whose class matches the assignment below. If the view
            // model is null, each value is null and the existing click listener is cleared.
            this.inviteButton.setOnClickListener(viewModelShareGenericNoMessageAndroidViewViewOnClickListener);
            this.shareButton.setOnClickListener(viewModelGenerateLinkAndroidViewViewOnClickListener);
            // checkedButtonAttrChange is never assigned, so only the role change listener is
            // installed on the group.
            RadioGroupBindingAdapter.setListeners(this.radioGroup, (android.widget.RadioGroup.OnCheckedChangeListener)viewModelOnRoleChangedAndroidWidgetRadioGroupOnCheckedChangeListener, checkedButtonAttrChange);
            this.copyButton.setOnClickListener(viewModelRevokeLinkAndroidViewViewOnClickListener);
            this.clearButton.setOnClickListener(viewModelShareInAppAndroidViewViewOnClickListener);
            this.linkText.setOnClickListener(viewModelShareTelegramAndroidViewViewOnClickListener);
            this.exitButton.setOnClickListener(viewModelShareWhatsAppAndroidViewViewOnClickListener);
            this.editButton.setOnClickListener(viewModelShareGenericAndroidViewViewOnClickListener);
    }
    // Each view update below uses the same mask as the read that produced its value, so a view is
    // touched only when its input may have changed.
    if ((dirtyFlags & 0xa1L) != 0) {

            this.shareButton.setVisibility(shareButtonAndroidVisibility);
            this.mboundView7.setVisibility(mboundView7AndroidVisibility);
    }
    if ((dirtyFlags & 0x85L) != 0) {

            TextViewBindingAdapter.setText(this.groupNameText, cubeName);
    }
    if ((dirtyFlags & 0x89L) != 0) {

            TextViewBindingAdapter.setText(this.publicRadioButton, memberLinkOrDefault);
    }
    if ((dirtyFlags & 0x91L) != 0) {

            TextViewBindingAdapter.setText(this.privateRadioButton, participantLink);
    }
    if ((dirtyFlags & 0x83L) != 0) {

            // avatarUrl can be null here when the view model is null or returns null.
            ChatMessageViewModel.loadImage((ImageView) this.profileImage, avatarUrl);
    }
    if ((dirtyFlags & 0xc1L) != 0) {

            this.copyButton.setVisibility(copyAndroidVisibility);
    }
  }


  /**
   * Forwards checked changes, with the group and the checked id, to onRoleChanged. setViewModel
   * returns null for a null view model, so no listener is installed in that case.
   */
  public static class RadioCheckedListener implements android.widget.RadioGroup.OnCheckedChangeListener {
    private GroupInviteLinkViewModel value;
    public RadioCheckedListener setViewModel(GroupInviteLinkViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }

    @Override
    public void onCheckedChanged(android.widget.RadioGroup arg0, int arg1) {
      value.onRoleChanged(arg0, arg1);
    }
  }
  /**
   * Installed on inviteButton and forwards each click to onShareGenericNoMessage. Like the other
   * listener classes, it returns null from setViewModel when given null.
   */
  public static class ShareNoMessageClickListener implements View.OnClickListener {
    private GroupInviteLinkViewModel value;
    public ShareNoMessageClickListener setViewModel(GroupInviteLinkViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }

    @Override
    public void onClick(View arg0) {
      value.onShareGenericNoMessage(arg0);
    }
  }
  /**
   * Installed on editButton and forwards each click to onShareGeneric.
   */
  public static class ShareGenericClickListener implements View.OnClickListener {
    private GroupInviteLinkViewModel value;
    public ShareGenericClickListener setViewModel(GroupInviteLinkViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }

    @Override
    public void onClick(View arg0) {
      value.onShareGeneric(arg0);
    }
  }
  /**
   * Installed on clearButton and forwards each click to onShareRiverz.
   */
  public static class ShareInAppClickListener implements View.OnClickListener {
    private GroupInviteLinkViewModel value;
    public ShareInAppClickListener setViewModel(GroupInviteLinkViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }

    @Override
    public void onClick(View arg0) {
      value.onShareRiverz(arg0);
    }
  }
  /**
   * Installed on copyButton and forwards each click to onRevokeClick.
   */
  public static class RevokeClickListener implements View.OnClickListener {
    private GroupInviteLinkViewModel value;
    public RevokeClickListener setViewModel(GroupInviteLinkViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }

    @Override
    public void onClick(View arg0) {
      value.onRevokeClick(arg0);
    }
  }
  /**
   * Installed on exitButton and forwards each click to onShareWhatsApp.
   */
  public static class ShareWhatsAppClickListener implements View.OnClickListener {
    private GroupInviteLinkViewModel value;
    public ShareWhatsAppClickListener setViewModel(GroupInviteLinkViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }

    @Override
    public void onClick(View arg0) {
      value.onShareWhatsApp(arg0);
    }
  }
  /**
   * Installed on linkText and forwards each click to onShareTelegram.
   */
  public static class ShareTelegramClickListener implements View.OnClickListener {
    private GroupInviteLinkViewModel value;
    public ShareTelegramClickListener setViewModel(GroupInviteLinkViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }

    @Override
    public void onClick(View arg0) {
      value.onShareTelegram(arg0);
    }
  }
  /**
   * Installed on shareButton and forwards each click to onRegenerateClick.
   */
  public static class RegenerateClickListener implements View.OnClickListener {
    private GroupInviteLinkViewModel value;
    public RegenerateClickListener setViewModel(GroupInviteLinkViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }

    @Override
    public void onClick(View arg0) {
      value.onRegenerateClick(arg0);
    }
  }
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): viewModel.avatarUrl
      flag 2 (0x4L): viewModel.cubeName
      flag 3 (0x8L): viewModel.memberLinkOrDefault
      flag 4 (0x10L): viewModel.participantLink
      flag 5 (0x20L): viewModel.hasMemberLink
      flag 6 (0x40L): viewModel.invitedByMe
      flag 7 (0x80L): initial binding
      flag 8 (0x100L): invitedByMe ? android.view.View.VISIBLE : android.view.View.GONE
      flag 9 (0x200L): invitedByMe ? android.view.View.VISIBLE : android.view.View.GONE
      flag 10 (0x400L): hasMemberLink ? android.view.View.GONE : android.view.View.VISIBLE
      flag 11 (0x800L): hasMemberLink ? android.view.View.GONE : android.view.View.VISIBLE
      flag 12 (0x1000L): hasMemberLink ? android.view.View.VISIBLE : android.view.View.GONE
      flag 13 (0x2000L): hasMemberLink ? android.view.View.VISIBLE : android.view.View.GONE
    flag mapping end*/
}
