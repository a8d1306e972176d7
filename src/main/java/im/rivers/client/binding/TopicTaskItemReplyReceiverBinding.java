/*
 * Binds a GroupChatMessageViewModel to a reply-style message row showing the sender name, avatar,
 * message text, a reply preview and a badge, and redraws parts of the row as the model's
 * properties change. setItem and onChangeItem record pending work as bits in dirtyFlags and
 * request a rebind. executeBindings takes and clears the bits under a lock, then reads and writes
 * only what those bits select. Content clicks and long clicks go back to the model through two
 * listener objects cached on the binding.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.backend.message.Message2;
import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;
import im.rivers.client.util.ImageBinding;

public class TopicTaskItemReplyReceiverBinding  extends BaseMessageBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the message_window id to slot 10. That slot is passed up as footerLayout, which is why
     * footerLayout is the one base view whose tag is not cleared below.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.message_window, 10);
    }

    /**
     * Bits: 1 is the whole item, 2 display name, 4 editable state, 8 time text, 16 avatar, 32
     * badge and 64 a full refresh.
     */
    private long dirtyFlags;
    private TopicTaskItemReplyReceiverBinding.TextMessageLongClickListener longClickListener;
    private TopicTaskItemReplyReceiverBinding.TextMessageClickListener clickListener;
    /**
     * image6 (slot 6) and image8 (slot 9) have no base-class field; image6 follows the editable
     * state and image8 shows the badge resource.
     */
    private final ImageView image6;
    private final ImageView image8;

    public TopicTaskItemReplyReceiverBinding(DataBindingComponent bindingComponent, View root) {
        // Eleven slots, indices 0 to 10, with slot 10 supplied through sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private TopicTaskItemReplyReceiverBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves the one observable slot that setItem uses; a cast fails at construction if the
        // layout holds a different view class at that index.
        super(bindingComponent, root, 1,
                (FrameLayout) bindings[0],
                (EmojiTextView) bindings[5],
                (TextView) bindings[7],
                (TextView) bindings[1],
                (LinearLayout) bindings[10],
                (LinearLayout) bindings[2],
                (EmojiTextView) bindings[4],
                (TextView) bindings[3],
                (RoundedImageView) bindings[8]);
        this.dirtyFlags = -1L;
        this.image6 = (ImageView) bindings[6];
        this.image6.setTag(null);
        this.image8 = (ImageView) bindings[9];
        this.image8.setTag(null);
        this.container.setTag(null);
        this.messageText.setTag(null);
        this.timeText.setTag(null);
        this.nameText.setTag(null);
        this.contentLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.avatarImage.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 64 lies in every mask in executeBindings, so it alone forces a complete redraw.
            this.dirtyFlags = 64L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void setItem(GroupChatMessageViewModel item) {
        // Registers the item in slot 0 and drops any earlier registration; a null item leaves
        // nothing observed.
        this.updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        // Announces the change under the same id that setVariable accepts.
        this.notifyPropertyChanged(45);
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
        boolean _invalidated = false;
        switch (localFieldId) {
            case 0: {
                _invalidated = this.onChangeItem((GroupChatMessageViewModel) object, fieldId);
                return _invalidated;
            }
        }
        return false;
    }

    // fieldId values are the generated BR ids of the bound properties
    private boolean onChangeItem(GroupChatMessageViewModel item, int fieldId) {
        // Known ids map to single bits and return true, which requests a rebind; fieldId 0 covers
        // the whole item. Example: id 189 sets bit 4, found only in masks 127 and 69, so just
        // image6's visibility is recomputed.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == 100) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
            return true;
        } else if (fieldId == 189) {
            synchronized (this) {
                this.dirtyFlags |= 4L;
            }
            return true;
        } else if (fieldId == 170) {
            synchronized (this) {
                this.dirtyFlags |= 8L;
            }
            return true;
        } else if (fieldId == 140) {
            synchronized (this) {
                this.dirtyFlags |= 16L;
            }
            return true;
        } else if (fieldId == 12) {
            synchronized (this) {
                this.dirtyFlags |= 32L;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot, then reset under the lock, so a change made during this pass is kept for
            // the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        GroupChatMessageViewModel item = this.item;
        Message2 itemMessage = null;
        int assignedVisibilityItem = 0;
        String nameItem = null;
        int textColorItem = 0;
        String timeLabelItem = null;
        String statusItem = null;
        int donwloadBadgeItem = 0;
        TopicTaskItemReplyReceiverBinding.TextMessageClickListener bgClicks = null;
        String avatarURLItem = null;
        String subtitleItem = null;

        Drawable avatarDrawableItem = null;
        TopicTaskItemReplyReceiverBinding.TextMessageLongClickListener itemLongClick = null;
        // Each inner mask is 64 plus 1 plus at most one property bit, so a new item or a full
        // refresh recomputes every value.
        if ((dirtyFlags & 127L) != 0L) {
            if ((dirtyFlags & 65L) != 0L) {
                if (item != null) {
                    textColorItem = item.getTextColor();
                    statusItem = item.getReplyPreview();
                    TopicTaskItemReplyReceiverBinding.TextMessageLongClickListener itemLongClickEventHandler = this.longClickListener;
                    if (this.longClickListener == null) {
                        itemLongClickEventHandler = new TopicTaskItemReplyReceiverBinding.TextMessageLongClickListener();
                        this.longClickListener = itemLongClickEventHandler;
                    }
                    itemLongClick = itemLongClickEventHandler.bind(item);
                    timeLabelItem = item.getReplyText();
                    itemMessage = item.getMessage();
                    TopicTaskItemReplyReceiverBinding.TextMessageClickListener bgClickEventHandler = this.clickListener;
                    if (this.clickListener == null) {
                        bgClickEventHandler = new TopicTaskItemReplyReceiverBinding.TextMessageClickListener();
                        this.clickListener = bgClickEventHandler;
                    }
                    bgClicks = bgClickEventHandler.bind(item);
                }
            }
            if ((dirtyFlags & 67L) != 0L) {
                if (item != null) {
                    nameItem = item.getDisplayName();
                }
            }
            // Mask 69 selects a new item, a full refresh or bit 4 from onChangeItem.
            long bindingFields = dirtyFlags & 69L;
            boolean editableItem = false;
            if (bindingFields != 0L) {
                if (item != null) {
                    editableItem = item.isEditable();
                }
                if ((dirtyFlags & 69L) != 0L) {
                    if (editableItem) {
                        dirtyFlags |= 256L;
                    } else {
                        dirtyFlags |= 128L;
                    }
                }

                // A null item reads as not editable, so image6 is GONE and takes no space.
                assignedVisibilityItem = editableItem ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 73L) != 0L) {
                if (item != null) {
                    subtitleItem = item.getTimeText();
                }
            }
            if ((dirtyFlags & 97L) != 0L) {
                if (item != null) {
                    donwloadBadgeItem = item.getBadgeResource();
                }
            }
            if ((dirtyFlags & 81L) != 0L) {
                if (item != null) {
                    avatarDrawableItem = item.getAvatarDrawable();
                    avatarURLItem = item.getAvatarUrl();
                }
            }
        }
        if ((dirtyFlags & 69L) != 0L) {
            this.image6.setVisibility(assignedVisibilityItem);
        }
        if ((dirtyFlags & 97L) != 0L) {
            ImageBinding.setImageResource(this.image8, donwloadBadgeItem);
        }
        // nameText takes its colour here and its text in the mask 67 block below, so a new item
        // gets both in the same pass. A null item passes null listeners, detaching both from
        // contentLayout.
        if ((dirtyFlags & 65L) != 0L) {
            GroupChatMessageViewModel.setMessageTextWithMentions(this.messageText, itemMessage);
            this.nameText.setTextColor(textColorItem);
            this.contentLayout.setOnClickListener(bgClicks);
            this.contentLayout.setOnLongClickListener(itemLongClick);
            TextViewBindingAdapter.setText(this.titleText, statusItem);
            TextViewBindingAdapter.setText(this.subtitleText, timeLabelItem);
        }
        if ((dirtyFlags & 73L) != 0L) {
            TextViewBindingAdapter.setText(this.timeText, subtitleItem);
        }
        if ((dirtyFlags & 67L) != 0L) {
            TextViewBindingAdapter.setText(this.nameText, nameItem);
        }
        if ((dirtyFlags & 81L) != 0L) {
            // The URL and the drawable share bit 16 and are always reloaded together.
            ContactAvatarViewModel.loadAvatar(this.avatarImage, avatarURLItem, avatarDrawableItem);
        }
    }


    /**
     * Cached on the binding and repointed by bind on every new item; bind returns null for a null
     * item, so nothing is attached.
     */
    public static class TextMessageClickListener implements View.OnClickListener {
        private GroupChatMessageViewModel item;

        public TopicTaskItemReplyReceiverBinding.TextMessageClickListener bind(GroupChatMessageViewModel value) {
            this.item = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // item is non-null here, since the listener is attached only when bind returned this.
            this.item.onContentClicked(view);
        }
    }

    public static class TextMessageLongClickListener implements View.OnLongClickListener {
        private GroupChatMessageViewModel item;

        public TopicTaskItemReplyReceiverBinding.TextMessageLongClickListener bind(GroupChatMessageViewModel value) {
            this.item = value;
            return value == null ? null : this;
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning the model's result lets the model decide whether the long press is
            // consumed.
            return this.item.onContentLongClicked(view);
        }
    }
}
