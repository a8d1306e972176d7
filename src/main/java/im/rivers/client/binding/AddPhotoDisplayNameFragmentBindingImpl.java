/*
 * Binds a RegistrationInfo presenter to a profile-style form with two edit fields, a title and an
 * avatar, in both directions. setPresenter observes the presenter in slot 0 and marks it dirty.
 * executeBindings then reads all presenter values at once and pushes them into the views,
 * installing a shared text watcher that forwards keystrokes to the presenter. Two
 * InverseBindingListener objects copy edited text back into the presenter. Flag 0x1 means the
 * presenter changed and 0x2 means a full rebind; either one refreshes every view.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.login.RegistrationInfo;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;

public class AddPhotoDisplayNameFragmentBindingImpl extends AddPhotoDisplayNameFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 5 to 14 are reached by id. Slots 0 to 4, which carry bound values, are found
        // through their binding tags instead.
        sViewsWithIds.put(R.id.app_bar, 5);
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.app_title, 7);
        sViewsWithIds.put(R.id.progressBar, 8);
        sViewsWithIds.put(R.id.next_button, 9);
        sViewsWithIds.put(R.id.user_profile_photo_placeholder, 10);
        sViewsWithIds.put(R.id.edit_avatar_button, 11);
        sViewsWithIds.put(R.id.error_name_length, 12);
        sViewsWithIds.put(R.id.email_validation_icon, 13);
        sViewsWithIds.put(R.id.email_error, 14);
    }

    // views
    private final LinearLayout rootLayout;
    /**
     * The root and the title view are kept here because the superclass constructor takes no
     * parameter for either.
     */
    private final TextView titleText;
    // listeners
    private PresenterTextWatcher mPresenterListener;

    public AddPhotoDisplayNameFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 15 slots cover index 0 for the root through index 14 for email_error.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private AddPhotoDisplayNameFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A count of 1 reserves observed slot 0 for the presenter. Each cast assumes the view at
        // that slot has the stated type.
        super(bindingComponent, root, 1
                , (AppBarLayout) bindings[5]
                , (TextView) bindings[7]
                , (ImageView) bindings[11]
                , (EditText) bindings[4]
                , (TextView) bindings[14]
                , (ImageView) bindings[13]
                , (LinearLayout) bindings[12]
                , (EditText) bindings[2]
                , (TextView) bindings[9]
                , (ProgressBar) bindings[8]
                , (Toolbar) bindings[6]
                , (RoundedImageView) bindings[1]
                , (ImageView) bindings[10]
        );
        // Clears the binding tags on the views that receive data, once they have been found.
        this.nameEdit.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.emailEdit.setTag(null);
        this.avatarImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x2 is the full-rebind bit. Since executeBindings tests the mask 0x3, this
                // refreshes every view just as a presenter change does.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 75 is the presenter's variable id; any other id is refused with false, so a caller can
        // tell the layout does not use it.
        if (75 == variableId) {
            setPresenter((RegistrationInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(RegistrationInfo Presenter) {
        // Registers the new presenter in observed slot 0, which makes its property changes reach
        // onFieldChange and replaces any earlier registration. The method then stores it, sets
        // flag 0x1, notifies observers of variable 75 and requests a rebind. Passing null clears
        // the registration, and the next pass writes empty defaults.
        updateRegistration(0, Presenter);
        this.presenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the only observed slot, so any other slot number returns false.
            case 0 :
                return onChangePresenter((RegistrationInfo) object, fieldId);
        }
        return false;
    }
    private boolean onChangePresenter(RegistrationInfo Presenter, int fieldId) {
        // Field id 0 is the data binding id for "all properties changed", and only that id marks
        // the presenter dirty. Notifications for a single property return false and do not refresh
        // the views.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so changes made while the views are being
        // updated set fresh bits for a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String presenterCountryName = null;
        CharSequence presenterSpacedNumber = null;
        Drawable presenterCameraIcon = null;
        PresenterTextWatcher presenterPresenterTextWatcher = null;
        RegistrationInfo presenter = this.presenter;
        String presenterVerificationCode = null;
        String presenterCountryCode = null;
        int presenterMaxInputLength = 0;


        // The mask 0x3 covers both bits, so a presenter change and a full rebind both read every
        // value. Example: after setPresenter, the flags are 0x1 and 0x1 & 0x3 is nonzero.
        if ((dirtyFlags & 0x3L) != 0) {
                // With a null presenter the locals keep their defaults: null text, a null icon, a
                // null watcher and a max length of 0, and these are what get written to the views.
                if (presenter != null) {
                    // read presenter.countryName
                    presenterCountryName = presenter.getCountryName();
                    // read presenter.cameraIcon
                    presenterCameraIcon = presenter.getCameraIcon();
                    // read presenter.countryCode
                    presenterCountryCode = presenter.getCountryCode();
                    // read presenter.maxInputLength
                    presenterMaxInputLength = presenter.getMaxInputLength();
                    // read presenter.spacedNumber
                    presenterSpacedNumber = presenter.getSpacedNumber();
                    // read presenter.verificationCode
                    presenterVerificationCode = presenter.getVerificationCode();
                }
            if ((dirtyFlags & 0x3L) != 0) {
                if(presenter != null) {
                    // One watcher instance is created lazily and reused for later presenters, so a
                    // rebind does not allocate again.
                    if(mPresenterListener == null) {
                        mPresenterListener = new PresenterTextWatcher();
                    }
                    // Points the shared watcher at the current presenter before it is handed to
                    // the views.
                    mPresenterListener.setPresenter(presenter);
                    presenterPresenterTextWatcher = mPresenterListener;
                }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // nameEdit shows presenter.getCountryName(). The watcher sends every text change to
            // the presenter, and nameChangedListener writes the edited text back through
            // setCountryName.
            TextViewBindingAdapter.setText(this.nameEdit, presenterCountryName);
            TextViewBindingAdapter.setTextWatcher(this.nameEdit, (TextViewBindingAdapter.BeforeTextChanged)null, presenterPresenterTextWatcher, (TextViewBindingAdapter.AfterTextChanged)null, nameChangedListener);
            // titleText only displays presenter.getSpacedNumber(); it has no inverse listener, so
            // it does not write back.
            TextViewBindingAdapter.setText(this.titleText, presenterSpacedNumber);
            // emailEdit is limited to presenter.getMaxInputLength() characters and shows
            // getCountryCode(). Its edits are written back through emailChangedListener.
            TextViewBindingAdapter.setMaxLength(this.emailEdit, presenterMaxInputLength);
            TextViewBindingAdapter.setText(this.emailEdit, presenterCountryCode);
            TextViewBindingAdapter.setTextWatcher(this.emailEdit, (TextViewBindingAdapter.BeforeTextChanged)null, presenterPresenterTextWatcher, (TextViewBindingAdapter.AfterTextChanged)null, emailChangedListener);
            // Passes the verification-code string and the camera icon drawable to the shared
            // avatar loader for avatarImage.
            ContactAvatarViewModel.loadAvatar(this.avatarImage, presenterVerificationCode, presenterCameraIcon);
        }
    }
    // callback impls
    private androidx.databinding.InverseBindingListener nameChangedListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
                    // Inverse of presenter.countryName
                    String nameEditGetText = TextViewBindingAdapter.getTextString(AddPhotoDisplayNameFragmentBindingImpl.this.nameEdit);
                    RegistrationInfo presenter = AddPhotoDisplayNameFragmentBindingImpl.this.presenter;
                    // When no presenter is bound, the edit is dropped rather than stored.
                    if (presenter != null) {
                        presenter.setCountryName(nameEditGetText);
                    }
        }
    };
    private androidx.databinding.InverseBindingListener emailChangedListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
                    // Inverse of presenter.countryCode
                    String emailEditGetText = TextViewBindingAdapter.getTextString(AddPhotoDisplayNameFragmentBindingImpl.this.emailEdit);
                    RegistrationInfo presenter = AddPhotoDisplayNameFragmentBindingImpl.this.presenter;
                    // As with the name field, an edit made while no presenter is bound is
                    // discarded.
                    if (presenter != null) {
                        presenter.setCountryCode(emailEditGetText);
                    }
        }
    };
    /**
     * Adapts the adapter's OnTextChanged callback to the presenter's own onTextChanged method.
     */
    public static class PresenterTextWatcher implements TextViewBindingAdapter.OnTextChanged {
        private  RegistrationInfo presenter;

        public PresenterTextWatcher setPresenter(RegistrationInfo presenter) {
            this.presenter = presenter;
            // Returning null for a null presenter lets a caller pass the result straight to a view
            // as "no watcher".
            return (presenter) == null ? null : this;
        }

        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            // Assumes a presenter is set; executeBindings installs this watcher only when the
            // presenter is non-null, and passes a null watcher otherwise, which replaces this one
            // on the views.
            presenter.onTextChanged(arg0, arg1, arg2, arg3);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): null
    flag mapping end*/
}
