/*
 * Binds a selectable row to a link item and a selection flag. setItem and setSelected store the
 * values and set dirty bits. The item is also watched as observed slot 0, so its property changes
 * return through onChangeItem as further bits. executeBindings takes and clears the bits, reads
 * only the item properties whose masks are hit, and writes them to the text views, the image, the
 * click handlers and the visibility of slot 6. Bit 0x80 forces all of these updates.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.R;
import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.sharedmedia.item.LinkViewModel;

public class SelectableItemBinding extends SelectableItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout mboundView0;
    private final RelativeLayout mboundView6;
    /**
     * Cached listeners, created on first use and re-bound to each new item.
     */
    private ItemClickListener mItemClickListener;
    private ItemLongClickListener mItemLongClickListener;
    /**
     * Bits: 0x1 is the item replaced or wholly changed, 0x2 the selection, 0x4 to 0x40 single item
     * properties, and 0x80 a full refresh. Starting at -1 keeps the binding pending until the
     * constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public SelectableItemBinding(DataBindingComponent bindingComponent, View root) {
        // Ten slots: the root in 0, six views without id entries in 1 to 6, and three id-mapped
        // views in 7 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SelectableItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot, used for the item. Slot 6 is a RelativeLayout kept privately because
        // only its visibility is bound; the base class receives the other eight views.
        super(bindingComponent, root, 1
                , (CheckBox) bindings[8]
                , (ConstraintLayout) bindings[7]
                , (TextView) bindings[4]
                , (ImageView) bindings[2]
                , (TextView) bindings[5]
                , (TextView) bindings[3]
                , (TextView) bindings[9]
                , (EmojiTextView) bindings[1]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView6 = (RelativeLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.titleText.setTag(null);
        this.avatarImage.setTag(null);
        this.subtitleText.setTag(null);
        this.detailText.setTag(null);
        this.emojiMessage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x80 is part of every mask in executeBindings, so the next pass redoes every view.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setItem(LinkViewModel Item) {
        // Watching the new item routes its property changes to onChangeItem. setSelected has no
        // such call, so only a new value set through setSelected refreshes slot 6.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces variable 69, the id that setVariable maps to setItem.
        notifyPropertyChanged(69);
        super.requestRebind();
    }
    @Override
    public void setSelected(Boolean Selected) {
        // Null is allowed here; it unboxes to false during the pass.
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 69 goes to setItem and id 5 to setSelected; any other id returns false. A value of
        // the wrong type throws ClassCastException at the cast.
        if (69 == variableId) {
            setItem((LinkViewModel) variable);
        }
        else if (5 == variableId) {
            setSelected((Boolean) variable);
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
                return onChangeItem((LinkViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(LinkViewModel Item, int fieldId) {
        // Each field id maps to one bit and each bit to one view: for example 61 sets 0x4 for
        // emojiMessage, and 134 sets 0x20 for titleText. Field 0 means the whole item changed, so
        // all item views refresh. Unknown ids return false.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 61) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 106) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 113) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 134) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 96) {
            synchronized (this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are snapshotted and cleared under the lock, so changes made during the
            // pass set fresh bits for the next one.
            mDirtyFlags = 0;
        }
        ItemClickListener itemClickListenerOnClickAndroidViewViewOnClickListener = null;
        boolean selectedBoolean = false;
        ItemLongClickListener itemLongClickListenerOnLongClickAndroidViewViewOnLongClickListener = null;
        int selectedViewVISIBLEViewGONE = 0;
        String itemImage = null;
        String itemDescription = null;
        LinkViewModel item = mItem;
        Boolean selected = mSelected;
        String itemSubtitle = null;
        String itemTitle = null;
        String itemInfo = null;

        // The listeners depend only on the item reference or a full refresh. A null item leaves
        // both listeners null, which clears the handlers on the root.
        if ((dirtyFlags & 0x81L) != 0) {

                if (item != null) {
                    // read item::onItemClicked
                    itemClickListenerOnClickAndroidViewViewOnClickListener = (mItemClickListener == null) ? (mItemClickListener = new ItemClickListener()) : mItemClickListener;
                    itemClickListenerOnClickAndroidViewViewOnClickListener = itemClickListenerOnClickAndroidViewViewOnClickListener.bind(item);
                    // read item::onItemLongClicked
                    itemLongClickListenerOnLongClickAndroidViewViewOnLongClickListener = (mItemLongClickListener == null) ? (mItemLongClickListener = new ItemLongClickListener()) : mItemLongClickListener;
                    itemLongClickListenerOnLongClickAndroidViewViewOnLongClickListener = itemLongClickListenerOnLongClickAndroidViewViewOnLongClickListener.bind(item);
                }
        }
        // safeUnbox turns a null selection into false, so slot 6 stays GONE until true is set.
        if ((dirtyFlags & 0x82L) != 0) {

                // read selected
                selectedBoolean = ViewDataBinding.safeUnbox(selected);
            if((dirtyFlags & 0x82L) != 0) {
                if(selectedBoolean) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

                // read selected ? View.VISIBLE : View.GONE
                selectedViewVISIBLEViewGONE = selectedBoolean ? View.VISIBLE : View.GONE;
        }
        // 0x85 covers a full refresh, the whole item and bit 0x4 (field 61); the title then goes
        // to emojiMessage.
        if ((dirtyFlags & 0x85L) != 0) {

                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                }
        }
        // 0xa1 answers field 134; this value fills titleText.
        if ((dirtyFlags & 0xa1L) != 0) {

                if (item != null) {
                    // read item.subtitle
                    itemSubtitle = item.getActualText();
                }
        }
        // 0x89 answers field 106; the thumbnail URL drives avatarImage.
        if ((dirtyFlags & 0x89L) != 0) {

                if (item != null) {
                    // read item.image
                    itemImage = item.getThumbnailUrl();
                }
        }
        // 0x91 answers field 113 and updates detailText.
        if ((dirtyFlags & 0x91L) != 0) {

                if (item != null) {
                    // read item.description
                    itemDescription = item.getDescription();
                }
        }
        // 0xc1 answers field 96; the canonical URL goes to subtitleText.
        if ((dirtyFlags & 0xc1L) != 0) {

                if (item != null) {
                    // read item.info
                    itemInfo = item.getCanonicalUrl();
                }
        }
        // Example: after setItem the bits are 0x1, which is in every item mask, so all six
        // item-based writes run while the slot 6 visibility (mask 0x82) is skipped.
        if ((dirtyFlags & 0x81L) != 0) {

            this.mboundView0.setOnLongClickListener(itemLongClickListenerOnLongClickAndroidViewViewOnLongClickListener);
            this.mboundView0.setOnClickListener(itemClickListenerOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x82L) != 0) {

            // With selected true the view shows; false or null hides it without keeping its space.
            this.mboundView6.setVisibility(selectedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, itemSubtitle);
        }
        if ((dirtyFlags & 0x89L) != 0) {

            // The same URL both loads the image and decides its visibility; a null item passes a
            // null URL to both calls.
            ChatMessageViewModel.loadImage(this.avatarImage, itemImage);
            ChatMessageViewModel.setVisibleIfNotEmpty(this.avatarImage, itemImage);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleText, itemInfo);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            TextViewBindingAdapter.setText(this.detailText, itemDescription);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            TextViewBindingAdapter.setText(this.emojiMessage, itemTitle);
        }
    }
    // Listener Stub Implementations
    public static class ItemClickListener implements android.view.View.OnClickListener{
        private LinkViewModel value;
        public ItemClickListener bind(LinkViewModel value) {
            this.value = value;
            // Returns null for a null item, which leaves the view with no handler.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // A click on the row root forwards the view to the item's onItemClick.
            this.value.onItemClick(arg0);
        }
    }
    public static class ItemLongClickListener implements android.view.View.OnLongClickListener{
        private LinkViewModel value;
        public ItemLongClickListener bind(LinkViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // The item's answer becomes the long-click result, which tells the platform whether
            // the press was consumed.
            return this.value.onItemLongClick(arg0);
        }
    }
    static {
        sViewsWithIds = new SparseIntArray();
        // Only three views are found by id: R.id.constraintLayout into slot 7, R.id.cb_selected
        // into slot 8 (selectCheckBox) and R.id.selection_sequence into slot 9.
        sViewsWithIds.put(R.id.constraintLayout, 7);
        sViewsWithIds.put(R.id.cb_selected, 8);
        sViewsWithIds.put(R.id.selection_sequence, 9);
    }
}
