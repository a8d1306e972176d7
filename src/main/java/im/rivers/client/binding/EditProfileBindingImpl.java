/*
 * Keeps the edit-profile views in step with a ProfileEditViewModel. setProfile, or setVariable
 * with id 30, stores the model, registers it in observer slot 0 and marks bit 0x1. Property
 * callbacks go through onFieldChange, which sets one dirty bit per property id. The avatar's
 * ProfileViewModel is registered in slot 1 during each pass that reads it. executeBindings takes
 * and clears the bits under the lock, calls only the getters whose mask overlaps, then pushes
 * those values to the views, so one property change touches only its own views.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.backend.model.ProfileItem;
import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.profile.ProfileDataRowView;
import im.rivers.client.profile.ProfileEditViewModel;
import im.rivers.client.profile.ProfileViewModel;
import im.rivers.client.videocall.BackToCallView;

public class EditProfileBindingImpl extends EditProfileBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slots 10 to 24 are views reached only by id. Slots 0 to 9 are the root and the nine views that
   * receive data in executeBindings.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.main_constraint, 10);
    sViewsWithIds.put(R.id.appBar, 11);
    sViewsWithIds.put(R.id.toolbar, 12);
    sViewsWithIds.put(R.id.back_button, 13);
    sViewsWithIds.put(R.id.toolbar_title, 14);
    sViewsWithIds.put(R.id.more_icon, 15);
    sViewsWithIds.put(R.id.progress_bar, 16);
    sViewsWithIds.put(R.id.scrollView2, 17);
    sViewsWithIds.put(R.id.image_container, 18);
    sViewsWithIds.put(R.id.back_img, 19);
    sViewsWithIds.put(R.id.display_name_edittext_line, 20);
    sViewsWithIds.put(R.id.img_selector, 21);
    sViewsWithIds.put(R.id.done_btn, 22);
    sViewsWithIds.put(R.id.profile_image_actions, 23);
    sViewsWithIds.put(R.id.back_to_call, 24);
  }

  private final RelativeLayout mboundView0;
  /**
   * Created lazily on the first pass with a non-null profile and reused afterwards, so the same
   * listener object is kept when the profile changes.
   */
  private ProfileClickHandler mClickHandler;

  public EditProfileBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
  }
  private EditProfileBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 2 reserves two observer slots: 0 for the profile and 1 for the ProfileViewModel it
    // exposes.
    super(bindingComponent, root, 2
        , (TextView) bindings[5]
        , (EditText) bindings[6]
        , (AppBarLayout) bindings[11]
        , (ImageView) bindings[13]
        , (RoundedImageView) bindings[19]
        , (BackToCallView) bindings[24]
        , (ProfileDataRowView) bindings[7]
        , (TextView) bindings[3]
        , (EditText) bindings[2]
        , (View) bindings[20]
        , (Button) bindings[22]
        , (ProfileDataRowView) bindings[8]
        , (RelativeLayout) bindings[18]
        , (ImageView) bindings[21]
        , (ProfileDataRowView) bindings[9]
        , (ConstraintLayout) bindings[10]
        , (ImageView) bindings[15]
        , (TextView) bindings[4]
        , (RelativeLayout) bindings[23]
        , (RoundedImageView) bindings[1]
        , (ProgressBar) bindings[16]
        , (ScrollView) bindings[17]
        , (Toolbar) bindings[12]
        , (TextView) bindings[14]
        );
    // mapBindings has already read the marker tags on these data-bound views, so they are cleared
    // here.
    this.headerText.setTag(null);
    this.displayNameEdit.setTag(null);
    this.emailRow.setTag(null);
    this.nameLabel.setTag(null);
    this.nameEdit.setTag(null);
    this.phoneRow.setTag(null);
    this.birthdayRow.setTag(null);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.toolbarTitle.setTag(null);
    this.profileImage.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1000 is the invalidate-all bit. Every mask in executeBindings includes it, so the next
        // pass refreshes every bound view.
        mDirtyFlags = 0x1000L;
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
  public void setProfile(ProfileEditViewModel Profile) {
    // Registering first moves the observer from the old model to the new one; passing null only
    // drops the old registration.
    updateRegistration(0, Profile);
    this.mProfile = Profile;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // 30 is the same id that setVariable matches. It tells listeners on this binding that the
    // profile variable changed.
    notifyPropertyChanged(30);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Only id 30 is accepted, and a value that is not a ProfileEditViewModel throws
    // ClassCastException. Any other id returns false without touching state.
    if (30 == variableId) {
      setProfile((ProfileEditViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the observer slot the change came from, matching the indices passed to
    // updateRegistration.
    switch (localFieldId) {
      case 0 :
        return onChangeProfile((ProfileEditViewModel) object, fieldId);
      case 1 :
        return onChangeClickHandler((ProfileViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeProfile(ProfileEditViewModel Profile, int fieldId) {
    // fieldId 0 means the whole object changed, so it marks 0x1 just like replacing the profile.
    // Each other known id sets one bit from 0x4 to 0x800. Unknown ids return false, so no rebind
    // is requested.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 99) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == 43) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    else if (fieldId == 150) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    else if (fieldId == 124) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    else if (fieldId == 131) {
      synchronized(this) {
          mDirtyFlags |= 0x40L;
      }
      return true;
    }
    else if (fieldId == 62) {
      synchronized(this) {
          mDirtyFlags |= 0x80L;
      }
      return true;
    }
    else if (fieldId == 4) {
      synchronized(this) {
          mDirtyFlags |= 0x100L;
      }
      return true;
    }
    else if (fieldId == 105) {
      synchronized(this) {
          mDirtyFlags |= 0x200L;
      }
      return true;
    }
    else if (fieldId == 55) {
      synchronized(this) {
          mDirtyFlags |= 0x400L;
      }
      return true;
    }
    else if (fieldId == 211) {
      synchronized(this) {
          mDirtyFlags |= 0x800L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeClickHandler(ProfileViewModel ClickHandler, int fieldId) {
    // Only whole-object changes on the view model count. They set 0x2, which only the avatar mask
    // 0x1007 reads.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and reset happen under the lock, so changes arriving during this pass set fresh
      // bits and cause another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Read once into a local so the whole pass uses one model even if setProfile runs meanwhile.
    ProfileEditViewModel Profile = mProfile;
    String displayName = null;
    String headerTextValue = null;
    int headerTextColor = 0;
    String birthday = null;
    String email = null;
    ProfileViewModel profileViewModel = null;
    ProfileClickHandler ClickHandler = null;
    float nameTopMargin = 0;
    String phone = null;
    ProfileItem profileItem = null;
    String title = null;
    String displayNameInput = null;

    // 0x1fff covers bits 0 to 12. If none is set, no getter runs, and since every view mask below
    // lies inside it, no view is touched either.
    if ((dirtyFlags & 0x1fffL) != 0) {

        // Example: a change with fieldId 43 sets 0x8. 0x8 & 0x1009 is non-zero, so getDisplayName
        // runs and both nameLabel and nameEdit are updated. Every other mask misses 0x8, so those
        // views keep their values.
        if (((dirtyFlags & 0x1009L) != 0)) {

            if (Profile != null) {
              displayName = Profile.getDisplayName();
            }
        }
        if (((dirtyFlags & 0x1041L) != 0)) {

            if (Profile != null) {
              headerTextValue = Profile.getBio();
            }
        }
        // The avatar needs both the item and the view model, so this block reruns on bit 0x1, 0x2
        // or 0x4.
        if (((dirtyFlags & 0x1007L) != 0)) {

            if (Profile != null) {
              profileItem = Profile.getProfileItem();
              profileViewModel = Profile.getViewModel();
            }
            // Runs even when Profile is null, so slot 1 is then unregistered rather than left
            // observing the previous view model.
            updateRegistration(1, profileViewModel);
        }
        if (((dirtyFlags & 0x1011L) != 0)) {
            // Stays false for a null profile, which selects the 16 margin.
            boolean nameHeader = false;

            if (Profile != null) {
              nameHeader = Profile.hasAbout();
            }
            if (nameHeader) {
              dirtyFlags |= 0x4000L;
            } else {
              dirtyFlags |= 0x2000L;
            }
            // nameHeader ? @dimen/margin8 : @dimen/margin16
            nameTopMargin = ((nameHeader) ? (nameLabel.getResources().getDimension(R.dimen.margin8)) : (nameLabel.getResources().getDimension(R.dimen.margin16)));
        }
        if (((dirtyFlags & 0x1081L) != 0)) {

            if (Profile != null) {
              headerTextColor = Profile.getAboutColor();
            }
        }
        if (((dirtyFlags & 0x1801L) != 0)) {

            if (Profile != null) {
              birthday = Profile.getPosition();
            }
        }
        // When Profile is null, ClickHandler stays null and the listener is removed. Otherwise
        // setProfile returns the shared handler pointing at the current model.
        if (((dirtyFlags & 0x1001L) != 0)) {

            if (Profile != null) {
              if (mClickHandler == null) {
                mClickHandler = new ProfileClickHandler();
              }
              ClickHandler = mClickHandler.setProfile(Profile);
            }
        }
        if (((dirtyFlags & 0x1201L) != 0)) {

            if (Profile != null) {
              email = Profile.getEmail();
            }
        }
        if (((dirtyFlags & 0x1021L) != 0)) {

            if (Profile != null) {
              title = Profile.getPhoneStatus();
            }
        }
        if (((dirtyFlags & 0x1101L) != 0)) {

            if (Profile != null) {
              displayNameInput = Profile.getAboutText();
            }
        }
        if (((dirtyFlags & 0x1401L) != 0)) {

            if (Profile != null) {
              phone = Profile.getPhone();
            }
        }
    }
    // Views are written only when their mask overlaps. Every mask includes 0x1, so after a null
    // profile is set each view receives its default: null text, colour 0, the 16 margin and a null
    // listener.
    if ((dirtyFlags & 0x1041L) != 0) {

      TextViewBindingAdapter.setText(this.headerText, headerTextValue);
    }
    if ((dirtyFlags & 0x1081L) != 0) {

      this.headerText.setTextColor(headerTextColor);
    }
    if ((dirtyFlags & 0x1101L) != 0) {

      TextViewBindingAdapter.setText(this.displayNameEdit, displayNameInput);
    }
    if ((dirtyFlags & 0x1201L) != 0) {

      this.emailRow.setValue(email);
    }
    if ((dirtyFlags & 0x1009L) != 0) {

      TextViewBindingAdapter.setText(this.nameLabel, displayName);
      TextViewBindingAdapter.setText(this.nameEdit, displayName);
    }
    if ((dirtyFlags & 0x1011L) != 0) {

      // getDimension returned the margin already converted to pixels for the current display.
      ProfileViewModel.setTopMargin(this.nameLabel, nameTopMargin);
    }
    if ((dirtyFlags & 0x1401L) != 0) {

      this.phoneRow.setValue(phone);
    }
    if ((dirtyFlags & 0x1801L) != 0) {

      this.birthdayRow.setValue(birthday);
    }
    if ((dirtyFlags & 0x1021L) != 0) {

      TextViewBindingAdapter.setText(this.toolbarTitle, title);
    }
    if ((dirtyFlags & 0x1001L) != 0) {

      this.profileImage.setOnClickListener(ClickHandler);
    }
    if ((dirtyFlags & 0x1007L) != 0) {

      ProfileViewModel.loadAvatar(this.profileImage, profileItem, profileViewModel, false);
    }
  }
  /**
   * Holds one model reference and forwards clicks to its onAvatarClick. It is attached only while
   * that reference is non-null, because setProfile returns null otherwise.
   */
  public static class ProfileClickHandler implements View.OnClickListener{
    private ProfileEditViewModel value;
    public ProfileClickHandler setProfile(ProfileEditViewModel value) {
        this.value = value;
        return this.value == null ? null : this;
    }
    @Override
    public void onClick(View arg0) {
        this.value.onAvatarClick(arg0);
    }
}
  /**
   * All ones until the constructor's invalidateAll replaces the value with 0x1000.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): profile
      flag 1 (0x2L): profile view model
      flags 2-11 (0x4L-0x800L): profile property changes
      flag 12 (0x1000L): invalidate all
    flag mapping end*/
}
