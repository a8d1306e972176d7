/*
 * Holds typed references to the views of a layout with an app bar, a toolbar row with a back
 * button, title and tick button, and a recycler list, so callers reach them as fields rather than
 * by id lookups. A subclass finds the views and passes them to the protected constructor, which
 * stores each one once.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarRecyclerBinding extends ViewDataBinding {
  public final ImageView backButton;
  public final TextView headerTitle;
  public final TextView tickButton;
  public final RecyclerView recyclerView;
  public final AppBarLayout appBar;
  public final RelativeLayout defaultToolbar;

  /**
   * The parameter order differs from the field order above, so a subclass must pass each view in
   * this exact slot or it lands in the wrong field.
   */
  protected AppBarRecyclerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      AppBarLayout appBar, ImageView backButton, RelativeLayout defaultToolbar, TextView headerTitle,
      RecyclerView recyclerView, TextView tickButton) {
    super(bindingComponent, root, localFieldCount);
    this.appBar = appBar;
    this.backButton = backButton;
    this.defaultToolbar = defaultToolbar;
    this.headerTitle = headerTitle;
    this.recyclerView = recyclerView;
    this.tickButton = tickButton;
  }
}
