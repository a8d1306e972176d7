/*
 * Binds a message item to a row of texts and icons. setItem or an item property change sets bits
 * in mDirtyFlags and requests a rebind. executeBindings later pushes only the affected values into
 * the views. titleText and mboundView4 get the document name and path, contentText the label and
 * statusIcon the status icon resource, and actionIcon is shown or removed by isReadOnly. All flag
 * reads and writes lock on the binding so changes from other threads are not lost.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import im.rivers.client.R;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;
import im.rivers.client.util.ImageBinding;

public class TopicContactItemSenderBindingImpl extends TopicContactItemSenderBinding  {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // contactIcon and contactButton are found by id into slots 6 and 7, after the bound views 0 to
    // 5, so the bindings array needs 8 slots.
    sViewsWithIds.put(R.id.contact_icon, 6);
    sViewsWithIds.put(R.id.contactButton, 7);
  }
  // views
  private final TextView mboundView4;
  // variables
  private long mDirtyFlags = -1L;

  public TopicContactItemSenderBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private TopicContactItemSenderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (android.widget.ImageButton) bindings[7]
        , (android.widget.RelativeLayout) bindings[6]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.FrameLayout) bindings[0]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    // Tags are cleared on the six bound views; the two views found by id are not touched here.
    this.actionIcon.setTag(null);
    this.mboundView4 = (TextView) bindings[4];
    this.mboundView4.setTag(null);
    this.container.setTag(null);
    this.statusIcon.setTag(null);
    this.contentText.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    // mDirtyFlags starts as -1, but this call replaces it with the single full-refresh bit and
    // schedules the first bind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x10 marks the whole binding as dirty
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
  public void setItem(GroupChatMessageViewModel item) {
    updateRegistration(0, item);
    this.item = item;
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
  /**
   * Returning true tells the base class a rebind is needed; an id not listed returns false and
   * sets no bit.
   */
  private boolean onItemFieldChanged(GroupChatMessageViewModel Item, int fieldId) {
    // field id 0 means that every property changed
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 189) {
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
    else if (fieldId == 220) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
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
      // Taking and clearing the bits under the lock means a change that arrives during this pass
      // sets fresh bits for a later pass.
      mDirtyFlags = 0;
    }
    int itemIconViewModelStatusIcon = 0;
    java.lang.String itemLabelViewsTitle = null;
    java.lang.String itemLabelViewsContent = null;
    java.lang.String itemLabel = null;
    int labelViewsReadindicatorVISIBLEReadindicatorGONE = 0;
    boolean unread = false;
    im.rivers.client.groupchat.topic.GroupChatMessageViewModel item = this.item;

    // 0x1f is the union of every input bit, so a pass with no relevant change skips all reads.
    if ((dirtyFlags & 0x1fL) != 0) {
      // Mask 0x11 is the item or a full refresh only: name and path are read together and have no
      // per-property bit.
      if ((dirtyFlags & 0x11L) != 0) {


        if (item != null) {
          itemLabelViewsTitle = item.getDocumentName();
          itemLabelViewsContent = item.getDocumentPath();
        }
      }
      // Field 189 sets 0x2, so mask 0x13 re-reads isReadOnly. For example, true gives View.VISIBLE
      // for actionIcon, and false or a null item gives View.GONE.
      if ((dirtyFlags & 0x13L) != 0) {

          unread = (item != null) ? item.isReadOnly() : false;
        if((dirtyFlags & 0x13L) != 0) {
          if(unread) {
                dirtyFlags |= 0x40L;
          }
          else {
                dirtyFlags |= 0x20L;
          }
        }


          labelViewsReadindicatorVISIBLEReadindicatorGONE = ((unread) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      }
      if ((dirtyFlags & 0x15L) != 0) {


        if (item != null) {
          itemLabel = item.getLabel();
        }
      }
      // Field 220 sets 0x8, so 0x19 reloads the status icon; with a null item, 0 is passed to
      // setImageResource.
      if ((dirtyFlags & 0x19L) != 0) {


        if (item != null) {
          itemIconViewModelStatusIcon = item.getStatusIcon();
        }
      }
    }
    if ((dirtyFlags & 0x13L) != 0) {
      this.actionIcon.setVisibility(labelViewsReadindicatorVISIBLEReadindicatorGONE);
    }
    if ((dirtyFlags & 0x11L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, itemLabelViewsContent);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemLabelViewsTitle);
    }
    if ((dirtyFlags & 0x19L) != 0) {
      ImageBinding.setImageResource(this.statusIcon, itemIconViewModelStatusIcon);
    }
    if ((dirtyFlags & 0x15L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, itemLabel);
    }
  }
}
