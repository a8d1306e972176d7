/*
 * Exposes the search list's RecyclerView as a public final field set once by the subclass
 * constructor; the observed-field count is passed straight to ViewDataBinding.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SearchListBindingBase extends ViewDataBinding {

	@NonNull
	public final RecyclerView searchList;

	protected SearchListBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
		, RecyclerView searchList
	) {
		super(bindingComponent, root, localFieldCount);
		this.searchList = searchList;
	}
}
