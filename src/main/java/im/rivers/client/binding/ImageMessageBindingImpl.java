/*
 * Binds one GroupChatMessageViewModel to a sender-side reply row built on
 * TopicContactItemReplySenderBinding. Property notifications and setMessage only set bits in
 * mDirtyFlags and request a rebind. executeBindings takes and clears the bits under the lock,
 * calls just the getters those bits cover and updates the matching views. Row clicks and long
 * clicks go to reused nested listeners that are re-pointed at the current message on each pass.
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

public class ImageMessageBindingImpl extends TopicContactItemReplySenderBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by resource id, with the bindings-array slot each takes: 8 for imageLayout and 9
     * for image.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Read-badge image held only by this class. The base binding does not expose it.
     */
    private final ImageView mboundView5;
    private ClickListener mMessageOnMsgMessageViewViewOnClickListener;
    private LongClickListener mMessageOnMsgMessageViewViewOnLongClickListener;
    /**
     * Stale-binding bits: 1 is a new message or whole-object change, 2 is property 189 (badge), 4
     * is property 170 (organization name), 8 is property 220 (status resource) and 16 is a full
     * rebind. They are read and written only under this object's lock.
     */
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.Image_layout, 8);
        sViewsWithIds.put(R.id.image_id, 9);
    }

    public ImageMessageBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 10 slots: the tagged views at slots 0 to 7 plus the two looked up by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ImageMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's parameter order, so slot 7 becomes statusIcon
        // and slot 9 becomes image.
        super(bindingComponent, root, 1, (RelativeLayout) bindings[8], (FrameLayout) bindings[0], (ImageView) bindings[9], (ImageView) bindings[7], (EmojiTextView) bindings[4], (TextView) bindings[3], (TextView) bindings[6], (LinearLayout) bindings[1], (TextView) bindings[2]);
        // invalidateAll below replaces this with 16.
        this.mDirtyFlags = -1;
        // Clears the tag each bound view carried, once mapBindings has used it to find the view.
        this.messageItemView.setTag(null);
        this.mboundView5 = (ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.statusIcon.setTag(null);
        this.body.setTag(null);
        this.name.setTag(null);
        this.title.setTag(null);
        this.messageItemLayout.setTag(null);
        this.replyMessage.setTag(null);
        setRootTag(root);
        // Schedules the first pass with every view stale.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 16 is part of every mask in executeBindings, so this one bit makes the next pass
            // refresh all views.
            this.mDirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setMessage(GroupChatMessageViewModel Message) {
        // Moves the property listener in local slot 0 to the new message, so its later
        // notifications reach onFieldChange.
        updateRegistration(0, Message);
        this.mMessage = Message;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // 45 is the only variable id that setVariable accepts.
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (45 == variableId) {
            setMessage((GroupChatMessageViewModel) variable);
        }
        else {
            // Unknown ids return false and leave the binding unchanged.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered. A true result from onChangeMessage makes the base class
        // schedule a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeMessage((GroupChatMessageViewModel) object, fieldId);
            default:
                return false;
        }
    }

    // Each observed property of the message sets its own dirty bit.
    private boolean onChangeMessage(GroupChatMessageViewModel Message, int fieldId) {
        // This row has no time, avatar or message-status property, and property 220 drives the
        // status icon. Example: property 220 sets bit 8. On the next pass 8 & 25 is non-zero while
        // 8 & 17, 8 & 19 and 8 & 21 are zero, so only getStatusResource is called and statusIcon
        // updated.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 189) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == 170) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId != 220) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        String organizationNameGetOrganizationName;
        String lastMessageGetLastMessage;
        int messageBadgeReadVISIBLEGONE;
        Message2 bodyGetMessageText;
        LongClickListener messageOnMsgMessageViewViewOnLongClickListener;
        ClickListener messageOnMsgMessageViewViewOnClickListener;
        String quotedNameGetQuotedName;
        boolean messageBadgeRead;
        int statusResourceGetStatusResource;
        synchronized (this) {
            // Snapshot and clear under the lock, so changes arriving mid-pass set bits for a later
            // pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        GroupChatMessageViewModel message = this.mMessage;
        // 31 covers bits 1 to 16. With none set, no getter is called.
        if ((dirtyFlags & 31) != 0) {
            // 19 is bit 1, bit 2 (property 189) or a full rebind. A read badge gives visibility 0
            // (View.VISIBLE); an unread badge or no message gives 8 (View.GONE).
            if ((dirtyFlags & 19) != 0) {
                if (message != null) {
                    messageBadgeRead = message.isBadgeRead();
                } else {
                    messageBadgeRead = false;
                }
                if ((dirtyFlags & 19) != 0) {
                    if (messageBadgeRead) {
                        dirtyFlags |= 64;
                    } else {
                        dirtyFlags |= 32;
                    }
                }
                messageBadgeReadVISIBLEGONE = messageBadgeRead ? 0 : 8;
            } else {
                messageBadgeRead = false;
                messageBadgeReadVISIBLEGONE = 0;
            }
            // 21 adds bit 4 for the organization name, which is shown in title.
            if ((dirtyFlags & 21) == 0 || message == null) {
                organizationNameGetOrganizationName = null;
            } else {
                organizationNameGetOrganizationName = message.getOrganizationName();
            }
            // 25 adds bit 8 for the status icon. A null message gives resource 0.
            if ((dirtyFlags & 25) == 0 || message == null) {
                statusResourceGetStatusResource = 0;
            } else {
                statusResourceGetStatusResource = message.getStatusResource();
            }
            // 17 (bit 1 or a full rebind) gates body, name, reply text and both row listeners.
            // With no message they are all null, which removes the listeners from the row.
            if ((dirtyFlags & 17) == 0 || message == null) {
                lastMessageGetLastMessage = null;
                bodyGetMessageText = null;
                messageOnMsgMessageViewViewOnLongClickListener = null;
                messageOnMsgMessageViewViewOnClickListener = null;
                quotedNameGetQuotedName = null;
            } else {
                quotedNameGetQuotedName = message.getQuotedName();
                // Listener objects persist across passes. bind re-points them at the current
                // message.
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
        } else {
            // Nothing is dirty, so these defaults only satisfy definite assignment. Each write
            // below is gated by a mask that is zero here.
            lastMessageGetLastMessage = null;
            messageBadgeReadVISIBLEGONE = 0;
            bodyGetMessageText = null;
            organizationNameGetOrganizationName = null;
            messageOnMsgMessageViewViewOnLongClickListener = null;
            messageOnMsgMessageViewViewOnClickListener = null;
            statusResourceGetStatusResource = 0;
            quotedNameGetQuotedName = null;
        }
        // Each write uses the same mask as the value it writes, so untouched inputs leave their
        // views alone.
        if ((dirtyFlags & 19) != 0) {
            this.mboundView5.setVisibility(messageBadgeReadVISIBLEGONE);
        }
        if ((dirtyFlags & 25) != 0) {
            ImageBinding.setImageResource(this.statusIcon, statusResourceGetStatusResource);
        }
        if ((dirtyFlags & 17) != 0) {
            GroupChatMessageViewModel.setMessageTextWithMentions(this.body, bodyGetMessageText);
            TextViewBindingAdapter.setText(this.name, quotedNameGetQuotedName);
            this.messageItemLayout.setOnClickListener(messageOnMsgMessageViewViewOnClickListener);
            this.messageItemLayout.setOnLongClickListener(messageOnMsgMessageViewViewOnLongClickListener);
            TextViewBindingAdapter.setText(this.replyMessage, lastMessageGetLastMessage);
        }
        if ((dirtyFlags & 21) != 0) {
            TextViewBindingAdapter.setText(this.title, organizationNameGetOrganizationName);
        }
    }

    /**
     * Reused row click listener. executeBindings attaches it only after bind received a non-null
     * message, so onClick has a message to call.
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
     * Long-click version. Whatever onMessageLongClick returns tells the view whether the press was
     * consumed.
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
