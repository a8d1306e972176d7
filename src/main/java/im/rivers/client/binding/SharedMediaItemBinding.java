/*
 * Binds one shared-media row to a MediaItemViewModel and a Boolean selection flag. setItem
 * registers the model as observable slot 0, so its property notifications arrive in onChangeItem,
 * which turns each one into its own dirty bit. setSelected only sets a bit, since a Boolean sends
 * no notifications. executeBindings takes and clears the bits under the lock and reads only the
 * model properties whose bits are set. It then writes texts, visibilities, circle progress and
 * three click listeners; each listener stub is one reusable object that forwards to the current
 * model.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import at.grabner.circleprogress.CircleProgressView;

import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.sharedmedia.item.MediaItemViewModel;

public class SharedMediaItemBinding extends SharedMediaItemBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * mboundView1, 4, 5 and 7 are views with no public field; they come from slots 1, 4, 5 and 7
     * and are bound only here.
     */
    @NonNull
    private final ImageView mboundView1;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final RelativeLayout mboundView7;
    /**
     * Each listener field is created on first use and then reused; a rebind only swaps the model
     * it forwards to.
     */
    @Nullable
    private ItemClickListener mItemItemClickedAndroidViewViewOnClickListener;
    @Nullable
    private ItemLongClickListener mItemItemLongClickedAndroidViewViewOnLongClickListener;
    @Nullable
    private IconClickListener mItemDownloadMediaAndroidViewViewOnClickListener;
    // view dirty flag
    private long mDirtyFlags = -1;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(im.rivers.client.R.id.cb_selected, 8);
        sViewsWithIds.put(im.rivers.client.R.id.selection_sequence, 9);
    }

    public SharedMediaItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SharedMediaItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (CheckBox) bindings[8]
            , (ImageView) bindings[3]
            , (CircleProgressView) bindings[2]
            , (TextView) bindings[6]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[9]
            );
        this.icon.setTag(null);
        this.progressView.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (RelativeLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.titleText.setTag(null);
        this.itemLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x80 means full invalidation and is part of every mask tested in
                // executeBindings, so it refreshes every view. Bit 0x1 marks a new item, 0x2 the
                // selection, and 0x4 to 0x40 single item properties.
                mDirtyFlags = 0x80L;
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
    public void setItem(@Nullable MediaItemViewModel Item) {
        // Registers the new model in slot 0 so its property changes reach onFieldChange. It then
        // stores the field and sets bit 0x1, which every item mask includes, so all item-derived
        // views refresh.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override
    public void setSelected(@Nullable Boolean Selected) {
        // There is no registration here, because a Boolean cannot notify. Bit 0x2 is tested only
        // by the 0x82 mask, so only mboundView7's visibility is recomputed.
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
        // Id 66 routes to setItem and id 5 to setSelected; any other id returns false and changes
        // nothing, while a wrongly typed value for either id throws ClassCastException.
        if (66 == variableId) {
            setItem((MediaItemViewModel) variable);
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
                return onChangeItem((MediaItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(MediaItemViewModel item, int fieldId) {
        // field id 0 stands for a change of all properties
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 122) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 176) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 151) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 170) {
            synchronized(this) {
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
            mDirtyFlags = 0;
        }
        MediaItemViewModel item = mItem;
        java.lang.Boolean selected = mSelected;
        String itemFileName = null;
        String itemFileExtension = null;
        String itemFormattedSize = null;
        SharedMediaItemBinding.ItemClickListener itemItemClickedAndroidViewViewOnClickListener = null;
        SharedMediaItemBinding.ItemLongClickListener itemItemLongClickedAndroidViewViewOnLongClickListener = null;
        SharedMediaItemBinding.IconClickListener itemDownloadMediaAndroidViewViewOnClickListener = null;
        int itemNullViewGONEViewVISIBLE = 0;
        int itemDownloadedViewVISIBLEViewGONE = 0;
        int itemDownloadedViewGONEViewVISIBLE = 0;
        int itemFileSize = 0;
        int selectedViewVISIBLEViewGONE = 0;

        // 0xfd is every item bit plus 0x80 and leaves out only the selection bit 0x2, so a
        // selection-only change skips all model reads. For example, a progress notification sets
        // 0x8: 0x8 & 0xfd is nonzero, but of the inner masks only 0x89 matches, so only
        // getProgress is read and only setCircleProgress runs.
        if ((dirtyFlags & 0xfdL) != 0) {


            if ((dirtyFlags & 0x91L) != 0) {

                    if (item != null) {
                        // read item.fileName
                        itemFileName = item.getFileName();
                    }
            }
            if ((dirtyFlags & 0xa1L) != 0) {

                    if (item != null) {
                        // read item.fileExtension
                        itemFileExtension = item.getFileExtension();
                    }
            }
            // The listeners and the row's own visibility depend only on which model is bound, so
            // only a new item or a full invalidation (0x81) rebuilds them; with a null item all
            // three listeners stay null and itemLayout becomes GONE.
            if ((dirtyFlags & 0x81L) != 0) {

                    if (item != null) {
                        // item::openFile
                        itemItemClickedAndroidViewViewOnClickListener
                            = (((mItemItemClickedAndroidViewViewOnClickListener == null) ? (mItemItemClickedAndroidViewViewOnClickListener = new ItemClickListener()) : mItemItemClickedAndroidViewViewOnClickListener).setItem(item));
                        // item::handleLongClick
                        itemItemLongClickedAndroidViewViewOnLongClickListener
                            = (((mItemItemLongClickedAndroidViewViewOnLongClickListener == null) ? (mItemItemLongClickedAndroidViewViewOnLongClickListener = new ItemLongClickListener()) : mItemItemLongClickedAndroidViewViewOnLongClickListener).setItem(item));
                        // item::downloadMedia
                        itemDownloadMediaAndroidViewViewOnClickListener
                            = (((mItemDownloadMediaAndroidViewViewOnClickListener == null) ? (mItemDownloadMediaAndroidViewViewOnClickListener = new IconClickListener()) : mItemDownloadMediaAndroidViewViewOnClickListener).setItem(item));
                    }

                    // item == null
                    boolean itemNull = item == null;
                if((dirtyFlags & 0x81L) != 0) {
                    if(itemNull) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }


                // item == null ? View.GONE : View.VISIBLE
                itemNullViewGONEViewVISIBLE = itemNull ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (item != null) {
                        // read item.formattedSize
                        itemFormattedSize = item.getFormattedSize();
                    }
            }
            if ((dirtyFlags & 0x85L) != 0) {

                    // Downloaded decides two opposite visibilities: true shows mboundView1 and
                    // hides icon and progressView, while false, including a null item, does the
                    // reverse.
                    boolean itemDownloaded = false;
                    if (item != null) {
                        // read item.downloaded
                        itemDownloaded = item.isDownloaded();
                    }
                if((dirtyFlags & 0x85L) != 0) {
                    if(itemDownloaded) {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                }


                // read item.downloaded ? View.VISIBLE : View.GONE
                itemDownloadedViewVISIBLEViewGONE = itemDownloaded ? View.VISIBLE : View.GONE;
                // read item.downloaded ? View.GONE : View.VISIBLE
                itemDownloadedViewGONEViewVISIBLE = itemDownloaded ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x89L) != 0) {

                    // itemFileSize receives the progress value, or 0 when no item is bound, and is
                    // later passed to setCircleProgress.
                    if (item != null) {
                        // read item.progress
                        itemFileSize = item.getProgress();
                    }
            }
        }
        if ((dirtyFlags & 0x82L) != 0) {

                // safeUnbox turns a null Boolean into false, so an unset selection hides
                // mboundView7 rather than throwing.
                boolean booleanSelected = ViewDataBinding.safeUnbox(selected);
            if((dirtyFlags & 0x82L) != 0) {
                if(booleanSelected) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read selected ? View.VISIBLE : View.GONE
                selectedViewVISIBLEViewGONE = booleanSelected ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x81L) != 0) {

            // Setting a null listener removes the earlier one, so with no item the row and icon
            // stop reacting to clicks.
            this.icon.setOnClickListener(itemDownloadMediaAndroidViewViewOnClickListener);
            this.itemLayout.setOnClickListener(itemItemClickedAndroidViewViewOnClickListener);
            this.itemLayout.setOnLongClickListener(itemItemLongClickedAndroidViewViewOnLongClickListener);
            this.itemLayout.setVisibility(itemNullViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            this.icon.setVisibility(itemDownloadedViewGONEViewVISIBLE);
            this.progressView.setVisibility(itemDownloadedViewGONEViewVISIBLE);
            this.mboundView1.setVisibility(itemDownloadedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x89L) != 0) {

            // The progress view is updated through the static helper on ChatMessageViewModel, fed
            // with the progress read above.
            ChatMessageViewModel.setCircleProgress(this.progressView, itemFileSize);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView4, itemFileName);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView5, itemFileExtension);
        }
        if ((dirtyFlags & 0x82L) != 0) {

            this.mboundView7.setVisibility(selectedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            // titleText shows the formatted size; the file name goes to mboundView4 and the
            // extension to mboundView5.
            TextViewBindingAdapter.setText(this.titleText, itemFormattedSize);
        }
    }
    // Listener Stub Implementations
    public static class ItemClickListener implements android.view.View.OnClickListener{
        private MediaItemViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            // executeBindings installs this listener only after setItem with a non-null model, so
            // value is set when a click arrives.
            this.value.openFile(arg0); 
        }
        public ItemClickListener setItem(MediaItemViewModel value) { 
            this.value = value; 
            // Returning null for a null model lets the caller pass the result straight to a view,
            // which clears the handler.
            return value == null ? null : this;
        }
    }
    public static class ItemLongClickListener implements android.view.View.OnLongClickListener{
        private MediaItemViewModel value;
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // The model's result is returned unchanged, so the model decides whether the long
            // click is consumed.
            return this.value.handleLongClick(arg0); 
        }
        public ItemLongClickListener setItem(MediaItemViewModel value) { 
            this.value = value; 
            return value == null ? null : this;
        }
    }
    public static class IconClickListener implements android.view.View.OnClickListener{
        private MediaItemViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            // Icon clicks call downloadMedia on the current model; the icon is visible only while
            // the item is not downloaded.
            this.value.downloadMedia(arg0); 
        }
        public IconClickListener setItem(MediaItemViewModel value) { 
            this.value = value; 
            return value == null ? null : this;
        }
    }
}
