/*
 * Binds a message item to a row with two texts. setItem or a property change on the item sets bits
 * in mDirtyFlags and asks for a rebind. executeBindings later writes the item's time text into
 * titleText and its label into detailText. The bits are shared state and always locked on the
 * binding, so setters on other threads can mark work while a pass runs.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

public class ReceiptBindingImpl extends ReceiptBinding  {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = null;
  }

  // variables
  private long mDirtyFlags = -1L;

  public ReceiptBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Three slots are mapped, one per bound view, and no view is looked up by id alone.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ReceiptBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observable local field is declared; setItem uses it as slot 0.
    super(bindingComponent, root, 1
        , (android.widget.FrameLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.container.setTag(null);
    this.titleText.setTag(null);
    this.detailText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x8 marks the whole binding as dirty
      mDirtyFlags = 0x8L;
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
  public void setItem(GroupChatMessageViewModel item) {
    // Registers the item in slot 0, so its property-change events reach onFieldChange with
    // localFieldId 0.
    updateRegistration(0, item);
    this.item = item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Announces the change under variable id 45, the same id setVariable accepts.
    notifyPropertyChanged(45);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (45 == variableId) {
      setItem((GroupChatMessageViewModel) variable);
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
        return onItemFieldChanged((GroupChatMessageViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onItemFieldChanged(GroupChatMessageViewModel Item, int fieldId) {
    // field id 0 means that every property changed
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 138) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == 170) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear under the lock: bits set by a setter during this pass stay for the next
      // pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String itemTimeText = null;
    java.lang.String itemLabel = null;
    im.rivers.client.groupchat.topic.GroupChatMessageViewModel item = this.item;

    if ((dirtyFlags & 0xfL) != 0) {


        // Mask 0xb covers the item (0x1), field 138 (0x2) and the full refresh (0x8). A change of
        // only field 170 sets 0x4, fails this test and leaves titleText untouched.
        if ((dirtyFlags & 0xbL) != 0 && item != null) {
          itemTimeText = item.getTimeText();
        }
        if ((dirtyFlags & 0xdL) != 0 && item != null) {
          itemLabel = item.getLabel();
        }
    }
    if ((dirtyFlags & 0xbL) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemTimeText);
    }
    if ((dirtyFlags & 0xdL) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailText, itemLabel);
    }
  }
}
