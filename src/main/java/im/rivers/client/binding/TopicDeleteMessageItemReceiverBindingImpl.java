/*
 * Binds a message item to a row and forwards avatar taps to the item. setItem and item property
 * changes set bits in mDirtyFlags. executeBindings later takes the bits and updates only the views
 * whose inputs changed: badge image, time, label, display name and its color, and the avatar
 * image. All flag access locks on the binding. The avatar click listener item2 is built once in
 * the constructor and installed only on a full refresh, since it does not depend on the item.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import im.rivers.client.R;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;
import im.rivers.client.listener.IndexedClickListener;
import im.rivers.client.util.ImageBinding;

public class TopicDeleteMessageItemReceiverBindingImpl extends TopicDeleteMessageItemReceiverBinding implements IndexedClickListener.ClickCallback {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The content layout is found by id into slot 6, after the bound views 0 to 5, so 7 slots are
    // mapped.
    sViewsWithIds.put(R.id.message_window, 6);
  }
  // views
  private final android.widget.ImageView statusIcon;
  /**
   * Built with this binding as callback and index 1. onItemClick reads the current item at click
   * time, so the same listener stays valid when the item changes.
   */
  private final android.view.View.OnClickListener item2;
  // variables
  private long mDirtyFlags = -1L;

  public TopicDeleteMessageItemReceiverBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private TopicDeleteMessageItemReceiverBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (android.widget.FrameLayout) bindings[0]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
        , (im.rivers.client.common.RoundedImageView) bindings[4]
        );
    this.statusIcon = (android.widget.ImageView) bindings[5];
    this.statusIcon.setTag(null);
    this.bubbleLayout.setTag(null);
    this.timeText.setTag(null);
    this.nameText.setTag(null);
    this.messageText.setTag(null);
    this.avatar.setTag(null);
    setRootTag(root);
    // listeners
    item2 = new IndexedClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x40 marks the whole binding as dirty
      mDirtyFlags = 0x40L;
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
   * Each known property id sets its own bit below 0x40, which invalidateAll reserves. For example,
   * id 140 sets 0x10 and later matches only mask 0x51, so only the avatar reloads.
   */
  private boolean onItemFieldChanged(GroupChatMessageViewModel Item, int fieldId) {
    // field id 0 means that every property changed
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 100) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == 138) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == 170) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    else if (fieldId == 140) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    else if (fieldId == 12) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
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
    int itemBadgeResource = 0;
    java.lang.String itemDisplayName = null;
    java.lang.String itemLabel = null;
    int itemDefaultColor = 0;
    android.graphics.drawable.Drawable itemAvatarDrawable = null;
    java.lang.String itemAvatarUrl = null;
    im.rivers.client.groupchat.topic.GroupChatMessageViewModel item = this.item;
    java.lang.String itemTimeText = null;

    // Every getter is guarded by item != null, so a null item leaves strings null and ints 0 for
    // the setters below.
    if ((dirtyFlags & 0x7fL) != 0) {


        // The default color has no property bit, so it is re-read only when the item is replaced
        // or on a full refresh (mask 0x41).
        if ((dirtyFlags & 0x41L) != 0 && item != null) {
          itemDefaultColor = item.getDefaultColor();
        }
        if ((dirtyFlags & 0x43L) != 0 && item != null) {
          itemDisplayName = item.getDisplayName();
        }
        // Field 138 sets 0x4, which drives the time text; mask 0x45 also fires on a new item or a
        // full refresh.
        if ((dirtyFlags & 0x45L) != 0 && item != null) {
          itemTimeText = item.getTimeText();
        }
        if ((dirtyFlags & 0x49L) != 0 && item != null) {
          itemLabel = item.getLabel();
        }
        if ((dirtyFlags & 0x61L) != 0 && item != null) {
          itemBadgeResource = item.getBadgeResource();
        }
        // Drawable and URL share field 140's bit 0x10 and are passed together to loadAvatar.
        if ((dirtyFlags & 0x51L) != 0 && item != null) {
          itemAvatarDrawable = item.getAvatarDrawable();
          itemAvatarUrl = item.getAvatarUrl();
        }
    }
    if ((dirtyFlags & 0x61L) != 0) {
      ImageBinding.setImageResource(this.statusIcon, itemBadgeResource);
    }
    if ((dirtyFlags & 0x45L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, itemTimeText);
    }
    if ((dirtyFlags & 0x49L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, itemLabel);
    }
    if ((dirtyFlags & 0x43L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, itemDisplayName);
    }
    // The color is applied apart from the text, which changes under mask 0x43, so a change of
    // field 100 alone keeps the color.
    if ((dirtyFlags & 0x41L) != 0) {
      this.messageText.setTextColor(itemDefaultColor);
    }
    if ((dirtyFlags & 0x40L) != 0) {
      this.avatar.setOnClickListener(item2);
    }
    if ((dirtyFlags & 0x51L) != 0) {
      im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel.loadAvatar(this.avatar, itemAvatarUrl, itemAvatarDrawable);
    }
  }
  @Override
  public final void onItemClick(int callbackArg0, android.view.View callbackArg1) {
    // localize variables for thread safety
    boolean itemJavaLangObjectNull = false;
    // Reads item once into a local so the null check and the call use the same object even if
    // setItem runs on another thread. A null item makes the click do nothing, and the index
    // argument is ignored.
    im.rivers.client.groupchat.topic.GroupChatMessageViewModel item = this.item;



    itemJavaLangObjectNull = (item) != (null);
    if (itemJavaLangObjectNull) {




      item.onItemClicked(callbackArg1);
    }
  }
}
