/*
 * Binds the profile screen's views to a ProfileViewModel and forwards four click actions to it.
 * setProfile registers the model as observed local field 1 and marks it dirty. onChangeProfile
 * maps each known property change the model reports to its own dirty bit. executeBindings then
 * reads only the properties whose own bit, the whole-model bit 0x2 or the full-refresh bit 0x80000
 * is set, and writes only the matching views. The view model returned by getViewModel is observed
 * as local field 2 so avatar loads follow it. The included quick-actions binding is run at the end
 * of every pass.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.backend.model.ProfileItem;
import im.rivers.client.R;
import im.rivers.client.common.MenuRowView;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.profile.ProfileDataRowView;
import im.rivers.client.profile.ProfileViewModel;
import im.rivers.client.videocall.BackToCallView;

public class ProfileActivityBinding extends BaseProfileActivityBinding {

    /**
     * Twenty-two slots hold the mapped views. The include table says the view in slot 7 holds the
     * setting_options layout, whose binding goes into slot 15.
     */
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(22);
    private static final SparseIntArray sViewsWithIds;

    static {
        includes.setIncludes(7
                , new String[] {"setting_options"}
                , new int[] {15}
                , new int[] {R.layout.setting_options});
        // Views found by id, each mapped to the slot the constructor reads it from.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appBar, 16);
        sViewsWithIds.put(R.id.toolbar, 17);
        sViewsWithIds.put(R.id.back_button, 18);
        sViewsWithIds.put(R.id.app_title, 19);
        sViewsWithIds.put(R.id.image_container, 20);
        sViewsWithIds.put(R.id.back_to_call, 21);
    }

    private final FrameLayout root;
    // views
    private final MenuRowView menuFirst;
    private final MenuRowView menuWithCount;
    private final ProfileDataRowView dataRowOne;
    private final ProfileDataRowView dataRowTwo;
    private final ProfileDataRowView dataRowThree;
    private final ImageView statusIcon;
    private final FrameLayout containerLayout;
    private final TextView badgeText;
    private final MenuRowView menuFourth;
    // listeners
    private FirstActionListener mFirstActionListener;
    private SecondActionListener mSecondActionListener;
    private ThirdActionListener mThirdActionListener;
    private FourthActionListener mFourthActionListener;
    /**
     * All bits start set, and the constructor's invalidateAll then narrows this to 0x80000. Bit
     * 0x1 is the included binding, 0x2 the whole profile and 0x4 the nested view model. Bits 0x8
     * to 0x40000 are single profile properties, and 0x80000 is a full refresh.
     */
    private long mDirtyFlags = -1L;

    public ProfileActivityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, includes, sViewsWithIds));
    }

    private ProfileActivityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 3 reserves observer slots 0 to 2, matching the three cases in
        // onFieldChange. The casts pick views out of the mapped array in the base constructor's
        // parameter order, so a change to the layout's slot numbers means changing these indexes.
        super(bindingComponent, root, 3
                , (TextView) bindings[6]
                , (AppBarLayout) bindings[16]
                , (TextView) bindings[19]
                , (ImageView) bindings[18]
                , (BackToCallView) bindings[21]
                , (TextView) bindings[3]
                , (RelativeLayout) bindings[20]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
                , (RoundedImageView) bindings[1]
                , (QuickActionsBinding) bindings[15]
                , (Toolbar) bindings[17]
        );
        // Clears the lookup tags that mapBindings read from these views.
        this.subtitle.setTag(null);
        this.title.setTag(null);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.menuFirst = (MenuRowView) bindings[10];
        this.menuFirst.setTag(null);
        this.menuWithCount = (MenuRowView) bindings[11];
        this.menuWithCount.setTag(null);
        this.dataRowOne = (ProfileDataRowView) bindings[12];
        this.dataRowOne.setTag(null);
        this.dataRowTwo = (ProfileDataRowView) bindings[13];
        this.dataRowTwo.setTag(null);
        this.dataRowThree = (ProfileDataRowView) bindings[14];
        this.dataRowThree.setTag(null);
        this.statusIcon = (ImageView) bindings[2];
        this.statusIcon.setTag(null);
        this.containerLayout = (FrameLayout) bindings[7];
        this.containerLayout.setTag(null);
        this.badgeText = (TextView) bindings[8];
        this.badgeText.setTag(null);
        this.menuFourth = (MenuRowView) bindings[9];
        this.menuFourth.setTag(null);
        this.detailOne.setTag(null);
        this.detailTwo.setTag(null);
        this.avatar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the full-refresh bit is set. Every property block and view write in
            // executeBindings includes 0x80000 in its mask, so the next pass rebinds everything.
            mDirtyFlags = 0x80000L;
        }
        // The included quick-actions layout is invalidated too, since this binding runs its pass
        // through executeBindingsOn.
        settingOptions.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change in the included binding counts as pending here, even when this
        // binding's own flags are clear.
        if (settingOptions.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setProfile(ProfileViewModel profile) {
        // Moves the change listener for local field 1 from the old model to the new one, so later
        // property changes of the new model reach onChangeProfile; a null model just drops the
        // registration.
        updateRegistration(1, profile);
        this.profile = profile;
        synchronized(this) {
            // Bit 0x2 is part of every property mask, so replacing the model rereads all
            // properties on the next pass.
            mDirtyFlags |= 0x2L;
        }
        // Tells observers of this binding that variable 30, the id setVariable routes here, has
        // changed.
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change reported while the pass
        // runs sets fresh bits that are kept for the next pass and not lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Locals start as null or 0, and 0 is View.VISIBLE. Each value, though, is only written to
        // a view under the same mask that computed it, so an uncomputed default never reaches a
        // view.
        java.lang.String profileUnreadText = null;
        ProfileViewModel profile = this.profile;
        int profileIsInvitableViewVISIBLEViewGONE = 0;
        java.lang.String profileDisplayName = null;
        int profileHasEmailViewVISIBLEViewGONE = 0;
        ProfileItem profileProfileItem = null;
        FirstActionListener profileDoubleClickSharedMediaClickAndroidViewView = null;
        SecondActionListener profileDoubleClickOpenChatAndroidViewView = null;
        ThirdActionListener profileDoubleClickAvatarClickAndroidViewView = null;
        FourthActionListener profileDoubleClickMessageClickAndroidViewView = null;
        int profileHasAboutViewVISIBLEViewGONE = 0;
        int profileHasPhoneNumberViewVISIBLEViewGONE = 0;
        ProfileViewModel profileViewModel = null;
        java.lang.String profileAboutText = null;
        java.lang.String profileEmail = null;
        int profileHasCompanyViewVISIBLEViewGONE = 0;
        java.lang.String profileStatusText = null;
        int profileIsMediaEmptyViewVISIBLEViewGONE = 0;
        int profileHasUnreadViewVISIBLEViewGONE = 0;
        java.lang.String profileCompanyName = null;
        java.lang.String profileCountsText = null;
        java.lang.String profilePhoneStatus = null;

        // 0xffffe covers every bit from 0x2 to 0x80000. When only bit 0x1 is set because the
        // included binding changed, all reads and view writes are skipped and only the included
        // binding is run.
        if ((dirtyFlags & 0xffffeL) != 0) {


            // Each mask combines the full-refresh bit, the whole-model bit 0x2 and the property's
            // own bit; here that bit is 0x2000, set for field id 10.
            if ((dirtyFlags & 0x82002L) != 0) {

                    if (profile != null) {
                        // read profile.unreadText
                        profileUnreadText = profile.getUnreadText();
                    }
            }
            if ((dirtyFlags & 0x80022L) != 0) {

                    if (profile != null) {
                        // read profile.displayName
                        profileDisplayName = profile.getDisplayName();
                    }
            }
            // Example: the model reports field id 183 and onChangeProfile sets 0x10000, so this
            // pass sees dirtyFlags 0x10000. Mask 0x90002 matches, so hasEmail is read and
            // dataRowTwo's visibility written. Mask 0xa0002 misses, so the email text is left as
            // it was.
            if ((dirtyFlags & 0x90002L) != 0) {

                    boolean profileHasEmail = false;
                    if (profile != null) {
                        // read profile.hasEmail
                        profileHasEmail = profile.hasEmail();
                    }
                    // The branch bits set here go only into the local copy and leave mDirtyFlags
                    // untouched; the visibility below is taken from the boolean itself.
                    if((dirtyFlags & 0x90002L) != 0) {
                        if(profileHasEmail) {
                                dirtyFlags |= 0x80000000L;
                        }
                        else {
                                dirtyFlags |= 0x40000000L;
                        }
                    }


                    // read profile.hasEmail ? View.VISIBLE : View.GONE
                    profileHasEmailViewVISIBLEViewGONE = ((profileHasEmail) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Bit 0x400 comes from field id 47; a null profile leaves hasAbout false, so subtitle
            // becomes GONE.
            if ((dirtyFlags & 0x80402L) != 0) {

                    boolean profileHasAbout = false;
                    if (profile != null) {
                        // read profile.hasAbout
                        profileHasAbout = profile.hasAbout();
                    }
                    if((dirtyFlags & 0x80402L) != 0) {
                        if(profileHasAbout) {
                                dirtyFlags |= 0x8000000L;
                        }
                        else {
                                dirtyFlags |= 0x4000000L;
                        }
                    }


                    // read profile.hasAbout ? View.VISIBLE : View.GONE
                    profileHasAboutViewVISIBLEViewGONE = ((profileHasAbout) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Mask 0x8000e adds bit 0x4 (nested view model changed) and bit 0x8 (field id 99), so
            // the avatar inputs are reread when either the profile item or the nested model
            // changes.
            if ((dirtyFlags & 0x8000eL) != 0) {

                    if (profile != null) {
                        // read profile.profileItem
                        profileProfileItem = profile.getProfileItem();
                        // read profile.viewModel
                        profileViewModel = profile.getViewModel();
                    }
                    // Observes the nested view model as local field 2 and replaces any earlier
                    // one. With a null profile this passes null and drops the observer. The nested
                    // model's whole-object changes then set bit 0x4 through onChangeProfileExtra.
                    updateRegistration(2, profileViewModel);
            }
            if ((dirtyFlags & 0x80012L) != 0) {

                    // Bit 0x10 from field id 42; statusIcon is shown only while isMediaEmpty is
                    // true, and a null profile hides it.
                    boolean profileIsMediaEmpty = false;
                    if (profile != null) {
                        // read profile.isMediaEmpty
                        profileIsMediaEmpty = profile.isMediaEmpty();
                    }
                    if((dirtyFlags & 0x80012L) != 0) {
                        if(profileIsMediaEmpty) {
                                dirtyFlags |= 0x200000L;
                        }
                        else {
                                dirtyFlags |= 0x100000L;
                        }
                    }


                    // read profile.isMediaEmpty ? View.VISIBLE : View.GONE
                    profileIsMediaEmptyViewVISIBLEViewGONE = ((profileIsMediaEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Mask 0x80002 has no property bit, so the listeners are repointed only when the model
            // is replaced or fully refreshed; each one reads its profile field at click time. With
            // a null profile they stay null.
            if ((dirtyFlags & 0x80002L) != 0) {

                    if (profile != null) {
                        // read profile::onSharedMediaClick
                        profileDoubleClickSharedMediaClickAndroidViewView = (((mFirstActionListener == null) ? (mFirstActionListener = new FirstActionListener()) : mFirstActionListener).withProfile(profile));
                        // read profile::onOpenChat
                        profileDoubleClickOpenChatAndroidViewView = (((mSecondActionListener == null) ? (mSecondActionListener = new SecondActionListener()) : mSecondActionListener).withProfile(profile));
                        // read profile::onAvatarClick
                        profileDoubleClickAvatarClickAndroidViewView = (((mThirdActionListener == null) ? (mThirdActionListener = new ThirdActionListener()) : mThirdActionListener).withProfile(profile));
                        // read profile::onMessageClick
                        profileDoubleClickMessageClickAndroidViewView = (((mFourthActionListener == null) ? (mFourthActionListener = new FourthActionListener()) : mFourthActionListener).withProfile(profile));
                    }
            }
            // Field id 150 sets 0x100 and drives detailTwo's visibility, while detailTwo's text
            // follows field id 124 separately.
            if ((dirtyFlags & 0x80102L) != 0) {

                    boolean profileHasPhoneNumber = false;
                    if (profile != null) {
                        // read profile.hasPhoneNumber
                        profileHasPhoneNumber = profile.hasPhoneNumber();
                    }
                    if((dirtyFlags & 0x80102L) != 0) {
                        if(profileHasPhoneNumber) {
                                dirtyFlags |= 0x20000000L;
                        }
                        else {
                                dirtyFlags |= 0x10000000L;
                        }
                    }


                    // read profile.hasPhoneNumber ? View.VISIBLE : View.GONE
                    profileHasPhoneNumberViewVISIBLEViewGONE = ((profileHasPhoneNumber) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Full refresh, whole model, or 0x40000 from field id 211 rereads the status text.
            if ((dirtyFlags & 0xc0002L) != 0) {

                    if (profile != null) {
                        // read profile.statusText
                        profileStatusText = profile.getStatusText();
                    }
            }
            // Bit 0x1000 comes from field id 196; the unread row is hidden when hasUnread is false
            // or the profile is null.
            if ((dirtyFlags & 0x81002L) != 0) {

                    boolean profileHasUnread = false;
                    if (profile != null) {
                        // read profile.hasUnread
                        profileHasUnread = profile.getHasUnread();
                    }
                    if((dirtyFlags & 0x81002L) != 0) {
                        if(profileHasUnread) {
                                dirtyFlags |= 0x200000000L;
                        }
                        else {
                                dirtyFlags |= 0x100000000L;
                        }
                    }


                    // read profile.hasUnread ? View.VISIBLE : View.GONE
                    profileHasUnreadViewVISIBLEViewGONE = ((profileHasUnread) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Bit 0x4000 from field id 127 controls dataRowOne's visibility, and its value follows
            // bit 0x8000 separately.
            if ((dirtyFlags & 0x84002L) != 0) {

                    boolean profileHasCompany = false;
                    if (profile != null) {
                        // read profile.hasCompany
                        profileHasCompany = profile.hasCompany();
                    }
                    if((dirtyFlags & 0x84002L) != 0) {
                        if(profileHasCompany) {
                                dirtyFlags |= 0x2000000L;
                        }
                        else {
                                dirtyFlags |= 0x1000000L;
                        }
                    }


                    // read profile.hasCompany ? View.VISIBLE : View.GONE
                    profileHasCompanyViewVISIBLEViewGONE = ((profileHasCompany) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Field id 144 sets 0x40; the text is taken from getLinkCountText.
            if ((dirtyFlags & 0x80042L) != 0) {

                    if (profile != null) {
                        // read profile.countsText
                        profileCountsText = profile.getLinkCountText();
                    }
            }
            if ((dirtyFlags & 0x88002L) != 0) {

                    if (profile != null) {
                        // read profile.companyName
                        profileCompanyName = profile.getCompanyName();
                    }
            }
            if ((dirtyFlags & 0x80082L) != 0) {

                    if (profile != null) {
                        // read profile.phoneStatus
                        profilePhoneStatus = profile.getPhoneStatus();
                    }
            }
            // Bit 0x800 from field id 53 controls the badge's visibility.
            if ((dirtyFlags & 0x80802L) != 0) {

                    boolean profileIsInvitable = false;
                    if (profile != null) {
                        // read profile.isInvitable
                        profileIsInvitable = profile.isInvitable();
                    }
                    if((dirtyFlags & 0x80802L) != 0) {
                        if(profileIsInvitable) {
                                dirtyFlags |= 0x800000L;
                        }
                        else {
                                dirtyFlags |= 0x400000L;
                        }
                    }


                    // read profile.isInvitable ? View.VISIBLE : View.GONE
                    profileIsInvitableViewVISIBLEViewGONE = ((profileIsInvitable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x80202L) != 0) {

                    if (profile != null) {
                        // read profile.aboutText
                        profileAboutText = profile.getAboutText();
                    }
            }
            // Mask 0xa0002 adds bit 0x20000 from field id 55.
            if ((dirtyFlags & 0xa0002L) != 0) {

                    if (profile != null) {
                        // read profile.email
                        profileEmail = profile.getEmail();
                    }
            }
        }
        // The write phase uses the same masks as the read phase, so a view is written only when
        // its value was computed in this pass; a skipped view keeps what it already shows.
        if ((dirtyFlags & 0x80202L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, profileAboutText);
        }
        if ((dirtyFlags & 0x80402L) != 0) {

            this.subtitle.setVisibility(profileHasAboutViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x80022L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, profileDisplayName);
        }
        // A null listener, which is what a null profile yields, clears the click handlers on the
        // three rows and the avatar.
        if ((dirtyFlags & 0x80002L) != 0) {

            this.menuFirst.setOnClickListener(profileDoubleClickSharedMediaClickAndroidViewView);
            this.menuWithCount.setOnClickListener(profileDoubleClickOpenChatAndroidViewView);
            this.menuFourth.setOnClickListener(profileDoubleClickMessageClickAndroidViewView);
            this.avatar.setOnClickListener(profileDoubleClickAvatarClickAndroidViewView);
        }
        if ((dirtyFlags & 0x81002L) != 0) {

            this.menuWithCount.setVisibility(profileHasUnreadViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x82002L) != 0) {

            this.menuWithCount.setCount(profileUnreadText);
        }
        if ((dirtyFlags & 0x84002L) != 0) {

            this.dataRowOne.setVisibility(profileHasCompanyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x88002L) != 0) {

            this.dataRowOne.setValue(profileCompanyName);
        }
        if ((dirtyFlags & 0x90002L) != 0) {

            this.dataRowTwo.setVisibility(profileHasEmailViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xa0002L) != 0) {

            this.dataRowTwo.setValue(profileEmail);
        }
        if ((dirtyFlags & 0xc0002L) != 0) {

            this.dataRowThree.setValue(profileStatusText);
        }
        if ((dirtyFlags & 0x80012L) != 0) {

            this.statusIcon.setVisibility(profileIsMediaEmptyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x80802L) != 0) {

            this.badgeText.setVisibility(profileIsInvitableViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x80042L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailOne, profileCountsText);
        }
        if ((dirtyFlags & 0x80082L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailTwo, profilePhoneStatus);
        }
        if ((dirtyFlags & 0x80102L) != 0) {

            this.detailTwo.setVisibility(profileHasPhoneNumberViewVISIBLEViewGONE);
        }
        // Reloaded when the profile, its nested view model or field id 99 changes; with a null
        // profile both inputs are null.
        if ((dirtyFlags & 0x8000eL) != 0) {

            ProfileViewModel.loadAvatar(this.avatar, profileProfileItem, profileViewModel, true);
        }
        // Runs the included binding's pending work at the end of every pass, whatever bits were
        // set; this is how a bit 0x1 change reaches the quick-actions views.
        executeBindingsOn(this.settingOptions);
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Only id 30 is accepted; any other id returns false without changing state.
        boolean variableSet = true;
        if (30 == variableId) {
            setProfile((ProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the observer slot: 0 is handled as the included binding, 1 is the
        // profile registered in setProfile, and 2 is the nested model registered in
        // executeBindings. Returning true marks the change as needing a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeSettings((QuickActionsBinding) object, fieldId);
            case 1 :
                return onChangeProfile((ProfileViewModel) object, fieldId);
            case 2 :
                return onChangeProfileExtra((ProfileViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeSettings(QuickActionsBinding object, int fieldId) {
        // Field id 0 is a whole-object change; any other field of the included binding is ignored.
        if (fieldId == 0) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProfile(ProfileViewModel object, int fieldId) {
        // Field id 0 means the whole model changed and sets the same bit as setProfile. Each other
        // known field id sets the single bit that its property block in executeBindings tests.
        // Unknown ids return false, so no rebind follows.
        if (fieldId == 0) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
            if (fieldId == 99) {
                synchronized (this) {
                        this.mDirtyFlags |= 0x8L;
                }
                return true;
            }
            if (fieldId == 42) {
                synchronized (this) {
                        this.mDirtyFlags |= 0x10L;
                }
                return true;
            }
            if (fieldId == 43) {
                synchronized (this) {
                        this.mDirtyFlags |= 0x20L;
                }
                return true;
            }
            if (fieldId == 144) {
                synchronized (this) {
                        this.mDirtyFlags |= 0x40L;
                }
                return true;
            }
            if (fieldId == 124) {
                synchronized (this) {
                        this.mDirtyFlags |= 0x80L;
                }
                return true;
            }
            if (fieldId == 150) {
                synchronized (this) {
                        this.mDirtyFlags |= 0x100L;
                }
                return true;
            }
            if (fieldId == 4) {
                synchronized (this) {
                        this.mDirtyFlags |= 0x200L;
                }
                return true;
            }
            if (fieldId == 47) {
                synchronized (this) {
                        this.mDirtyFlags |= 0x400L;
                }
                return true;
            }
            if (fieldId == 53) {
                synchronized (this) {
                        this.mDirtyFlags |= 0x800L;
                }
                return true;
            }
            if (fieldId == 196) {
                synchronized (this) {
                        this.mDirtyFlags |= 0x1000L;
                }
                return true;
            }
            if (fieldId == 10) {
                synchronized (this) {
                        this.mDirtyFlags |= 0x2000L;
                }
                return true;
            }
            if (fieldId == 127) {
                synchronized (this) {
                        this.mDirtyFlags |= 0x4000L;
                }
                return true;
            }
            if (fieldId == 105) {
                synchronized (this) {
                        this.mDirtyFlags |= 0x8000L;
                }
                return true;
            }
            if (fieldId == 183) {
                synchronized (this) {
                        this.mDirtyFlags |= 0x10000L;
                }
                return true;
            }
            if (fieldId == 55) {
                synchronized (this) {
                        this.mDirtyFlags |= 0x20000L;
                }
                return true;
            }
            if (fieldId == 211) {
                synchronized (this) {
                        this.mDirtyFlags |= 0x40000L;
                }
                return true;
            }
        return false;
    }
    private boolean onChangeProfileExtra(ProfileViewModel object, int fieldId) {
        // Only whole-object changes of the nested view model count; they set 0x4, which reruns the
        // avatar load.
        if (fieldId == 0) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Calls onSharedMediaClick on the profile it was last pointed at and is attached to menuFirst;
     * the three listeners below follow the same pattern with their own model methods.
     */
    public static class FirstActionListener implements android.view.View.OnClickListener{
        private ProfileViewModel profile;

        public FirstActionListener withProfile(ProfileViewModel profile) {
            this.profile = profile;
            // Returning null for a null profile lets the binding pass the result straight to
            // setOnClickListener and clear the handler.
            return (profile == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {

            // Reads the profile at click time, so a listener repointed by a later pass calls the
            // new model.
            profile.onSharedMediaClick(arg0);
        }
    }

    /**
     * Forwards clicks to onOpenChat; attached to menuWithCount.
     */
    public static class SecondActionListener implements android.view.View.OnClickListener{
        private ProfileViewModel profile;

        public SecondActionListener withProfile(ProfileViewModel profile) {
            this.profile = profile;
            return (profile == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {

            profile.onOpenChat(arg0);
        }
    }

    /**
     * Forwards clicks to onAvatarClick; attached to the avatar.
     */
    public static class ThirdActionListener implements android.view.View.OnClickListener{
        private ProfileViewModel profile;

        public ThirdActionListener withProfile(ProfileViewModel profile) {
            this.profile = profile;
            return (profile == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {

            profile.onAvatarClick(arg0);
        }
    }

    /**
     * Forwards clicks to onMessageClick; attached to menuFourth.
     */
    public static class FourthActionListener implements android.view.View.OnClickListener{
        private ProfileViewModel profile;

        public FourthActionListener withProfile(ProfileViewModel profile) {
            this.profile = profile;
            return (profile == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {

            profile.onMessageClick(arg0);
        }
    }

}
