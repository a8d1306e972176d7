/*
 * Binds one attachment row to an AttachmentViewModel. setItem registers the model for change
 * events, onChangeTaskItem turns each reported field id into a dirty bit, and executeBindings
 * recomputes and writes only the values whose bits are set. The texts, progress, visibilities,
 * click listener and image state all come from the model. The dirty bits are the state shared by
 * these steps, and requestRebind defers the view writes to a later executeBindings pass.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import at.grabner.circleprogress.CircleProgressView;

import im.rivers.client.R;
import im.rivers.client.taskulu.common.customviews.AttachmentImageView;
import im.rivers.client.taskulu.common.viewmodel.AttachmentViewModel;

public class TaskDetailFileItemBindingImpl extends TaskDetailAttachmentItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only mainframe needs an id entry; slots 0 to 8 are views mapBindings finds by their
        // binding tags, which leaves slot 9 for this one.
        sViewsWithIds.put(R.id.mainframe, 9);
    }
    // views
    private final ConstraintLayout mRoot;
    /**
     * Slots 1 and 2 are kept private here because only this class writes to them.
     */
    private final AttachmentImageView mAttachmentImage;
    private final FrameLayout mProgressContainer;
    // listeners
    private ClickHandler mOldClickHandler;

    public TaskDetailFileItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Ten slots, 0 through 9: the root, eight tagged views and mainframe.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private TaskDetailFileItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 tells the base class that one observable, the item, is tracked at local field 0.
        super(bindingComponent, root, 1
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (CircleProgressView) bindings[4]
            , (CircleProgressView) bindings[3]
            , (ImageView) bindings[5]
            , (ImageView) bindings[6]
            , (RelativeLayout) bindings[9]
            );
        // Clears the lookup tags on each tagged view once it has been captured.
        this.subtitleText.setTag(null);
        this.titleText.setTag(null);
        this.uploadProgress.setTag(null);
        this.downloadProgress.setTag(null);
        this.fileIcon.setTag(null);
        this.removeButton.setTag(null);
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.mAttachmentImage = (AttachmentImageView) bindings[1];
        this.mAttachmentImage.setTag(null);
        this.mProgressContainer = (FrameLayout) bindings[2];
        this.mProgressContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x80 is part of every mask in executeBindings, so setting it alone
                // recomputes and rewrites every value.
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
    public void setItem(AttachmentViewModel Item) {
        // Registers the new item as local field 0, so its property changes arrive in
        // onFieldChange.
        updateRegistration(0, Item);
        this.item = Item;
        synchronized(this) {
            // Bit 0x1 means the whole item changed; every mask includes it, so every value is
            // refreshed.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that variable 165 changed; it is the same id that
        // setVariable accepts.
        notifyPropertyChanged(165);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Any other id is refused with false and the item is left unchanged.
        if (165 == variableId) {
            setItem((AttachmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the item registered by setItem; there is no other slot, so any other id
        // returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeTaskItem((AttachmentViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 sets the same bit as setItem, so the whole row refreshes. Each other known id
     * sets one bit from 0x2 to 0x40, for example 217 sets 0x4. An unknown id returns false and
     * sets nothing.
     */
    private boolean onChangeTaskItem(AttachmentViewModel TaskItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 215) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 217) {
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
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 155) {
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
            // Read and clear share one lock, so bits set by a concurrent onChangeTaskItem survive
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        AttachmentViewModel item = this.item;
        // With a null item, the texts stay null, the percent stays 0 and the click handler stays
        // null, and both visibilities compute to GONE when their masks are dirty.
        String itemFileName = null;
        AttachmentViewModel.AttachmentState itemToState = null;
        ClickHandler clickHandler = null;
        int itemDownloadableImageVisibility = 0;
        int itemDownloadableFileVisibility = 0;
        int itemDownloadPercent = 0;
        String itemSizeText = null;

        // 0xff covers bit 0x80 and the seven item bits, so any pending change enters here.
        if ((dirtyFlags & 0xffL) != 0) {
            // 0x83 is 0x80, 0x1 and 0x2, so the state is recomputed on full invalidation, a new
            // item, or field 215.
            if ((dirtyFlags & 0x83L) != 0 && item != null) {
                itemToState = item.toState();
            }
            // 0x91 adds field 19's bit 0x10. The file flag sets uploadProgress and removeButton to
            // VISIBLE when true, or GONE when false or when there is no item.
            if ((dirtyFlags & 0x91L) != 0) {
                boolean itemDownloadableFile = false;
                if (item != null) {
                    itemDownloadableFile = item.isDownloadableFile();
                }
                if (itemDownloadableFile) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
                itemDownloadableFileVisibility = ((itemDownloadableFile) ? (View.VISIBLE) : (View.GONE));
            }
            // 0x81 has no field bit, so the listener is rebuilt only when the item is replaced or
            // everything is invalidated.
            if ((dirtyFlags & 0x81L) != 0 && item != null) {
                // The one handler object is reused across passes and repointed at the current item
                // rather than allocated each time.
                ClickHandler handler = mOldClickHandler;
                if (handler == null) {
                    handler = new ClickHandler();
                    mOldClickHandler = handler;
                }
                clickHandler = handler.setTaskItem(item);
            }
            // Bit 0x8 comes from field 176; the same percent feeds both progress views.
            if ((dirtyFlags & 0x89L) != 0 && item != null) {
                itemDownloadPercent = item.getDownloadPercent();
            }
            // 0xc1 pairs bit 0x40, from field 155, with the size text.
            if ((dirtyFlags & 0xc1L) != 0 && item != null) {
                itemSizeText = item.getSizeText();
            }
            // 0xa1 pairs bit 0x20, from field 31, with the file name.
            if ((dirtyFlags & 0xa1L) != 0 && item != null) {
                itemFileName = item.getFileName();
            }
            // 0x85 uses field 217's bit 0x4, and the image flag drives downloadProgress, fileIcon
            // and the progress container. Example: if only field 217 changed, dirtyFlags is 0x4,
            // so 0x85 matches while 0x83, 0x91, 0x89, 0xa1, 0xc1 and 0x81 do not, and only those
            // three visibilities are rewritten.
            if ((dirtyFlags & 0x85L) != 0) {
                boolean itemDownloadableImage = false;
                if (item != null) {
                    itemDownloadableImage = item.isDownloadableImage();
                }
                if (itemDownloadableImage) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
                itemDownloadableImageVisibility = ((!(itemDownloadableImage)) ? (View.GONE) : (View.VISIBLE));
            }
        }
        // Each write below checks the same mask as its computation above, so a view is touched
        // only when its value was recomputed.
        if ((dirtyFlags & 0xa1L) != 0) {
            // The file name goes into subtitleText, while the size text goes into titleText.
            TextViewBindingAdapter.setText(this.subtitleText, itemFileName);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, itemSizeText);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            AttachmentViewModel.setProgress(this.uploadProgress, itemDownloadPercent);
            AttachmentViewModel.setProgress(this.downloadProgress, itemDownloadPercent);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            this.uploadProgress.setVisibility(itemDownloadableFileVisibility);
            this.removeButton.setVisibility(itemDownloadableFileVisibility);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            this.downloadProgress.setVisibility(itemDownloadableImageVisibility);
            this.fileIcon.setVisibility(itemDownloadableImageVisibility);
            this.mProgressContainer.setVisibility(itemDownloadableImageVisibility);
        }
        if ((dirtyFlags & 0x81L) != 0) {
            // A null handler, which comes from a null item, removes any earlier click listener.
            this.mRoot.setOnClickListener(clickHandler);
        }
        if ((dirtyFlags & 0x83L) != 0) {
            // bindState receives null when there is no item.
            AttachmentViewModel.bindState(this.mAttachmentImage, itemToState);
        }
    }
    // Listener Stub Implementations
    public static class ClickHandler implements View.OnClickListener{
        private AttachmentViewModel taskItem;
        /**
         * Returns null for a null item so the caller installs no listener; otherwise returns this
         * same instance.
         */
        public ClickHandler setTaskItem(AttachmentViewModel taskItem) {
            this.taskItem = taskItem;
            return (taskItem == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // taskItem is non-null whenever this handler is installed, since setTaskItem only
            // returns this for a non-null item.
            this.taskItem.onClick(view);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
