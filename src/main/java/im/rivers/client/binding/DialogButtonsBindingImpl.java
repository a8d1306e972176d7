/*
 * Fills DialogButtonsBinding from an inflated layout. The public constructor maps the view tree
 * into six slots through the id table. The private one casts slots 1 to 5 onto the superclass
 * fields and keeps slot 0, the FrameLayout root, for itself. With no variables, a rebind pass only
 * clears the pending flag.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class DialogButtonsBindingImpl extends DialogButtonsBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.text, 1);
    sViewsWithIds.put(R.id.buttons_divider, 2);
    sViewsWithIds.put(R.id.clear_btn, 3);
    sViewsWithIds.put(R.id.buttons_vertical_divider, 4);
    sViewsWithIds.put(R.id.done_btn, 5);
  }

  private final FrameLayout mboundView0;

  public DialogButtonsBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private DialogButtonsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are passed in parameter order: 2 and 4 are the dividers, 3 and 5 the clear and done
    // buttons, and 1 the text view.
    super(bindingComponent, root, 0
        , (View) bindings[2]
        , (View) bindings[4]
        , (TextView) bindings[3]
        , (TextView) bindings[5]
        , (TextView) bindings[1]
        );
    this.mboundView0 = (FrameLayout) bindings[0];
    // Clears the root's marker tag before setRootTag, so only this binding stays recorded on the
    // view.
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
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Returns false for every id because the layout declares no variables.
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
   * All bits are set at first; invalidateAll in the constructor then leaves just 0x1.
   * hasPendingBindings reports that bit until executeBindings zeroes it.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
