/*
 * Holds the single RecyclerView of a list layout binding; the subclass passes it in from its
 * mapped view array, and the field is final, so it never changes afterwards.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractRecyclerBinding extends ViewDataBinding {
  // views
  public final RecyclerView recyclerView;

  protected AbstractRecyclerBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
    , RecyclerView recyclerView
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

}
