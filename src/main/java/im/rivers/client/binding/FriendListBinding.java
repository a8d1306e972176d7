/*
 * Holds the one RecyclerView of a friend list layout, reached through friendList; no data
 * variables are declared.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FriendListBinding extends ViewDataBinding {
  public final RecyclerView friendList;

  protected FriendListBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RecyclerView friendList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.friendList = friendList;
  }
}
