/*
 * Fills QuickActionsBinding from an inflated layout. mapBindings walks the tree into 13 slots
 * using the id table, and the private constructor casts slots 1 to 12 onto the superclass fields.
 * It keeps slot 0, the ConstraintLayout root, for itself. With no variables or observers, the
 * single dirty bit only marks that the first pass is pending, and executeBindings merely clears
 * it.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class QuickActionsBindingImpl extends QuickActionsBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Every child view is reached by id, listed per action as container then icon, with the
   * notification and add entries each followed by their text label.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.call_icon_layout, 1);
    sViewsWithIds.put(R.id.call_icon, 2);
    sViewsWithIds.put(R.id.chat_icon_layout, 3);
    sViewsWithIds.put(R.id.chat_icon, 4);
    sViewsWithIds.put(R.id.notification_icon_layout, 5);
    sViewsWithIds.put(R.id.notification_icon, 6);
    sViewsWithIds.put(R.id.notification_text, 7);
    sViewsWithIds.put(R.id.tasks_icon_layout, 8);
    sViewsWithIds.put(R.id.tasks_icon, 9);
    sViewsWithIds.put(R.id.add_icon_layout, 10);
    sViewsWithIds.put(R.id.add_icon, 11);
    sViewsWithIds.put(R.id.add_text, 12);
  }

  private final ConstraintLayout mboundView0;

  public QuickActionsBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private QuickActionsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero observer slots. Casts follow the superclass parameter order, so slot 11, the add icon,
    // comes first.
    super(bindingComponent, root, 0
        , (ImageView) bindings[11]
        , (LinearLayout) bindings[10]
        , (TextView) bindings[12]
        , (ImageView) bindings[2]
        , (LinearLayout) bindings[1]
        , (ImageView) bindings[4]
        , (LinearLayout) bindings[3]
        , (ImageView) bindings[6]
        , (LinearLayout) bindings[5]
        , (TextView) bindings[7]
        , (ImageView) bindings[9]
        , (LinearLayout) bindings[8]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    // Drops the root's marker tag before setRootTag ties the view to this binding.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True from construction until the first executeBindings, since invalidateAll sets 0x1 and
        // nothing else sets bits.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // No variable id is recognised, so every call returns false.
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
   * All ones until the constructor's invalidateAll narrows the value to 0x1.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
