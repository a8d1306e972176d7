/*
 * Binds one GroupChatMessageViewModel to a reply-style message row whose views come from the
 * TopicContactItemReplyReceiverBinding base. setMessage and the property callbacks do not touch
 * views. They only record which parts are stale as bits in mDirtyFlags and ask for a rebind.
 * executeBindings later takes and clears those bits under the lock, calls just the getters those
 * bits cover and writes only the views they govern. Row clicks go to nested listener objects that
 * are reused and re-pointed at the current message, and avatar clicks reach onItemClick through an
 * IndexedClickListener.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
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
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.listener.IndexedClickListener;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;
import im.rivers.client.util.ImageBinding;

public class ChatMessageBindingImpl extends TopicContactItemReplyReceiverBinding implements IndexedClickListener.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by resource id, each paired with the slot it takes in the bindings array that
     * the private constructor unpacks. There are no included layouts, so sIncludes stays null.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Avatar click listener. It is created once in the constructor and attached to icon only when
     * the full-rebind bit 64 is set.
     */
    private final View.OnClickListener mboundView11;
    private final ImageView mboundView6;
    private final ImageView mboundView9;
    private ClickListener mMessageOnMsgMessageViewViewOnClickListener;
    private LongClickListener mMessageOnMsgMessageViewViewOnLongClickListener;
    /**
     * Bit set of stale bindings: 1 is a new message or whole-object change, 2 is property 100
     * (time), 4 is property 189 (badge), 8 is property 170 (organization name), 16 is property 140
     * (avatar), 32 is property 12 (message status) and 64 is a full rebind. It is read and written
     * only under this object's lock.
     */
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.message_window, 10);
        sViewsWithIds.put(R.id.Image_layout, 11);
        sViewsWithIds.put(R.id.image_id, 12);
    }

    public ChatMessageBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings returns 13 slots: the tagged views plus the three views looked up by id at
        // slots 10 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ChatMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable, the message, is declared. The slots fill the base fields in its
        // parameter order, so slot 11 becomes imageLayout and slot 0 the root messageItemView.
        super(bindingComponent, root, 1, (RelativeLayout) bindings[11], (FrameLayout) bindings[0], (ImageView) bindings[12], (EmojiTextView) bindings[5], (TextView) bindings[4], (TextView) bindings[7], (TextView) bindings[1], (LinearLayout) bindings[10], (LinearLayout) bindings[2], (TextView) bindings[3], (RoundedImageView) bindings[8]);
        // invalidateAll at the end of the constructor overwrites this, leaving only bit 64.
        this.mDirtyFlags = -1;
        // Clears the tag each bound view carried, once mapBindings has used it to find the view.
        this.messageItemView.setTag(null);
        this.mboundView6 = (ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView9 = (ImageView) bindings[9];
        this.mboundView9.setTag(null);
        this.body.setTag(null);
        this.name.setTag(null);
        this.title.setTag(null);
        this.time.setTag(null);
        this.messageItemLayout.setTag(null);
        this.replyMessage.setTag(null);
        this.icon.setTag(null);
        setRootTag(root);
        // Index 1 is handed back as sourceId to onItemClick, which ignores it.
        this.mboundView11 = new IndexedClickListener(this, 1);
        // Schedules the first pass with every view stale, so the avatar listener is attached too.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 64 replaces any pending bits. Every mask in executeBindings includes 64,
            // so this one bit makes the next pass refresh all views.
            this.mDirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true while any bit waits for executeBindings, which resets the field to zero.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setMessage(GroupChatMessageViewModel Message) {
        // Moves the property listener in local slot 0 from the old message to the new one, so
        // later notifications from it arrive in onFieldChange.
        updateRegistration(0, Message);
        this.mMessage = Message;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // 45 is the variable id that setVariable maps to setMessage, so observers of the binding
        // learn that the message variable changed.
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Any other id is refused with false, so callers can tell the variable does not belong to
        // this layout.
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
        // Only local slot 0 exists: the message registered in setMessage. A true result tells the
        // base class to schedule a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeMessage((GroupChatMessageViewModel) object, fieldId);
            default:
                return false;
        }
    }

    // Each observed property of the message sets its own dirty bit.
    private boolean onChangeMessage(GroupChatMessageViewModel Message, int fieldId) {
        // Field id 0 is the whole-object notification, so it marks everything tied to the message
        // through bit 1. Unknown ids return false and cause no rebind. Example: a change to
        // property 170 sets bit 8, and on the next pass only mask 73 matches, so only title is
        // rewritten.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 100) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == 189) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId == 170) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        } else if (fieldId == 140) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        } else if (fieldId != 12) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        int messageStatusGetMessageStatus;
        int messageTextColor;
        String organizationNameGetOrganizationName;
        String timeGetTime;
        Drawable avatarResourceGetAvatarResourceAvatarPlaceholder;
        String avatarUrlGetAvatarUrl;
        ClickListener messageOnMsgMessageViewViewOnClickListener;
        LongClickListener messageOnMsgMessageViewViewOnLongClickListener;
        int messageBadgeReadVISIBLEGONE;
        Message2 bodyGetMessageText;
        boolean messageBadgeRead;
        String quotedNameGetQuotedName;
        String lastMessageGetLastMessage;
        synchronized (this) {
            // The snapshot and clear happen in one locked step. A change that arrives while views
            // are being written sets fresh bits and gets its own pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        GroupChatMessageViewModel message = this.mMessage;
        // 127 covers bits 1 to 64. With none of them set, no getter is called.
        if ((dirtyFlags & 127) != 0) {
            // Mask 65 is bit 1 or the full-rebind bit, and body, name, reply text, time colour and
            // both row listeners share it. A null message yields null values and null listeners,
            // which removes the listeners from the row.
            if ((dirtyFlags & 65) == 0 || message == null) {
                messageTextColor = 0;
                quotedNameGetQuotedName = null;
                messageOnMsgMessageViewViewOnLongClickListener = null;
                lastMessageGetLastMessage = null;
                messageOnMsgMessageViewViewOnClickListener = null;
                bodyGetMessageText = null;
            } else {
                messageTextColor = message.getTextColor();
                quotedNameGetQuotedName = message.getQuotedName();
                // The listener object is kept across passes and only re-pointed at the current
                // message. bind returns null for a null message, so a listener with nothing to
                // call is never attached.
                if (this.mMessageOnMsgMessageViewViewOnLongClickListener == null) {
                    messageOnMsgMessageViewViewOnLongClickListener = new LongClickListener();
                    this.mMessageOnMsgMessageViewViewOnLongClickListener = messageOnMsgMessageViewViewOnLongClickListener;
                } else {
                    messageOnMsgMessageViewViewOnLongClickListener = this.mMessageOnMsgMessageViewViewOnLongClickListener;
                }
                messageOnMsgMessageViewViewOnLongClickListener = messageOnMsgMessageViewViewOnLongClickListener.bind(message);
                lastMessageGetLastMessage = message.getLastMessage();
                bodyGetMessageText = message.getMessage();
                if (this.mMessageOnMsgMessageViewViewOnClickListener == null) {
                    messageOnMsgMessageViewViewOnClickListener = new ClickListener();
                    this.mMessageOnMsgMessageViewViewOnClickListener = messageOnMsgMessageViewViewOnClickListener;
                } else {
                    messageOnMsgMessageViewViewOnClickListener = this.mMessageOnMsgMessageViewViewOnClickListener;
                }
                messageOnMsgMessageViewViewOnClickListener = messageOnMsgMessageViewViewOnClickListener.bind(message);
            }
            // 67 adds bit 2, so a change to property 100 refreshes only the time text.
            if ((dirtyFlags & 67) == 0 || message == null) {
                timeGetTime = null;
            } else {
                timeGetTime = message.getTime();
            }
            // 69 adds bit 4 for property 189. A read badge gives visibility 0 (View.VISIBLE); an
            // unread badge or no message gives 8 (View.GONE).
            if ((dirtyFlags & 69) != 0) {
                if (message != null) {
                    messageBadgeRead = message.isBadgeRead();
                } else {
                    messageBadgeRead = false;
                }
                if ((dirtyFlags & 69) != 0) {
                    if (messageBadgeRead) {
                        dirtyFlags |= 256;
                    } else {
                        dirtyFlags |= 128;
                    }
                }
                messageBadgeReadVISIBLEGONE = messageBadgeRead ? 0 : 8;
            } else {
                messageBadgeRead = false;
                messageBadgeReadVISIBLEGONE = 0;
            }
            // 73 adds bit 8 (property 170) for the organization name, which is shown in title.
            if ((dirtyFlags & 73) == 0 || message == null) {
                organizationNameGetOrganizationName = null;
            } else {
                organizationNameGetOrganizationName = message.getOrganizationName();
            }
            // 97 adds bit 32 (property 12) for the status image in mboundView9. A null message
            // gives resource 0.
            if ((dirtyFlags & 97) == 0 || message == null) {
                messageStatusGetMessageStatus = 0;
            } else {
                messageStatusGetMessageStatus = message.getMessageStatus();
            }
            // 81 adds bit 16 (property 140). The avatar URL and placeholder are read together
            // because loadAvatar takes both.
            if ((dirtyFlags & 81) == 0 || message == null) {
                avatarResourceGetAvatarResourceAvatarPlaceholder = null;
                avatarUrlGetAvatarUrl = null;
            } else {
                avatarResourceGetAvatarResourceAvatarPlaceholder = message.getAvatarPlaceholder();
                avatarUrlGetAvatarUrl = message.getAvatarUrl();
            }
        } else {
            // Nothing is dirty, so these defaults only satisfy definite assignment. Every write
            // below is gated by a mask that is also zero here.
            timeGetTime = null;
            organizationNameGetOrganizationName = null;
            quotedNameGetQuotedName = null;
            messageTextColor = 0;
            messageStatusGetMessageStatus = 0;
            avatarResourceGetAvatarResourceAvatarPlaceholder = null;
            avatarUrlGetAvatarUrl = null;
            messageOnMsgMessageViewViewOnClickListener = null;
            messageBadgeReadVISIBLEGONE = 0;
            messageOnMsgMessageViewViewOnLongClickListener = null;
            bodyGetMessageText = null;
            lastMessageGetLastMessage = null;
        }
        // Each write reuses the mask that computed its value, so a view is touched only when its
        // inputs may have changed.
        if ((dirtyFlags & 69) != 0) {
            this.mboundView6.setVisibility(messageBadgeReadVISIBLEGONE);
        }
        if ((dirtyFlags & 97) != 0) {
            ImageBinding.setImageResource(this.mboundView9, messageStatusGetMessageStatus);
        }
        if ((dirtyFlags & 65) != 0) {
            GroupChatMessageViewModel.setMessageTextWithMentions(this.body, bodyGetMessageText);
            TextViewBindingAdapter.setText(this.name, quotedNameGetQuotedName);
            // Under mask 65 the time view gets only its colour. Its text is written separately
            // under mask 67.
            this.time.setTextColor(messageTextColor);
            this.messageItemLayout.setOnClickListener(messageOnMsgMessageViewViewOnClickListener);
            this.messageItemLayout.setOnLongClickListener(messageOnMsgMessageViewViewOnLongClickListener);
            TextViewBindingAdapter.setText(this.replyMessage, lastMessageGetLastMessage);
        }
        if ((dirtyFlags & 73) != 0) {
            TextViewBindingAdapter.setText(this.title, organizationNameGetOrganizationName);
        }
        if ((dirtyFlags & 67) != 0) {
            TextViewBindingAdapter.setText(this.time, timeGetTime);
        }
        // Bit 64 comes only from invalidateAll. The avatar listener is therefore attached on the
        // first pass and on full rebinds, not on ordinary property changes.
        if ((dirtyFlags & 64) != 0) {
            this.icon.setOnClickListener(this.mboundView11);
        }
        if ((dirtyFlags & 81) != 0) {
            ContactAvatarViewModel.loadAvatar(this.icon, avatarUrlGetAvatarUrl, avatarResourceGetAvatarResourceAvatarPlaceholder);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        GroupChatMessageViewModel message = this.mMessage;
        if (message != null) {
            message.onAvatarClick();
        }
    }

    /**
     * Row click listener reused across passes. executeBindings attaches it only after bind was
     * given a non-null message, so onClick has a message to forward to.
     */
    public static class ClickListener implements View.OnClickListener {
        private GroupChatMessageViewModel value;

        public ClickListener bind(GroupChatMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onMessageClick(arg0);
        }
    }

    /**
     * Long-click counterpart. Its result comes straight from onMessageLongClick and tells the view
     * whether the long press was consumed.
     */
    public static class LongClickListener implements View.OnLongClickListener {
        private GroupChatMessageViewModel value;

        public LongClickListener bind(GroupChatMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public boolean onLongClick(View arg0) {
            return this.value.onMessageLongClick(arg0);
        }
    }
}
