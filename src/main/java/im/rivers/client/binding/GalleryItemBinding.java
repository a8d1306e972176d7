/*
 * Abstract binding base that holds the card, count, image and title views of a gallery item. A
 * subclass finds the views and passes them up, and the local field count goes straight to
 * ViewDataBinding. The parameter order places the count view before the image view.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class GalleryItemBinding extends ViewDataBinding {
  public final CardView cardView;

  public final TextView galleryCount;

  public final ImageView galleryImage;

  public final TextView galleryTitle;

  protected GalleryItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, TextView galleryCount, ImageView galleryImage, TextView galleryTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.galleryCount = galleryCount;
    this.galleryImage = galleryImage;
    this.galleryTitle = galleryTitle;
  }
}
