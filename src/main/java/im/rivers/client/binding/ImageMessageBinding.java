/*
 * Binds an image message row to a ChatMessageViewModel. setItem starts observing the model,
 * onChangeItem records each notified property id as a bit of mDirtyFlags, and executeBindings
 * reads the model and updates only the views whose masks match. Bit 0x1 (item replaced) and bit
 * 0x20 (invalidateAll) appear in every mask. The message text and the click and long-click
 * listeners on replyLayout depend on no property bit, so they change only when the item is
 * replaced or everything is invalidated. Two reusable listener objects forward clicks to the
 * model.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.backend.message.Message2;
import im.rivers.client.R;
import im.rivers.client.adapters.ChatMessageViewModel;

public class ImageMessageBinding extends TextMessageBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ImageView imageView;
    /**
     * Both listeners are created on first need in executeBindings and kept for later items; only
     * their item reference is swapped.
     */
    private ImageLongClickListener longClickListener;
    private ImageClickListener clickListener;
    /**
     * All bits stay set until the constructor's invalidateAll narrows them to 0x20.
     */
    private long mDirtyFlags = -1L;

    static {
        // There are no included layouts. Image_layout and image_id are found by id in slots 7 and
        // 8, after slots 0 to 6.
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.Image_layout, 7);
        ImageMessageBinding.sViewsWithIds.put(R.id.image_id, 8);
    }

    public ImageMessageBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, ImageMessageBinding.sIncludes, ImageMessageBinding.sViewsWithIds));
    }

    private ImageMessageBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // Slots: 0 container, 1 replyLayout, 2 replyText, 3 replyPreview, 4 messageText, 5
        // imageView, 6 timeText, 7 imageLayout, 8 imageIcon. The 1 counts the item at local field
        // 0.
        super(bindingComponent, root, 1, (RelativeLayout) bindings[7], (FrameLayout) bindings[0], (ImageView) bindings[8], (EmojiTextView) bindings[4], (TextView) bindings[3], (TextView) bindings[6], (LinearLayout) bindings[1], (TextView) bindings[2]);
        this.container.setTag(null);
        this.imageView = (ImageView) bindings[5];
        this.imageView.setTag(null);
        this.messageText.setTag(null);
        this.replyPreview.setTag(null);
        this.timeText.setTag(null);
        this.replyLayout.setTag(null);
        this.replyText.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 32 is 0x20, the bit every mask in executeBindings includes, so the next pass
            // rewrites every bound view.
            this.mDirtyFlags = 32L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setItem(@Nullable final ChatMessageViewModel Item) {
        // Moves observation to the new item at local field 0; a null item only unregisters the old
        // one.
        this.updateRegistration(0, Item);
        this.item = Item;
        synchronized (this) {
            // Bit 0x1 is in every mask, so a new item refreshes all bound views.
            // notifyPropertyChanged(45) signals that variable 45 changed.
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(45);
        super.requestRebind();
    }

    /**
     * Only variable 45 is accepted, and its value must be a ChatMessageViewModel or null,
     * otherwise the cast throws. Other ids return false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (45 == variableId) {
            setItem((ChatMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0: {
                return this.onChangeItem((ChatMessageViewModel) object, fieldId);
            }
            default: {
                return false;
            }
        }
    }

    // Each observed property id of the item sets its own dirty bit.
    private boolean onChangeItem(final ChatMessageViewModel Item, final int fieldId) {
        // Mapping: 0 to 0x1, 27 to 0x2, 6 to 0x4, 189 to 0x8, 170 to 0x10. Other ids return false
        // and cause no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == 27) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        if (fieldId == 6) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        if (fieldId == 189) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        if (fieldId == 170) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock, so a notification arriving mid-pass sets bits for the
        // next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // With a null item all values keep their defaults: null texts and message, no listeners,
        // and imageView hidden.
        final ChatMessageViewModel item = this.item;
        int itemItemIsReadOnlyImageViewVisible2 = 0;
        String timeText = null;
        String replyPreview = null;
        ImageClickListener itemItemReplyClick = null;
        String replyText = null;
        Message2 message = null;
        ImageLongClickListener itemItemLongClick = null;
        // 0x3f covers bits 0x1 to 0x20; if none is set, nothing is read.
        if ((dirtyFlags & 0x3fL) != 0x0L) {
            long imageViewVisibleMask = 0;
            // 0x29 = 0x20 | 0x8 | 0x1. Example: a property 189 change alone gives flags 0x8. 0x8 &
            // 0x29 is nonzero, while 0x31, 0x25, 0x21 and 0x23 all give 0, so only imageView
            // visibility is updated.
            imageViewVisibleMask = dirtyFlags & 0x29L;
            if (imageViewVisibleMask != 0x0L) {
                boolean itemIsReadOnly = false;
                if (item != null) {
                    itemIsReadOnly = item.isReadOnly();
                }
                if (imageViewVisibleMask != 0x0L) {
                    if (itemIsReadOnly) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }
                // View.VISIBLE (0) when the item is read-only, View.GONE (8) otherwise, including
                // for a null item.
                itemItemIsReadOnlyImageViewVisible2 = itemIsReadOnly ? 0 : 8;
            }
            // 0x31 adds bit 0x10 (property 170) for the time text.
            if ((dirtyFlags & 0x31L) != 0x0L) {
                if (item != null) {
                    timeText = item.getTimeText();
                }
            }
            // 0x25 adds bit 0x4 (property 6) for the reply preview.
            if ((dirtyFlags & 0x25L) != 0x0L) {
                if (item != null) {
                    replyPreview = item.getReplyPreview();
                }
            }
            // 0x21 contains no property bit, so the listeners and the Message2 are refreshed only
            // for a new item or a full invalidation. For a non-null item, both setItem calls
            // return the listener itself.
            if ((dirtyFlags & 0x21L) != 0x0L) {
                if (item != null) {
                    ImageLongClickListener imageLongClickListener = this.longClickListener;
                    if (imageLongClickListener == null) {
                        imageLongClickListener = new ImageLongClickListener();
                        this.longClickListener = imageLongClickListener;
                    }
                    itemItemLongClick = imageLongClickListener.setItem(item);
                    message = item.getMessage();
                    ImageClickListener imageClickListener = this.clickListener;
                    if (imageClickListener == null) {
                        imageClickListener = new ImageClickListener();
                        this.clickListener = imageClickListener;
                    }
                    itemItemReplyClick = imageClickListener.setItem(item);
                }
            }
            // 0x23 adds bit 0x2 (property 27) for the reply text.
            if ((dirtyFlags & 0x23L) != 0x0L) {
                if (item != null) {
                    replyText = item.getReplyText();
                }
            }
        }
        // Writes use the same masks as the reads above, so a view is set only when its value was
        // computed.
        if ((dirtyFlags & 0x29L) != 0x0L) {
            this.imageView.setVisibility(itemItemIsReadOnlyImageViewVisible2);
        }
        if ((dirtyFlags & 0x21L) != 0x0L) {
            // The message is applied through the static ChatMessageViewModel.setMessageText rather
            // than as plain text. Both listeners go on replyLayout.
            ChatMessageViewModel.setMessageText(this.messageText, message);
            this.replyLayout.setOnClickListener(itemItemReplyClick);
            this.replyLayout.setOnLongClickListener(itemItemLongClick);
        }
        if ((dirtyFlags & 0x25L) != 0x0L) {
            TextViewBindingAdapter.setText(this.replyPreview, replyPreview);
        }
        if ((dirtyFlags & 0x31L) != 0x0L) {
            TextViewBindingAdapter.setText(this.timeText, timeText);
        }
        if ((dirtyFlags & 0x23L) != 0x0L) {
            TextViewBindingAdapter.setText(this.replyText, replyText);
        }
    }

    /**
     * Click handler for replyLayout that forwards to the item's onReplyClicked. setItem returns
     * null for a null item so no listener is installed, which means onClick never sees a null
     * item.
     */
    public static class ImageClickListener implements View.OnClickListener {
        private ChatMessageViewModel item;

        public ImageClickListener setItem(final ChatMessageViewModel item) {
            this.item = item;
            return (item == null) ? null : this;
        }

        @Override
        public void onClick(final View view) {
            this.item.onReplyClicked(view);
        }
    }

    public static class ImageLongClickListener implements View.OnLongClickListener {
        private ChatMessageViewModel item;

        /**
         * Same null rule as ImageClickListener.setItem.
         */
        public ImageLongClickListener setItem(final ChatMessageViewModel item) {
            this.item = item;
            return (item == null) ? null : this;
        }

        /**
         * Returns the model's result, which tells Android whether the long click was consumed.
         */
        @Override
        public boolean onLongClick(final View view) {
            return this.item.onLongClicked(view);
        }
    }
}
