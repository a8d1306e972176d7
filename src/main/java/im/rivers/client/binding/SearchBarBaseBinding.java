/*
 * Exposes a search bar's clear button, text field and containing FrameLayout as public final
 * fields, assigned once by the protected constructor. TasksBaseBinding holds one of these as a
 * nested binding.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class SearchBarBaseBinding extends ViewDataBinding {
    public final ImageView clearSearchButton;

    public final EditText searchEditText;

    public final FrameLayout searchContainer;

    /**
     * localFieldCount goes to ViewDataBinding; SearchBarBinding passes 0.
     */
    protected SearchBarBaseBinding(DataBindingComponent bindingComponent, View view, int localFieldCount,
                                   ImageView clearSearchButton, EditText searchEditText,
                                   FrameLayout searchContainer) {
        super(bindingComponent, view, localFieldCount);
        this.clearSearchButton = clearSearchButton;
        this.searchEditText = searchEditText;
        this.searchContainer = searchContainer;
    }
}
