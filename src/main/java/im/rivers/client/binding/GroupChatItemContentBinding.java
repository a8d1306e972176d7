/*
 * Binds a MentionItemViewModel to a row made of an avatar, a name and a clickable root layout.
 * setItem, or setVariable with id 7, stores the model, observes it in slot 0 and sets bit 0. Later
 * property changes on the model come back through onFieldChange and set bit 1 or bit 2.
 * executeBindings takes and clears the flags under the lock, then updates each view only when a
 * bit it depends on is set. One ItemClickListener is kept per binding and pointed at the current
 * item on each pass.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.MentionItemViewModel;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;

public class GroupChatItemContentBinding extends GroupChatItemBinding {
    private static final IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = null;
    /**
     * Created on the first pass that needs a listener and reused after that.
     */
    private ItemClickListener clickHandler;
    // bit 0: item, bit 1: avatar fields, bit 2: display name, bit 3: full rebind
    private long dirtyFlags;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 3 alone enters every branch of executeBindings, because each of the masks 0x9,
            // 0xB and 0xD includes it.
            this.dirtyFlags = 8L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setItem(final MentionItemViewModel item) {
        // Observing the model in local slot 0 makes its property changes reach onFieldChange with
        // localFieldId 0.
        this.updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (7 == variableId) {
            setItem((MentionItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default: {
                return false;
            }
            case 0: {
                return this.onItemFieldChanged((MentionItemViewModel) object, fieldId);
            }
        }
    }

    private boolean onItemFieldChanged(final MentionItemViewModel mentionItemViewModel, final int fieldId) {
        // Field id 0 marks the whole item dirty, 140 sets only the avatar bit and 76 only the name
        // bit. A true result makes the base class request a rebind; any other id returns false and
        // causes none.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                return true;
            }
        }
        if (fieldId == 140) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
                return true;
            }
        }
        if (fieldId == 76) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing under the lock before touching views means a change that arrives mid-pass
            // sets fresh bits for the next pass instead of being lost.
            this.dirtyFlags = 0L;
        }
        final MentionItemViewModel item = this.item;
        ItemClickListener listener = null;
        String displayName;
        String smallImageUrl;
        Drawable avatarDrawable;
        if ((dirtyFlags & 0xFL) != 0x0L) {
            // Example: only field 76 changed, so the flags are 0x4. 0x4 & 0xD is nonzero and the
            // name is read, while 0x4 & 0xB and 0x4 & 0x9 are zero, so the avatar and the listener
            // keep their current state.
            displayName = (dirtyFlags & 0xDL) != 0x0L && item != null ? item.getName() : null;
            if ((dirtyFlags & 0xBL) != 0x0L && item != null) {
                smallImageUrl = item.getSmallImageUrl();
                avatarDrawable = item.getAvatar();
            } else {
                smallImageUrl = null;
                avatarDrawable = null;
            }
            if ((dirtyFlags & 0x9L) != 0x0L && item != null) {
                ItemClickListener clickHandler = this.clickHandler;
                if (clickHandler == null) {
                    clickHandler = new ItemClickListener();
                    this.clickHandler = clickHandler;
                }
                listener = clickHandler.bindItem(item);
            }
        } else {
            displayName = null;
            smallImageUrl = null;
            avatarDrawable = null;
        }
        // With a null item the listener stays null, so the root's click listener is cleared.
        if ((0x9L & dirtyFlags) != 0x0L) {
            this.rootLayout.setOnClickListener(listener);
        }
        if ((0xBL & dirtyFlags) != 0x0L) {
            ContactAvatarViewModel.loadAvatar(this.avatar, smallImageUrl, avatarDrawable);
        }
        if ((dirtyFlags & 0xDL) != 0x0L) {
            TextViewBindingAdapter.setText(this.name, displayName);
        }
    }

    public GroupChatItemContentBinding(final DataBindingComponent f, final View view) {
        this(f, view, ViewDataBinding.mapBindings(f, view, 3, GroupChatItemContentBinding.includes, GroupChatItemContentBinding.viewIdMap));
    }

    private GroupChatItemContentBinding(final DataBindingComponent f, final View view, final Object[] array) {
        // Slot 0 is the root, slot 1 the avatar and slot 2 the name, the three entries mapBindings
        // found by tag. localFieldCount 1 reserves the single observed slot that setItem uses.
        super(f, view, 1, (ConstraintLayout) array[0], (RoundedImageView) array[1], (TextView) array[2]);
        this.dirtyFlags = -1L;
        // The tags used for mapping are cleared, and then the root is tagged with this binding.
        // invalidateAll turns the initial -1 into bit 3, so the first pass sets every view.
        this.rootLayout.setTag((Object) null);
        this.avatar.setTag((Object) null);
        this.name.setTag((Object) null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    public static class ItemClickListener implements View.OnClickListener {
        private MentionItemViewModel item;

        public ItemClickListener bindItem(final MentionItemViewModel item) {
            this.item = item;
            // Returning null for a null item leaves the root without a listener rather than with
            // one that has no item.
            if (item == null) {
                return null;
            }
            return this;
        }

        @Override
        public void onClick(final View view) {
            this.item.onContactClick(view);
        }
    }
}
