/*
 * Holds the views of a forward panel so callers can drive them directly: an app bar with a default
 * toolbar, back button, header title, search field and search menu, a RecyclerView with a loading
 * bar, a no-result text, a recent conversations label, and a forward button. It declares no data
 * variables, so nothing here is filled by binding.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public abstract class ForwardPanelBinding extends ViewDataBinding {
  public final AppBarLayout appBar;

  public final ImageView backButton;

  public final LinearLayout defaultToolbar;

  public final Button forward;

  public final RecyclerView forwardList;

  public final TextView headerTitle;

  public final ProgressBar loadingBar;

  public final TextView noResult;

  public final TextView recentConversations;

  public final EditText searchEditText;

  public final ImageView searchMenu;

  /**
   * Only stores the views it is handed; the subclass decides which found view goes to which
   * parameter, and _localFieldCount is passed straight to ViewDataBinding.
   */
  protected ForwardPanelBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, ImageView backButton,
      LinearLayout defaultToolbar, Button forward, RecyclerView forwardList, TextView headerTitle,
      ProgressBar loadingBar, TextView noResult, TextView recentConversations,
      EditText searchEditText, ImageView searchMenu) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.backButton = backButton;
    this.defaultToolbar = defaultToolbar;
    this.forward = forward;
    this.forwardList = forwardList;
    this.headerTitle = headerTitle;
    this.loadingBar = loadingBar;
    this.noResult = noResult;
    this.recentConversations = recentConversations;
    this.searchEditText = searchEditText;
    this.searchMenu = searchMenu;
  }
}
