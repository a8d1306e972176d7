/*
 * Exposes the views of a contact search screen: an app bar with a default toolbar holding back and
 * search buttons and an expanded toolbar holding a search field and close button, plus the contact
 * list, a no-result text and a sync floating action button. A subclass finds them and passes them
 * to the protected constructor, which assigns each one to a public final field.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class SearchContactsBinding extends ViewDataBinding {
  public final ImageView backButton;
  public final ImageView searchCloseButton;
  public final ImageView searchMenu;
  public final FloatingActionButton syncMenu;
  public final RecyclerView contactList;
  public final AppBarLayout appBar;
  public final RelativeLayout defaultToolbar;
  public final FrameLayout expandedToolbar;
  public final TextView noResultText;
  public final EditText searchEditText;

  /**
   * Ten views arrive in this order, starting with the list. It differs from the field order, so a
   * subclass must match the positions exactly.
   */
  protected SearchContactsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      RecyclerView contactList, AppBarLayout appBar, ImageView backButton,
      RelativeLayout defaultToolbar, FrameLayout expandedToolbar, TextView noResultText,
      ImageView searchCloseButton, EditText searchEditText, ImageView searchMenu,
      FloatingActionButton syncMenu) {
    super(bindingComponent, root, localFieldCount);
    this.contactList = contactList;
    this.appBar = appBar;
    this.backButton = backButton;
    this.defaultToolbar = defaultToolbar;
    this.expandedToolbar = expandedToolbar;
    this.noResultText = noResultText;
    this.searchCloseButton = searchCloseButton;
    this.searchEditText = searchEditText;
    this.searchMenu = searchMenu;
    this.syncMenu = syncMenu;
  }
}
