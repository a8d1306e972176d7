/*
 * Holds typed references to the channel info screen's views: an app bar with a toolbar and back
 * button, a header with a title and member count, editable channel name and topic description
 * fields, a purpose icon and a done button. The root view is exposed as the public field
 * rootLayout, which the subclass fills from slot 0.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

public abstract class ChannelInfoBaseBinding extends ViewDataBinding {
  public final AppBarLayout appBar;

  public final ImageView backButton;

  public final EditText channelName;

  public final LinearLayout defaultToolbar;

  public final Button doneButton;

  public final TextView headerText;

  public final LinearLayout headerView;

  public final LinearLayout rootLayout;

  public final TextView membersText;

  public final ImageView purposeIcon;

  public final Toolbar toolbar;

  public final EditText topicDescEditText;

  /**
   * Parameters follow field order, not slot order; the subclass casts each slot to match its
   * position here.
   */
  protected ChannelInfoBaseBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, ImageView backButton, EditText channelName, LinearLayout defaultToolbar,
      Button doneButton, TextView headerText, LinearLayout headerView, LinearLayout rootLayout,
      TextView membersText, ImageView purposeIcon, Toolbar toolbar, EditText topicDescEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.backButton = backButton;
    this.channelName = channelName;
    this.defaultToolbar = defaultToolbar;
    this.doneButton = doneButton;
    this.headerText = headerText;
    this.headerView = headerView;
    this.rootLayout = rootLayout;
    this.membersText = membersText;
    this.purposeIcon = purposeIcon;
    this.toolbar = toolbar;
    this.topicDescEditText = topicDescEditText;
  }
}
