/*
 * Binds a shared media item's display name to the title of the video preview screen. The views
 * come from a 14-slot array filled by mapBindings, with slot 0 for the root and slot 1 for the
 * title text. Calling setSharedMedia, or setVariable with id 107, stores the item, observes it as
 * local field 0 and raises bit 0x1, while invalidateAll raises bit 0x2. executeBindings sets the
 * title whenever either bit is set.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.sharedmedia.item.BaseMediaItem;

public class VideoPreviewBinding extends AbstractVideoPreviewBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.appBar, 2);
        viewIdMap.put(R.id.toolbar, 3);
        viewIdMap.put(R.id.header_layout, 4);
        viewIdMap.put(R.id.back_button, 5);
        viewIdMap.put(R.id.video_panel, 6);
        viewIdMap.put(R.id.GalleryPreviewImg1, 7);
        viewIdMap.put(R.id.videoView, 8);
        viewIdMap.put(R.id.play, 9);
        viewIdMap.put(R.id.stop, 10);
        viewIdMap.put(R.id.seekbar_view, 11);
        viewIdMap.put(R.id.seekbar, 12);
        viewIdMap.put(R.id.tv_video_info, 13);
    }

    private long dirtyFlags = -1;

    private final LinearLayout rootLayout;

    public VideoPreviewBinding(DataBindingComponent bindingComponent, View root) {

        this(bindingComponent, root, mapBindings(bindingComponent, root, 14,
                includes, viewIdMap));
    }
    private VideoPreviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is declared, used for the observed media item. Slot 1 has no entry in
        // viewIdMap, yet it fills titleText, the only view this binding writes.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[7]
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.SeekBar) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[10]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (android.widget.TextView) bindings[13]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.VideoView) bindings[8]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the tag on the title view that the binding writes, as is done for the root.
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full invalidation, and 0x1 is kept for media changes, so both can
                // be pending at once.
                dirtyFlags = 0x2L;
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
    public void setSharedMedia(BaseMediaItem sharedMedia) {
        // Registers the item as local field 0 before storing it, so its later change notifications
        // arrive in onFieldChange; passing null drops the previous registration.
        updateRegistration(0, sharedMedia);
        this.sharedMedia = sharedMedia;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Announces the change under id 107, the same id that setVariable accepts.
        notifyPropertyChanged(107);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 107 is accepted, and a value that is not a BaseMediaItem throws
        // ClassCastException; any other id returns false, so callers can tell the variable was not
        // set here.
        if (107 == variableId) {
            setSharedMedia((BaseMediaItem) variable);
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
                return onSharedMediaChanged((BaseMediaItem) object, fieldId);
        }
        return false;
    }
    private boolean onSharedMediaChanged(BaseMediaItem sharedMedia, int fieldId) {
        switch (fieldId) {
            // Field id 0 marks the item dirty; other field ids return false and leave the title
            // unchanged.
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String sharedMediaDisplayName = null;
        im.rivers.client.sharedmedia.item.BaseMediaItem sharedMedia = this.sharedMedia;

        // Example: right after construction the flags are 0x2, and 0x2 & 0x3 is 2, so the title is
        // written; sharedMedia is still null then, so the text is set to null. After
        // setSharedMedia the flags hold 0x1, and the name is read again.
        if ((dirtyFlags & 0x3L) != 0) {



                if (sharedMedia != null) {
                    sharedMediaDisplayName = sharedMedia.getDisplayName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Uses the same mask, so the title is written even when the item is null and the name
            // stays null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, sharedMediaDisplayName);
        }
    }
}
