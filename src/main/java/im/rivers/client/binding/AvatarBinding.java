/*
 * Binds the avatar layout. setViewModel stores a model, marks it dirty and schedules a rebind;
 * executeBindings then copies the model's drawableRes into the image through ImageBinding. Bit 0x1
 * tracks a new model and bit 0x2 a full invalidation. The constructor sets 0x2, so the first pass
 * always draws.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import im.rivers.client.util.ImageBinding;
import im.rivers.client.alert.CautionPage;

public class AvatarBinding extends AvatarBaseBinding {
  private static final IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;

  private final ConstraintLayout rootLayout;

  // runtime
  private long mDirtyFlags = -1L;

  public AvatarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private AvatarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 0, so the model is never observed. A later change to drawableRes shows up
    // only after setViewModel or invalidateAll() runs again.
    super(bindingComponent, root, 0
                    , (ImageView) bindings[1]
            );
    // With no id table, both mapped views are located during mapping, and both have their tags
    // reset afterwards.
    this.avatarImage.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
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
  public void setViewModel(CautionPage viewModel) {
    this.avatarModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // This is the only id that setVariable accepts, so setting the model by id behaves the same as
    // calling this method directly.
    notifyPropertyChanged(67);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int viewModelDrawableRes = 0;
    CautionPage viewModel = this.avatarModel;

    // Mask 0x3 covers both a new model and a full invalidation. With a null model the resource
    // stays 0, and 0 is still passed to ImageBinding.
    if ((dirtyFlags & 0x3L) != 0) {
        if (viewModel != null) {
            // read avatarModel.drawableRes
            viewModelDrawableRes = viewModel.drawableRes;
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      ImageBinding.setImageResource(this.avatarImage, viewModelDrawableRes);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (67 == variableId) {
      setViewModel((CautionPage) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
