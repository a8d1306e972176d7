/*
 * Declares the name and avatar views of a topic group list item, plus slots for the CubeGroup
 * being shown and the GroupSelectListener that handles its selection. Both slots are filled
 * through the abstract setters in a concrete binding.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.cubeselect.CubeGroup;
import im.rivers.client.cubeselect.GroupSelectListener;

public abstract class ItemTopicAllCubesBaseBinding extends ViewDataBinding {
  public final ImageView avatarImage;

  public final TextView nameText;

  /**
   * Item currently shown; the concrete binding reads it for the name text and passes it on when
   * the row is clicked.
   */
  protected CubeGroup mItem;

  /**
   * Receiver of selection clicks; it may be null, in which case a click does nothing.
   */
  protected GroupSelectListener mPresenter;

  protected ItemTopicAllCubesBaseBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView nameText, ImageView avatarImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameText = nameText;
    this.avatarImage = avatarImage;
  }

  public abstract void setItem(CubeGroup item);

  public abstract void setPresenter(GroupSelectListener presenter);
}
