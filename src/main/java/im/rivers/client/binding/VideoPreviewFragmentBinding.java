/*
 * Abstract data-binding base for a layout that exposes sixteen of its views as public final
 * fields. A subclass finds the views in the inflated layout and passes them to the protected
 * constructor. The constructor hands the root and local field count to ViewDataBinding, then
 * stores each view in the field of the same name. Code that holds the binding reads these fields
 * to reach the views.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.duolingo.open.rtlviewpager.RtlViewPager;

public abstract class VideoPreviewFragmentBinding extends ViewDataBinding {
  /**
   * The NonNull marks are not checked here, so each field holds whatever view the subclass passed.
   */
  @NonNull
  public final ImageView addFileButton;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final View blankView;

  @NonNull
  public final EditText captionInput;

  @NonNull
  public final CoordinatorLayout coordinatorRoot;

  @NonNull
  public final ImageView cropButton;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final ImageView fileSendButton;

  @NonNull
  public final RecyclerView stripRecyclerView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final LinearLayout seekbarView;

  @NonNull
  public final ImageView stopButton;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final TextView videoInfoText;

  @NonNull
  public final RelativeLayout videoInputLayout;

  @NonNull
  public final RtlViewPager viewPager;

  /**
   * Arguments are positional, so a subclass must pass the views in exactly this order. Six of them
   * are ImageViews and two are RelativeLayouts, so a swap still compiles but puts the wrong view
   * in a field.
   */
  protected VideoPreviewFragmentBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView addFileButton, ImageView backButton, View blankView, EditText captionInput,
      CoordinatorLayout coordinatorRoot, ImageView cropButton, ImageView deleteButton,
      ImageView fileSendButton, RecyclerView stripRecyclerView, SeekBar seekBar,
      LinearLayout seekbarView, ImageView stopButton, RelativeLayout toolbar,
      TextView videoInfoText, RelativeLayout videoInputLayout, RtlViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addFileButton = addFileButton;
    this.backButton = backButton;
    this.blankView = blankView;
    this.captionInput = captionInput;
    this.coordinatorRoot = coordinatorRoot;
    this.cropButton = cropButton;
    this.deleteButton = deleteButton;
    this.fileSendButton = fileSendButton;
    this.stripRecyclerView = stripRecyclerView;
    this.seekBar = seekBar;
    this.seekbarView = seekbarView;
    this.stopButton = stopButton;
    this.toolbar = toolbar;
    this.videoInfoText = videoInfoText;
    this.videoInputLayout = videoInputLayout;
    this.viewPager = viewPager;
  }
}
