/*
 * Holds typed, non-null references to ten views: an app bar with toolbar, back button and header,
 * an AutoCompleteTextView with an add control, a RecyclerView list with its title and divider, and
 * a save button. The constructor only stores what a subclass passes and gives the observable field
 * count to ViewDataBinding.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class TagEditBaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView addTag;
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appbar;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final View divider;
    /**
     * AutoCompleteTextView, so suggestions need an adapter set by the caller; this class sets
     * none.
     */
    @NonNull
    public final AutoCompleteTextView etTag;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final Button saveTagButton;
    /**
     * No adapter or layout manager is set on tagList here.
     */
    @NonNull
    public final RecyclerView tagList;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final TextView tvAddedTitle;

    /**
     * Parameters follow field order, not slot order; a subclass must match them by position.
     */
    protected TagEditBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, TextView addTag,
                                 com.google.android.material.appbar.AppBarLayout appbar, ImageView backButton, View divider,
                                 AutoCompleteTextView etTag, TextView headerText, Button saveTagButton, RecyclerView tagList,
                                 androidx.appcompat.widget.Toolbar toolbar, TextView tvAddedTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addTag = addTag;
        this.appbar = appbar;
        this.backButton = backButton;
        this.divider = divider;
        this.etTag = etTag;
        this.headerText = headerText;
        this.saveTagButton = saveTagButton;
        this.tagList = tagList;
        this.toolbar = toolbar;
        this.tvAddedTitle = tvAddedTitle;
    }
}
