/*
 * Abstract base that gives callers typed handles to a form's views. A subclass looks the views up,
 * passes them through the constructor, and on setPresenter observes the presenter and writes its
 * values into them.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.login.RegistrationInfo;

/**
 * Views of the edit-profile form plus the RegistrationInfo presenter that the subclass binds to
 * them.
 */
public abstract class AddPhotoDisplayNameFragmentBinding extends ViewDataBinding {

    public final AppBarLayout appBar;
    /**
     * Looked up by id and never written by the bindings. The title bound from spacedNumber is a
     * separate view that the Impl keeps private.
     */
    public final TextView appTitle;
    public final ImageView editAvatarButton;
    /**
     * The Impl keeps this text in two-way sync with presenter.countryName and sends each edit to
     * presenter.onTextChanged.
     */
    public final EditText nameEdit;
    public final TextView nameError;
    public final ImageView emailValidationIcon;
    public final LinearLayout errorContainer;
    /**
     * Two-way bound to presenter.countryCode, and the Impl caps its length at
     * presenter.maxInputLength before setting the text.
     */
    public final EditText emailEdit;
    public final TextView emailError;
    public final ProgressBar progressBar;
    public final Toolbar toolbar;
    public final RoundedImageView avatarImage;
    public final ImageView placeholderImage;
    /**
     * Set only through setPresenter.
     */
    protected RegistrationInfo presenter;

    /**
     * Parameter order must match the casts in AddPhotoDisplayNameFragmentBindingImpl's super call.
     */
    protected AddPhotoDisplayNameFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppBarLayout appBar
        , TextView appTitle
        , ImageView editAvatarButton
        , EditText nameEdit
        , TextView nameError
        , ImageView emailValidationIcon
        , LinearLayout errorContainer
        , EditText emailEdit
        , TextView emailError
        , ProgressBar progressBar
        , Toolbar toolbar
        , RoundedImageView avatarImage
        , ImageView placeholderImage
    ) {
        // localFieldCount is the number of observable slots. The Impl passes 1, the slot its
        // presenter is registered in.
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.appTitle = appTitle;
        this.editAvatarButton = editAvatarButton;
        this.nameEdit = nameEdit;
        this.nameError = nameError;
        this.emailValidationIcon = emailValidationIcon;
        this.errorContainer = errorContainer;
        this.emailEdit = emailEdit;
        this.emailError = emailError;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.avatarImage = avatarImage;
        this.placeholderImage = placeholderImage;
    }
    /**
     * Implementations store the presenter, observe it and schedule a rebind.
     */
    public abstract void setPresenter(RegistrationInfo Presenter);

}
