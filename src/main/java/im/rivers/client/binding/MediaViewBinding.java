/*
 * Shows one BaseMediaItem as a zoomable thumbnail with its display name as the title. setMedia
 * observes the item in slot 0, and the object returned by asMediaItem() is observed in slot 1.
 * onFieldChange turns their changes into dirty bits: 0x1 for the media, 0x2 for thumbnail-only
 * changes, and 0x4 for invalidateAll. executeBindings reloads the thumbnail for any bit, but
 * rewrites the title only for 0x1 or 0x4.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.appbar.AppBarLayout;
import com.jsibbold.zoomage.ZoomageView;

import im.rivers.client.R;
import im.rivers.client.sharedmedia.item.BaseMediaItem;

public class MediaViewBinding extends MediaViewBaseBinding  {

    // Views
    private final LinearLayout rootLayout;

    // Generated fields
    private static final SparseIntArray sViewsWithIds;
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    static {
        sIncludes = null;
        // Only the four views without bindings are looked up by id, at indexes 3 to 6. The title
        // (index 1) and photoView (index 2) are found by their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appBar, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.header_layout, 5);
        sViewsWithIds.put(R.id.back_button, 6);
    }
    // End of generated fields

    private long mDirtyFlags = -1L;

    public MediaViewBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private MediaViewBinding(DataBindingComponent bindingComponent, View root,
                            Object[] bindings) {
        // 2 observed slots: 0 for the media item, and 1 for the result of asMediaItem().
        super(bindingComponent, root, 2
                , (ZoomageView) bindings[2]
                , (AppBarLayout) bindings[3]
                , (ImageView) bindings[6]
                , (LinearLayout) bindings[5]
                , (TextView) bindings[1]
                , (Toolbar) bindings[4]
        );
        this.photoView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-refresh bit and belongs to both view masks, 0x7 and 0x5.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void setMedia(BaseMediaItem media) {
        // Moves observation in slot 0 to the new media, so its property changes reach
        // onChangeMedia.
        updateRegistration(0, media);
        this.media = media;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of variable 107, the id that setVariable accepts, then schedules a
        // bind.
        notifyPropertyChanged(107);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (107 == variableId) {
            setMedia((BaseMediaItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the media set through setMedia, and slot 1 is its asMediaItem() result. Any
        // other slot needs no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeMedia((BaseMediaItem) object, fieldId);
            case 1 :
                return onChangeMediaTitle((BaseMediaItem) object, fieldId);
        }
        return false;
    }

    /**
     * A whole-object change (id 0) sets 0x1, which refreshes both the title and the thumbnail.
     * Field 72 sets 0x2, which reloads only the thumbnail, because the title mask 0x5 excludes
     * that bit.
     */
    private boolean onChangeMedia(BaseMediaItem object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1;
            }
            return true;
        }
        else if (fieldId == 72) {
            synchronized (this) {
                mDirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }

    /**
     * Any whole-object change of the slot-1 object sets the same 0x2 bit as field 72.
     */
    private boolean onChangeMediaTitle(BaseMediaItem object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mediaTitle = null;
        im.rivers.client.sharedmedia.item.BaseMediaItem media = this.media;
        im.rivers.client.sharedmedia.item.BaseMediaItem mediaMediaItem = null;

        // Example: after a field 72 change, dirtyFlags is 0x2. mediaTitle stays null because 0x5
        // is clear, asMediaItem() is read and registered again, and only loadItemThumbnail runs.
        if ((dirtyFlags & 0x7L) != 0) {




                // read media.displayName
                mediaTitle = ((((dirtyFlags & 0x5L) == 0) || (media == null)) ? (null) : (media.getDisplayName()));
                // read media.asMediaItem()
                mediaMediaItem = ((media == null) ? (null) : (media.asMediaItem()));
                // Registering slot 1 on every pass follows the current asMediaItem() result. A
                // null result, for example when no media is bound, stops observing the previous
                // object.
                updateRegistration(1, mediaMediaItem);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The thumbnail receives the asMediaItem() result, which is null when no media is
            // bound.
            im.rivers.client.sharedmedia.item.BaseMediaItem.loadItemThumbnail(this.photoView, mediaMediaItem);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Skipped when only 0x2 is pending, so a thumbnail-only change leaves the title text
            // as it was.
            TextViewBindingAdapter.setText(this.title, mediaTitle);
        }
    }
}
