/*
 * Binds a TaskViewItem to a comment row. The name view gets the display name, the date view gets
 * the time text and the sent visibility, the count view gets the comment, and the progress bar,
 * icon and avatar get the pending state, the failed state and the avatar data. setTask or
 * setVariable stores the item, registers it as local field 0 and requests a rebind. Each property
 * change the item reports arrives in onFieldChange, which turns it into its own dirty bit.
 * executeBindings takes and clears the bits under the lock, calls only the getters whose bits are
 * set, then writes only the views those bits touch.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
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
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.taskulu.taskview.comments.TaskViewItem;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;

public class TaskCommentBinding extends TaskItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 is the item itself, bits 2 to 64 are single item properties, and 128 is set by
     * invalidateAll; only the low 8 bits are used.
     */
    private long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.comment_frame, 7);
    }

    public TaskCommentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private TaskCommentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (FrameLayout) bindings[7], (TextView) bindings[1], (TextView) bindings[3], (TextView) bindings[2], (ProgressBar) bindings[4], (FrameLayout) bindings[0], (ImageView) bindings[5], (RoundedImageView) bindings[6]);
        this.mDirtyFlags = -1;
        // Clears the tags that mapBindings used to find the seven bound views; comment_frame is
        // located by id through sViewsWithIds and is not touched here.
        this.nameView.setTag(null);
        this.dateView.setTag(null);
        this.countView.setTag(null);
        this.progressBar.setTag(null);
        this.overlayFrame.setTag(null);
        this.icon.setTag(null);
        this.avatar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 128;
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
    public void setTask(TaskViewItem Task) {
        // Registering replaces any earlier item, so events from a previous item stop marking this
        // row dirty.
        updateRegistration(0, Task);
        this.task = Task;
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
            setTask((TaskViewItem) variable);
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
        // Each known property id sets its own bit: 0 sets bit 1, 100 sets 2, 120 sets 4, 14 sets
        // 8, 18 sets 16, 179 sets 32 and 140 sets 64. Any other id returns false and requests no
        // rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 100) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == 120) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId == 14) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        } else if (fieldId == 18) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        } else if (fieldId == 179) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        } else if (fieldId != 140) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 64;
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
        TaskViewItem Task = this.task;
        String nameGetName = null;
        String avatarUrl = null;
        Drawable avatarDrawable = null;
        int recordTextVisibility = 0;
        TaskuluComment comment = null;
        String nameGetName2 = null;
        int iconVisibility = 0;
        int progressVisibility = 0;
        // Each mask joins the item bit with the bits of the properties a view reads.
        if ((255 & dirtyFlags) != 0) {
            // Mask 193 is 128, 64 and 1, so the avatar is read on a full bind, a new item, or
            // property 140. A change to property 179 alone sets bit 32, which only masks 161 and
            // 255 contain, so only the failed visibility is read and only the icon is updated.
            // Getters are skipped when the item is null, and the locals keep their null or 0
            // defaults.
            if ((193 & dirtyFlags) != 0 && Task != null) {
                avatarUrl = Task.getAvatarUrl();
                avatarDrawable = Task.getAvatar();
            }
            if (((133 & dirtyFlags) != 0) && Task != null) {
                nameGetName2 = Task.getTimeText();
            }
            if (((129 & dirtyFlags) != 0) && Task != null) {
                comment = Task.getComment();
            }
            if ((dirtyFlags & 137) != 0) {
                Integer visibility = null;
                if (Task != null) {
                    visibility = Task.getSentVisibility();
                }
                // safeUnbox turns a null Integer into 0, which is View.VISIBLE, so with no item
                // the date view is shown.
                recordTextVisibility = safeUnbox(visibility);
            }
            if ((dirtyFlags & 161) != 0) {
                Integer visibility = null;
                if (Task != null) {
                    visibility = Task.getFailedVisibility();
                }
                iconVisibility = safeUnbox(visibility);
            }
            if ((dirtyFlags & 131) != 0 && Task != null) {
                nameGetName = Task.getDisplayName();
            }
            if ((dirtyFlags & 145) != 0) {
                Integer visibility = null;
                if (Task != null) {
                    visibility = Task.getPendingVisibility();
                }
                progressVisibility = safeUnbox(visibility);
            }
        }
        // All writes run after all reads, each under the same mask as its read, so a view is
        // touched only when the item or one of its own inputs changed.
        if ((dirtyFlags & 131) != 0) {
            TextViewBindingAdapter.setText(this.nameView, nameGetName);
        }
        if ((dirtyFlags & 133) != 0) {
            TextViewBindingAdapter.setText(this.dateView, nameGetName2);
        }
        if ((dirtyFlags & 137) != 0) {
            // The date view takes its text from the time text under mask 133 and its visibility
            // from the sent state under mask 137.
            this.dateView.setVisibility(recordTextVisibility);
        }
        if ((129 & dirtyFlags) != 0) {
            TaskViewItem.bindCommentText(this.countView, comment);
        }
        if ((145 & dirtyFlags) != 0) {
            this.progressBar.setVisibility(progressVisibility);
        }
        if ((161 & dirtyFlags) != 0) {
            this.icon.setVisibility(iconVisibility);
        }
        if ((dirtyFlags & 193) != 0) {
            // The URL and the drawable both depend on property 140, so they are always read and
            // passed to loadAvatar together.
            ContactAvatarViewModel.loadAvatar(this.avatar, avatarUrl, avatarDrawable);
        }
    }
}
