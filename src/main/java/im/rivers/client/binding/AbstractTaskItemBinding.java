/*
 * Declares the base of a contact grid cell binding: six final view references plus the
 * ContactViewModel kept in mTaskItem. GroupRoasterGridItemBinding fills the views from its mapped
 * array and implements setTaskItem, which stores the model and queues a rebind.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.roster.ContactViewModel;

/**
 * Base for a contact grid cell bound to a ContactViewModel. In GroupRoasterGridItemBinding, layoutRoot is the
 * view_circle_title LinearLayout, not the RelativeLayout root.
 */
public abstract class AbstractTaskItemBinding extends ViewDataBinding {
  // variables
  protected ContactViewModel mTaskItem;
  // views
  public final TextView textTitle;
  public final TextView textDate;
  public final TextView textCount;
  public final TextView textStatus;
  public final RoundedImageView imageAvatar;
  public final LinearLayout layoutRoot;

  protected AbstractTaskItemBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
    , TextView textTitle
    , TextView textDate
    , TextView textCount
    , TextView textStatus
    , RoundedImageView imageAvatar
    , LinearLayout layoutRoot
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textTitle = textTitle;
        this.textDate = textDate;
        this.textCount = textCount;
        this.textStatus = textStatus;
        this.imageAvatar = imageAvatar;
        this.layoutRoot = layoutRoot;
  }
  /**
   * Implementations must both update mTaskItem and mark the binding dirty;
   * GroupRoasterGridItemBinding does so with bit 0x1.
   */
  public abstract void setTaskItem(ContactViewModel taskItem);
  /**
   * Returns the model last stored by the subclass's setTaskItem, or null if none has been set.
   */
  public ContactViewModel getTaskItem() {
    return mTaskItem;
  }

}
