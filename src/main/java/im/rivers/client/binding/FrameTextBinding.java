/*
 * Binds one TextView inside a FrameLayout to the sender name of a GroupChatMessageViewModel.
 * setSummary or setVariable stores the model and sets a dirty bit, and an observed property change
 * sets a bit through onFieldChange. requestRebind later runs executeBindings, which takes and
 * clears the bits under the lock and rewrites the text when any of the low three bits is set.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

public class FrameTextBinding extends AbstractTextBinding {

  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

  private static final SparseIntArray VIEWS_WITH_IDS = null;

  // views
  private final FrameLayout mRootLayout;
  // runtime
  private long mDirtyFlags = -1L;
  public FrameTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // Two slots are mapped: index 0 is the root FrameLayout and index 1 is the TextView handed to
    // the superclass.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, INCLUDES, VIEWS_WITH_IDS));
  }

  private FrameTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field is declared, matching the single observable registered at slot 0 by
    // setSummary.
    super(bindingComponent, root, 1
        , (TextView) bindings[1]
        );
    this.mRootLayout = (FrameLayout) bindings[0];
    this.mRootLayout.setTag(null);
    this.textView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 falls inside the 0x7 mask in executeBindings(), so this forces the sender name to be applied.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void setSummary(GroupChatMessageViewModel Summary) {
    // The summary is stored and bit 0x1 is set before requestRebind(), so a pass started from there reads the
    // new value.
    updateRegistration(0, Summary);
    this.mSummary = Summary;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(45);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Only variable id 45 is accepted; any other id returns false, so the caller knows this layout
    // lacks that variable.
    if (45 == variableId) {
      setSummary((GroupChatMessageViewModel) variable);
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
        return onChangeSummary((GroupChatMessageViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeSummary(GroupChatMessageViewModel Summary, int fieldId) {
    // Field id 0 reports that the whole object changed, so it sets the same bit as replacing the
    // summary.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    if (fieldId == 81) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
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
    java.lang.String summarySenderName = null;
    GroupChatMessageViewModel summary = this.mSummary;

    // Example: a change with field id 81 sets 0x2, and 0x2 & 0x7 is nonzero, so the sender name is
    // read again and written to the text view.
    long dirtyFlagsParcel1 = dirtyFlags & 0x7L;
    if (dirtyFlagsParcel1 != 0) {

        // read summary == null ? null : summary.getSenderName()
        summarySenderName = (summary) != null ? summary.getSenderName() : null;
    }
    if ((dirtyFlagsParcel1) != 0) {
        // A null summary leaves summarySenderName null, so the text view is given null text.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, summarySenderName);
    }
  }
}
