/*
 * Keeps seven views of a tag-search dialog as final fields that a subclass supplies once through
 * the protected constructor. No code here reassigns them, so each field keeps its view for the
 * life of the binding.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the search dialog's views only; it declares no variables, so nothing in it is driven by
 * binding expressions.
 */
public abstract class FilterTagsDialogBinding extends ViewDataBinding {
  public final TextView clearButton;

  public final TextView doneButton;

  public final RecyclerView itemsList;

  public final TextView noResults;

  public final LinearLayout searchFrom;

  public final EditText searchBox;

  public final TextView titleDialog;

  /**
   * The field count is passed unchanged to ViewDataBinding. Each view is stored in the order
   * given, with no cast or check here.
   */
  protected FilterTagsDialogBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView clearButton, TextView doneButton, RecyclerView itemsList,
      TextView noResults, LinearLayout searchFrom, EditText searchBox, TextView titleDialog) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clearButton = clearButton;
    this.doneButton = doneButton;
    this.itemsList = itemsList;
    this.noResults = noResults;
    this.searchFrom = searchFrom;
    this.searchBox = searchBox;
    this.titleDialog = titleDialog;
  }
}
