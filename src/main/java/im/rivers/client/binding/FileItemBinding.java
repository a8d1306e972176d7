/*
 * Binds a ChatMessageViewModel for a file message to a row layout. The row shows the file name, an
 * upload progress circle, a thumbnail, a download button, read-only icons and time text. setItem
 * or an observed property change on the item sets bits in mDirtyFlags and requests a rebind. Data
 * binding later runs executeBindings, which reads only the flagged properties and writes them to
 * their views. Three reusable listener stubs forward thumbnail and download-container clicks to
 * the item.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import at.grabner.circleprogress.CircleProgressView;

import im.rivers.client.R;
import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.chat.FileInfo;
import im.rivers.client.common.RoundedImageView;

public class FileItemBinding extends AbstractFileItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The download_image_start id is mapped to slot 11, so mapBindings puts that view at index
        // 11. The constructor passes that view on as the base class's icon.
        sViewsWithIds.put(R.id.download_image_start, 11);
    }

    // views
    private final RelativeLayout rootLayout;
    private final RoundedImageView thumbnail;
    private final ImageView endIcon;
    private final ImageView startIcon;
    private final RelativeLayout downloadContainer;
    private final LinearLayout infoRow;
    private final ConstraintLayout progressContainer;
    // listeners
    private FileClickListener fileClickListener;
    private FileLongClickListener fileLongClickListener;
    private ImageClickListener imageClickListener;

    public FileItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root's hierarchy and fills a 12-slot array, one slot per indexed
        // view. The private constructor then casts each slot to its view type.
        this(bindingComponent, root, ViewDataBinding.mapBindings(
                bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private FileItemBinding(DataBindingComponent bindingComponent, View root,
                            Object[] bindings) {
        // The local field count is 1 because only one observable, the item, is registered, as
        // local field 0 in setItem.
        super(bindingComponent, root, 1,
                (TextView) bindings[7],
                (CircleProgressView) bindings[3],
                (ImageView) bindings[11],
                (TextView) bindings[6],
                (TextView) bindings[10]);
        // Clears the tags the layout set on the bound views. setRootTag then attaches this binding
        // to the root view.
        this.nameView.setTag(null);
        this.progress.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.thumbnail = (RoundedImageView) bindings[1];
        this.thumbnail.setTag(null);
        this.downloadContainer = (RelativeLayout) bindings[2];
        this.downloadContainer.setTag(null);
        this.progressContainer = (ConstraintLayout) bindings[4];
        this.progressContainer.setTag(null);
        this.startIcon = (ImageView) bindings[5];
        this.startIcon.setTag(null);
        this.infoRow = (LinearLayout) bindings[8];
        this.infoRow.setTag(null);
        this.endIcon = (ImageView) bindings[9];
        this.endIcon.setTag(null);
        this.subtitle.setTag(null);
        this.timeView.setTag(null);
        setRootTag(root);
        // Runs last so the first pass happens only after every view field is assigned, and it
        // binds everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x100L;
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
    public void setItem(ChatMessageViewModel item) {
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onItemChange((ChatMessageViewModel) object, fieldId);
        }
        return false;
    }

    // field ids come from the generated BR class
    private boolean onItemChange(ChatMessageViewModel item, int fieldId) {
        // Each recognized field id sets one dirty bit and returns true, which schedules a rebind.
        // Id 0, which data binding uses for a change to all properties, sets 0x1, and that bit
        // matches every mask. For example, fieldId 176 sets 0x8, and the next pass finds 0x8 only
        // in mask 0x109, so only the progress circle is updated. Unknown ids return false and
        // cause no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 215) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 122) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 176) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 117) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 189) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 170) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 102) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the dirty bits under the lock, then works from the copy. A change that
        // arrives during the pass sets fresh bits for the next pass instead of being lost. With a
        // null item the locals keep their defaults: null texts, progress 0, text visibility 0
        // (VISIBLE), so progressContainer becomes GONE, the read-only icons are GONE, the download
        // container is VISIBLE, and the listeners are null.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemTimeText = null;
        String itemFileName = null;
        int itemUploadProgress = 0;
        FileClickListener itemOnItemClickedAndroidViewViewOnClickListener = null;
        FileLongClickListener itemOnLongClickedAndroidViewViewOnLongClickListener = null;
        ImageClickListener modelOnImageClickedAndroidViewViewOnClickListener = null;
        ChatMessageViewModel item = this.item;
        int itemTextVisibility = 0;
        int progressContainerVisibility = 0;
        boolean itemIsReadOnly = false;
        int itemIsReadOnlyViewVisibleViewGoneViewVisibility = 0;
        FileInfo itemFileInfo = null;
        boolean itemIsDownloaded = false;
        int isDownloadedViewGoneViewVisible = 0;

        // 0x1ff covers bits 0 through 8, so when none of them is set there is nothing to read or
        // write.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // Mask 0x181 combines the item bit 0x1, the fileName bit 0x80 and the full-refresh bit
            // 0x100. Each later mask follows the same pattern with its own property bit.
            if ((dirtyFlags & 0x181L) != 0) {

                if (item != null) {
                    // read item.getFileName()
                    itemFileName = item.getFileName();
                }
            }
            if ((dirtyFlags & 0x109L) != 0) {

                if (item != null) {
                    // read item.getUploadProgress()
                    itemUploadProgress = item.getUploadProgress();
                }
            }
            if ((dirtyFlags & 0x141L) != 0) {

                if (item != null) {
                    // read item.getTimeText()
                    itemTimeText = item.getTimeText();
                }
            }
            // The listeners depend only on the item itself, so they are rebound only when the item
            // is replaced or everything is invalidated. The long-click stub is shared by the
            // thumbnail and the download container.
            if ((dirtyFlags & 0x101L) != 0) {

                if (item != null) {
                    // read item::onItemClicked
                    itemOnItemClickedAndroidViewViewOnClickListener = (((this.fileClickListener == null) ? (this.fileClickListener = new FileClickListener()) : this.fileClickListener).bindItem(item));
                    // read item::onLongClicked
                    itemOnLongClickedAndroidViewViewOnLongClickListener = (((this.fileLongClickListener == null) ? (this.fileLongClickListener = new FileLongClickListener()) : this.fileLongClickListener).bindItem(item));
                    // read item::onDownloadClicked
                    modelOnImageClickedAndroidViewViewOnClickListener = (((this.imageClickListener == null) ? (this.imageClickListener = new ImageClickListener()) : this.imageClickListener).bindItem(item));
                }
            }
            // One visibility value drives three views. nameView and infoRow take it as is, and
            // progressContainer takes the opposite: GONE when the text is VISIBLE, VISIBLE
            // otherwise. Example: getTextVisibility() returning View.GONE hides the name and the
            // info row and shows the progress container.
            if ((dirtyFlags & 0x111L) != 0) {

                if (item != null) {
                    // read item.getTextVisibility()
                    itemTextVisibility = item.getTextVisibility();
                }


                // read item.getTextVisibility() == View.VISIBLE
                boolean booleanTextVisibilityViewVisible = (itemTextVisibility) == (android.view.View.VISIBLE);
                if ((dirtyFlags & 0x111L) != 0) {
                    if (booleanTextVisibilityViewVisible) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }

                // read item.getTextVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE
                progressContainerVisibility = ((booleanTextVisibilityViewVisible) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // Read-only items show both the start and end icons; all other items hide them with
            // GONE.
            if ((dirtyFlags & 0x121L) != 0) {

                if (item != null) {
                    // read item.isReadOnly()
                    itemIsReadOnly = item.isReadOnly();
                }
                if ((dirtyFlags & 0x121L) != 0) {
                    if (itemIsReadOnly) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }

                // read item.isReadOnly() ? View.VISIBLE : View.GONE
                itemIsReadOnlyViewVisibleViewGoneViewVisibility = ((itemIsReadOnly) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Mask 0x103 includes the fileInfo bit 0x2, so a fileInfo change reloads only the
            // thumbnail.
            if ((dirtyFlags & 0x103L) != 0) {

                if (item != null) {
                    // read item.getFileInfo()
                    itemFileInfo = item.getFileInfo();
                }
            }
            // The download container is hidden once the file is downloaded and shown while it is
            // not.
            if ((dirtyFlags & 0x105L) != 0) {

                if (item != null) {
                    // read item.isDownloaded()
                    itemIsDownloaded = item.isDownloaded();
                }
                if ((dirtyFlags & 0x105L) != 0) {
                    if (itemIsDownloaded) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }

                // read item.isDownloaded() ? View.GONE : View.VISIBLE
                isDownloadedViewGoneViewVisible = ((itemIsDownloaded) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        if ((dirtyFlags & 0x181L) != 0) {

            TextViewBindingAdapter.setText(this.nameView, itemFileName);
        }
        if ((dirtyFlags & 0x111L) != 0) {

            this.nameView.setVisibility(itemTextVisibility);
            this.progressContainer.setVisibility(progressContainerVisibility);
            this.infoRow.setVisibility(itemTextVisibility);
        }
        if ((dirtyFlags & 0x109L) != 0) {

            ChatMessageViewModel.setCircleProgress(this.progress, itemUploadProgress);
        }
        if ((dirtyFlags & 0x103L) != 0) {

            ChatMessageViewModel.loadFileThumbnail(this.thumbnail, itemFileInfo);
        }
        // When the item is null the listener locals stay null, so these calls clear the listeners
        // instead of leaving them pointing at an earlier item.
        if ((dirtyFlags & 0x101L) != 0) {

            this.thumbnail.setOnClickListener(itemOnItemClickedAndroidViewViewOnClickListener);
            this.thumbnail.setOnLongClickListener(itemOnLongClickedAndroidViewViewOnLongClickListener);
            this.downloadContainer.setOnClickListener(modelOnImageClickedAndroidViewViewOnClickListener);
            this.downloadContainer.setOnLongClickListener(itemOnLongClickedAndroidViewViewOnLongClickListener);
        }
        if ((dirtyFlags & 0x105L) != 0) {

            this.downloadContainer.setVisibility(isDownloadedViewGoneViewVisible);
        }
        if ((dirtyFlags & 0x121L) != 0) {

            this.startIcon.setVisibility(itemIsReadOnlyViewVisibleViewGoneViewVisibility);
            this.endIcon.setVisibility(itemIsReadOnlyViewVisibleViewGoneViewVisibility);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            // The same time text is written to both subtitle and timeView.
            TextViewBindingAdapter.setText(this.subtitle, itemTimeText);
            TextViewBindingAdapter.setText(this.timeView, itemTimeText);
        }
    }
    // Listener Stub Implementations
    public static class FileClickListener implements android.view.View.OnClickListener {
        /**
         * executeBindings only calls bindItem with a non-null item, so a stub attached to a view
         * always holds a non-null item.
         */
        private ChatMessageViewModel item;

        public FileClickListener bindItem(ChatMessageViewModel item) {
            this.item = item;
            // Returns null for a null item, so the result can go straight to setOnClickListener
            // and clear it.
            return (item == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the thumbnail tap, with the tapped view, to the item.
            this.item.onItemClicked(arg0);
        }
    }

    public static class FileLongClickListener implements android.view.View.OnLongClickListener {
        private ChatMessageViewModel item;

        public FileLongClickListener bindItem(ChatMessageViewModel item) {
            this.item = item;
            return (item == null) ? null : this;
        }

        @Override
        public boolean onLongClick(android.view.View arg0) {
            // The item's return value tells the view whether the long click was consumed.
            return this.item.onLongClicked(arg0);
        }
    }

    public static class ImageClickListener implements android.view.View.OnClickListener {
        private ChatMessageViewModel item;

        public ImageClickListener bindItem(ChatMessageViewModel item) {
            this.item = item;
            return (item == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Attached to the download container, so a tap there reaches the item's
            // onDownloadClicked.
            this.item.onDownloadClicked(arg0);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): item.fileInfo
        flag 2 (0x4L): item.isDownloaded
        flag 3 (0x8L): item.uploadProgress
        flag 4 (0x10L): item.textVisibility
        flag 5 (0x20L): item.isReadOnly
        flag 6 (0x40L): item.timeText
        flag 7 (0x80L): item.fileName
        flag 8 (0x100L): null
        flag 9 (0x200L): item.isReadOnly() ? View.VISIBLE : View.GONE, not read only
        flag 10 (0x400L): item.isReadOnly() ? View.VISIBLE : View.GONE, read only
        flag 11 (0x800L): item.getTextVisibility() == View.VISIBLE, false
        flag 12 (0x1000L): item.getTextVisibility() == View.VISIBLE, true
        flag 13 (0x2000L): item.isDownloaded() ? View.GONE : View.VISIBLE, not downloaded
        flag 14 (0x4000L): item.isDownloaded() ? View.GONE : View.VISIBLE, downloaded
    flag mapping end*/
}
