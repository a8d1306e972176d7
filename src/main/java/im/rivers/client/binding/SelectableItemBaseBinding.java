/*
 * Declares the views of a selectable row and two bound values, an item and a selection flag, which
 * subclasses store in mItem and mSelected. The view fields are final and set once in the
 * constructor. The item can be read back through getItem, while the selection flag is reachable
 * only from subclasses.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.sharedmedia.item.LinkViewModel;

public abstract class SelectableItemBaseBinding extends ViewDataBinding {
  /**
   * Null until a subclass's setItem stores a value.
   */
  protected LinkViewModel mItem;
  protected Boolean mSelected;

  public final CheckBox selectCheckBox;

  public final ConstraintLayout constraintLayout;

  public final TextView titleText;

  public final ImageView avatarImage;

  public final TextView subtitleText;

  public final TextView detailText;

  public final TextView selectionSequence;

  public final EmojiTextView emojiMessage;

  /**
   * Passes the root and observed-field count to ViewDataBinding, then stores each of the eight
   * views in its field.
   */
  protected SelectableItemBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount,
                                      CheckBox selectCheckBox, ConstraintLayout constraintLayout, TextView titleText, ImageView avatarImage, TextView subtitleText, TextView detailText, TextView selectionSequence, EmojiTextView emojiMessage) {
    super(bindingComponent, root_, localFieldCount);
    this.selectCheckBox = selectCheckBox;
    this.constraintLayout = constraintLayout;
    this.titleText = titleText;
    this.avatarImage = avatarImage;
    this.subtitleText = subtitleText;
    this.detailText = detailText;
    this.selectionSequence = selectionSequence;
    this.emojiMessage = emojiMessage;
  }

  public abstract void setItem(LinkViewModel item);

  /**
   * Returns the last item a subclass stored, or null before any setItem.
   */
  public LinkViewModel getItem() {
    return mItem;
  }

  public abstract void setSelected(Boolean selected);

}
