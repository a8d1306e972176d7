/*
 * Binding for the header layout that resolves its two views and binds no data. It accepts no
 * variables and observes nothing. Its binding pass only clears the pending flags.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class HeaderBinding extends HeaderBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The title view is found through this id and placed in slot 1; the root takes slot 0.
    sViewsWithIds.put(R.id.header_text, 1);
  }
  private long mDirtyFlags = -1L;

  public HeaderBinding(DataBindingComponent bindingComponent, View root) {
    // 2 is the size of the bindings array: slot 0 for the root and slot 1 for the title.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private HeaderBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 0 means nothing is observed, so onFieldChange is never reached with a
    // real slot.
    super(bindingComponent, root, 0, (LinearLayout) bindings[0], (TextView) bindings[1]);
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Only the initial-binding bit exists; setting it makes hasPendingBindings true until the
      // next pass.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Every variable id is rejected, because this layout has no bound variables.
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
    synchronized(this) {
      // Clearing the flags is the whole pass. It makes hasPendingBindings return false after the
      // first bind, because no view depends on any value.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  /* flag mapping
      flag 0 (0x1L): initial binding
    flag mapping end*/
}
