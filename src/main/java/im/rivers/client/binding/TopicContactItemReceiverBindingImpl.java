/*
 * Binds one GroupChatMessageViewModel to a contact row built on TopicContactItemReceiverBinding.
 * The row shows title and subtitle, organization name, time, a badge, two status images and an
 * avatar. setMessage and the property callbacks record changes as bits in mDirtyFlags.
 * executeBindings later snapshots and clears them under the lock, calls only the getters those
 * bits cover and writes only their views. Taps on the row go to a reused ContactClickListener, and
 * taps on the avatar reach onItemClick through an IndexedClickListener.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.listener.IndexedClickListener;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;
import im.rivers.client.util.ImageBinding;

public class TopicContactItemReceiverBindingImpl extends TopicContactItemReceiverBinding implements IndexedClickListener.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by id, with their bindings slots: 10 for contactIcon and 11 for contactButton.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Avatar click listener, built once in the constructor and attached to icon only under the
     * full-rebind bit 128.
     */
    private final View.OnClickListener mboundView11;
    /**
     * mboundView5 and mboundView6 show the message's title and subtitle. The base field title
     * shows the organization name instead.
     */
    private final TextView mboundView5;
    private final TextView mboundView6;
    private final ImageView mboundView9;
    private ContactClickListener mMessageOnClickAndroidViewViewOnClickListener;
    /**
     * Stale bits: 1 is a new message or whole-object change, 2 is property 100 (time), 4 is
     * property 189 (badge), 8 is property 170 (organization), 16 is property 220 (status
     * resource), 32 is property 140 (avatar), 64 is property 12 (message status) and 128 is a full
     * rebind. They are read and written only under this object's lock.
     */
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.contact_icon, 10);
        sViewsWithIds.put(R.id.contactButton, 11);
    }

    public TopicContactItemReceiverBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 12 slots: the tagged views at slots 0 to 9 plus the two found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private TopicContactItemReceiverBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the base constructor's parameter order, so slot 3 becomes badgeImage, slot
        // 7 statusIcon and slot 8 icon.
        super(bindingComponent, root, 1, (ImageButton) bindings[11], (RelativeLayout) bindings[10], (ImageView) bindings[3], (FrameLayout) bindings[0], (ImageView) bindings[7], (TextView) bindings[4], (TextView) bindings[2], (ConstraintLayout) bindings[1], (RoundedImageView) bindings[8]);
        this.mDirtyFlags = -1;
        // Clears each bound view's tag, once mapBindings has used it to find the view.
        this.badgeImage.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView9 = (ImageView) bindings[9];
        this.mboundView9.setTag(null);
        this.itemLayout.setTag(null);
        this.statusIcon.setTag(null);
        this.title.setTag(null);
        this.time.setTag(null);
        this.contactItem.setTag(null);
        this.icon.setTag(null);
        setRootTag(root);
        // Index 1 comes back as sourceId, which onItemClick ignores.
        this.mboundView11 = new IndexedClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask in executeBindings includes 128, so this one bit makes the next pass
            // refresh all views.
            this.mDirtyFlags = 128;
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
        // Moves the property listener in local slot 0 to the new message, so its notifications
        // reach onFieldChange.
        updateRegistration(0, Message);
        this.mMessage = Message;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // 45 is the variable id that setVariable maps to setMessage.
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
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered. Returning true makes the base class schedule a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeMessage((GroupChatMessageViewModel) object, fieldId);
            default:
                return false;
        }
    }

    // Each observed property of the message sets its own dirty bit.
    private boolean onChangeMessage(GroupChatMessageViewModel Message, int fieldId) {
        // Example: property 140 sets bit 32. On the next pass 32 & 161 is non-zero, so the avatar
        // URL and placeholder are re-read and loaded. Masks 129, 131, 133, 137, 145 and 193 give
        // zero, so those views stay as they are.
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
        } else if (fieldId == 220) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        } else if (fieldId == 140) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        } else if (fieldId != 12) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        Drawable avatarResourceGetAvatarResourceAvatarPlaceholder;
        int statusResourceGetStatusResource;
        String organizationNameGetOrganizationName;
        int messageStatusGetMessageStatus;
        String avatarUrlGetAvatarUrl;
        String timeGetTime;
        String titleGetTitle;
        int messageTextColor;
        String subTitleGetSubTitle;
        ContactClickListener messageOnClickAndroidViewViewOnClickListener;
        int messageBadgeReadVISIBLEGONE;
        boolean messageBadgeRead;
        synchronized (this) {
            // Snapshot and clear under the lock, so notifications arriving during the pass set
            // bits for the next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        GroupChatMessageViewModel message = this.mMessage;
        // 255 covers bits 1 to 128. With none set, no getter is called.
        if ((dirtyFlags & 255) != 0) {
            // 129 (bit 1 or a full rebind) gates title, subtitle, the time colour and the row
            // listener. A null message yields nulls, which removes the listener from contactItem.
            if ((dirtyFlags & 129) == 0 || message == null) {
                titleGetTitle = null;
                subTitleGetSubTitle = null;
                messageTextColor = 0;
                messageOnClickAndroidViewViewOnClickListener = null;
            } else {
                titleGetTitle = message.getTitle();
                messageTextColor = message.getTextColor();
                // The listener object survives across passes and is only re-pointed at the current
                // message by bind.
                if (this.mMessageOnClickAndroidViewViewOnClickListener == null) {
                    messageOnClickAndroidViewViewOnClickListener = new ContactClickListener();
                    this.mMessageOnClickAndroidViewViewOnClickListener = messageOnClickAndroidViewViewOnClickListener;
                } else {
                    messageOnClickAndroidViewViewOnClickListener = this.mMessageOnClickAndroidViewViewOnClickListener;
                }
                messageOnClickAndroidViewViewOnClickListener = messageOnClickAndroidViewViewOnClickListener.bind(message);
                subTitleGetSubTitle = message.getSubTitle();
            }
            if ((dirtyFlags & 131) == 0 || message == null) {
                timeGetTime = null;
            } else {
                timeGetTime = message.getTime();
            }
            // 133 adds bit 4. A read badge gives visibility 0 (View.VISIBLE); an unread badge or
            // no message gives 8 (View.GONE).
            if ((dirtyFlags & 133) != 0) {
                if (message != null) {
                    messageBadgeRead = message.isBadgeRead();
                } else {
                    messageBadgeRead = false;
                }
                if ((dirtyFlags & 133) != 0) {
                    if (messageBadgeRead) {
                        dirtyFlags |= 512;
                    } else {
                        dirtyFlags |= 256;
                    }
                }
                messageBadgeReadVISIBLEGONE = messageBadgeRead ? 0 : 8;
            } else {
                messageBadgeRead = false;
                messageBadgeReadVISIBLEGONE = 0;
            }
            if ((dirtyFlags & 137) == 0 || message == null) {
                organizationNameGetOrganizationName = null;
            } else {
                organizationNameGetOrganizationName = message.getOrganizationName();
            }
            // 145 adds bit 16 for statusIcon, and 193 below adds bit 64 for mboundView9. The two
            // images read different getters and default to resource 0.
            if ((dirtyFlags & 145) == 0 || message == null) {
                statusResourceGetStatusResource = 0;
            } else {
                statusResourceGetStatusResource = message.getStatusResource();
            }
            if ((dirtyFlags & 193) == 0 || message == null) {
                messageStatusGetMessageStatus = 0;
            } else {
                messageStatusGetMessageStatus = message.getMessageStatus();
            }
            // 161 adds bit 32. The URL and placeholder are fetched together because loadAvatar
            // takes both.
            if ((dirtyFlags & 161) == 0 || message == null) {
                avatarUrlGetAvatarUrl = null;
                avatarResourceGetAvatarResourceAvatarPlaceholder = null;
            } else {
                avatarResourceGetAvatarResourceAvatarPlaceholder = message.getAvatarPlaceholder();
                avatarUrlGetAvatarUrl = message.getAvatarUrl();
            }
        } else {
            // Nothing is dirty, so these defaults only satisfy definite assignment. Every write
            // below is gated by a mask that is zero here.
            avatarUrlGetAvatarUrl = null;
            titleGetTitle = null;
            timeGetTime = null;
            subTitleGetSubTitle = null;
            messageOnClickAndroidViewViewOnClickListener = null;
            organizationNameGetOrganizationName = null;
            avatarResourceGetAvatarResourceAvatarPlaceholder = null;
            messageBadgeReadVISIBLEGONE = 0;
            messageTextColor = 0;
            messageStatusGetMessageStatus = 0;
            statusResourceGetStatusResource = 0;
        }
        if ((dirtyFlags & 133) != 0) {
            this.badgeImage.setVisibility(messageBadgeReadVISIBLEGONE);
        }
        if ((dirtyFlags & 129) != 0) {
            TextViewBindingAdapter.setText(this.mboundView5, titleGetTitle);
            TextViewBindingAdapter.setText(this.mboundView6, subTitleGetSubTitle);
            // Only the colour of time is set here. Its text follows under mask 131.
            this.time.setTextColor(messageTextColor);
            this.contactItem.setOnClickListener(messageOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 193) != 0) {
            ImageBinding.setImageResource(this.mboundView9, messageStatusGetMessageStatus);
        }
        if ((dirtyFlags & 145) != 0) {
            ImageBinding.setImageResource(this.statusIcon, statusResourceGetStatusResource);
        }
        if ((dirtyFlags & 137) != 0) {
            TextViewBindingAdapter.setText(this.title, organizationNameGetOrganizationName);
        }
        if ((dirtyFlags & 131) != 0) {
            TextViewBindingAdapter.setText(this.time, timeGetTime);
        }
        // Bit 128 comes only from invalidateAll, so the avatar listener is attached on the first
        // pass and on full rebinds.
        if ((dirtyFlags & 128) != 0) {
            this.icon.setOnClickListener(this.mboundView11);
        }
        if ((dirtyFlags & 161) != 0) {
            ContactAvatarViewModel.loadAvatar(this.icon, avatarUrlGetAvatarUrl, avatarResourceGetAvatarResourceAvatarPlaceholder);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        // Reached through mboundView11 when the avatar is tapped. With no message bound, the tap
        // does nothing.
        GroupChatMessageViewModel message = this.mMessage;
        if (message != null) {
            message.onAvatarClick();
        }
    }

    /**
     * Reused row listener. executeBindings attaches it only after bind got a non-null message, so
     * onClick has a message to forward to onContactClick.
     */
    public static class ContactClickListener implements View.OnClickListener {
        private GroupChatMessageViewModel value;

        public ContactClickListener bind(GroupChatMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onContactClick(arg0);
        }
    }
}
