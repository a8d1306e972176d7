/*
 * Holds final references to a ZoomageView, two side icons, a progress bar and a container layout.
 * They are assigned once in the constructor, after the root and observed-field count go to
 * ViewDataBinding, and callers reach the views through these public fields.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jsibbold.zoomage.ZoomageView;

public abstract class ZoomImageBinding extends ViewDataBinding {

  public final ZoomageView zoomImage;

  public final ImageView leftIcon;

  public final ImageView rightIcon;

  public final ProgressBar progressBar;

  public final LinearLayout container;

  protected ZoomImageBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount, ZoomageView zoomImage, ImageView leftIcon, ImageView rightIcon, ProgressBar progressBar, LinearLayout container) {
    super(bindingComponent, root_, localFieldCount);
    this.zoomImage = zoomImage;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.progressBar = progressBar;
    this.container = container;
  }

}
