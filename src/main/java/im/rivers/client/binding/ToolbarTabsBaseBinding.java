/*
 * Holds typed references to a tabbed screen's views: an app bar with a toolbar, back button and
 * title, a cautionDesc text with a navToSettings button, a TabLayout and an RtlViewPager. The
 * constructor only stores the views a subclass passes in; it binds no data.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public abstract class ToolbarTabsBaseBinding extends ViewDataBinding {
  public final AppBarLayout appBar;

  public final ImageView backButton;

  public final TextView cautionDesc;

  public final Button navToSettings;

  public final TabLayout tabLayout;

  public final Toolbar toolbar;

  public final TextView toolbarTitle;

  public final RtlViewPager viewPager;

  /**
   * Parameters follow field order; the subclass supplies each slot cast in this order.
   */
  protected ToolbarTabsBaseBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, ImageView backButton, TextView cautionDesc, Button navToSettings,
      TabLayout tabLayout, Toolbar toolbar, TextView toolbarTitle, RtlViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.backButton = backButton;
    this.cautionDesc = cautionDesc;
    this.navToSettings = navToSettings;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.viewPager = viewPager;
  }
}
