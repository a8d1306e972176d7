/*
 * Declares the avatar layout's single image view and the model it is bound from; subclasses store
 * that model through setViewModel and render its image resource into avatarImage.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import im.rivers.client.alert.CautionPage;

public abstract class AvatarBaseBinding extends ViewDataBinding {
  public final ImageView avatarImage;

  protected CautionPage avatarModel;

  protected AvatarBaseBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView avatarImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
  }

  public abstract void setViewModel(CautionPage viewModel);
}
