/*
 * Exposes twelve views as public final fields that the constructor sets once. They are an app bar,
 * a toolbar, back and close images, a title, a search field, two RecyclerViews, an empty-state
 * text, a bottom bar, an action button and a CoordinatorLayout. Subclasses and callers therefore
 * share one set of references and never look the views up again.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

public abstract class MediaBrowserBinding extends ViewDataBinding {
    public final Button actionButton;
    public final AppBarLayout appBarLayout;
    public final android.widget.ImageView backImage;
    public final androidx.recyclerview.widget.RecyclerView mediaList;
    public final TextView emptyText;
    public final androidx.recyclerview.widget.RecyclerView secondaryList;
    /**
     * coordinatorLayout is its own field. The _root view handed to the superclass arrives as a
     * separate argument.
     */
    public final CoordinatorLayout coordinatorLayout;
    public final TextView titleText;
    public final LinearLayout bottomBar;
    public final EditText searchEdit;
    public final android.widget.ImageView closeImage;
    public final Toolbar toolbar;

    /**
     * mediaList and secondaryList share the RecyclerView type, and backImage and closeImage share
     * ImageView. The compiler will not flag either pair if a subclass passes them swapped, so keep
     * this order.
     */
    protected MediaBrowserBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , Button actionButton
        , AppBarLayout appBarLayout
        , android.widget.ImageView backImage
        , androidx.recyclerview.widget.RecyclerView mediaList
        , TextView emptyText
        , androidx.recyclerview.widget.RecyclerView secondaryList
        , CoordinatorLayout coordinatorLayout
        , TextView titleText
        , LinearLayout bottomBar
        , EditText searchEdit
        , android.widget.ImageView closeImage
        , Toolbar toolbar
    ) {
        // _localFieldCount is passed through unchanged and sizes ViewDataBinding's table of
        // observed objects.
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.appBarLayout = appBarLayout;
        this.backImage = backImage;
        this.mediaList = mediaList;
        this.emptyText = emptyText;
        this.secondaryList = secondaryList;
        this.coordinatorLayout = coordinatorLayout;
        this.titleText = titleText;
        this.bottomBar = bottomBar;
        this.searchEdit = searchEdit;
        this.closeImage = closeImage;
        this.toolbar = toolbar;
    }
}
