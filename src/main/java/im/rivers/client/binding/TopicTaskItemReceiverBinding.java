/*
 * Binds a TaskBubbleViewModel, held in the group field inherited from GroupRowBinding, to a task
 * row and redraws parts of the row as the model reports property changes. setGroup or an observed
 * change sets bits in dirtyFlags and schedules a rebind. executeBindings then snapshots and clears
 * the bits under a lock, reads from the model only the values those bits call for, and writes them
 * into the views. Clicking the container opens the task through a cached MessageItemClickListener.
 * The views live in GroupRowBinding fields, so the types passed to the super constructor must
 * follow its parameter order.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.TaskBubbleViewModel;
import im.rivers.client.taskulu.common.viewmodel.TaskItemViewModel;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;
import im.rivers.client.util.ImageBinding;

public class TopicTaskItemReceiverBinding  extends GroupRowBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps four layout ids to array slots 12 to 15, so mapBindings finds those views by id rather
     * than by a layout marker.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.message_window, 12);
        sViewsWithIds.put(R.id.linerlayout, 13);
        sViewsWithIds.put(R.id.img_complete_task, 14);
        sViewsWithIds.put(R.id.time_holder, 15);
    }

    /**
     * Bits: 1 is the whole group, 2 to 64 are one property each as set in onChangeItem, and 128 is
     * a full refresh; zero means nothing is pending.
     */
    private long dirtyFlags;
    private TopicTaskItemReceiverBinding.MessageItemClickListener containerClickCallbackEventHandler;
    /**
     * The slot 10 view has no GroupRowBinding field; it shows the badge resource under mask 193.
     */
    private final ImageView image8;

    public TopicTaskItemReceiverBinding(DataBindingComponent bindingComponent, View root) {
        // Sixteen slots, indices 0 to 15, which reaches the highest slot, 15, registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private TopicTaskItemReceiverBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves one observable slot for the group. Each cast must match the view class the
        // layout places at that index, or construction fails with ClassCastException.
        super(bindingComponent, root, 1,
                (ImageView) bindings[14],
                (ImageView) bindings[11],
                (LinearLayout) bindings[13],
                (FrameLayout) bindings[1],
                (RelativeLayout) bindings[0],
                (TextView) bindings[7],
                (TextView) bindings[5],
                (ConstraintLayout) bindings[12],
                (ImageView) bindings[6],
                (TextView) bindings[8],
                (TextView) bindings[4],
                (TextView) bindings[2],
                (TextView) bindings[3],
                (LinearLayout) bindings[15],
                (RoundedImageView) bindings[9]);
        this.dirtyFlags = -1L;
        // Twelve tags are cleared here, matching slots 0 to 11; the four id-mapped slots carry no
        // lookup marker to clear.
        this.badge.setTag(null);
        this.image8 = (ImageView) bindings[10];
        this.image8.setTag(null);
        this.container.setTag(null);
        this.header.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.arrow.setTag(null);
        this.timeLabel.setTag(null);
        this.memberCount.setTag(null);
        this.status.setTag(null);
        this.description.setTag(null);
        this.avatar.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 128 is contained in every mask in executeBindings, so it alone forces a complete
            // redraw and any earlier bits add nothing.
            this.dirtyFlags = 128L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void setGroup(TaskBubbleViewModel group) {
        // Watches the new group as slot 0 in place of any previous one, so its property callbacks
        // arrive in onFieldChange.
        this.updateRegistration(0, group);
        this.group = group;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        // Uses the same id that setVariable matches, announcing the variable change to this
        // binding's own observers.
        this.notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Any other id returns false with no effect; a value that is not a TaskBubbleViewModel
        // throws ClassCastException.
        if (45 == variableId) {
            setGroup((TaskBubbleViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean _invalidated = false;
        switch (localFieldId) {
            case 0: {
                _invalidated = this.onChangeItem((TaskBubbleViewModel) object, fieldId);
                return _invalidated;
            }
        }
        return false;
    }

    // fieldId values are the generated BR ids of the bound properties
    private boolean onChangeItem(TaskBubbleViewModel group, int fieldId) {
        // Each known property id maps to one bit and returns true, which asks the base class to
        // rebind; fieldId 0 marks the whole group. Example: id 140 sets bit 32, which only masks
        // 255 and 161 contain, so only the avatar is reloaded.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == 98) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
            return true;
        } else if (fieldId == 100) {
            synchronized (this) {
                this.dirtyFlags |= 4L;
            }
            return true;
        } else if (fieldId == 189) {
            synchronized (this) {
                this.dirtyFlags |= 8L;
            }
            return true;
        } else if (fieldId == 170) {
            synchronized (this) {
                this.dirtyFlags |= 16L;
            }
            return true;
        } else if (fieldId == 140) {
            synchronized (this) {
                this.dirtyFlags |= 32L;
            }
            return true;
        } else if (fieldId == 12) {
            synchronized (this) {
                this.dirtyFlags |= 64L;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and reset under the lock; changes that arrive while views are being written
            // set new bits for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        TaskBubbleViewModel group = this.group;
        int assignedVisibility = 0;
        Drawable avatarDrawableGroup = null;
        String statusGroup = null;
        int editableVisibility = 0;
        int badgeResourceGroup = 0;
        int priorityIconGroup = 0;
        SpannableString deadlineTextGroup = null;
        TopicTaskItemReceiverBinding.MessageItemClickListener user_bgClicks = null;
        String nameGroup = null;
        String avatarUrlGroup = null;
        String descriptionGroup = null;
        String timeLabelGroup = null;
        int startVisibility = 0;
        int deadlineVisibility = 0;
        int deadlineIcon = 0;
        int textColor = 0;
        boolean editableGroup = false;
        // These are held as Integer and converted with safeUnbox, which yields 0 for null.
        Integer assignedVisibilityInteger = null;
        Integer priorityIconInteger = null;
        Integer deadlineVisibilityInteger = null;
        Integer deadlineIconInteger = null;
        Integer startVisibilityInteger = null;
        // Each inner mask is 128 plus 1 plus at most one property bit: 131 adds bit 2, 133 bit 4,
        // 137 bit 8, 145 bit 16, 161 bit 32 and 193 bit 64. Mask 129 adds none, so that block runs
        // only for a new group or a full refresh.
        if ((dirtyFlags & 255L) != 0L) {
            if ((dirtyFlags & 131L) != 0L) {
                if (group != null) {
                    statusGroup = group.initAvatar();
                }
            }
            if ((dirtyFlags & 129L) != 0L) {
                if (group != null) {
                    textColor = group.getTextColor();
                    assignedVisibilityInteger = group.getAssignedVisibility();
                    deadlineVisibilityInteger = group.getDeadlineVisibility();
                    deadlineIconInteger = group.getDeadlineIcon();
                    descriptionGroup = group.getStartDateText();
                    deadlineTextGroup = group.getDeadlineText();
                    startVisibilityInteger = group.getStartVisibility();
                    TopicTaskItemReceiverBinding.MessageItemClickListener containerClickEventHandler = this.containerClickCallbackEventHandler;
                    if (this.containerClickCallbackEventHandler == null) {
                        containerClickEventHandler = new TopicTaskItemReceiverBinding.MessageItemClickListener();
                        this.containerClickCallbackEventHandler = containerClickEventHandler;
                    }
                    user_bgClicks = containerClickEventHandler.bind(group);
                    priorityIconInteger = group.getPriorityIcon();
                }
                // With a null group every value here is 0, and for the three visibilities that
                // means View.VISIBLE, since View.VISIBLE equals 0.
                assignedVisibility = ViewDataBinding.safeUnbox(assignedVisibilityInteger);
                deadlineVisibility = ViewDataBinding.safeUnbox(deadlineVisibilityInteger);
                deadlineIcon = ViewDataBinding.safeUnbox(deadlineIconInteger);
                startVisibility = ViewDataBinding.safeUnbox(startVisibilityInteger);
                priorityIconGroup = ViewDataBinding.safeUnbox(priorityIconInteger);
            }
            if ((dirtyFlags & 133L) != 0L) {
                if (group != null) {
                    nameGroup = group.getDisplayName();
                }
            }
            if ((dirtyFlags & 137L) != 0L) {
                if (group != null) {
                    editableGroup = group.isEditable();
                }
                if ((dirtyFlags & 137L) != 0L) {
                    if (editableGroup) {
                        dirtyFlags |= 512L;
                    } else {
                        dirtyFlags |= 256L;
                    }
                }

                // A non-editable or null group hides the arrow with GONE, so the arrow gives up
                // its space in the layout.
                editableVisibility = editableGroup ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 145L) != 0L) {
                if (group != null) {
                    timeLabelGroup = group.getTimeText();
                }
            }
            if ((dirtyFlags & 193L) != 0L) {
                if (group != null) {
                    badgeResourceGroup = group.getBadgeResource();
                }
            }
            if ((dirtyFlags & 161L) != 0L) {
                if (group != null) {
                    avatarDrawableGroup = group.getAvatarDrawable();
                    avatarUrlGroup = group.getAvatarUrl();
                }
            }
        }
        // A new group or a full refresh updates click handling, text colour and the deadline and
        // start rows together; a null group clears the container's click listener because
        // user_bgClicks stays null.
        if ((dirtyFlags & 129L) != 0L) {
            ImageBinding.setImageResource(this.badge, priorityIconGroup);
            this.container.setOnClickListener(user_bgClicks);
            this.subtitle.setTextColor(textColor);
            this.timeLabel.setVisibility(assignedVisibility);
            // The drawable is set before the text and visibility, all on memberCount, which
            // carries the deadline.
            TaskItemViewModel.setDrawableStart(this.memberCount, deadlineIcon);
            TextViewBindingAdapter.setText(this.memberCount, deadlineTextGroup);
            this.memberCount.setVisibility(deadlineVisibility);
            TextViewBindingAdapter.setText(this.description, descriptionGroup);
            this.description.setVisibility(startVisibility);
        }
        if ((dirtyFlags & 193L) != 0L) {
            ImageBinding.setImageResource(this.image8, badgeResourceGroup);
        }
        if ((dirtyFlags & 145L) != 0L) {
            TextViewBindingAdapter.setText(this.title, timeLabelGroup);
        }
        if ((dirtyFlags & 133L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitle, nameGroup);
        }
        if ((dirtyFlags & 137L) != 0L) {
            this.arrow.setVisibility(editableVisibility);
        }
        if ((dirtyFlags & 131L) != 0L) {
            TextViewBindingAdapter.setText(this.status, statusGroup);
        }
        if ((dirtyFlags & 161L) != 0L) {
            // The URL and the drawable both come from bit 32, so they are always reloaded as a
            // pair.
            ContactAvatarViewModel.loadAvatar(this.avatar, avatarUrlGroup, avatarDrawableGroup);
        }
    }


    /**
     * One instance is cached per binding and repointed at each group by bind; bind returns null
     * for a null group, so no listener is attached in that case.
     */
    public static class MessageItemClickListener implements View.OnClickListener {
        private TaskBubbleViewModel item;

        public TopicTaskItemReceiverBinding.MessageItemClickListener bind(TaskBubbleViewModel value) {
            this.item = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Reached only when bind returned this, so item is non-null here.
            this.item.openTask(view);
        }
    }
}
