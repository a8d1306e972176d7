/*
 * Holds direct references to the views of an account menu screen (a toolbar, a title and name
 * text, an avatar, header, stats and bottom rows, a container and five AccountTabMenuView tabs) so
 * callers reach them without looking them up. A subclass passes the views in through the
 * constructor and implements setAccount to bring an AccountProfileViewModel into them. The account
 * field keeps that model for the subclass.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.account.AccountProfileViewModel;
import im.rivers.client.account.AccountTabMenuView;

public abstract class AccountMenuBinding extends ViewDataBinding {
  public final AccountTabMenuView profileTab;

  public final TextView nameText;

  public final ImageView avatar;

  public final LinearLayout headerLayout;

  public final LinearLayout statsLayout;

  public final AccountTabMenuView followingTab;

  public final AccountBinding headerView;

  public final LinearLayout bottomLayout;

  public final AccountTabMenuView postsTab;

  public final AccountTabMenuView likesTab;

  public final AccountTabMenuView settingsTab;

  public final Toolbar toolbar;

  public final RelativeLayout container;

  public final TextView titleText;

  /**
   * Starts as null; only a subclass implementing setAccount is in a position to fill it.
   */
  protected AccountProfileViewModel account;

  protected AccountMenuBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AccountTabMenuView profileTab, TextView nameText, ImageView avatar,
      LinearLayout headerLayout, LinearLayout statsLayout, AccountTabMenuView followingTab,
      AccountBinding headerView, LinearLayout bottomLayout, AccountTabMenuView postsTab,
      AccountTabMenuView likesTab, AccountTabMenuView settingsTab, Toolbar toolbar,
      RelativeLayout container, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.profileTab = profileTab;
    this.nameText = nameText;
    this.avatar = avatar;
    this.headerLayout = headerLayout;
    this.statsLayout = statsLayout;
    this.followingTab = followingTab;
    this.headerView = headerView;
    // Registers the included AccountBinding as a child of this binding, so rebind requests from
    // the header are routed through this one; it must come after the assignment because it takes
    // the stored field.
    setContainedBinding(this.headerView);
    this.bottomLayout = bottomLayout;
    this.postsTab = postsTab;
    this.likesTab = likesTab;
    this.settingsTab = settingsTab;
    this.toolbar = toolbar;
    this.container = container;
    this.titleText = titleText;
  }

  /**
   * Only declared here; this class binds nothing itself, and the subclass decides how the model
   * reaches the views.
   */
  public abstract void setAccount(AccountProfileViewModel account);
}
