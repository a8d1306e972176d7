/*
 * Binds a received file or image row to a GroupChatMessageViewModel. setMessage observes the model
 * in slot 0, onMessageChanged turns each property change into a dirty bit, and executeBindings
 * re-reads only the values whose masks match and pushes them into fifteen views. Seven of those
 * views are held here because the base class has no fields for them. Three reusable listener
 * objects send icon and preview clicks to the model, and one IndexedClickListener built in the
 * constructor serves the avatar. The dirty-bit word is guarded by the binding's lock, and view
 * updates happen outside it.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import at.grabner.circleprogress.CircleProgressView;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.chat.FileInfo;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;
import im.rivers.client.listener.IndexedClickListener;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;
import im.rivers.client.util.ImageBinding;

/**
 * Binds a file message. Dirty bits: 0x1 means a new message or all properties changed. 0x2 through
 * 0x200 follow single properties in the order tested in onMessageChanged. 0x400 is a full
 * invalidate. Avatar clicks come back through onItemClick.
 */
public class TopicImageItemReceiverBinding extends TopicImageItemReceiverBaseBinding implements IndexedClickListener.ClickCallback {
  
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  /**
   * No view is looked up by id, so all fifteen slots come from binding tags.
   */
  private static final SparseIntArray sViewsWithIds = null;
  
  private TopicImageItemReceiverBinding.ContentClickListener contentClickListener;
  private TopicImageItemReceiverBinding.ContentLongClickListener contentLongClickListener;
  private TopicImageItemReceiverBinding.ActionClickListener actionClickListener;
  private long mDirtyFlags;
  private final LinearLayout titleLayout;
  private final ImageView readOnlyIcon;
  private final ImageView typeIconView;
  private final RoundedImageView previewImage;
  private final RelativeLayout actionLayout;
  private final ConstraintLayout fileDetailsLayout;
  private final ImageView readOnlyBadge;
  
  /**
   * Created once in the constructor and installed only on a full invalidate. It holds no model and
   * reads this.message when clicked, so it never needs rebinding.
   */
  private final View.OnClickListener avatarClickListener;
  
  public TopicImageItemReceiverBinding(DataBindingComponent bindingComponent, View root) {
    // mapBindings fills a fifteen-slot array by binding tag. The constructor below casts each slot
    // to its view type, so the slot numbers must match the layout's tags.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  
  private TopicImageItemReceiverBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1, (EmojiTextView) bindings[9], (CircleProgressView) bindings[4],
        (ImageView) bindings[5], (RelativeLayout) bindings[0], (TextView) bindings[8],
        (TextView) bindings[12], (TextView) bindings[1], (RoundedImageView) bindings[13]);
    this.mDirtyFlags = -1L;
    this.titleText.setTag(null);
    this.progressView.setTag(null);
    this.iconView.setTag(null);
    this.titleLayout = (LinearLayout) bindings[10];
    this.titleLayout.setTag(null);
    this.readOnlyIcon = (ImageView) bindings[11];
    this.readOnlyIcon.setTag(null);
    this.typeIconView = (ImageView) bindings[14];
    this.typeIconView.setTag(null);
    this.previewImage = (RoundedImageView) bindings[2];
    this.previewImage.setTag(null);
    this.actionLayout = (RelativeLayout) bindings[3];
    this.actionLayout.setTag(null);
    this.fileDetailsLayout = (ConstraintLayout) bindings[6];
    this.fileDetailsLayout.setTag(null);
    this.readOnlyBadge = (ImageView) bindings[7];
    this.readOnlyBadge.setTag(null);
    this.overlayLayout.setTag(null);
    this.sizeText.setTag(null);
    this.dateText.setTag(null);
    this.nameText.setTag(null);
    this.avatar.setTag(null);
    setRootTag(root);
    // Built before invalidateAll, so that the first binding pass, which carries bit 0x400, can
    // install it on the avatar.
    this.avatarClickListener = new IndexedClickListener(this, 1);
    invalidateAll();
  }
  
  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 1024 is 0x400, and every mask tested in executeBindings contains it. A full invalidate
      // therefore refreshes every view, including the avatar listener that only this bit installs.
      this.mDirtyFlags = 1024L;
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
    // Moves the observer to the new model in slot 0 and drops the old model's observer. Only
    // current-message property changes then reach onFieldChange.
    updateRegistration(0, message);
    this.message = message;
    synchronized (this) {
      // 0x1 lies in every mask except the 0x400-only avatar-listener step. A new message therefore
      // re-reads all model values but keeps the existing avatar listener.
      this.mDirtyFlags |= 1;
    }
    notifyPropertyChanged(45);
    super.requestRebind();
  }
  
  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Only variable id 45 is accepted and passed to setMessage. The cast throws ClassCastException
    // for a non-null value of another type.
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
    // Slot 0 is the only observed object, which matches the localFieldCount of 1 passed to the
    // base constructor.
    switch (localFieldId) {
      case 0:
        return onMessageChanged((GroupChatMessageViewModel) object, fieldId);
    }
    return false;
  }
  
  private boolean onMessageChanged(GroupChatMessageViewModel Message, int fieldId) {
    // Field id 0 stands for all properties at once, so it gets the same bit as a new message. For
    // example, id 176 sets 0x10, which appears only in mask 0x411, so the next pass re-reads
    // uploadProgress alone and updates the progress circle. An unlisted id returns false and
    // requests nothing.
    if (fieldId == 0) {
      synchronized (this) {
        this.mDirtyFlags |= 0x1L;
      }
      return true;
    }
    if (fieldId == 100) {
      synchronized (this) {
        this.mDirtyFlags |= 0x2L;
      }
      return true;
    }
    if (fieldId == 215) {
      synchronized (this) {
        this.mDirtyFlags |= 0x4L;
      }
      return true;
    }
    if (fieldId == 122) {
      synchronized (this) {
        this.mDirtyFlags |= 0x8L;
      }
      return true;
    }
    if (fieldId == 176) {
      synchronized (this) {
        this.mDirtyFlags |= 0x10L;
      }
      return true;
    }
    if (fieldId == 117) {
      synchronized (this) {
        this.mDirtyFlags |= 0x20L;
      }
      return true;
    }
    if (fieldId == 189) {
      synchronized (this) {
        this.mDirtyFlags |= 0x40L;
      }
      return true;
    }
    if (fieldId == 170) {
      synchronized (this) {
        this.mDirtyFlags |= 0x80L;
      }
      return true;
    }
    if (fieldId == 140) {
      synchronized (this) {
        this.mDirtyFlags |= 0x100L;
      }
      return true;
    }
    if (fieldId == 12) {
      synchronized (this) {
        this.mDirtyFlags |= 0x200L;
      }
      return true;
    }
    return false;
  }
  
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Snapshot and clear under the lock. A change made while the views are being updated then
      // sets bits for a later pass and is not lost.
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0;
    }
    GroupChatMessageViewModel message = this.message;
    int messageTypeIcon = 0;
    String messageTitle = null;
    int messageUserNameColor = 0;
    TopicImageItemReceiverBinding.ContentClickListener messageContentClickListener = null;
    TopicImageItemReceiverBinding.ContentLongClickListener messageContentLongClickListener = null;
    TopicImageItemReceiverBinding.ActionClickListener messageActionClickListener = null;
    String messageAvatarUrl = null;
    String messageUserName = null;
    Drawable messageAvatarDrawable = null;
    int messageUploadProgress = 0;
    int messageReadOnlyVisibility = 0;
    int messageActionVisibility = 0;
    int messageTitleVisibility = 0;
    int messageFileDetailsVisibility = 0;
    FileInfo messageFileInfo = null;
    String messageContent = null;
    
    // 0x7ff covers bits 0x1 through 0x400, and model values are read only when one of them is set.
    if ((dirtyFlags & 0x7ffL) != 0) {
      
      // Title, name color and the three listeners have no property bit of their own, so they
      // refresh only on a new message or a full invalidate. With a null message they stay null,
      // and the setters below clear any earlier listeners.
      if ((dirtyFlags & 0x401L) != 0) {
      
        if (message != null) {
          // read message.title
          messageTitle = message.getTitle();
          // read message.userNameColor
          messageUserNameColor = message.getUserNameColor();
          // listeners are created once and rebound to the current message
          messageContentClickListener = (((this.contentClickListener == null) ? (this.contentClickListener = new TopicImageItemReceiverBinding.ContentClickListener()) : this.contentClickListener).setValue(message));
          messageContentLongClickListener = (((this.contentLongClickListener == null) ? (this.contentLongClickListener = new TopicImageItemReceiverBinding.ContentLongClickListener()) : this.contentLongClickListener).setValue(message));
          messageActionClickListener = (((this.actionClickListener == null) ? (this.actionClickListener = new TopicImageItemReceiverBinding.ActionClickListener()) : this.actionClickListener).setValue(message));
        }
      }
      if ((dirtyFlags & 0x403L) != 0) {
      
        if (message != null) {
          // read message.userName
          messageUserName = message.getUserName();
        }
      }
      if ((dirtyFlags & 0x411L) != 0) {
      
        if (message != null) {
          // read message.uploadProgress
          messageUploadProgress = message.getUploadProgress();
        }
      }
      if ((dirtyFlags & 0x441L) != 0) {
      
        // A null message leaves this false, so both the read-only icon and the badge become GONE.
        boolean messageReadOnly = false;
        if (message != null) {
          // read message.readOnly
          messageReadOnly = message.isReadOnly();
        }
        if ((dirtyFlags & 0x441L) != 0) {
          if (messageReadOnly) {
            dirtyFlags |= 0x1000L;
          }
          else {
            dirtyFlags |= 0x800L;
          }
        }
        // read message.readOnly ? View.VISIBLE : View.GONE
        messageReadOnlyVisibility = ((messageReadOnly) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      }
      if ((dirtyFlags & 0x481L) != 0) {
      
        if (message != null) {
          // read message.content
          messageContent = message.getContent();
        }
      }
      if ((dirtyFlags & 0x421L) != 0) {
      
        if (message != null) {
          // read message.titleVisibility
          messageTitleVisibility = message.getTitleVisibility();
        }
        // A titleVisibility of VISIBLE gives the file details GONE, and GONE or INVISIBLE gives
        // them VISIBLE, so the details appear whenever the title is not VISIBLE. With a null
        // message titleVisibility stays 0, which is View.VISIBLE, so the title shows and the
        // details hide.
        boolean messageTitleVisible = messageTitleVisibility == android.view.View.VISIBLE;
        if ((dirtyFlags & 0x421L) != 0) {
          if (messageTitleVisible) {
            dirtyFlags |= 0x4000L;
          }
          else {
            dirtyFlags |= 0x2000L;
          }
        }
        // read (message.titleVisibility == View.VISIBLE) ? View.GONE : View.VISIBLE
        messageFileDetailsVisibility = ((messageTitleVisible) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
      }
      if ((dirtyFlags & 0x409L) != 0) {
      
        // A null message leaves this false, so actionLayout stays VISIBLE.
        boolean messageActionHidden = false;
        if (message != null) {
          // read message.actionHidden
          messageActionHidden = message.isActionHidden();
        }
        if ((dirtyFlags & 0x409L) != 0) {
          if (messageActionHidden) {
            dirtyFlags |= 0x10000L;
          }
          else {
            dirtyFlags |= 0x8000L;
          }
        }
        // read message.actionHidden ? View.GONE : View.VISIBLE
        messageActionVisibility = ((messageActionHidden) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
      }
      if ((dirtyFlags & 0x601L) != 0) {
      
        if (message != null) {
          // read message.typeIcon
          messageTypeIcon = message.getTypeIcon();
        }
      }
      if ((dirtyFlags & 0x405L) != 0) {
      
        if (message != null) {
          // read message.fileInfo
          messageFileInfo = message.getFileInfo();
        }
      }
      // Both avatar values are read under bit 0x100 in the same block, so loadAvatar always
      // receives a url and drawable taken from the same model read.
      if ((dirtyFlags & 0x501L) != 0) {
      
        if (message != null) {
          // read message.avatarDrawable
          messageAvatarDrawable = message.getAvatarDrawable();
          // read message.avatarUrl
          messageAvatarUrl = message.getAvatarUrl();
        }
      }
    }
    if ((dirtyFlags & 0x401L) != 0) {
    
      TextViewBindingAdapter.setText(this.titleText, messageTitle);
      // The icon's click goes to onActionClick. Its long click, like the preview's, goes to
      // onMessageLongClick through the one shared long-click object.
      this.iconView.setOnClickListener(messageActionClickListener);
      this.iconView.setOnLongClickListener(messageContentLongClickListener);
      this.previewImage.setOnClickListener(messageContentClickListener);
      this.previewImage.setOnLongClickListener(messageContentLongClickListener);
      // The color refreshes only with a new message or a full invalidate, while the name text also
      // refreshes on bit 0x2.
      this.nameText.setTextColor(messageUserNameColor);
    }
    if ((dirtyFlags & 0x421L) != 0) {
    
      this.titleText.setVisibility(messageTitleVisibility);
      this.titleLayout.setVisibility(messageTitleVisibility);
      this.fileDetailsLayout.setVisibility(messageFileDetailsVisibility);
      this.sizeText.setVisibility(messageFileDetailsVisibility);
    }
    if ((dirtyFlags & 0x411L) != 0) {
    
      ChatMessageViewModel.setCircleProgress(this.progressView, messageUploadProgress);
    }
    if ((dirtyFlags & 0x441L) != 0) {
    
      this.readOnlyIcon.setVisibility(messageReadOnlyVisibility);
      this.readOnlyBadge.setVisibility(messageReadOnlyVisibility);
    }
    if ((dirtyFlags & 0x601L) != 0) {
    
      ImageBinding.setImageResource(this.typeIconView, messageTypeIcon);
    }
    if ((dirtyFlags & 0x405L) != 0) {
    
      ChatMessageViewModel.loadFileThumbnail(this.previewImage, messageFileInfo);
    }
    if ((dirtyFlags & 0x409L) != 0) {
    
      this.actionLayout.setVisibility(messageActionVisibility);
    }
    if ((dirtyFlags & 0x481L) != 0) {
    
      TextViewBindingAdapter.setText(this.sizeText, messageContent);
      TextViewBindingAdapter.setText(this.dateText, messageContent);
    }
    if ((dirtyFlags & 0x403L) != 0) {
    
      TextViewBindingAdapter.setText(this.nameText, messageUserName);
    }
    // Only a full invalidate reaches this step, so setMessage alone does not reinstall the avatar
    // listener.
    if ((dirtyFlags & 0x400L) != 0) {
    
      this.avatar.setOnClickListener(this.avatarClickListener);
    }
    if ((dirtyFlags & 0x501L) != 0) {
    
      ContactAvatarViewModel.loadAvatar(this.avatar, messageAvatarUrl, messageAvatarDrawable);
    }
  }
  public static class ActionClickListener implements android.view.View.OnClickListener{
    private GroupChatMessageViewModel value;
    @Override
    public void onClick(View arg0) {
      // The binding installs this object only after setValue got a non-null model, because
      // setValue returns null otherwise. value is therefore set when a click arrives.
      this.value.onActionClick(arg0);
    }
    
    public ActionClickListener setValue(GroupChatMessageViewModel value) {
      this.value = value;
      return (value == null) ? null : this;
    }
  }
  public static class ContentLongClickListener implements android.view.View.OnLongClickListener
  {
    private GroupChatMessageViewModel value;
    @Override
    public boolean onLongClick(View arg0)
    {
      // The model's result is returned as the consumed flag for the long click.
      return this.value.onMessageLongClick(arg0);
    }
    
    public ContentLongClickListener setValue(GroupChatMessageViewModel value)
    {
      this.value = value;
      return value == null ? null : this;
    }
  }
  public static class ContentClickListener implements android.view.View.OnClickListener{
    private GroupChatMessageViewModel value;
    @Override
    public void onClick(View arg0) {
      // Preview clicks go to onPreviewClick, unlike the icon's action click.
      this.value.onPreviewClick(arg0);
    }
    
    public ContentClickListener setValue(GroupChatMessageViewModel value) {
      this.value = value;
      return (value == null) ? null : this;
    }
  }
  @Override
  public final void onItemClick(int sourceSegment, View view) {
    // Reads the model that is current at click time, so the single avatar listener follows message
    // changes. With no message the click does nothing.
    GroupChatMessageViewModel message = this.message;
    // message != null
    boolean messageJavaLangObjectNull = false;
    
    
    
    messageJavaLangObjectNull = (message) != (null);
    if(messageJavaLangObjectNull) {
      
      message.onAvatarClick();
    }
  }
}
