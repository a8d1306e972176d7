/*
 * Shows the text of a call message notification. setViewModel registers the model for change
 * callbacks, stores it and schedules a rebind, and executeBindings copies getText() into
 * messageText. A whole-model change reported through onFieldChange sets the same dirty bit as a
 * new model, so either path leads to a fresh read of the text.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import im.rivers.client.chat.vm.CallMessageNotificationViewModel;

public class CallMessageNotificationBinding extends CallMessageNotificationBaseBinding {
  private static final IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;

  private final FrameLayout rootLayout;

  // runtime
  private long mDirtyFlags = -1L;

  public CallMessageNotificationBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private CallMessageNotificationBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 reserves slot 0 for the view model that setViewModel registers.
    super(bindingComponent, root, 1
                    , (TextView) bindings[1]
            );
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.messageText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x2 means a full rebind and bit 0x1 means a new or changed model; executeBindings
      // tests both with mask 0x3.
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
  public void setViewModel(CallMessageNotificationViewModel viewModel) {
    // Registering first moves the listener from any previous model to this one, so changes from
    // the old model no longer reach onFieldChange.
    updateRegistration(0, viewModel);
    this.viewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(45);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (45 == variableId) {
      setViewModel((CallMessageNotificationViewModel) variable);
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
        return onViewModelChanged((CallMessageNotificationViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onViewModelChanged(CallMessageNotificationViewModel ViewModel, int fieldId) {
    switch (fieldId) {
      // Only field id 0 marks the view dirty; a change reported under any other property id
      // returns false and triggers no rebind.
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x1L;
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
    String viewModelText = null;
    CallMessageNotificationViewModel viewModel = this.viewModel;

    if ((dirtyFlags & 0x3L) != 0) {
        // A null model leaves the text null, and that null is what gets set on messageText.
        if (viewModel != null) {
        viewModelText = viewModel.getText();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, viewModelText);
    }
  }
}
