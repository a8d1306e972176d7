/*
 * Keeps one media grid cell in step with its model and selection flag. setMedia, setSelected and
 * observed changes to the model's properties OR bits into dirtyFlags under the object's lock and
 * request a rebind. executeBindings() then takes and clears those bits and updates only the views
 * whose masks match. The model sits in observable slot 0, so its changes arrive through
 * onFieldChange and onItemChange. Two reusable handlers forward click and long click on the root
 * to the model.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.chat.FileInfo;
import im.rivers.client.sharedmedia.item.MediaGridItemViewModel;

/**
 * Binds one shared-media item: the thumbnail, the video badge, the selection bar and the click
 * handlers. It is driven by a MediaGridItemViewModel and a nullable Boolean selection flag.
 */
public class SharedMediaItemBindingImpl extends ShareMediaItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only three views are found by id, in slots 4 to 6. Slots 1 to 3 have no entry here, and
        // slots 2 and 3 become videoIcon and selectionBar. Slot 0 is the root, which makes 7 slots
        // in all.
        sViewsWithIds.put(R.id.cb_selected, 4);
        sViewsWithIds.put(R.id.selection_sequence, 5);
        sViewsWithIds.put(R.id.overlayImage, 6);
    }
    private final android.widget.ImageView videoIcon;
    private final RelativeLayout selectionBar;
    /**
     * Created on the first non-null model and reused afterwards. setValue repoints it at the
     * current model instead of allocating a new listener on each rebind.
     */
    private ClickHandler clickListener;
    private LongClickHandler longClickListener;

    // pending change bits: 0x1 media, 0x2 selected, 0x4 and 0x8 properties of media
    private long dirtyFlags = -1L;
    public SharedMediaItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SharedMediaItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A _localFieldCount of 1 reserves observable slot 0. setMedia registers the model there,
        // and case 0 in onFieldChange handles its changes.
        super(bindingComponent, root, 1
                , (RelativeLayout) bindings[0]
                , (CheckBox) bindings[4]
                , (android.widget.ImageView) bindings[1]
                , (ImageView) bindings[6]
                , (TextView) bindings[5]
        );
        this.root.setTag(null);
        this.imageView.setTag(null);
        this.videoIcon = (android.widget.ImageView) bindings[2];
        this.videoIcon.setTag(null);
        this.selectionBar = (RelativeLayout) bindings[3];
        this.selectionBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 sits in every mask that executeBindings() tests (0x11, 0x12, 0x15, 0x19, 0x1d), so this
                // one bit forces a full rebind. Assigning it also replaces the initial -1.
                dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setMedia(MediaGridItemViewModel Media) {
        // updateRegistration moves slot 0's observation to the new model, so the old model's
        // property changes stop reaching onItemChange. A null model simply unregisters.
        updateRegistration(0, Media);
        this.mMedia = Media;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(107);
        super.requestRebind();
    }
    @Override
    public void setSelected(Boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 107 and 5 are the same ids the setters report through notifyPropertyChanged. Any other
        // id returns false and changes nothing, and a value of the wrong type throws
        // ClassCastException.
        if (107 == variableId) {
            setMedia((MediaGridItemViewModel) variable);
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
                return onItemChange((MediaGridItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onItemChange(MediaGridItemViewModel Item, int fieldId) {
        // fieldId 0 sets 0x1, the bit setMedia uses. 0x1 is in 0x11, 0x15 and 0x19, so the
        // listeners, image and badge are all refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 37) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The field is zeroed under the lock before any work starts. A setter that runs during
            // this pass therefore marks a fresh rebind instead of being cleared.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Each value is written to a view only under the same mask that computed it, so an unused
        // default never overwrites a view. The null listeners are written only when the model is
        // null.
        boolean mediaVideo = false;
        int videoIconVISIBLEGONE = 0;
        MediaGridItemViewModel media = this.mMedia;
        Boolean selected = this.mSelected;
        int selectedVISIBLEGONE = 0;
        boolean selectedBoolean = false;
        im.rivers.client.binding.SharedMediaItemBindingImpl.ClickHandler itemOnItemClickItemAndroidViewViewInstance = null;
        im.rivers.client.binding.SharedMediaItemBindingImpl.LongClickHandler itemOnItemLongClickItemAndroidViewViewInstance = null;
        FileInfo mediaFileInfo = null;

        // 0x1d is the union of the three media masks 0x11, 0x15 and 0x19, so the model is read
        // only when at least one of them will be applied.
        if ((dirtyFlags & 0x1dL) != 0) {
            if ((dirtyFlags & 0x11L) != 0) {
            // With a null model, both listener locals stay null. The root's click and long-click
            // listeners are then cleared below rather than left pointing at an old item.
            if (media != null) {
                // read item::onClick(android.view.View)
                itemOnItemClickItemAndroidViewViewInstance = (((clickListener == null) ? (clickListener = new ClickHandler()) : clickListener).setValue(media));
                // read item::onLongClick(android.view.View)
                itemOnItemLongClickItemAndroidViewViewInstance = (((longClickListener == null) ? (longClickListener = new LongClickHandler()) : longClickListener).setValue(media));
            }
            }
            if ((dirtyFlags & 0x15L) != 0) {
            // read item.getFileInfo()
            mediaFileInfo = media != null ? media.getFileInfo() : null;
            }
            if ((dirtyFlags & 0x19L) != 0) {
            // read Item.video
            mediaVideo = media != null ? media.isVideo() : false;
            if((dirtyFlags & 0x19L) != 0) {
                if(mediaVideo) {
                        dirtyFlags |= 0x100L;
                } else {
                        dirtyFlags |= 0x80L;
                }
            }
            // read Item.video ? View.VISIBLE : View.GONE
            videoIconVISIBLEGONE = ((mediaVideo) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Selection is tested outside the media block because 0x2 is not part of 0x1d.
        if ((dirtyFlags & 0x12L) != 0) {

                // read safeUnbox(selected)
                selectedBoolean = ViewDataBinding.safeUnbox(selected);
            if((dirtyFlags & 0x12L) != 0) {
                if(selectedBoolean) {
                        dirtyFlags |= 0x40L;
                } else {
                        dirtyFlags |= 0x20L;
                }
            }
            // read safeUnbox(selected) ? View.VISIBLE : View.GONE
            selectedVISIBLEGONE = ((selectedBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Listeners are reapplied only for 0x1 or 0x10. A change to field 35 or 37 alone leaves
        // them in place.
        if ((dirtyFlags & 0x11L) != 0) {

            this.root.setOnClickListener(itemOnItemClickItemAndroidViewViewInstance);
            this.root.setOnLongClickListener(itemOnItemLongClickItemAndroidViewViewInstance);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            MediaGridItemViewModel.loadImage(this.imageView, mediaFileInfo);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.videoIcon.setVisibility(videoIconVISIBLEGONE);
        }
        // Example: setSelected(true) alone leaves flags of 0x2. That fails 0x1d, so the model is
        // never read, then passes 0x12, so the bar is shown as VISIBLE.
        if ((dirtyFlags & 0x12L) != 0) {

            this.selectionBar.setVisibility(selectedVISIBLEGONE);
        }
    }
    // Listener Stub Implementations
    public static class ClickHandler implements android.view.View.OnClickListener{
        private MediaGridItemViewModel item;
        public ClickHandler setValue(MediaGridItemViewModel item) {
            this.item = item;
            // A null item yields null instead of this handler. executeBindings() only ever passes
            // a non-null model.
            return this.item == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.item.onClick(arg0); 
        }
    }
    public static class LongClickHandler implements android.view.View.OnLongClickListener{
        private MediaGridItemViewModel item;
        public LongClickHandler setValue(MediaGridItemViewModel item) {
            this.item = item;
            return this.item == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // The model's result decides whether the long click is consumed.
            return this.item.onLongClick(arg0); 
        }
    } 
}
