/*
 * Binds the contacts list layout to the view fields of MediaBrowserBinding. The public constructor
 * walks the inflated view tree once with mapBindings, which fills a 12-slot array using the
 * id-to-slot table below. The private constructor then casts each slot and hands it to the
 * superclass. No variables or observables are bound, so the dirty flag only records that a first
 * pass is pending, and executeBindings just clears it.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.R;

public class ContactsListBindingImpl extends MediaBrowserBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the array that mapBindings returns; slot 0 holds the root,
   * which the constructor reads as the CoordinatorLayout.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.appbar, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.back_button, 3);
    sViewsWithIds.put(R.id.header_text, 4);
    sViewsWithIds.put(R.id.list_contact_chip, 5);
    sViewsWithIds.put(R.id.search_box, 6);
    sViewsWithIds.put(R.id.search_box_edit_text, 7);
    sViewsWithIds.put(R.id.search_box_icon, 8);
    sViewsWithIds.put(R.id.no_results, 9);
    sViewsWithIds.put(R.id.friend_list, 10);
    sViewsWithIds.put(R.id.add_members_button, 11);
  }

  public ContactsListBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private ContactsListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass constructor's parameter order, not slot order. Each cast
    // must match the type of the view at that slot, or construction fails with a
    // ClassCastException.
    super(bindingComponent, root, 0
        , (Button) bindings[11]
        , (AppBarLayout) bindings[1]
        , (ImageView) bindings[3]
        , (RecyclerView) bindings[10]
        , (TextView) bindings[4]
        , (RecyclerView) bindings[5]
        , (CoordinatorLayout) bindings[0]
        , (TextView) bindings[9]
        , (LinearLayout) bindings[6]
        , (EditText) bindings[7]
        , (ImageView) bindings[8]
        , (Toolbar) bindings[2]
        );
    // Drops the marker tag that mapBindings already read from the root; setRootTag then links the
    // root view to this binding.
    this.coordinatorLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only flag this binding uses, so invalidating means the next pass has nothing
        // to do beyond clearing it.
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
    // No variable id is accepted, so every call returns false and changes nothing.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  /**
   * Starts with every bit set; the constructor's invalidateAll call narrows it to 0x1 before any
   * pass runs.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
