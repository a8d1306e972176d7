/*
 * Holds final references to the views of a task board screen: an app bar with its toolbar, a back
 * button, header and topic texts, an overflow icon, an offline hint, a tab layout, a divider and a
 * custom view pager. A subclass finds these views in the inflated hierarchy and passes them to the
 * constructor. Callers then reach each view directly through these public fields. No model
 * variable is declared, so the class only fixes the set of views and the ViewDataBinding base.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class TaskBoardBinding extends ViewDataBinding {

    // views
    public final com.google.android.material.appbar.AppBarLayout appBar;
    public final android.widget.ImageView backButton;
    public final android.view.View divider;
    public final android.widget.TextView headerText;
    public final android.widget.RelativeLayout rootLayout;
    public final android.widget.ImageView moreIcon;
    public final android.widget.TextView offlineModeHint;
    public final com.google.android.material.tabs.TabLayout tabLayout;
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final android.widget.TextView topicName;
    public final im.rivers.client.common.CustomViewPager viewPager;

    /**
     * Each argument is stored as given in its final field, so the references cannot change after
     * construction; localFieldCount goes to the base class to size its observable slots.
     */
    protected TaskBoardBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount,
                               com.google.android.material.appbar.AppBarLayout appBar,
                               android.widget.ImageView backButton,
                               android.view.View divider,
                               android.widget.TextView headerText,
                               android.widget.RelativeLayout rootLayout,
                               android.widget.ImageView moreIcon,
                               android.widget.TextView offlineModeHint,
                               com.google.android.material.tabs.TabLayout tabLayout,
                               androidx.appcompat.widget.Toolbar toolbar,
                               android.widget.TextView topicName,
                               im.rivers.client.common.CustomViewPager viewPager) {
        super(bindingComponent, root_, localFieldCount);
        this.appBar = appBar;
        this.backButton = backButton;
        this.divider = divider;
        this.headerText = headerText;
        this.rootLayout = rootLayout;
        this.moreIcon = moreIcon;
        this.offlineModeHint = offlineModeHint;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.topicName = topicName;
        this.viewPager = viewPager;
    }
}
