/*
 * Holds public references to twelve views of a tabbed screen. These are the app bar and toolbar,
 * two toolbar variants named with and without message action, the back, cancel and forward
 * buttons, the header and selected-messages texts, the tabs, an RtlViewPager and the root. A
 * subclass finds the views and passes them in. This class stores them and forwards the rest to
 * ViewDataBinding.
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

import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public abstract class TabbedToolbarBinding extends ViewDataBinding {
    public final AppBarLayout appBar;
    public final ImageView backButton;
    public final ImageView cancelButton;
    public final ImageView forwardButton;
    public final TextView headerText;
    /**
     * The root is exposed here, and the subclass passes its slot 0 view in as this field.
     */
    public final LinearLayout rootLayout;
    public final TextView selectedMessages;
    public final TabLayout tabs;
    public final Toolbar toolbar;
    public final RelativeLayout toolbarWithMessageAction;
    public final RelativeLayout toolbarWithoutMessageAction;
    public final RtlViewPager viewPager;

    /**
     * Parameters are alphabetical. The three ImageViews and the two RelativeLayouts share types,
     * so swapped arguments compile and bind the wrong view.
     */
    protected TabbedToolbarBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, AppBarLayout appBar, ImageView backButton, ImageView cancelButton, ImageView forwardButton, TextView headerText, LinearLayout rootLayout, TextView selectedMessages, TabLayout tabs, Toolbar toolbar, RelativeLayout toolbarWithMessageAction, RelativeLayout toolbarWithoutMessageAction, RtlViewPager viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.backButton = backButton;
        this.cancelButton = cancelButton;
        this.forwardButton = forwardButton;
        this.headerText = headerText;
        this.rootLayout = rootLayout;
        this.selectedMessages = selectedMessages;
        this.tabs = tabs;
        this.toolbar = toolbar;
        this.toolbarWithMessageAction = toolbarWithMessageAction;
        this.toolbarWithoutMessageAction = toolbarWithoutMessageAction;
        this.viewPager = viewPager;
    }
}
