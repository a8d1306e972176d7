/*
 * Declares the ten views of the main activity layout as public final fields that callers use
 * directly. The subclass looks the views up and passes them in once through the constructor, so
 * each reference stays fixed for the binding's life.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import im.rivers.client.common.CustomViewPager;
import im.rivers.client.videocall.BackToCallView;

public abstract class ActivityMainBindingBase extends ViewDataBinding {

	@NonNull
	public final RelativeLayout activityMainLayout;
	@NonNull
	public final BackToCallView backToCall;
	@NonNull
	public final BottomNavigationView bottomNavigation;
	@NonNull
	public final FrameLayout bottomNavigationCard;
	@NonNull
	public final TextView congratsHeader;
	@NonNull
	public final RelativeLayout congratsLayout;
	@NonNull
	public final LinearLayout highlightedProfileLayout;
	@NonNull
	public final RelativeLayout landingView;
	@NonNull
	public final ImageView tooltipProfile;
	@NonNull
	public final CustomViewPager viewPager;

	/**
	 * Parameters come in alphabetical field order, not slot order. Three of them are
	 * RelativeLayouts, so swapping two arguments of the same type would still compile and bind the
	 * wrong view.
	 */
	protected ActivityMainBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
		, RelativeLayout activityMainLayout
		, BackToCallView backToCall
		, BottomNavigationView bottomNavigation
		, FrameLayout bottomNavigationCard
		, TextView congratsHeader
		, RelativeLayout congratsLayout
		, LinearLayout highlightedProfileLayout
		, RelativeLayout landingView
		, ImageView tooltipProfile
		, CustomViewPager viewPager
	) {
		// localFieldCount is the number of observable fields the subclass tracks;
		// ActivityMainBinding passes 0.
		super(bindingComponent, root, localFieldCount);
		this.activityMainLayout = activityMainLayout;
		this.backToCall = backToCall;
		this.bottomNavigation = bottomNavigation;
		this.bottomNavigationCard = bottomNavigationCard;
		this.congratsHeader = congratsHeader;
		this.congratsLayout = congratsLayout;
		this.highlightedProfileLayout = highlightedProfileLayout;
		this.landingView = landingView;
		this.tooltipProfile = tooltipProfile;
		this.viewPager = viewPager;
	}
}
