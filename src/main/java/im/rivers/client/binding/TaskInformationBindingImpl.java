/*
 * Binds a TaskInformationViewModel to a header with a read view and an edit view, a comment area
 * with a shown and a hidden state, a status icon and two EditTexts. Setting the model, or a change
 * it reports, ORs a bit into mDirtyFlags. executeBindings snapshots and clears the flags,
 * recomputes only the values whose mask overlaps the snapshot, and writes those values to the
 * views. Reusable click listeners forward clicks to the model, and two InverseBindingListeners
 * carry user edits back into it. Bit 0x1 marks the model itself, bits 0x2 to 0x20 each follow one
 * model field, and 0x40 marks a full rebind.
 */
package im.rivers.client.binding;

import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.R;
import im.rivers.client.taskulu.taskview.information.TaskInformationViewModel;
import im.rivers.client.util.ImageBinding;

public class TaskInformationBindingImpl extends TaskDetailTopHeaderLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // views
    private final android.widget.FrameLayout mboundView0;
    private final android.widget.RelativeLayout mboundView1;
    private final android.widget.FrameLayout mboundView4;
    private final android.widget.LinearLayout mboundView6;
    private final android.widget.LinearLayout mboundView8;
    /**
     * Each listener is created on the first pass that has a model and then reused; later passes
     * only point it at the current model through setValue.
     */
    private OnPrimaryClickListener primaryListener;
    private OnSecondaryClickListener secondaryListener;
    private OnTertiaryClickListener tertiaryListener;
    /**
     * Two-way path for titleInput: user edits are written back into the model's
     * comment. With no model bound, the edit stays only in the view.
     */
    private InverseBindingListener descriptionWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of taskDetail.comment
            //         is taskDetail.setComment((java.lang.String) newValue)
            String comment = TextViewBindingAdapter.getTextString(titleInput);
            // Reads the bound model at the moment of the edit, so a model swapped in by
            // setTaskDetail receives later edits without the watcher being attached again.
            TaskInformationViewModel info = taskDetail;
            if (info != null) {
                info.setComment(comment);
            }
        }
    };
    /**
     * Two-way path for subtitleInput: user edits are passed to the model's setDescription. With
     * no model bound, the edit stays only in the view.
     */
    private InverseBindingListener titleWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of taskDetail.description
            //         is taskDetail.setDescription((java.lang.String) newValue)
            String description = TextViewBindingAdapter.getTextString(subtitleInput);
            TaskInformationViewModel info = taskDetail;
            if (info != null) {
                info.setDescription(description);
            }
        }
    };
    /**
     * Every bit stays set until the constructor's invalidateAll replaces them with 0x40.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only slots 10 to 12 are looked up by id; slots 0 to 9 come from the layout's bound
        // views, which is why the constructor clears the tags on those views.
        sViewsWithIds.put(R.id.main_layout, 10);
        sViewsWithIds.put(R.id.extra_padding, 11);
        sViewsWithIds.put(R.id.top_header_more_area, 12);
    }

    public TaskInformationBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private TaskInformationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves the single observable slot that setTaskDetail registers the model in.
        super(bindingComponent, root, 1
                , (android.view.View) bindings[11]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.ImageView) bindings[2]
                , (im.rivers.client.taskulu.taskview.information.views.ReadMoreTextView) bindings[7]
                , (android.widget.EditText) bindings[9]
                , (android.widget.TextView) bindings[3]
                , (android.widget.EditText) bindings[5]
                , (android.view.View) bindings[12]
        );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (android.widget.FrameLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.iconView.setTag(null);
        this.descriptionText.setTag(null);
        this.subtitleInput.setTag(null);
        this.labelText.setTag(null);
        this.titleInput.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 marks a full rebind, and it is the only bit that attaches the two text
            // watchers.
            mDirtyFlags = 0x40L;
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
    public void setTaskDetail(TaskInformationViewModel taskDetail) {
        // Registering in slot 0 routes the model's property changes to onFieldChange with
        // localFieldId 0 and unhooks any model registered before.
        updateRegistration(0, taskDetail);
        this.taskDetail = taskDetail;
        synchronized (this) {
            // Bit 0x1 is part of all six view masks in executeBindings, so a new model refreshes
            // every view; unlike 0x40, it does not attach the watchers again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 85 is accepted, which is the same id setTaskDetail reports through
        // notifyPropertyChanged.
        if (85 == variableId) {
            setTaskDetail((TaskInformationViewModel) variable);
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
                return onInfoChanged((TaskInformationViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onInfoChanged(TaskInformationViewModel taskDetail, int fieldId) {
        // Each handled field id sets one bit: 0 sets 0x1, 11 sets 0x2, 48 sets 0x4, 98 sets 0x8,
        // 133 sets 0x10 and 97 sets 0x20. Returning true makes the base class request a rebind;
        // unknown ids return false and change nothing.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 11) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 48) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 98) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 133) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 97) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Values read only from a non-null model keep their null or 0 default, so a dirty view
        // whose model is null gets no listener or empty text.
        TaskInformationViewModel taskDetail = this.taskDetail;
        OnPrimaryClickListener modeToggleClickListener = null;
        OnSecondaryClickListener pendingToggleClickListener = null;
        OnTertiaryClickListener statusClickListener = null;
        SpannableString taskDetailTitleText = null;
        String taskDetailDescription = null;
        String taskDetailGetComment = null;
        int statusIconGetValue = 0;
        int notEditingVisibility = 0;
        int editingVisibility = 0;
        int commentHiddenVisibility = 0;
        int commentVisibility = 0;

        if ((dirtyFlags & 0x7fL) != 0) {
            // The title and the three listeners share mask 0x41, so they refresh only on a new
            // model or a full rebind; no single field bit reaches them.
            if ((dirtyFlags & 0x41L) != 0 && taskDetail != null) {
                if (this.primaryListener == null) {
                    this.primaryListener = new OnPrimaryClickListener();
                }
                modeToggleClickListener = this.primaryListener.setValue(taskDetail);
                taskDetailTitleText = taskDetail.getTitle();
                if (this.secondaryListener == null) {
                    this.secondaryListener = new OnSecondaryClickListener();
                }
                pendingToggleClickListener = this.secondaryListener.setValue(taskDetail);
                if (this.tertiaryListener == null) {
                    this.tertiaryListener = new OnTertiaryClickListener();
                }
                statusClickListener = this.tertiaryListener.setValue(taskDetail);
            }
            if ((dirtyFlags & 0x51L) != 0) {
                // A null model counts as not editable, so the comment area falls back to its
                // hidden state.
                boolean taskDetailIsCommentEditable = taskDetail != null && taskDetail.isPendingEditable();
                if (taskDetailIsCommentEditable) {
                    dirtyFlags |= 0x400L | 0x1000L;
                } else {
                    dirtyFlags |= 0x200L | 0x800L;
                }
                // Example: if isPendingEditable is true, mboundView8 is VISIBLE and mboundView6 is
                // GONE, and false swaps them; bit 0x10, set by field 133, reaches this step
                // through mask 0x51.
                commentVisibility = taskDetailIsCommentEditable ? View.VISIBLE : View.GONE;
                commentHiddenVisibility = taskDetailIsCommentEditable ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x45L) != 0) {
                // safeUnbox turns a null icon, or the null produced by a null model, into 0.
                statusIconGetValue = ViewDataBinding.safeUnbox(taskDetail != null ? taskDetail.getStatusIcon() : null);
            }
            if ((dirtyFlags & 0x49L) != 0 && taskDetail != null) {
                taskDetailDescription = taskDetail.getDescription();
            }
            if ((dirtyFlags & 0x61L) != 0 && taskDetail != null) {
                taskDetailGetComment = taskDetail.getComment();
            }
            if ((dirtyFlags & 0x43L) != 0) {
                // Example: a change to field 11 leaves dirtyFlags at 0x2, and 0x2 & 0x43 is
                // nonzero, while masks 0x41, 0x45, 0x49, 0x51 and 0x61 all mask it out, so only
                // the editing visibilities are recomputed.
                boolean taskDetailIsEditing = taskDetail != null && taskDetail.isEditable();
                if (taskDetailIsEditing) {
                    dirtyFlags |= 0x100L | 0x4000L;
                } else {
                    dirtyFlags |= 0x80L | 0x2000L;
                }
                // An editable model shows mboundView4 and hides mboundView1; otherwise the
                // reverse.
                editingVisibility = taskDetailIsEditing ? View.VISIBLE : View.GONE;
                notEditingVisibility = taskDetailIsEditing ? View.GONE : View.VISIBLE;
            }
        }
        if ((dirtyFlags & 0x43) != 0) {
            this.mboundView1.setVisibility(notEditingVisibility);
            this.mboundView4.setVisibility(editingVisibility);
        }
        if ((dirtyFlags & 0x51) != 0) {
            this.mboundView6.setVisibility(commentHiddenVisibility);
            this.mboundView8.setVisibility(commentVisibility);
        }
        if ((dirtyFlags & 0x41) != 0) {
            // With a null model the three listener locals stay null, which removes the click
            // listeners from these views.
            this.iconView.setOnClickListener(statusClickListener);
            this.descriptionText.setOnClickListener(pendingToggleClickListener);
            this.labelText.setOnClickListener(modeToggleClickListener);
            // The model's title is shown as the hint of subtitleInput, while that view's text
            // comes from the description below.
            this.subtitleInput.setHint(taskDetailTitleText);
        }
        if ((dirtyFlags & 0x45) != 0) {
            ImageBinding.setImageResourceCompat(this.iconView, statusIconGetValue);
        }
        if ((dirtyFlags & 0x61) != 0) {
            // The comment feeds both descriptionText and titleInput. If titleInput's watcher
            // writes an edit back and the model then reports field 97, this step sets the same
            // text again, and TextViewBindingAdapter.setText skips unchanged text.
            TextViewBindingAdapter.setText(this.descriptionText, taskDetailGetComment);
            TextViewBindingAdapter.setText(this.titleInput, taskDetailGetComment);
        }
        if ((dirtyFlags & 0x40) != 0) {
            // These watchers are attached only on a full rebind; they look up taskDetail when they
            // fire, so later model swaps need no new attachment.
            TextViewBindingAdapter.setTextWatcher(this.titleInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, descriptionWatcher);
            TextViewBindingAdapter.setTextWatcher(this.subtitleInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, titleWatcher);
        }
        if ((dirtyFlags & 0x49) != 0) {
            // The description feeds labelText and subtitleInput; edits in subtitleInput return
            // through titleWatcher to setDescription.
            TextViewBindingAdapter.setText(this.labelText, taskDetailDescription);
            TextViewBindingAdapter.setText(this.subtitleInput, taskDetailDescription);
        }
    }

    /**
     * Bound to labelText and forwards each click to the model's onModeClick.
     */
    public static class OnPrimaryClickListener implements android.view.View.OnClickListener {

        private TaskInformationViewModel value;

        public OnPrimaryClickListener setValue(TaskInformationViewModel value) {
            this.value = value;

            // Returns null for a null model, so the caller can hand the result straight to
            // setOnClickListener and clear the listener.
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onModeClick(arg0);
        }
    }

    /**
     * Bound to descriptionText and forwards each click to onPendingModeClick.
     */
    public static class OnSecondaryClickListener implements android.view.View.OnClickListener {

        private TaskInformationViewModel value;

        public OnSecondaryClickListener setValue(TaskInformationViewModel value) {
            this.value = value;

            return (value == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPendingModeClick(arg0);
        }
    }

    /**
     * Bound to iconView and forwards each click to onStatusClick.
     */
    public static class OnTertiaryClickListener implements android.view.View.OnClickListener {

        private TaskInformationViewModel value;

        public OnTertiaryClickListener setValue(TaskInformationViewModel value) {
            this.value = value;

            return (value == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onStatusClick(arg0);
        }
    }
}
