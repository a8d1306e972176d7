/*
 * Holds the views of a searchable list dialog: a title, a search box containing an EditText, a
 * RecyclerView of items, a no-results text, and clear and done buttons. It declares no variables.
 * A subclass maps the views from the inflated tree and passes them in.
 */
package im.rivers.client.binding;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

@SuppressLint("UnknownNullness")
public abstract class SearchDialogBaseBinding extends ViewDataBinding {

    @NonNull
    public final TextView clearButton;
    @NonNull
    public final TextView doneButton;
    @NonNull
    public final RecyclerView itemsList;
    @NonNull
    public final TextView noResults;
    @NonNull
    public final LinearLayout searchBox;
    @NonNull
    public final EditText searchFrom;
    @NonNull
    public final TextView titleDialog;

    /**
     * Stores the views as passed. A subclass's casts must follow this parameter order, which is
     * not the layout order.
     */
    protected SearchDialogBaseBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, TextView clearButton, TextView doneButton, RecyclerView itemsList, TextView noResults, LinearLayout searchBox, EditText searchFrom, TextView titleDialog) {
        super(bindingComponent, view, localFieldCount);
        this.clearButton = clearButton;
        this.doneButton = doneButton;
        this.itemsList = itemsList;
        this.noResults = noResults;
        this.searchBox = searchBox;
        this.searchFrom = searchFrom;
        this.titleDialog = titleDialog;
    }
}
