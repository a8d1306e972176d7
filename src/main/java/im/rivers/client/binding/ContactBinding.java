/*
 * Binds one contact row to a ChatMessageViewModel. setItem registers the model for change
 * notifications, each notified property id is recorded as a bit in mDirtyFlags, and
 * executeBindings reads the model and writes only the views whose bits are set. Bit 0x40, set by
 * invalidateAll, and bit 0x1, set when the item is replaced or sends a whole-object change, are
 * part of every mask, so either one refreshes all views. A single reused ContactClickListener
 * forwards row clicks to the model's onOpenDocument.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.R;
import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.util.ImageBinding;

public class ContactBinding extends ContactBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final TextView nameView;
    /**
     * Created on first need in executeBindings and reused for every later item; only its item
     * reference changes.
     */
    private ContactClickListener clickListener;
    /**
     * All bits stay set until the constructor's invalidateAll narrows them to 0x40.
     */
    private long mDirtyFlags = -1L;

    static {
        // There are no included layouts. contact_icon and contactButton are reached by id and take
        // slots 7 and 8, after the tagged views in slots 0 to 6.
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.contact_icon, 7);
        ContactBinding.sViewsWithIds.put(R.id.contactButton, 8);
    }

    public ContactBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, ContactBinding.sIncludes, ContactBinding.sViewsWithIds));
    }

    private ContactBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // Slot order: 0 container, 1 rootLayout, 2 timeText, 3 documentNameText, 4 nameView, 5
        // readOnlyIcon, 6 statusIcon. The 1 is the single observed object, the item at local field
        // 0.
        super(bindingComponent, root, 1, (ImageButton) bindings[8], (ConstraintLayout) bindings[1], (RelativeLayout) bindings[7], (ImageView) bindings[5], (FrameLayout) bindings[0], (ImageView) bindings[6], (TextView) bindings[2], (TextView) bindings[3]);
        this.rootLayout.setTag(null);
        this.readOnlyIcon.setTag(null);
        this.nameView = (TextView) bindings[4];
        this.nameView.setTag(null);
        this.container.setTag(null);
        this.statusIcon.setTag(null);
        this.timeText.setTag(null);
        this.documentNameText.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 64 is 0x40, the bit every mask in executeBindings tests, so the next pass rewrites
            // every bound view.
            this.mDirtyFlags = 64L;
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
        // Moves change observation from the previous item to the new one at local field 0, so
        // later notifications from the new item arrive in onFieldChange. Passing null only stops
        // observing the old item.
        this.updateRegistration(0, Item);
        this.item = Item;
        synchronized (this) {
            // Bit 0x1 is in every mask, so replacing the item rewrites all six bound views.
            // notifyPropertyChanged(45) tells listeners of this binding that variable 45 changed.
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(45);
        super.requestRebind();
    }

    /**
     * Only variable id 45 is accepted, and its value must be a ChatMessageViewModel or null,
     * otherwise the cast throws ClassCastException. Any other id returns false and has no side
     * effects.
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
        // Mapping used by the masks in executeBindings: 0 to 0x1, 170 to 0x2, 200 to 0x4, 20 to
        // 0x8, 189 to 0x10, 220 to 0x20. An unlisted id returns false and leaves the flags
        // unchanged.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == 170) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        if (fieldId == 200) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        if (fieldId == 20) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        if (fieldId == 189) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        if (fieldId == 220) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock, so notifications arriving during the pass set new
        // bits for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // The model is read once into a local. With a null item every value keeps its default:
        // null text, icon resource 0 and no click listener.
        final ChatMessageViewModel item = this.item;
        String timeText = null;
        int statusIcon = 0;
        String name = null;
        String documentName = null;
        ContactClickListener itemItemClick = null;
        int readOnlyIconVisibility2 = 0;
        // 0x7f covers bits 0x1 to 0x40; if none of them is set, nothing is computed.
        if ((dirtyFlags & 0x7fL) != 0x0L) {
            // 0x45 = 0x40 | 0x4 | 0x1, so a full refresh, a new item or a change of property 200
            // re-reads getDocumentName, which goes to documentNameText.
            if ((dirtyFlags & 0x45L) != 0x0L) {
                if (item != null) {
                    name = item.getDocumentName();
                }
            }
            // 0x41 contains no property bit, so the listener is rebuilt only when the item is
            // replaced or everything is invalidated. ContactClickListener.setItem returns null for
            // a null item, which later removes the row's listener.
            if ((dirtyFlags & 0x41L) != 0x0L) {
                if (item != null) {
                    ContactClickListener contactClickListener = this.clickListener;
                    if (contactClickListener == null) {
                        contactClickListener = new ContactClickListener();
                        this.clickListener = contactClickListener;
                    }
                    itemItemClick = contactClickListener.setItem(item);
                }
            }
            // 0x51 adds bit 0x10 (property 189). Example: a 189 notification alone leaves flags
            // 0x10. That matches 0x51 here and in the write below, so readOnlyIcon changes, while
            // 0x10 & 0x45 is 0, so the texts are untouched.
            final long readOnlyMask = dirtyFlags & 0x51L;
            if (readOnlyMask != 0x0L) {
                boolean itemIsReadOnly = false;
                if (item != null) {
                    itemIsReadOnly = item.isReadOnly();
                }
                if (readOnlyMask != 0x0L) {
                    if (itemIsReadOnly) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
                // 0 is View.VISIBLE and 8 is View.GONE, so the icon shows only for a read-only
                // item and is hidden when the item is null.
                readOnlyIconVisibility2 = (itemIsReadOnly ? 0 : 8);
            }
            // 0x43 adds bit 0x2 (property 170) for the time text.
            if ((dirtyFlags & 0x43L) != 0x0L) {
                if (item != null) {
                    timeText = item.getTimeText();
                }
            }
            // 0x61 adds bit 0x20 (property 220) for the status icon resource id.
            if ((dirtyFlags & 0x61L) != 0x0L) {
                if (item != null) {
                    statusIcon = item.getStatusIcon();
                }
            }
            // 0x49 adds bit 0x8 (property 20). getDocumentPath feeds nameView, not
            // documentNameText.
            if ((dirtyFlags & 0x49L) != 0x0L) {
                if (item != null) {
                    documentName = item.getDocumentPath();
                }
            }
        }
        // Each write uses the same mask as the read that produced its value, so a view is touched
        // only when its value was computed in this pass.
        if ((dirtyFlags & 0x41L) != 0x0L) {
            this.rootLayout.setOnClickListener(itemItemClick);
        }
        if ((dirtyFlags & 0x51L) != 0x0L) {
            this.readOnlyIcon.setVisibility(readOnlyIconVisibility2);
        }
        if ((dirtyFlags & 0x49L) != 0x0L) {
            TextViewBindingAdapter.setText(this.nameView, documentName);
        }
        if ((dirtyFlags & 0x61L) != 0x0L) {
            ImageBinding.setImageResource(this.statusIcon, statusIcon);
        }
        if ((dirtyFlags & 0x43L) != 0x0L) {
            TextViewBindingAdapter.setText(this.timeText, timeText);
        }
        if ((dirtyFlags & 0x45L) != 0x0L) {
            TextViewBindingAdapter.setText(this.documentNameText, name);
        }
    }

    /**
     * Row click handler that holds the current item. ContactBinding reuses one instance across
     * items.
     */
    public static class ContactClickListener implements View.OnClickListener {
        private ChatMessageViewModel item;

        /**
         * Returns null for a null item so the caller installs no listener. onClick therefore only
         * runs with a non-null item.
         */
        public ContactClickListener setItem(final ChatMessageViewModel item) {
            this.item = item;
            return (item == null) ? null : this;
        }

        /**
         * Delegates to the model, passing the clicked view.
         */
        @Override
        public void onClick(final View view) {
            this.item.onOpenDocument(view);
        }
    }
}
