/*
 * Draws a contact row from a BindableViewModel. setViewModel registers the model as observed slot
 * 0 and stores it, onViewModelChanged turns each property change into a dirty bit, and
 * executeBindings reads only the properties whose bits are set. The bits are 0x1 for a new or
 * wholly changed model, 0x2 for field 174, 0x4 for field 225, 0x8 for field 64 and 0x10 for a full
 * invalidation. Each of the three view updates tests a mask made of the model bit, the full bit
 * and one property bit.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.rivers.client.R;

public class ContactItemBinding extends ContactItemBaseBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  // runtime
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Ids fill slots 3 to 6. Slots 0, 1 and 2 (the root, subtitleText and timeText) are not in
    // this table, and those three are the views whose tags the constructor resets.
    sViewsWithIds.put(R.id.archive_rel, 3);
    sViewsWithIds.put(R.id.contact_image, 4);
    sViewsWithIds.put(R.id.name_tv, 5);
    sViewsWithIds.put(R.id.pin_img, 6);
  }

  public ContactItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ContactItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
                    , (RelativeLayout) bindings[3]
                    , (ImageView) bindings[4]
                    , (TextView) bindings[1]
                    , (RelativeLayout) bindings[0]
                    , (TextView) bindings[5]
                    , (ImageView) bindings[6]
                    , (TextView) bindings[2]
            );
    this.subtitleText.setTag(null);
    this.rootLayout.setTag(null);
    this.timeText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x10 lies above the four property bits and is included in every mask, so a full
      // invalidation passes every test in executeBindings.
      mDirtyFlags = 0x10L;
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
  public void setViewModel(im.rivers.client.common.BindableViewModel viewModel) {
    // Slot 0 matches the local field count of 1 passed to the base constructor and the case 0 in
    // onFieldChange.
    updateRegistration(0, viewModel);
    this.contactViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(52);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (52 == variableId) {
      setViewModel((im.rivers.client.common.BindableViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onViewModelChanged((im.rivers.client.common.BindableViewModel) object, fieldId);
    }
    return false;
  }
  // Each observed view model property sets its own dirty bit.
  private boolean onViewModelChanged(im.rivers.client.common.BindableViewModel ViewModel,
      int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
      case 174: {
        synchronized(this) {
          mDirtyFlags |= 0x2L;
        }
        return true;
      }
      case 225: {
        synchronized(this) {
          mDirtyFlags |= 0x4L;
        }
        return true;
      }
      case 64: {
        synchronized(this) {
          mDirtyFlags |= 0x8L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String viewModelTitle = null;
    boolean viewModelActionable = false;
    String viewModelSubtitle = null;
    int viewModelActionableViewVISIBLEViewGONE = 0;
    im.rivers.client.common.BindableViewModel viewModel = contactViewModel;

    // 0x1f is the union of all five bits, so the reads are skipped only when nothing is dirty.
    if ((dirtyFlags & 0x1fL) != 0) {
        // Mask 0x19 combines the model, full and field-64 bits. For example, a field-64 change
        // alone gives dirtyFlags 0x8, which passes this test but fails 0x15 and 0x13. So only
        // getSubtitle() is called, and only timeText's text is set.
        if ((dirtyFlags & 0x19L) != 0) {
          if (viewModel != null) {
            // read viewModel.subtitle
            viewModelSubtitle = viewModel.getSubtitle();
          }
        }
        if ((dirtyFlags & 0x15L) != 0) {
          if (viewModel != null) {
            // read viewModel.actionable
            viewModelActionable = viewModel.isActionable();
          }
        if((dirtyFlags & 0x15L) != 0) {
          if(viewModelActionable) {
              dirtyFlags |= 0x40L;
          }
          else {
              dirtyFlags |= 0x20L;
          }
        }
            // A null model leaves viewModelActionable false, so timeText ends up GONE.
            viewModelActionableViewVISIBLEViewGONE = viewModelActionable ? View.VISIBLE : View.GONE;
        }
        // Mask 0x13 combines the model, full and field-174 bits, which are the only bits that lead
        // to a getTitle() read.
        if ((dirtyFlags & 0x13L) != 0) {
          if (viewModel != null) {
            // read viewModel.title
            viewModelTitle = viewModel.getTitle();
          }
        }
    }
    if ((dirtyFlags & 0x13L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, viewModelTitle);
    }
    if ((dirtyFlags & 0x15L) != 0) {
      this.timeText.setVisibility(viewModelActionableViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x19L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, viewModelSubtitle);
    }
  }
}
