/*
 * Declares the search screen's six views as public final fields that a concrete binding fills once
 * through the constructor; it binds no variables. CountrySearchBinding reads each view from its
 * own slot and passes them in the parameter order shown.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public abstract class SearchBindingBase extends ViewDataBinding {
    public final AppBarLayout appBar;
    public final ImageView backButton;
    public final LinearLayout defaultToolbar;
    public final StickyListHeadersListView list;
    public final TextView noCountryText;
    public final EditText searchEditText;

    /**
     * Parameters follow the alphabetical order of the field names, so callers must pass views by
     * that order, not by their place in the layout.
     */
    protected SearchBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, AppBarLayout appBar, ImageView backButton, LinearLayout defaultToolbar, StickyListHeadersListView list, TextView noCountryText, EditText searchEditText) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.backButton = backButton;
        this.defaultToolbar = defaultToolbar;
        this.list = list;
        this.noCountryText = noCountryText;
        this.searchEditText = searchEditText;
    }
}
