/*
 * Declares a one-text-view binding whose variable is a GroupChatMessageViewModel kept in mSummary;
 * FrameTextBinding implements setSummary and shows the sender name in textView.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

public abstract class AbstractTextBinding extends ViewDataBinding {
  // variables
  protected GroupChatMessageViewModel mSummary;
  // views
  public final TextView textView;

  protected AbstractTextBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
    , TextView textView
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }
  public abstract void setSummary(GroupChatMessageViewModel summary);
  /**
   * Returns the model last passed to setSummary, or null before any call.
   */
  public GroupChatMessageViewModel getSummary() {
    return mSummary;
  }

}
