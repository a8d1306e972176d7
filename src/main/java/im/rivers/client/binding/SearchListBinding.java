/*
 * Binds the search list layout. The id table puts the RecyclerView in slot 1 of a two-slot array,
 * slot 0 being the root RelativeLayout, and the constructor passes it to the base class. Nothing
 * is data bound, so setVariable and onFieldChange always return false, and executeBindings only
 * clears the dirty flag.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.R;

public class SearchListBinding extends SearchListBindingBase {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.search_list, 1);
	}
	// views
	@NonNull
	private final RelativeLayout rootLayout;
	/**
	 * Starts with every bit set, so the binding is pending until its first rebind.
	 */
	private long dirtyFlags = -1L;

	public SearchListBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
	}

	private SearchListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (RecyclerView) bindings[1]
		);
		this.rootLayout = (RelativeLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		// 0x1 is the only bit. It stays set, and hasPendingBindings stays true, until
		// executeBindings zeroes it.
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
