/*
 * Holds the four views of a purpose list item, set once by the protected constructor that a
 * subclass calls: an image container, an image, a title and a description.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class PurposeItemBaseBinding extends ViewDataBinding {

  public final FrameLayout imageLayout;

  public final TextView purposeDesc;

  public final ImageView purposeImg;

  public final TextView purposeTitle;

  protected PurposeItemBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      FrameLayout imageLayout, TextView purposeDesc, ImageView purposeImg, TextView purposeTitle) {
    // localFieldCount goes straight to ViewDataBinding; the one subclass shown passes 0.
    super(bindingComponent, root, localFieldCount);
    this.imageLayout = imageLayout;
    this.purposeDesc = purposeDesc;
    this.purposeImg = purposeImg;
    this.purposeTitle = purposeTitle;
  }
}
