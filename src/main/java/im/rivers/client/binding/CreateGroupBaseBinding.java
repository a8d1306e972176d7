/*
 * Holds typed, non-null references to 18 views: an app bar with toolbar, two EditText fields, a
 * checkbox inside its own row, a RoundedImageView in a frame, a button, a progress bar and several
 * text and divider views. The constructor only stores the views it is handed and passes the
 * observable field count up to ViewDataBinding. Which mapped view goes to which field is decided
 * by a subclass.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;

public abstract class CreateGroupBaseBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout adminCanAddLayout;
    @NonNull
    public final CheckBox adminCanAddMembers;
    /**
     * Material Components AppBarLayout, named in full because it is not imported.
     */
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appbar;
    @NonNull
    public final ImageView avatarEditButton;
    @NonNull
    public final FrameLayout avatarPhoto;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final Button createCircle;
    @NonNull
    public final EditText description;
    @NonNull
    public final EditText editGroupName;
    @NonNull
    public final RoundedImageView groupImage;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final View line;
    @NonNull
    public final View lineDescription;
    @NonNull
    public final RelativeLayout mainLayout;
    @NonNull
    public final TextView memberText;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView textOnlyAdminAddInfo;
    /**
     * AppCompat Toolbar rather than the platform android.widget.Toolbar, so callers must use the
     * AppCompat API on it.
     */
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * Arguments arrive in field order, not in view order. A subclass supplies each one from its
     * mapped array, and _localFieldCount tells ViewDataBinding how many observable fields to
     * track.
     */
    protected CreateGroupBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                     LinearLayout adminCanAddLayout, CheckBox adminCanAddMembers,
                                     com.google.android.material.appbar.AppBarLayout appbar, ImageView avatarEditButton,
                                     FrameLayout avatarPhoto, ImageView backButton, Button createCircle, EditText description,
                                     EditText editGroupName, RoundedImageView groupImage, TextView headerText, View line,
                                     View lineDescription, RelativeLayout mainLayout, TextView memberText, ProgressBar progressBar,
                                     TextView textOnlyAdminAddInfo, androidx.appcompat.widget.Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adminCanAddLayout = adminCanAddLayout;
        this.adminCanAddMembers = adminCanAddMembers;
        this.appbar = appbar;
        this.avatarEditButton = avatarEditButton;
        this.avatarPhoto = avatarPhoto;
        this.backButton = backButton;
        this.createCircle = createCircle;
        this.description = description;
        this.editGroupName = editGroupName;
        this.groupImage = groupImage;
        this.headerText = headerText;
        this.line = line;
        this.lineDescription = lineDescription;
        this.mainLayout = mainLayout;
        this.memberText = memberText;
        this.progressBar = progressBar;
        this.textOnlyAdminAddInfo = textOnlyAdminAddInfo;
        this.toolbar = toolbar;
    }
}
