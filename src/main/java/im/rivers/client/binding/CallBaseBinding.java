/*
 * Holds typed references to the call screen's views: a toolbar with a back button and titles, a
 * one-to-one section with avatar, name and duration, a topic section with cube name, topic name
 * and duration, a list of participant avatars, and a back-to-call label. The constructor only
 * stores each view that a subclass passes in; it binds no data and registers nothing for
 * observation.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.common.RoundedImageView;

public abstract class CallBaseBinding extends ViewDataBinding {
  public final ImageView backButton;

  public final TextView backToCall;

  public final TextView cubeName;

  public final RoundedImageView p2pAvatar;

  public final TextView p2pDuration;

  public final LinearLayout p2pLayout;

  public final TextView p2pName;

  public final RecyclerView participantsAvatar;

  public final TextView title;

  public final TextView toolbarTitle;

  public final TextView topicDuration;

  public final LinearLayout topicLayout;

  public final TextView topicName;

  /**
   * The parameter order differs from the slot order the subclass uses, so each cast there must
   * line up with the parameter position here, not with the slot number.
   */
  protected CallBaseBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView backButton, TextView backToCall, TextView cubeName, RoundedImageView p2pAvatar,
      TextView p2pDuration, LinearLayout p2pLayout, TextView p2pName,
      RecyclerView participantsAvatar, TextView title, TextView toolbarTitle, TextView topicDuration,
      LinearLayout topicLayout, TextView topicName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.backToCall = backToCall;
    this.cubeName = cubeName;
    this.p2pAvatar = p2pAvatar;
    this.p2pDuration = p2pDuration;
    this.p2pLayout = p2pLayout;
    this.p2pName = p2pName;
    this.participantsAvatar = participantsAvatar;
    this.title = title;
    this.toolbarTitle = toolbarTitle;
    this.topicDuration = topicDuration;
    this.topicLayout = topicLayout;
    this.topicName = topicName;
  }
}
