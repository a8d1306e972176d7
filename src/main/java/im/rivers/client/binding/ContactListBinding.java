/*
 * Exposes the views of a contact list screen: an app bar whose default toolbar holds back and
 * search buttons, an expanded toolbar with a search field and close button, and the list itself. A
 * subclass finds the views and calls the protected constructor, which assigns each one to a public
 * final field. Unlike AppBarRecyclerBinding, the root layout is one of these fields.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public abstract class ContactListBinding extends ViewDataBinding {
  public final ImageView backButton;
  public final ImageView searchCloseButton;
  public final ImageView searchMenu;
  public final RecyclerView recyclerView;
  public final AppBarLayout appBar;
  public final RelativeLayout defaultToolbar;
  public final FrameLayout expandedToolbar;
  public final LinearLayout rootLayout;
  public final EditText searchEditText;

  /**
   * Arguments arrive in this order, not in field order; a subclass that follows the field order
   * would put views in the wrong fields or fail a cast.
   */
  protected ContactListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      RecyclerView recyclerView, AppBarLayout appBar, ImageView backButton,
      RelativeLayout defaultToolbar, FrameLayout expandedToolbar, LinearLayout rootLayout,
      ImageView searchCloseButton, EditText searchEditText, ImageView searchMenu) {
    super(bindingComponent, root, localFieldCount);
    this.recyclerView = recyclerView;
    this.appBar = appBar;
    this.backButton = backButton;
    this.defaultToolbar = defaultToolbar;
    this.expandedToolbar = expandedToolbar;
    this.rootLayout = rootLayout;
    this.searchCloseButton = searchCloseButton;
    this.searchEditText = searchEditText;
    this.searchMenu = searchMenu;
  }
}
