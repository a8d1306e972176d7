/*
 * Declares the typed view handles for the unscheduled-tasks bottom sheet: a LinearLayout
 * container, a close ImageView, a tasks RecyclerView and a title TextView, each set once by the
 * constructor. Callers get an instance through inflate. inflate goes through DataBindingUtil, so
 * the concrete subclass for the layout fills these fields.
 */
package im.rivers.client.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.R;

public abstract class UnscheduledTasksBottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final RecyclerView tasksRecyclerView;

  @NonNull
  public final TextView titleText;

  protected UnscheduledTasksBottomSheetBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout container, ImageView closeButton,
      RecyclerView tasksRecyclerView, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.closeButton = closeButton;
    this.tasksRecyclerView = tasksRecyclerView;
    this.titleText = titleText;
  }

  @NonNull
  public static UnscheduledTasksBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default DataBindingComponent that DataBindingUtil provides.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static UnscheduledTasksBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // root and attachToRoot follow LayoutInflater's rules, so passing false with a parent keeps
    // the parent's layout params without adding the sheet to it.
    return DataBindingUtil.inflate(inflater, R.layout.unscheduled_tasks_bottom_sheet, root, attachToRoot, component);
  }
}
