/*
 * Binds the main activity layout. The static table maps ten view ids to slots 1–10 of the array
 * that mapBindings fills, and slot 0 holds the root CoordinatorLayout. The private constructor
 * casts each slot and hands it to the base class fields. The layout has no variables or observed
 * fields, so setVariable and onFieldChange always return false.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import im.rivers.client.R;
import im.rivers.client.common.CustomViewPager;
import im.rivers.client.videocall.BackToCallView;

public class ActivityMainBinding extends ActivityMainBindingBase {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Each id's number must match the slot that the private constructor casts, for example
	 * R.id.viewPager goes to slot 2, which is cast to CustomViewPager.
	 */
	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.activity_main, 1);
		sViewsWithIds.put(R.id.viewPager, 2);
		sViewsWithIds.put(R.id.bottom_navigation_card, 3);
		sViewsWithIds.put(R.id.bottom_navigation, 4);
		sViewsWithIds.put(R.id.congrats_layout, 5);
		sViewsWithIds.put(R.id.congrats_header, 6);
		sViewsWithIds.put(R.id.landing_view, 7);
		sViewsWithIds.put(R.id.back_to_call, 8);
		sViewsWithIds.put(R.id.highlighted_profile_layout, 9);
		sViewsWithIds.put(R.id.tooltip_profile, 10);
	}
	// views
	@NonNull
	private final CoordinatorLayout rootCoordinatorLayout;
	/**
	 * Starts with every bit set, so the binding counts as pending before its first rebind.
	 */
	private long dirtyFlags = -1L;

	public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
		// The array has 11 slots: the root plus the ten ids above.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
	}

	private ActivityMainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (RelativeLayout) bindings[1]
			, (BackToCallView) bindings[8]
			, (BottomNavigationView) bindings[4]
			, (FrameLayout) bindings[3]
			, (TextView) bindings[6]
			, (RelativeLayout) bindings[5]
			, (LinearLayout) bindings[9]
			, (RelativeLayout) bindings[7]
			, (ImageView) bindings[10]
			, (CustomViewPager) bindings[2]
		);
		this.rootCoordinatorLayout = (CoordinatorLayout) bindings[0];
		// The root's tag is cleared before setRootTag attaches this binding to it.
		this.rootCoordinatorLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		// 0x1 is the only bit used; while it is set, hasPendingBindings returns true.
		synchronized (this) { dirtyFlags = 0x1L; }
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			return dirtyFlags != 0;
		}
	}

	@Override
	protected void executeBindings() {

		synchronized (this) {
			// Nothing is bound from data, so a rebind only zeroes the flags.
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
	}

	@Override
	public boolean setVariable(int variableId, Object variable)  {
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
