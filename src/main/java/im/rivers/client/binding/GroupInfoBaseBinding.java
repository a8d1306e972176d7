/*
 * Declares the fixed view references of the group info screen, so callers can use them directly
 * after inflation. A subclass finds the views and passes them to the protected constructor. The
 * constructor stores each view in a public final field and hands the observed-slot count to
 * ViewDataBinding. The class declares no variables, setters or listeners, only these fields.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.common.RoundedImageView;

public abstract class GroupInfoBaseBinding extends ViewDataBinding {
    public final TextView title;
    public final AppBarLayout appBar;
    public final FrameLayout avatarLayout;
    public final ImageView backButton;
    public final ImageView clearSearchButton;
    public final RecyclerView friendList;
    public final TextView headerText;
    public final View line1;
    public final View line2;
    public final ConstraintLayout rootView;
    public final RoundedImageView profileImage;
    public final EditText searchEditText;
    public final FrameLayout searchFrame;
    public final Toolbar toolbar;

    protected GroupInfoBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , TextView title
        , AppBarLayout appBar
        , FrameLayout avatarLayout
        , ImageView backButton
        , ImageView clearSearchButton
        , RecyclerView friendList
        , TextView headerText
        , View line1
        , View line2
        , ConstraintLayout rootView
        , RoundedImageView profileImage
        , EditText searchEditText
        , FrameLayout searchFrame
        , Toolbar toolbar
    ) {
        // localFieldCount sizes the base class's table of observed objects. GroupInfoBinding
        // passes 0, because it watches nothing.
        super(bindingComponent, root_, localFieldCount);
        this.title = title;
        this.appBar = appBar;
        this.avatarLayout = avatarLayout;
        this.backButton = backButton;
        this.clearSearchButton = clearSearchButton;
        this.friendList = friendList;
        this.headerText = headerText;
        this.line1 = line1;
        this.line2 = line2;
        this.rootView = rootView;
        this.profileImage = profileImage;
        this.searchEditText = searchEditText;
        this.searchFrame = searchFrame;
        this.toolbar = toolbar;
    }

}
