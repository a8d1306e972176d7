/*
 * Binds one sender-side file reply row to a GroupChatMessageViewModel with the data-binding
 * library's dirty-flag scheme. setMessage stores the model and observes it in slot 0, and
 * onFieldChange turns each property change into one bit. executeBindings later reads the bits,
 * fetches only the affected model values and pushes them into the views. mDirtyFlags is touched
 * only under the binding's lock, while view updates run outside it.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.backend.message.Message2;
import im.rivers.client.R;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;
import im.rivers.client.util.ImageBinding;

public class TopicFileItemReplySenderBinding extends ChatItemBaseBinding {
  
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  private static final SparseIntArray sViewsWithIds;
  
  static {
    sViewsWithIds = new SparseIntArray();
    // The view with this id has no binding tag, so it is mapped to the last slot, index 9, of the
    // ten-entry array. That view becomes rootLayout.
    sViewsWithIds.put(R.id.Image_layout, 9);
  }
  /**
   * Kept here because the base constructor has no parameter for it. It is bindings[6] and shows
   * only for a read-only message.
   */
  private final ImageView readOnlyIcon;
  private TopicFileItemReplySenderBinding.ItemClickListener clickListener;
  private TopicFileItemReplySenderBinding.ItemLongClickListener longClickListener;
  /**
   * 0x1 means a new message or all of its properties changed. 0x2, 0x4 and 0x8 drive readOnly,
   * content and thumbnailRes respectively. 0x10 means a full invalidate, and zero means nothing is
   * pending.
   */
  private long mDirtyFlags;
  
  public TopicFileItemReplySenderBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  
  private TopicFileItemReplySenderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1, (RelativeLayout) bindings[9], (FrameLayout) bindings[0],
        (ImageView) bindings[2], (ImageView) bindings[8], (EmojiTextView) bindings[5],
        (TextView) bindings[4], (TextView) bindings[7], (LinearLayout) bindings[1],
        (TextView) bindings[3]);
    this.mDirtyFlags = -1L;
    // Clears the binding tags that mapBindings relied on, which leaves the views' tags free for
    // other use.
    this.container.setTag(null);
    this.avatar.setTag(null);
    this.readOnlyIcon = (ImageView) bindings[6];
    this.readOnlyIcon.setTag(null);
    this.thumbnail.setTag(null);
    this.nameText.setTag(null);
    this.timeText.setTag(null);
    this.contentText.setTag(null);
    this.actionLayout.setTag(null);
    this.actionText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  
  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x10 is included in every mask tested in executeBindings, so a full invalidate refreshes
      // every view.
      this.mDirtyFlags = 16L;
    }
    requestRebind();
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public void setMessage(GroupChatMessageViewModel message) {
    // Observes the new model in slot 0 and drops the observer on the previous one. Only the
    // current message's property changes then reach onFieldChange.
    updateRegistration(0, message);
    this.message = message;
    synchronized (this) {
      this.mDirtyFlags |= 1;
    }
    notifyPropertyChanged(45);
    super.requestRebind();
  }
  
  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Only variable id 45 is accepted and routed to setMessage. Any other id is ignored and
    // reported as not set.
    if (45 == variableId) {
      setMessage((GroupChatMessageViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0:
        return onMessageChanged((GroupChatMessageViewModel) object, fieldId);
    }
    return false;
  }
  
  private boolean onMessageChanged(GroupChatMessageViewModel Message, int fieldId) {
    // Field id 0 means every property changed, so it maps to 0x1 like a new message. Each other
    // known id maps to one bit. An unknown id returns false, so no rebind is requested.
    if (fieldId == 0) {
      synchronized (this) {
        this.mDirtyFlags |= 0x1L;
      }
      return true;
    }
    if (fieldId == 189) {
      synchronized (this) {
        this.mDirtyFlags |= 0x2L;
      }
      return true;
    }
    if (fieldId == 170) {
      synchronized (this) {
        this.mDirtyFlags |= 0x4L;
      }
      return true;
    }
    if (fieldId == 220) {
      synchronized (this) {
        this.mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Takes the pending bits and clears them under the lock. A change arriving while the views
      // are updated then sets fresh bits for the next pass instead of being lost.
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0;
    }
    GroupChatMessageViewModel message = this.message;
    int messageThumbnailRes = 0;
    String messageContentDescription = null;
    int messageReadOnlyVisibility = 0;
    String messageContent = null;
    Message2 messageMessage = null;
    TopicFileItemReplySenderBinding.ItemClickListener messageClickListener = null;
    TopicFileItemReplySenderBinding.ItemLongClickListener messageLongClickListener = null;
    
    if ((dirtyFlags & 0x1fL) != 0) {
      
      // 0x13 covers a new message, the 0x2 change and a full invalidate. A null message leaves
      // messageReadOnly false, so the icon becomes GONE.
      if ((dirtyFlags & 0x13L) != 0) {
      
        boolean messageReadOnly = false;
        if (message != null) {
          // read message.readOnly
          messageReadOnly = message.isReadOnly();
        }
        if ((dirtyFlags & 0x13L) != 0) {
          if (messageReadOnly) {
            dirtyFlags |= 0x40L;
          }
          else {
            dirtyFlags |= 0x20L;
          }
        }
        // read message.readOnly ? View.VISIBLE : View.GONE
        messageReadOnlyVisibility = ((messageReadOnly) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      }
      if ((dirtyFlags & 0x15L) != 0) {
      
        if (message != null) {
          // read message.content
          messageContent = message.getContent();
        }
      }
      if ((dirtyFlags & 0x19L) != 0) {
      
        if (message != null) {
          // read message.thumbnailRes
          messageThumbnailRes = message.getThumbnailRes();
        }
      }
      if ((dirtyFlags & 0x11L) != 0) {
      
        // With a null message this block is skipped and both listener locals stay null. The
        // setters below then remove any earlier listeners rather than keep ones tied to an old
        // message.
        if (message != null) {
          // listeners are created once and rebound to the current message
          messageLongClickListener = (((this.longClickListener == null) ? (this.longClickListener = new TopicFileItemReplySenderBinding.ItemLongClickListener()) : this.longClickListener).setValue(message));
          // read message.contentDescription
          messageContentDescription = message.getContentDescription();
          // read message.message
          messageMessage = message.getMessage();
          messageClickListener = (((this.clickListener == null) ? (this.clickListener = new TopicFileItemReplySenderBinding.ItemClickListener()) : this.clickListener).setValue(message));
        }
      }
    }
    if ((dirtyFlags & 0x11L) != 0) {
    
      GroupChatMessageViewModel.loadThumbnail(this.avatar, messageMessage);
      GroupChatMessageViewModel.setMessageTextWithMentions(this.nameText, messageMessage);
      GroupChatMessageViewModel.setTypeLabel(this.timeText, messageMessage);
      this.actionLayout.setOnClickListener(messageClickListener);
      this.actionLayout.setOnLongClickListener(messageLongClickListener);
      TextViewBindingAdapter.setText(this.actionText, messageContentDescription);
    }
    if ((dirtyFlags & 0x13L) != 0) {
    
      this.readOnlyIcon.setVisibility(messageReadOnlyVisibility);
    }
    if ((dirtyFlags & 0x19L) != 0) {
    
      ImageBinding.setImageResource(this.thumbnail, messageThumbnailRes);
    }
    if ((dirtyFlags & 0x15L) != 0) {
    
      TextViewBindingAdapter.setText(this.contentText, messageContent);
    }
  }
  public static class ItemClickListener implements android.view.View.OnClickListener{
    private GroupChatMessageViewModel value;
    @Override
    public void onClick(View arg0) {
      // The binding installs this object only when setValue got a non-null model, because setValue
      // returns null otherwise. value is therefore set whenever a click arrives through it.
      this.value.onMessageClick(arg0);
    }
    
    public TopicFileItemReplySenderBinding.ItemClickListener setValue(GroupChatMessageViewModel value) {
      this.value = value;
      return (value == null) ? null : this;
    }
  }
  public static class ItemLongClickListener implements android.view.View.OnLongClickListener
  {
    private GroupChatMessageViewModel value;
    @Override
    public boolean onLongClick(View arg0)
    {
      // The model's result tells the view whether the long click was consumed.
      return this.value.onMessageLongClick(arg0);
    }
    
    public TopicFileItemReplySenderBinding.ItemLongClickListener setValue(GroupChatMessageViewModel value)
    {
      this.value = value;
      return value == null ? null : this;
    }
  }
}
