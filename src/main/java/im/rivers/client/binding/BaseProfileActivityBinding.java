/*
 * Holds the view references for the profile screen layout and the profile view model that feeds
 * them. A concrete subclass finds each view and passes them all up through the constructor. It
 * also implements setProfile to store the model and schedule a rebind. The view fields are final,
 * so the set of views is fixed once the binding is built.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.profile.ProfileViewModel;
import im.rivers.client.videocall.BackToCallView;

public abstract class BaseProfileActivityBinding extends ViewDataBinding {

    // views
    public final TextView subtitle;
    public final AppBarLayout appBar;
    public final TextView appTitle;
    public final ImageView backButton;
    public final BackToCallView backToCall;
    public final TextView title;
    public final RelativeLayout imageContainer;
    public final TextView detailOne;
    public final TextView detailTwo;
    public final RoundedImageView avatar;
    public final QuickActionsBinding settingOptions;
    public final Toolbar toolbar;
    // variables
    protected ProfileViewModel profile;

    protected BaseProfileActivityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , TextView subtitle
            , AppBarLayout appBar
            , TextView appTitle
            , ImageView backButton
            , BackToCallView backToCall
            , TextView title
            , RelativeLayout imageContainer
            , TextView detailOne, TextView detailTwo
            , RoundedImageView avatar
            , QuickActionsBinding settingOptions
            , Toolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.subtitle = subtitle;
        this.appBar = appBar;
        this.appTitle = appTitle;
        this.backButton = backButton;
        this.backToCall = backToCall;
        this.title = title;
        this.imageContainer = imageContainer;
        this.detailOne = detailOne;
        this.detailTwo = detailTwo;
        this.avatar = avatar;
        this.settingOptions = settingOptions;
        // Links the included quick-actions binding to this one, so its rebind requests go through
        // this binding instead of being scheduled on their own.
        setContainedBinding(this.settingOptions);
        this.toolbar = toolbar;
    }
    public abstract void setProfile(ProfileViewModel profile);

}
