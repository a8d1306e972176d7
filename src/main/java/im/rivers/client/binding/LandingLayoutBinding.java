/*
 * Holds final references to the landing screen's views: a content container, continue and skip
 * buttons, the root layout, a view pager and its tab layout. The fields are set once by the
 * constructor from views that the subclass supplies.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.google.android.material.tabs.TabLayout;

public abstract class LandingLayoutBinding extends ViewDataBinding {

    public final ConstraintLayout cubeLandingLayout;

    public final Button guideContinue;

    public final RelativeLayout rootLayout;

    public final RtlViewPager landingViewPager;

    public final Button skipText;

    public final TabLayout tabLayout;

    /**
     * Passes the root and the observed-field count to ViewDataBinding, then stores each view in
     * the field of the same name.
     */
    protected LandingLayoutBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount, ConstraintLayout cubeLandingLayout, Button guideContinue, RelativeLayout rootLayout, RtlViewPager landingViewPager, Button skipText, TabLayout tabLayout) {
        super(bindingComponent, root_, localFieldCount);
        this.cubeLandingLayout = cubeLandingLayout;
        this.guideContinue = guideContinue;
        this.rootLayout = rootLayout;
        this.landingViewPager = landingViewPager;
        this.skipText = skipText;
        this.tabLayout = tabLayout;
    }

}
