/*
 * Binds a GroupChatMessageViewModel to an unknown-message row: delivery icon, status text and
 * colour, unsupported-message text, time text (shown in the nameText view), and the avatar loaded
 * from a URL with a placeholder. Each observed property has its own dirty bit (0x1 for a new item,
 * 0x2 to 0x10 for properties, 0x20 for a full invalidation), and executeBindings reads and writes
 * only the groups whose masks match. A click on the avatar goes through IndexedClickListener with
 * source id 1 to onItemClick, which calls onAvatarClick on the current member.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.backend.message.Message2;
import im.rivers.client.R;
import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;
import im.rivers.client.listener.IndexedClickListener;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;
import im.rivers.client.util.ImageBinding;

public class TopicMessageItemUnknownBinding extends TopicMessageItemUnknownBaseBinding implements IndexedClickListener.ClickCallback {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 6 and 7 have no binding expressions and are found by resource id.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.message_window, 6);
        sViewsWithIds.put(R.id.message_item_text, 7);
    }
    private final EmojiTextView messageText;
    private final ImageView messageAvatar;
    /**
     * Created once in the constructor and attached only when a pass carries the full-invalidation
     * bit 0x20.
     */
    private final View.OnClickListener clickListener;
    private long mDirtyFlags = -1L;
    
    public TopicMessageItemUnknownBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    
    private TopicMessageItemUnknownBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order: root 0, avatarRow 7, nameText 3, statusText 1, contentLayout 6, avatarImage
        // 4. The message text (slot 2) and the delivery icon (slot 5) are kept in this class.
        super(bindingComponent, root, 1
                , (FrameLayout) bindings[0], (LinearLayout) bindings[7], (TextView) bindings[3]
                , (TextView) bindings[1], (ConstraintLayout) bindings[6], (RoundedImageView) bindings[4])
        ;
        this.messageText = (EmojiTextView) bindings[2];
        this.messageText.setTag(null);
        this.messageAvatar = (ImageView) bindings[5];
        this.messageAvatar.setTag(null);
        this.rootLayout.setTag(null);
        this.nameText.setTag(null);
        this.statusText.setTag(null);
        this.avatarImage.setTag(null);
        setRootTag(root);
        // Created before invalidateAll so the first pass, which carries 0x20, can attach it.
        clickListener = new IndexedClickListener(this, 1);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x20 is in every mask, so a full invalidation refreshes everything, including the
            // click listener.
            mDirtyFlags = 0x20L;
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
    public void setMember(GroupChatMessageViewModel item) {
        // Observes the model in slot 0; 45 is the id that setVariable accepts.
        updateRegistration(0, item);
        this.member = item;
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
            setMember((GroupChatMessageViewModel) variable);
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
                return onChangeMember((GroupChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Example: id 100 sets 0x2, which refreshes only the status text (mask 0x23). Id 170 sets 0x4,
     * which refreshes only the time text (0x25). Id 140 sets 0x8, which refreshes the avatar URL
     * and placeholder (0x29). Id 12 sets 0x10, which refreshes the delivery icon (0x31).
     */
    private boolean onChangeMember(GroupChatMessageViewModel item, int fieldId) {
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
        else if (fieldId == 170) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 140) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    
    @Override
    protected void executeBindings() {
        // The flags are swapped for zero under the lock, so changes during the pass start a new
        // pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int statusTextAndroidColorDarkGray = 0;
        GroupChatMessageViewModel item = member;
        java.lang.String nameText = null;
        java.lang.String statusText = null;
        Drawable avatarPlaceholder = null;
        java.lang.String avatarUrl = null;
        Message2 messageText = null;
        int messageAvatarDeliveryStateVal = 0;
    
        if ((dirtyFlags & 0x3fL) != 0) {
    
    
            // Status colour and message share mask 0x21 and have no single-property bit, so they
            // change only on a new item or a full invalidation.
            if ((dirtyFlags & 0x21L) != 0) {
    
                    // read item.getStatusTextColor()
                    statusTextAndroidColorDarkGray = ((item != null) ? item.getStatusTextColor() : 0);
    
                    // read item.getMessage()
                    messageText = ((item != null) ? item.getMessage() : null);
            }
            if ((dirtyFlags & 0x23L) != 0) {
    
                    // read item.getStatusText()
                    statusText = ((item != null) ? item.getStatusText() : null);
            }
            // The time text is read into a local called nameText and later written to the nameText
            // view.
            if ((dirtyFlags & 0x25L) != 0) {
    
                    // read item.getTimeText()
                    nameText = ((item != null) ? item.getTimeText() : null);
            }
            if ((dirtyFlags & 0x31L) != 0) {
    
                    // read item.getDeliveryStateIcon()
                    messageAvatarDeliveryStateVal = ((item != null) ? item.getDeliveryStateIcon() : 0);
            }
            // URL and placeholder share bit 0x8, so loadAvatar always receives both together.
            if ((dirtyFlags & 0x29L) != 0) {
    
                    // read item.getAvatarPlaceholder()
                    avatarPlaceholder = ((item != null) ? item.getAvatarPlaceholder() : null);
    
                    // read item.getAvatarUrl()
                    avatarUrl = ((item != null) ? item.getAvatarUrl() : null);
            }
        }
        if ((dirtyFlags & 0x31L) != 0) {
    
            ImageBinding.setImageResource(this.messageAvatar, messageAvatarDeliveryStateVal);
        }
        if ((dirtyFlags & 0x23L) != 0) {
    
            TextViewBindingAdapter.setText(this.statusText, statusText);
        }
        if ((dirtyFlags & 0x21L) != 0) {
    
            ChatMessageViewModel.showUnsupportedMessage(this.messageText, messageText);
            // A null item gives colour 0, an ARGB value with zero alpha.
            this.statusText.setTextColor(statusTextAndroidColorDarkGray);
        }
        if ((dirtyFlags & 0x25L) != 0) {
    
            TextViewBindingAdapter.setText(this.nameText, nameText);
        }
        // A new item does not reattach the listener; the existing one reads member at click time.
        if ((dirtyFlags & 0x20L) != 0) {
    
            this.avatarImage.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x29L) != 0) {
    
            ContactAvatarViewModel.loadAvatar(this.avatarImage, avatarUrl, avatarPlaceholder);
        }
    }

    @Override
    public final void onItemClick(int sourceId , View callbackArg_0) {
        GroupChatMessageViewModel item = member;
        boolean itemJavaLangObjectNull = false;
    
    
        // With no member bound, the click does nothing.
        itemJavaLangObjectNull = (item) != (null);
        if (itemJavaLangObjectNull) {
    
    
            item.onAvatarClick();
        }
    }
}
