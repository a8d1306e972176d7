/*
 * Holds the views of a list dialog layout: a title, a RecyclerView of items, and clear and done
 * buttons. It declares no variables. A subclass maps the views and passes them in.
 */
package im.rivers.client.binding;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

@SuppressLint("UnknownNullness")
public abstract class ItemsDialogBaseBinding extends ViewDataBinding {

    @NonNull
    public final TextView clearButton;
    @NonNull
    public final TextView doneButton;
    @NonNull
    public final RecyclerView itemsList;
    @NonNull
    public final TextView titleDialog;

    /**
     * Stores the views as passed; a subclass's casts must follow this parameter order.
     */
    protected ItemsDialogBaseBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, TextView clearButton, TextView doneButton, RecyclerView itemsList, TextView titleDialog) {
        super(bindingComponent, view, localFieldCount);
        this.clearButton = clearButton;
        this.doneButton = doneButton;
        this.itemsList = itemsList;
        this.titleDialog = titleDialog;
    }
}
