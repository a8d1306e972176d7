/*
 * Exposes a RecyclerView named list and a RelativeLayout named noDocumentFound as final fields
 * over the data-binding base class; the constructor sets both once, after the superclass is built.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListBindingBase extends ViewDataBinding {
  @NonNull
    public final RecyclerView list;
  @NonNull
    public final RelativeLayout noDocumentFound;

  protected ListBindingBase(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
      int localFieldCount, @NonNull RecyclerView list, @NonNull RelativeLayout noDocumentFound) {
    super(bindingComponent, root, localFieldCount);
    this.list = list;
    this.noDocumentFound = noDocumentFound;
  }
}
