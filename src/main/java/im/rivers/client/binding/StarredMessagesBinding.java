/*
 * Binds the starred messages screen, which has no variables or observed models. The constructor
 * maps eighteen views, passes seventeen to MessageScreenBindingBase, keeps the root coordinator
 * layout itself, tags the root and requests one bind. Since nothing is bound, executeBindings only
 * clears the pending flag, so the class serves as typed access to the screen's views.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.R;

public class StarredMessagesBinding extends MessageScreenBindingBase {
	
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Maps each layout view id to its slot in the bindings array; slot 0, the root, is found
	 * without an id.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	
	static {
		sViewsWithIds.put(R.id.myScreen, 1);
		sViewsWithIds.put(R.id.appbar, 2);
		sViewsWithIds.put(R.id.toolbar, 3);
		sViewsWithIds.put(R.id.toolbar_with_message_action, 4);
		sViewsWithIds.put(R.id.cancel_button, 5);
		sViewsWithIds.put(R.id.selected_messages, 6);
		sViewsWithIds.put(R.id.forward, 7);
		sViewsWithIds.put(R.id.copy, 8);
		sViewsWithIds.put(R.id.starred, 9);
		sViewsWithIds.put(R.id.toolbar_without_message_action, 10);
		sViewsWithIds.put(R.id.back_button, 11);
		sViewsWithIds.put(R.id.app_title, 12);
		sViewsWithIds.put(R.id.more_icon, 13);
		sViewsWithIds.put(R.id.main_constraint, 14);
		sViewsWithIds.put(R.id.chat_screen_list, 15);
		sViewsWithIds.put(R.id.empty_view, 16);
		sViewsWithIds.put(R.id.no_star_title, 17);
	}
	private long dirtyFlags = -1L;
	// views
	private final CoordinatorLayout coordinatorLayout;
	
	public StarredMessagesBinding(DataBindingComponent bindingComponent, View root) {
		// 18 slots: the root plus seventeen id-mapped views.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
	}
	
	private StarredMessagesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// 0 local fields: nothing is observed. The arguments follow the base constructor's order,
		// not slot order; e.g. slot 12 (app_title) comes first and slot 1 (myScreen) becomes
		// screenLayout.
		super(bindingComponent, root, 0
				, (TextView) bindings[12]
				, (AppBarLayout) bindings[2]
				, (ImageView) bindings[11]
				, (ImageView) bindings[5]
				, (RecyclerView) bindings[15]
				, (ImageView) bindings[8]
				, (RelativeLayout) bindings[16]
				, (ImageView) bindings[7]
				, (ConstraintLayout) bindings[14]
				, (ImageView) bindings[13]
				, (LinearLayout) bindings[1]
				, (TextView) bindings[17]
				, (TextView) bindings[6]
				, (ImageView) bindings[9]
				, (Toolbar) bindings[3]
				, (RelativeLayout) bindings[4]
				, (LinearLayout) bindings[10]
		);
		// The root is not one of the base class fields, so it is kept here; clearing its tag lets
		// setRootTag attach this binding to root.
		this.coordinatorLayout = (CoordinatorLayout) bindings[0];
		this.coordinatorLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	
	@Override
	public void invalidateAll() {
		synchronized (this) {
			// A single bit is enough, since there is only one bind pass to request.
			dirtyFlags = 0x1L;
		}
		requestRebind();
	}
	
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean setVariable(int variableId, Object variable)  {
		// No variables exist in this layout, so every id is rejected.
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
		}
		return false;
	}
	
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			// No view is written; clearing the flag only ends the pending state reported by
			// hasPendingBindings.
			this.dirtyFlags = 0;
		}
	}
}
