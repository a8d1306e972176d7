/*
 * Binds a GroupChatMessageViewModel to a link-message row and keeps the row in step with the
 * model's property changes. setItem or an observed property change sets bits in dirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits and updates only the views
 * whose bits are set. After construction, every read and write of the shared flag word happens
 * under a lock on the binding. Two small listener classes, created once and rebound to each new
 * item, forward content clicks and long clicks to the model.
 */
package im.rivers.client.binding;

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
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;
import im.rivers.client.util.ImageBinding;

public class LinkMessageBinding extends BaseLinkMessageBinding{

    /**
     * Both are null: there are no included layouts, and no view is located by id, so mapBindings
     * fills the array from the layout's own binding markers.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit set of pending work: 1 is the whole item, 2, 4 and 8 are single properties from
     * onChangeItem, and 16 is a full refresh from invalidateAll; zero means nothing is left to
     * redraw.
     */
    private long dirtyFlags;

    private LinkMessageBinding.LinkMessageClickListener clickListener;
    private LinkMessageBinding.LinkMessageLongClickListener longClickListener;

    /**
     * Held here because the base class has no field for the slot 5 view; its visibility follows
     * the item's editable state.
     */
    private final ImageView imageview6;

    public LinkMessageBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private LinkMessageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves one observable slot, slot 0, which setItem fills. Each cast throws
        // ClassCastException if the layout holds a different view class at that index.
        super(bindingComponent, root, 1,
                (FrameLayout) bindings[0],
                (ImageView) bindings[7],
                (EmojiTextView) bindings[4],
                (TextView) bindings[6],
                (LinearLayout) bindings[1],
                (EmojiTextView) bindings[3],
                (TextView) bindings[2]);
        // invalidateAll at the end of the constructor replaces this all-ones value with 16.
        this.dirtyFlags = -1L;
        this.imageview6 = (ImageView) bindings[5];
        this.imageview6.setTag(null);
        this.container.setTag(null);
        this.avatarImage.setTag(null);
        this.messageText.setTag(null);
        this.timeText.setTag(null);
        this.contentLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The value is assigned rather than ORed in, since 16 alone is contained in every mask
            // in executeBindings and so already forces a complete redraw.
            this.dirtyFlags = 16L;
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
        // Slot 0 now listens to this item in place of any earlier one, so the item's property
        // changes reach onFieldChange; a null item just leaves nothing observed.
        this.updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        // Uses the same variable id that setVariable accepts, so observers of this binding hear
        // that the item changed.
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
        // Each known id sets its own bit and returns true, which makes the base class request a
        // rebind; fieldId 0 means every property changed and marks the whole item. Example:
        // fieldId 170 sets bit 4, which in executeBindings matches masks 31 and 21 only, so just
        // timeText is redrawn.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == 189) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
            return true;
        } else if (fieldId == 170) {
            synchronized (this) {
                this.dirtyFlags |= 4L;
            }
            return true;
        } else if (fieldId == 220) {
            synchronized (this) {
                this.dirtyFlags |= 8L;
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
            // Copying and resetting under the lock means a change that arrives during this pass
            // sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        GroupChatMessageViewModel item = this.item;
        // These defaults stand when item is null: GONE for the editable image, null texts and
        // listeners, and icon 0.
        int assignedVisibilityItem = 0;
        String timeTextItem = null;
        int avatarIconItem = 0;
        String subtitleItem = null;
        Message2 itemMessage = null;
        String titleItem = null;
        LinkMessageBinding.LinkMessageClickListener bgClicks = null;
        boolean editableItem = false;
        LinkMessageBinding.LinkMessageLongClickListener itemLongClick = null;
        // Mask 31 covers all five bits. Each inner mask is 16 plus 1 plus at most one property bit
        // (19 adds 2, 21 adds 4, 25 adds 8, 17 adds none), so a new item or a full refresh reloads
        // everything.
        if ((dirtyFlags & 31L) != 0L) {
            if ((dirtyFlags & 19L) != 0L) {
                if (item != null) {
                    editableItem = item.isEditable();
                }
                if ((dirtyFlags & 19L) != 0L) {
                    if (editableItem) {
                        dirtyFlags |= 64L;
                    } else {
                        dirtyFlags |= 32L;
                    }
                }

                assignedVisibilityItem = editableItem ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 21L) != 0L) {
                if (item != null) {
                    timeTextItem = item.getTimeText();
                }
            }
            if ((dirtyFlags & 25L) != 0L) {
                if (item != null) {
                    avatarIconItem = item.getAvatarIcon();
                }
            }
            if ((dirtyFlags & 17L) != 0L) {
                if (item != null) {
                    subtitleItem = item.getReplyPreview();
                    LinkMessageBinding.LinkMessageLongClickListener itemLongClickEventHandler = this.longClickListener;
                    if (this.longClickListener == null) {
                        itemLongClickEventHandler = new LinkMessageBinding.LinkMessageLongClickListener();
                        this.longClickListener = itemLongClickEventHandler;
                    }
                    itemLongClick = itemLongClickEventHandler.bind(item);
                    titleItem = item.getReplyText();
                    itemMessage = item.getMessage();
                    LinkMessageBinding.LinkMessageClickListener bgClickEventHandler = this.clickListener;
                    if (this.clickListener == null) {
                        bgClickEventHandler = new LinkMessageBinding.LinkMessageClickListener();
                        this.clickListener = bgClickEventHandler;
                    }
                    bgClicks = bgClickEventHandler.bind(item);
                }
            }
        }
        // Views are written only for bits present in the snapshot; for example, a change that set
        // only bit 8 reaches just the avatar image, through mask 25.
        if ((dirtyFlags & 19L) != 0L) {
            this.imageview6.setVisibility(assignedVisibilityItem);
        }
        if ((dirtyFlags & 25L) != 0L) {
            ImageBinding.setImageResource(this.avatarImage, avatarIconItem);
        }
        // Mask 17 fires only on a new item or a full refresh, so the message, both reply texts and
        // both content listeners are reset together; a null item passes null listeners, which
        // detaches them.
        if ((dirtyFlags & 17L) != 0L) {
            GroupChatMessageViewModel.setMessageTextWithMentions(this.messageText, itemMessage);
            this.contentLayout.setOnClickListener(bgClicks);
            this.contentLayout.setOnLongClickListener(itemLongClick);
            TextViewBindingAdapter.setText(this.titleText, subtitleItem);
            TextViewBindingAdapter.setText(this.subtitleText, titleItem);
        }
        if ((dirtyFlags & 21L) != 0L) {
            TextViewBindingAdapter.setText(this.timeText, timeTextItem);
        }
    }


    /**
     * One instance is kept across rebinds and repointed by bind, so it serves every item the row
     * shows.
     */
    public static class LinkMessageClickListener implements View.OnClickListener {
        private GroupChatMessageViewModel item;

        public LinkMessageClickListener bind(GroupChatMessageViewModel value) {
            this.item = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Attached only when bind returned this, which requires a non-null item.
            this.item.onContentClicked(view);
        }
    }

    public static class LinkMessageLongClickListener implements View.OnLongClickListener {
        private GroupChatMessageViewModel item;

        public LinkMessageBinding.LinkMessageLongClickListener bind(GroupChatMessageViewModel value) {
            this.item = value;
            return value == null ? null : this;
        }

        @Override
        public boolean onLongClick(View view) {
            // The model's return value decides whether the long click is consumed.
            return this.item.onContentLongClicked(view);
        }
    }
}
