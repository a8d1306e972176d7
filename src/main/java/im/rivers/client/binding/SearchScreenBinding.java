/*
 * Binds the search toolbar layout, which has no variables or observed models. The constructor maps
 * twelve views, hands eleven of them to SearchToolbarBindingBase, tags the root and requests one
 * bind. Since nothing is bound, executeBindings only clears the pending flag.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;

public class SearchScreenBinding extends SearchToolbarBindingBase {
	
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Maps each layout view id to its slot in the bindings array; the root at slot 0 is found
	 * without an id.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	
	static {
		sViewsWithIds.put(R.id.back_button, 1);
		sViewsWithIds.put(R.id.main_toolbar, 2);
		sViewsWithIds.put(R.id.toolbar_user_default_image, 3);
		sViewsWithIds.put(R.id.toolbar_user_image, 4);
		sViewsWithIds.put(R.id.toolbar_user_name, 5);
		sViewsWithIds.put(R.id.toolbar_status, 6);
		sViewsWithIds.put(R.id.search_box_edit_text, 7);
		sViewsWithIds.put(R.id.search_view, 8);
		sViewsWithIds.put(R.id.call_icon, 9);
		sViewsWithIds.put(R.id.search_box_icon, 10);
		sViewsWithIds.put(R.id.search_progress, 11);
	}
	private long dirtyFlags = -1L;
	
	public SearchScreenBinding(DataBindingComponent bindingComponent, View root) {
		// 12 slots: the root plus the eleven id-mapped views.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
	}
	
	private SearchScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// 0 local fields: no observable is tracked. The arguments follow the base constructor's
		// order, not slot order, e.g. slot 9 (call_icon) comes second.
		super(bindingComponent, root, 0
				, (ImageView) bindings[1]
				, (ImageView) bindings[9]
				, (RelativeLayout) bindings[2]
				, (EditText) bindings[7]
				, (ImageView) bindings[10]
				, (ProgressBar) bindings[11]
				, (RelativeLayout) bindings[8]
				, (TextView) bindings[6]
				, (RoundedImageView) bindings[3]
				, (RoundedImageView) bindings[4]
				, (TextView) bindings[5]
				, (RelativeLayout) bindings[0]
		);
		this.rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	
	@Override
	public void invalidateAll() {
		synchronized (this) {
			// A single bit is enough: it only marks that one bind pass is owed.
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
		// The layout declares no variables, so every id is rejected with false.
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observables are registered, so no field change is ever handled.
		switch (localFieldId) {
		}
		return false;
	}
	
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			// No view is written; clearing the flag makes hasPendingBindings return false after
			// the first pass.
			this.dirtyFlags = 0;
		}
	}
}
