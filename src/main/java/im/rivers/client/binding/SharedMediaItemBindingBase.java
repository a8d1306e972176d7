/*
 * Declares the public views of a shared-media row and the two bound values, a MediaItemViewModel
 * and a Boolean selection. A subclass must accept them through setItem and setSelected and apply
 * them to the views; only the item has a getter here.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import at.grabner.circleprogress.CircleProgressView;

import im.rivers.client.sharedmedia.item.MediaItemViewModel;

public abstract class SharedMediaItemBindingBase extends ViewDataBinding {
  @NonNull
    public final CheckBox cbSelected;
  @NonNull
    public final ImageView icon;
  @NonNull
    public final CircleProgressView progressView;
  @NonNull
    public final TextView selectionSequence;
  @NonNull
    public final TextView titleText;
  @NonNull
    public final LinearLayout itemLayout;
    /**
     * These are protected so the subclass can read them while binding; they are written by the
     * subclass's setItem and setSelected.
     */
    protected MediaItemViewModel mItem;
    protected Boolean mSelected;

  /**
   * Parameter order differs from field order: titleText and itemLayout come before
   * selectionSequence. Both titleText and selectionSequence are TextViews, so swapping them
   * compiles but crosses the fields.
   */
  protected SharedMediaItemBindingBase(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root, int localFieldCount, @NonNull CheckBox cbSelected,
      @NonNull ImageView icon, @NonNull CircleProgressView progressView,
      @NonNull TextView titleText, @NonNull LinearLayout itemLayout,
      @NonNull TextView selectionSequence) {
    super(bindingComponent, root, localFieldCount);
    this.cbSelected = cbSelected;
    this.icon = icon;
    this.progressView = progressView;
    this.selectionSequence = selectionSequence;
    this.titleText = titleText;
    this.itemLayout = itemLayout;
  }

  public abstract void setItem(@Nullable MediaItemViewModel item);

  @Nullable
  public MediaItemViewModel getItem() {
    return mItem;
  }

  public abstract void setSelected(@Nullable Boolean selected);
}
