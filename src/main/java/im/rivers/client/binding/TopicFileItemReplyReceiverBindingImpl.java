/*
 * Binds a message item to a row and routes clicks on the avatar and the attachment area back to
 * the item. setItem and item property changes set bits in mDirtyFlags under a lock.
 * executeBindings takes and clears them, reads only the getters whose bit or the item or
 * full-refresh bit is set, and updates the matching views. The message object, reply text, default
 * color and both attachment listeners have no property bit. They change only when the item is
 * replaced or on a full refresh.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;

import im.rivers.client.R;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;
import im.rivers.client.listener.IndexedClickListener;
import im.rivers.client.util.ImageBinding;

public class TopicFileItemReplyReceiverBindingImpl extends TopicFileItemReplyReceiverBinding implements IndexedClickListener.ClickCallback {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Two views are found by id into slots 11 and 12, beyond the bound views 0 to 10, so 13 slots
    // are mapped.
    sViewsWithIds.put(R.id.message_window, 11);
    sViewsWithIds.put(R.id.Image_layout, 12);
  }
  // views
  private final android.widget.ImageView mboundView10;
  private final android.widget.ImageView mboundView7;
  /**
   * Built once with this binding as its callback and index 1; it does not change when the item
   * does.
   */
  private final android.view.View.OnClickListener item2;
  // variables
  private MessageLongClickListener mItemLongClickedListener;
  /**
   * Created on first need in executeBindings and then kept, so later rebinds only swap the item it
   * holds.
   */
  private MessageClickListener mItemClickedListener;
  private long mDirtyFlags = -1L;

  public TopicFileItemReplyReceiverBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private TopicFileItemReplyReceiverBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (android.widget.RelativeLayout) bindings[12]
        , (android.widget.FrameLayout) bindings[0]
        , (android.widget.ImageView) bindings[3]
        , (com.vanniktech.emoji.EmojiTextView) bindings[6]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[1]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.TextView) bindings[4]
        , (im.rivers.client.common.RoundedImageView) bindings[9]
        );
    this.avatarFrame.setTag(null);
    this.statusIcon.setTag(null);
    this.mboundView10 = (ImageView) bindings[10];
    this.mboundView10.setTag(null);
    this.mboundView7 = (ImageView) bindings[7];
    this.mboundView7.setTag(null);
    this.messageText.setTag(null);
    this.senderText.setTag(null);
    this.timeText.setTag(null);
    this.dateText.setTag(null);
    this.attachmentLayout.setTag(null);
    this.counterText.setTag(null);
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
   * Six bits below 0x40: the item is 0x1, then ids 100, 189, 170, 140 and 12 take 0x2 to 0x20. For
   * example, id 12 sets 0x20, which only mask 0x61 tests, so just the badge image reloads.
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
    else if (fieldId == 189) {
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
      // Taking and clearing the bits under the lock means a change that arrives during this pass
      // sets fresh bits for a later pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String itemLabel = null;
    int itemDefaultColor = 0;
    MessageLongClickListener itemItemLongClicked = null;
    java.lang.String itemReplyText = null;
    int labelViewsPriorityIconVISIBLEPriorityIconGONE = 0;
    android.graphics.drawable.Drawable itemAvatarDrawable = null;
    java.lang.String itemAvatarUrl = null;
    boolean unread = false;
    MessageClickListener itemItemClicked = null;
    int itemBadgeResource = 0;
    java.lang.String itemDisplayName = null;
    im.rivers.client.groupchat.topic.GroupChatMessageViewModel item = this.item;
    im.rivers.backend.message.Message2 message = null;

    // A null item leaves every value at null, 0 or false, so the views get empty inputs and both
    // attachment listeners are set to null.
    if ((dirtyFlags & 0x7fL) != 0) {


        if ((dirtyFlags & 0x41L) != 0 && item != null) {
          itemDefaultColor = item.getDefaultColor();
          // listener objects are created once and reused across rebinds
          if (mItemLongClickedListener == null) {
            mItemLongClickedListener = new MessageLongClickListener();
          }
          // setValue stores the item and returns the listener, or null for a null item; the
          // enclosing check has already ruled null out here.
          itemItemLongClicked = mItemLongClickedListener.setValue(item);
          itemReplyText = item.getReplyText();
          message = item.getMessage();
          if (mItemClickedListener == null) {
            mItemClickedListener = new MessageClickListener();
          }
          itemItemClicked = mItemClickedListener.setValue(item);
        }
        if ((dirtyFlags & 0x43L) != 0 && item != null) {
          itemDisplayName = item.getDisplayName();
        }
      // Field 189 sets 0x4, so mask 0x45 re-reads isReadOnly. True shows mboundView7 with
      // View.VISIBLE; false or a null item hides it with View.GONE.
      if ((dirtyFlags & 0x45L) != 0) {

          unread = (item != null) ? item.isReadOnly() : false;
        if((dirtyFlags & 0x45L) != 0) {
          if(unread) {
                dirtyFlags |= 0x100L;
          }
          else {
                dirtyFlags |= 0x80L;
          }
        }


          labelViewsPriorityIconVISIBLEPriorityIconGONE = ((unread) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      }
        if ((dirtyFlags & 0x49L) != 0 && item != null) {
          itemLabel = item.getLabel();
        }
        if ((dirtyFlags & 0x61L) != 0 && item != null) {
          itemBadgeResource = item.getBadgeResource();
        }
        // Both avatar inputs share field 140's bit 0x10 and are read together.
        if ((dirtyFlags & 0x51L) != 0 && item != null) {
          itemAvatarDrawable = item.getAvatarDrawable();
          itemAvatarUrl = item.getAvatarUrl();
        }
    }
    // The message object feeds three static helpers, so statusIcon, messageText and senderText
    // refresh only when the item is replaced or fully refreshed, not on a single property change.
    if ((dirtyFlags & 0x41L) != 0) {
      GroupChatMessageViewModel.loadThumbnail(this.statusIcon, message);
      GroupChatMessageViewModel.setMessageTextWithMentions(this.messageText, message);
      GroupChatMessageViewModel.setTypeLabel(this.senderText, message);
      this.dateText.setTextColor(itemDefaultColor);
      // Passing null listeners here detaches earlier ones when the item is null.
      this.attachmentLayout.setOnClickListener(itemItemClicked);
      this.attachmentLayout.setOnLongClickListener(itemItemLongClicked);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.counterText, itemReplyText);
    }
    if ((dirtyFlags & 0x61L) != 0) {
      ImageBinding.setImageResource(this.mboundView10, itemBadgeResource);
    }
    if ((dirtyFlags & 0x45L) != 0) {
      this.mboundView7.setVisibility(labelViewsPriorityIconVISIBLEPriorityIconGONE);
    }
    if ((dirtyFlags & 0x49L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, itemLabel);
    }
    if ((dirtyFlags & 0x43L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, itemDisplayName);
    }
    // Only the full-refresh bit installs the avatar listener, because item2 does not depend on the
    // item.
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
    // One read of item into a local keeps the null check and the call on the same object if
    // setItem runs on another thread; the index argument is unused.
    im.rivers.client.groupchat.topic.GroupChatMessageViewModel item = this.item;



    itemJavaLangObjectNull = (item) != (null);
    if (itemJavaLangObjectNull) {




      item.onItemClicked(callbackArg1);
    }
  }
  /**
   * Forwards a click to the stored item's onReplyClicked. setValue returns null for a null item,
   * so in that case a null listener is installed rather than this instance.
   */
  public static class MessageClickListener implements View.OnClickListener{
    private GroupChatMessageViewModel value;
    public MessageClickListener setValue(GroupChatMessageViewModel value){
      this.value= value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      value.onReplyClicked( arg0); 
    }
  }
  /**
   * Forwards a long click to the stored item's onLongClicked and returns its result, which tells
   * the view whether the long click was consumed.
   */
  public static class MessageLongClickListener implements View.OnLongClickListener{
    private GroupChatMessageViewModel value;
    public MessageLongClickListener setValue(GroupChatMessageViewModel value){
      this.value= value;
      return value == null ? null : this;
    }
    @Override
    public boolean onLongClick(android.view.View arg0) {
      return value.onLongClicked( arg0);  
    }
  }
}
