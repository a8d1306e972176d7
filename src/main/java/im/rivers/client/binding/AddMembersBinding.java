/*
 * Holds typed references to the views of an add-members screen, so callers reach each widget
 * through a field rather than by looking it up. A subclass finds the views in the inflated layout
 * and passes them to the protected constructor, which stores each one once in a final public
 * field. The class declares no bound variables, so it only gives view access and does not push
 * data into the views.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.common.FloatingTextView;
import im.rivers.client.common.RoundedImageView;

/**
 * Abstract so that a concrete subclass chooses how the views are found; callers hold this type and
 * read the public fields.
 */
public abstract class AddMembersBinding extends ViewDataBinding {

    public final TextView addMembersButton;
    public final AppBarLayout appBar;
    public final FrameLayout avatarLayout;
    public final ImageView backButton;
    public final LinearLayout emptyFriendLayout;
    public final FloatingTextView fabAddContacts;
    public final RecyclerView friendList;
    public final TextView headerText;
    public final Button inviteContactButton;
    public final Button inviteLinkButton;
    public final ImageView inviteLinkIcon;
    public final RelativeLayout inviteLinkLayout;
    public final View line2;
    public final View line3;
    public final View line4;
    public final RecyclerView listContactChip;
    public final CoordinatorLayout rootLayout;
    public final TextView memberText;
    public final TextView noResults;
    public final View noStep;
    public final RoundedImageView profileImage;
    public final EditText searchEdittext;
    public final FrameLayout searchFrame;
    public final LinearLayout secondStepOfThree;
    public final FrameLayout steps;
    public final Toolbar toolbar;

    /**
     * The views arrive in a fixed parameter order, and each is assigned to the field of the same
     * name. localFieldCount tells ViewDataBinding how many observable slots to track;
     * AddMembersBindingImpl passes 0 because nothing here is observed. The arguments are stored
     * exactly as given, with no null checks, so a view missing from the layout shows up as a null
     * field.
     */
    protected AddMembersBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView addMembersButton
        , AppBarLayout appBar
        , FrameLayout avatarLayout
        , ImageView backButton
        , LinearLayout emptyFriendLayout
        , FloatingTextView fabAddContacts
        , RecyclerView friendList
        , TextView headerText
        , Button inviteContactButton
        , Button inviteLinkButton
        , ImageView inviteLinkIcon
        , RelativeLayout inviteLinkLayout
        , View line2
        , View line3
        , View line4
        , RecyclerView listContactChip
        , CoordinatorLayout rootLayout
        , TextView memberText
        , TextView noResults
        , View noStep
        , RoundedImageView profileImage
        , EditText searchEdittext
        , FrameLayout searchFrame
        , LinearLayout secondStepOfThree
        , FrameLayout steps
        , Toolbar toolbar
    ) {
        // The language requires the super call first, and the base class must be set up with the
        // root and slot count before the subclass fills its own fields.
        super(bindingComponent, root, localFieldCount);
        this.addMembersButton = addMembersButton;
        this.appBar = appBar;
        this.avatarLayout = avatarLayout;
        this.backButton = backButton;
        this.emptyFriendLayout = emptyFriendLayout;
        this.fabAddContacts = fabAddContacts;
        this.friendList = friendList;
        this.headerText = headerText;
        this.inviteContactButton = inviteContactButton;
        this.inviteLinkButton = inviteLinkButton;
        this.inviteLinkIcon = inviteLinkIcon;
        this.inviteLinkLayout = inviteLinkLayout;
        this.line2 = line2;
        this.line3 = line3;
        this.line4 = line4;
        this.listContactChip = listContactChip;
        this.rootLayout = rootLayout;
        this.memberText = memberText;
        this.noResults = noResults;
        this.noStep = noStep;
        this.profileImage = profileImage;
        this.searchEdittext = searchEdittext;
        this.searchFrame = searchFrame;
        this.secondStepOfThree = secondStepOfThree;
        this.steps = steps;
        this.toolbar = toolbar;
    }

}
