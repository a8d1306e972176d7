/*
 * Holds typed references to a contact list row: the row root, an archive section, contact and pin
 * images, and name, subtitle and time texts, plus the BindableViewModel the row is drawn from.
 * getViewModel returns that model, and subclasses implement setViewModel to store it and refresh
 * the texts.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ContactItemBaseBinding extends ViewDataBinding {
  public final RelativeLayout archiveRel;

  public final ImageView contactImage;

  public im.rivers.client.common.BindableViewModel getViewModel() {
    return this.contactViewModel;
  }

  public final TextView subtitleText;

  protected im.rivers.client.common.BindableViewModel contactViewModel;

  public final RelativeLayout rootLayout;

  public final TextView nameText;

  public final ImageView pinImage;

  public final TextView timeText;

  /**
   * Parameters follow field order; the subclass maps its slot numbers onto these positions.
   */
  protected ContactItemBaseBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout archiveRel, ImageView contactImage, TextView subtitleText,
      RelativeLayout rootLayout, TextView nameText, ImageView pinImage, TextView timeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.archiveRel = archiveRel;
    this.contactImage = contactImage;
    this.subtitleText = subtitleText;
    this.rootLayout = rootLayout;
    this.nameText = nameText;
    this.pinImage = pinImage;
    this.timeText = timeText;
  }

  public abstract void setViewModel(im.rivers.client.common.BindableViewModel viewModel);
}
