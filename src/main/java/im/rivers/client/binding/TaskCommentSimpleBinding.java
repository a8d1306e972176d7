/*
 * Binds a TaskViewItem to a smaller comment row that has no name or avatar. The primary text shows
 * the time text and takes the sent visibility, the secondary text shows the comment, and the
 * progress bar and icon take the pending and failed visibilities. The flow matches
 * TaskCommentBinding: setItem registers the item and marks it dirty, onFieldChange maps reported
 * properties to bits, and executeBindings takes the bits and updates only the views they touch.
 * The bit layout, however, is different.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.backend.model.TaskuluComment;
import im.rivers.client.R;
import im.rivers.client.taskulu.taskview.comments.TaskViewItem;

public class TaskCommentSimpleBinding extends CommentBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 is the item; bits 2, 4, 8 and 16 are properties 120, 14, 18 and 179; and 32 is set by
     * invalidateAll. The same property ids map to different bits than in TaskCommentBinding, so
     * masks cannot be copied between the two.
     */
    private long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.comment_frame, 5);
    }

    public TaskCommentSimpleBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private TaskCommentSimpleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots reach the base parameters as frame 5, primary text 2, secondary text 1, progress
        // bar 3, root layout 0 and icon 4; slot 5 comes from comment_frame through sViewsWithIds.
        super(bindingComponent, root, 1, (FrameLayout) bindings[5], (TextView) bindings[2], (TextView) bindings[1], (ProgressBar) bindings[3], (FrameLayout) bindings[0], (ImageView) bindings[4]);
        this.mDirtyFlags = -1;
        this.primaryText.setTag(null);
        this.secondaryText.setTag(null);
        this.progressBar.setTag(null);
        this.rootLayout.setTag(null);
        this.iconView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 32;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setItem(TaskViewItem Task) {
        // Registers the item as local field 0 and drops any earlier one, so only the current
        // item's property events come through onFieldChange.
        updateRegistration(0, Task);
        this.item = Task;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (85 == variableId) {
            setItem((TaskViewItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeItem((TaskViewItem) object, fieldId);
    }

    private boolean onChangeItem(TaskViewItem Task, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 120) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == 14) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId == 18) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        } else if (fieldId != 179) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        TaskViewItem Task = this.item;
        String textGetText = null;
        TaskuluComment commentGetComment = null;
        int primaryTextVisibility = 0;
        int iconVisibility = 0;
        int progressVisibility = 0;
        // Each mask joins the item bit with the bits of the properties a view reads.
        if ((63 & dirtyFlags) != 0) {
            // Property 18 sets bit 8. Of the masks, only 41 and 63 contain 8, so only the pending
            // visibility is read and only the progress bar is updated; mask 35 (32, 2 and 1)
            // leaves the time text alone.
            if ((35 & dirtyFlags) != 0 && Task != null) {
                textGetText = Task.getTimeText();
            }
            if ((33 & dirtyFlags) != 0 && Task != null) {
                commentGetComment = Task.getComment();
            }
            if ((37 & dirtyFlags) != 0) {
                Integer visibility = null;
                if (Task != null) {
                    visibility = Task.getSentVisibility();
                }
                // With a null item each safeUnbox returns 0, View.VISIBLE, so the primary text,
                // icon and progress bar are all shown.
                primaryTextVisibility = safeUnbox(visibility);
            }
            if ((dirtyFlags & 49) != 0) {
                Integer visibility = null;
                if (Task != null) {
                    visibility = Task.getFailedVisibility();
                }
                iconVisibility = safeUnbox(visibility);
            }
            if ((41 & dirtyFlags) != 0) {
                Integer visibility = null;
                if (Task != null) {
                    visibility = Task.getPendingVisibility();
                }
                progressVisibility = safeUnbox(visibility);
            }
        }
        if ((dirtyFlags & 35) != 0) {
            TextViewBindingAdapter.setText(this.primaryText, textGetText);
        }
        if ((dirtyFlags & 37) != 0) {
            this.primaryText.setVisibility(primaryTextVisibility);
        }
        if ((33 & dirtyFlags) != 0) {
            // On a full bind with no item, the comment stays null and is still passed to
            // bindCommentText.
            TaskViewItem.bindCommentText(this.secondaryText, commentGetComment);
        }
        if ((dirtyFlags & 41) != 0) {
            this.progressBar.setVisibility(progressVisibility);
        }
        if ((dirtyFlags & 49) != 0) {
            this.iconView.setVisibility(iconVisibility);
        }
    }
}
