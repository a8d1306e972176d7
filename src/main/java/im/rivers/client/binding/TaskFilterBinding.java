/*
 * Keeps the filter screen's date views, item views and subtitle in step with one
 * TaskFilterViewModel. setViewModel registers the model as the only observed field. onChangeModel
 * turns each reported property change into one bit of a shared dirty mask, while setViewModel and
 * invalidateAll set bits that touch every view. executeBindings later takes and clears that mask
 * under the object lock, calls only the getters whose bits are set, and pushes the results into
 * the matching views. Nested listener classes, made once and repointed at the current model
 * whenever it changes, forward add and remove clicks to model methods.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.R;
import im.rivers.client.taskulu.filter.TaskFilterViewModel;

/**
 * Takes 15 view slots from the inflated layout and hands them to TaskDetailBindingBase. It then
 * drives seven of the inherited view fields from the observed model; the views found through
 * sViewsWithIds get no bound values here.
 */
public class TaskFilterBinding extends TaskDetailBindingBase {

    /**
     * There are no included sub-layouts, so mapBindings receives null and resolves only this
     * layout's own views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to positions in the array built by mapBindings. Slots 8 to 14 are found
     * through this table; the lower slots read in the constructor are not listed.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 8);
        sViewsWithIds.put(R.id.toolbar, 9);
        sViewsWithIds.put(R.id.back_button, 10);
        sViewsWithIds.put(R.id.filter_info_layout, 11);
        sViewsWithIds.put(R.id.clear_btn, 12);
        sViewsWithIds.put(R.id.divider, 13);
        sViewsWithIds.put(R.id.done_btn, 14);
    }
    // cached click listeners, rebound to the current view model
    private DatePrimaryAddListener startFromClickListener;
    private DateSecondaryAddListener deadlineToClickListener;
    private ItemRemoveListener clearStatusListener;
    private DatePrimaryRemoveListener clearDeadlineFromListener;
    private DateToRemoveListener clearDeadlineToListener;
    private ItemToRemoveListener clearTagsListener;
    private DateFromAddListener deadlineFromClickListener;
    private DateToAddListener startToClickListener;
    private ItemAddListener priorityClickListener;
    private DateFromRemoveListener clearStartFromListener;
    private ItemClearListener clearPrioritiesListener;
    private ItemPrimaryRemoveListener clearMembersListener;
    private ItemSecondaryRemoveListener membersClickListener;
    private ItemSecondaryAddListener tagsClickListener;
    private ItemStatusAddListener statusClickListener;
    private DateFromClearListener clearStartToListener;
    /**
     * Bit 0x1 marks a new model or a change to all properties. Bits 0x2 to 0x80000 each mark one
     * model property, as assigned in onChangeModel, and 0x100000 marks a full refresh set by
     * invalidateAll. The -1 start value, with every bit set, lasts only until the constructor's
     * invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;

    public TaskFilterBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 15 is the size of the bindings array, one slot for each index 0 to 14 read by the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private TaskFilterBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields: the view model, registered under local id 0
        // in setViewModel. Each cast assumes the layout puts that view type in that slot; a
        // mismatched layout makes the cast throw ClassCastException.
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.AppBarLayout) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (im.rivers.client.taskulu.common.customviews.TaskDetailDateView) bindings[3]
            , (android.view.View) bindings[13]
            , (android.widget.Button) bindings[14]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[0]
            , (im.rivers.client.taskulu.common.customviews.TaskDetailItemView) bindings[6]
            , (im.rivers.client.taskulu.common.customviews.TaskDetailItemView) bindings[4]
            , (im.rivers.client.taskulu.common.customviews.TaskDetailDateView) bindings[2]
            , (im.rivers.client.taskulu.common.customviews.TaskDetailItemView) bindings[5]
            , (im.rivers.client.taskulu.common.customviews.TaskDetailItemView) bindings[7]
            , (android.widget.TextView) bindings[12]
            , (androidx.appcompat.widget.Toolbar) bindings[9]
            );
        // Clears the tags that mapBindings used to locate the bound views, so those markers don't
        // stay on them.
        this.startDateView.setTag(null);
        this.rootLayout.setTag(null);
        this.assigneeView.setTag(null);
        this.priorityView.setTag(null);
        this.dueDateView.setTag(null);
        this.statusView.setTag(null);
        this.labelView.setTag(null);
        this.subtitleText.setTag(null);
        // setRootTag links the root view back to this binding so the binding can be retrieved from
        // that view later.
        setRootTag(root);
        // Sets the full-refresh bit and schedules the first pass. With no model set yet, that pass
        // gives every view null text, 0 states and icons, and null listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x100000 is part of every mask tested in
                // executeBindings and so covers any bits already pending. Example: with 0x20
                // pending, the result 0x100000 still passes the start-from check 0x100021.
                mDirtyFlags = 0x100000L;
        }
        // requestRebind schedules executeBindings instead of running it here, so several
        // invalidations before the next frame lead to one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the start value and the full-refresh bit, means
            // executeBindings has not yet consumed a change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(TaskFilterViewModel variable) {
        // Moves the property-change registration for local field 0 from the old model to the new
        // one, so onFieldChange hears only the current model. A null model leaves nothing
        // registered.
        updateRegistration(0, variable);
        this.viewModel = variable;
        synchronized(this) {
            // Bit 0x1 is in every mask in executeBindings, so a new model refreshes every value
            // and repoints all the cached click listeners.
            mDirtyFlags |= 0x1L;
        }
        // 85 is the same variable id that setVariable accepts, so observers of this binding are
        // told the variable changed.
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 85 is accepted. For it, the cast throws ClassCastException if the object is not
        // a TaskFilterViewModel. Any other id changes nothing and returns false.
        if (85 == variableId) {
            setViewModel((TaskFilterViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observed field, registered in setViewModel. Any other id
        // returns false and triggers no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((TaskFilterViewModel) object, fieldId);
        }
        return false;
    }
    // each property id of the view model marks its own dirty bit
    private boolean onChangeModel(TaskFilterViewModel Model, int fieldId) {
        // Returning true asks for a rebind, and an unlisted id falls through to false. Id 0 sets
        // 0x1, the same bit as a new model, and since every mask in executeBindings contains it,
        // every view refreshes.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 54) {
            // Id 54 sets 0x2, which only mask 0x100003 tests, to reload the subtitle from
            // getResultText.
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 119) {
            // Id 119 sets 0x4; mask 0x100005 then reloads dueDateView's from text via
            // getDeadlineFromText.
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 178) {
            // Id 178 sets 0x8, matched by 0x100009, to reload dueDateView's to text from
            // getDeadlineToText.
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 193) {
            // Id 193 sets 0x10, matched by 0x100011, to reset dueDateView's icon from
            // getDeadlineIconRes.
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 197) {
            // Id 197 sets 0x20, matched by 0x100021, to reload startDateView's from text via
            // getStartFromText.
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 94) {
            // Id 94 sets 0x40, matched by 0x100041, to reload startDateView's to text via
            // getStartToText.
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 223) {
            // Id 223 sets 0x80, matched by 0x100081, to reset startDateView's icon via
            // getStartIconRes.
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 26) {
            // Id 26 sets 0x100, matched by 0x100101, to update priorityView's state via
            // getPriorityLayoutState.
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 112) {
            // Id 112 sets 0x200, matched by 0x100201, to update priorityView's icon via
            // getPriorityIconRes.
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 190) {
            // Id 190 sets 0x400, matched by 0x100401, to update priorityView's value via
            // getPrioritiesText.
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 184) {
            // Id 184 sets 0x800, matched by 0x100801, to update statusView's state via
            // getStatusLayoutState.
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 154) {
            // Id 154 sets 0x1000, matched by 0x101001, to update statusView's icon via
            // getStatusIconRes.
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 95) {
            // Id 95 sets 0x2000, matched by 0x102001, to update statusView's value via
            // getStatusText.
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 157) {
            // Id 157 sets 0x4000, matched by 0x104001, to update assigneeView's state via
            // getMembersLayoutState.
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == 86) {
            // Id 86 sets 0x8000, matched by 0x108001, to update assigneeView's icon via
            // getMembersIconRes.
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == 2) {
            // Id 2 sets 0x10000, matched by 0x110001, to update assigneeView's value via
            // getMembersText.
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == 121) {
            // Id 121 sets 0x20000, matched by 0x120001, to update labelView's state via
            // getTagsLayoutState.
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        else if (fieldId == 156) {
            // Id 156 sets 0x40000, matched by 0x140001, to update labelView's icon via
            // getTagsIconRes.
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        else if (fieldId == 209) {
            // Id 209 sets 0x80000, the highest per-property bit, matched by 0x180001 to update
            // labelView's value via getTagsText. The next bit, 0x100000, is reserved for the full
            // refresh.
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags in one locked step. A change arriving during this pass then
        // sets fresh bits and schedules another pass, instead of being wiped by a later clear.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the field once, so every getter in this pass uses the same model even if
        // setViewModel runs meanwhile.
        TaskFilterViewModel viewModel = this.viewModel;
        // Starts at 0 because, unlike the other locals, its branch below has no else. The apply
        // step reads it only under that same mask.
        int viewModelStatusIconState = 0;
        ItemClearListener viewModelClearPriorities;
        ItemPrimaryRemoveListener viewModelClearMembers;
        ItemSecondaryRemoveListener viewModelOnMembersClick;
        ItemSecondaryAddListener viewModelOnTagsClick;
        ItemStatusAddListener viewModelOnStatusClick;
        DateFromClearListener viewModelClearStartTo;
        DatePrimaryAddListener viewModelOnStartFromClick;
        DateSecondaryAddListener viewModelOnDeadlineToClick;
        ItemRemoveListener viewModelClearStatus;
        DatePrimaryRemoveListener viewModelClearDeadlineFrom;
        DateToRemoveListener viewModelClearDeadlineTo;
        ItemToRemoveListener viewModelClearTags;
        DateFromAddListener viewModelOnDeadlineFromClick;
        DateToAddListener viewModelOnStartToClick;
        ItemAddListener viewModelOnPriorityClick;
        DateFromRemoveListener viewModelClearStartFrom;
        String viewModelStartDateFromValue;
        String viewModelStartDateToValue;
        int viewModelStartDateIconState;
        String viewModelDeadlineFromValue;
        String viewModelDeadlineToValue;
        int viewModelDeadlineIconState;
        int viewModelMembersState;
        int viewModelMembersIconState;
        String viewModelMembersValue;
        int viewModelPriorityState;
        int viewModelPriorityIconState;
        String viewModelPriorityValue;
        int viewModelStatusState;
        String viewModelStatusValue;
        int viewModelTagsState;
        int viewModelTagsIconState;
        String viewModelTagsValue;
        String viewModelSubtitleText;

        // 0x1fffff covers all 21 bits. With none set, the else branch at the end gives every local
        // null or 0.
        if (((dirtyFlags & 0x1fffffL) != 0)) {
            // Listeners change only on a new model or a full refresh (0x100001). With no model,
            // the else branch hands null listeners to every view.
            if (((dirtyFlags & 0x100001L) != 0) && (viewModel != null)) {
                // Each listener object is made once and kept in its field. Later passes only
                // repoint it with setValue, so views keep receiving the same instances.
                if (clearPrioritiesListener == null) {
                    clearPrioritiesListener = new ItemClearListener();
                }
                // setValue stores the model and returns the listener itself. It would return null
                // for a null model, which the guard above rules out here.
                viewModelClearPriorities = clearPrioritiesListener.setValue(viewModel);
                if (clearMembersListener == null) {
                    clearMembersListener = new ItemPrimaryRemoveListener();
                }
                viewModelClearMembers = clearMembersListener.setValue(viewModel);
                if (membersClickListener == null) {
                    membersClickListener = new ItemSecondaryRemoveListener();
                }
                viewModelOnMembersClick = membersClickListener.setValue(viewModel);
                if (tagsClickListener == null) {
                    tagsClickListener = new ItemSecondaryAddListener();
                }
                viewModelOnTagsClick = tagsClickListener.setValue(viewModel);
                if (statusClickListener == null) {
                    statusClickListener = new ItemStatusAddListener();
                }
                viewModelOnStatusClick = statusClickListener.setValue(viewModel);
                if (clearStartToListener == null) {
                    clearStartToListener = new DateFromClearListener();
                }
                viewModelClearStartTo = clearStartToListener.setValue(viewModel);
                if (startFromClickListener == null) {
                    startFromClickListener = new DatePrimaryAddListener();
                }
                viewModelOnStartFromClick = startFromClickListener.setValue(viewModel);
                if (deadlineToClickListener == null) {
                    deadlineToClickListener = new DateSecondaryAddListener();
                }
                viewModelOnDeadlineToClick = deadlineToClickListener.setValue(viewModel);
                if (clearStatusListener == null) {
                    clearStatusListener = new ItemRemoveListener();
                }
                viewModelClearStatus = clearStatusListener.setValue(viewModel);
                if (clearDeadlineFromListener == null) {
                    clearDeadlineFromListener = new DatePrimaryRemoveListener();
                }
                viewModelClearDeadlineFrom = clearDeadlineFromListener.setValue(viewModel);
                if (clearDeadlineToListener == null) {
                    clearDeadlineToListener = new DateToRemoveListener();
                }
                viewModelClearDeadlineTo = clearDeadlineToListener.setValue(viewModel);
                if (clearTagsListener == null) {
                    clearTagsListener = new ItemToRemoveListener();
                }
                viewModelClearTags = clearTagsListener.setValue(viewModel);
                if (deadlineFromClickListener == null) {
                    deadlineFromClickListener = new DateFromAddListener();
                }
                viewModelOnDeadlineFromClick = deadlineFromClickListener.setValue(viewModel);
                if (startToClickListener == null) {
                    startToClickListener = new DateToAddListener();
                }
                viewModelOnStartToClick = startToClickListener.setValue(viewModel);
                if (priorityClickListener == null) {
                    priorityClickListener = new ItemAddListener();
                }
                viewModelOnPriorityClick = priorityClickListener.setValue(viewModel);
                if (clearStartFromListener == null) {
                    clearStartFromListener = new DateFromRemoveListener();
                }
                viewModelClearStartFrom = clearStartFromListener.setValue(viewModel);
            } else {
                // Reached with no model or with no listener bit set. In the second case these
                // nulls are not applied, since the apply step checks the same 0x100001 mask.
                viewModelClearStartFrom = null;
                viewModelClearTags = null;
                viewModelClearPriorities = null;
                viewModelClearMembers = null;
                viewModelOnStatusClick = null;
                viewModelClearStartTo = null;
                viewModelOnMembersClick = null;
                viewModelOnTagsClick = null;
                viewModelOnStartFromClick = null;
                viewModelOnDeadlineToClick = null;
                viewModelClearStatus = null;
                viewModelClearDeadlineFrom = null;
                viewModelClearDeadlineTo = null;
                viewModelOnDeadlineFromClick = null;
                viewModelOnStartToClick = null;
                viewModelOnPriorityClick = null;
            }
            if (((dirtyFlags & 0x108001L) != 0)) {
                // The icon getters are read behind a null check on the model and passed through
                // safeUnbox, which turns a null Integer into 0. That is why this branch and the
                // other safeUnbox branches need no separate viewModel test.
                viewModelMembersIconState = ViewDataBinding.safeUnbox(viewModel != null ? viewModel.getMembersIconRes() : null);
            } else {
                viewModelMembersIconState = 0;
            }
            // Example: a change to property id 26 sets 0x100, so 0x100101 matches and
            // getPriorityLayoutState is read; with no model the state falls back to 0.
            if (((dirtyFlags & 0x100101L) != 0) && (viewModel != null)) {
                viewModelPriorityState = viewModel.getPriorityLayoutState();
            } else {
                viewModelPriorityState = 0;
            }
            if (((dirtyFlags & 0x100041L) != 0) && (viewModel != null)) {
                viewModelStartDateToValue = viewModel.getStartToText();
            } else {
                viewModelStartDateToValue = null;
            }
            // The subtitle depends on property id 54 (bit 0x2) as well as on a new model or a full
            // refresh.
            if (((dirtyFlags & 0x100003L) != 0) && (viewModel != null)) {
                viewModelSubtitleText = viewModel.getResultText();
            } else {
                viewModelSubtitleText = null;
            }
            if (((dirtyFlags & 0x104001L) != 0) && (viewModel != null)) {
                viewModelMembersState = viewModel.getMembersLayoutState();
            } else {
                viewModelMembersState = 0;
            }
            if (((dirtyFlags & 0x110001L) != 0) && (viewModel != null)) {
                viewModelMembersValue = viewModel.getMembersText();
            } else {
                viewModelMembersValue = null;
            }
            if (((dirtyFlags & 0x102001L) != 0) && (viewModel != null)) {
                viewModelStatusValue = viewModel.getStatusText();
            } else {
                viewModelStatusValue = null;
            }
            if (((dirtyFlags & 0x100801L) != 0) && (viewModel != null)) {
                viewModelStatusState = viewModel.getStatusLayoutState();
            } else {
                viewModelStatusState = 0;
            }
            if (((dirtyFlags & 0x120001L) != 0) && (viewModel != null)) {
                viewModelTagsState = viewModel.getTagsLayoutState();
            } else {
                viewModelTagsState = 0;
            }
            if (((dirtyFlags & 0x180001L) != 0) && (viewModel != null)) {
                viewModelTagsValue = viewModel.getTagsText();
            } else {
                viewModelTagsValue = null;
            }
            if (((dirtyFlags & 0x100009L) != 0) && (viewModel != null)) {
                viewModelDeadlineToValue = viewModel.getDeadlineToText();
            } else {
                viewModelDeadlineToValue = null;
            }
            if (((dirtyFlags & 0x100011L) != 0)) {
                viewModelDeadlineIconState = ViewDataBinding.safeUnbox(viewModel != null ? viewModel.getDeadlineIconRes() : null);
            } else {
                viewModelDeadlineIconState = 0;
            }
            if (((dirtyFlags & 0x100005L) != 0) && (viewModel != null)) {
                viewModelDeadlineFromValue = viewModel.getDeadlineFromText();
            } else {
                viewModelDeadlineFromValue = null;
            }
            if (((dirtyFlags & 0x100201L) != 0)) {
                viewModelPriorityIconState = ViewDataBinding.safeUnbox(viewModel != null ? viewModel.getPriorityIconRes() : null);
            } else {
                viewModelPriorityIconState = 0;
            }
            if (((dirtyFlags & 0x100081L) != 0)) {
                viewModelStartDateIconState = ViewDataBinding.safeUnbox(viewModel != null ? viewModel.getStartIconRes() : null);
            } else {
                viewModelStartDateIconState = 0;
            }
            if (((dirtyFlags & 0x140001L) != 0)) {
                viewModelTagsIconState = ViewDataBinding.safeUnbox(viewModel != null ? viewModel.getTagsIconRes() : null);
            } else {
                viewModelTagsIconState = 0;
            }
            // There is no else here. When none of 0x101001's bits is set, the local keeps its
            // declared 0, and statusView's icon is not set below.
            if (((dirtyFlags & 0x101001L) != 0)) {
                viewModelStatusIconState = ViewDataBinding.safeUnbox(viewModel != null ? viewModel.getStatusIconRes() : null);
            }
            if (((dirtyFlags & 0x100401L) != 0) && (viewModel != null)) {
                viewModelPriorityValue = viewModel.getPrioritiesText();
            } else {
                viewModelPriorityValue = null;
            }
            if (((dirtyFlags & 0x100021L) != 0) && (viewModel != null)) {
                viewModelStartDateFromValue = viewModel.getStartFromText();
            } else {
                viewModelStartDateFromValue = null;
            }
        } else {
            // Nothing was dirty. These defaults only satisfy definite assignment; none is applied,
            // because every apply check below needs a bit inside 0x1fffff.
            viewModelStartDateFromValue = null;
            viewModelStartDateToValue = null;
            viewModelClearStartFrom = null;
            viewModelOnStartToClick = null;
            viewModelClearMembers = null;
            viewModelClearPriorities = null;
            viewModelClearStartTo = null;
            viewModelOnMembersClick = null;
            viewModelOnPriorityClick = null;
            viewModelOnStartFromClick = null;
            viewModelOnDeadlineFromClick = null;
            viewModelOnDeadlineToClick = null;
            viewModelClearDeadlineFrom = null;
            viewModelClearDeadlineTo = null;
            viewModelOnStatusClick = null;
            viewModelClearStatus = null;
            viewModelOnTagsClick = null;
            viewModelClearTags = null;
            viewModelMembersValue = null;
            viewModelPriorityValue = null;
            viewModelDeadlineFromValue = null;
            viewModelDeadlineToValue = null;
            viewModelStatusValue = null;
            viewModelTagsValue = null;
            viewModelSubtitleText = null;
            viewModelStartDateIconState = 0;
            viewModelMembersState = 0;
            viewModelMembersIconState = 0;
            viewModelPriorityState = 0;
            viewModelPriorityIconState = 0;
            viewModelDeadlineIconState = 0;
            viewModelStatusState = 0;
            viewModelStatusIconState = 0;
            viewModelTagsState = 0;
            viewModelTagsIconState = 0;
        }
        // Each view setter runs under the same mask that computed its value, so a view is touched
        // only when one of its inputs changed. Example: dirty 0x20 (property id 197) passes
        // 0x100021 and updates the start-from text, while 0x100041 fails and leaves the start-to
        // text alone.
        if (((dirtyFlags & 0x100021L) != 0)) {
            this.startDateView.setFromValue(viewModelStartDateFromValue);
        }
        if (((dirtyFlags & 0x100041L) != 0)) {
            this.startDateView.setToValue(viewModelStartDateToValue);
        }
        // Listeners are pushed only on a new model or a full refresh; property changes on the same
        // model don't rewire them.
        if (((dirtyFlags & 0x100001L) != 0)) {
            this.startDateView.setOnFromAddClickListener(viewModelOnStartFromClick);
            this.startDateView.setOnFromRemoveClickListener(viewModelClearStartFrom);
            this.startDateView.setOnToAddClickListener(viewModelOnStartToClick);
            this.startDateView.setOnToRemoveClickListener(viewModelClearStartTo);
            this.assigneeView.setOnAddClickListener(viewModelOnMembersClick);
            this.assigneeView.setOnRemoveClickListener(viewModelClearMembers);
            this.priorityView.setOnRemoveClickListener(viewModelClearPriorities);
            this.priorityView.setOnAddClickListener(viewModelOnPriorityClick);
            this.dueDateView.setOnFromAddClickListener(viewModelOnDeadlineFromClick);
            this.dueDateView.setOnFromRemoveClickListener(viewModelClearDeadlineFrom);
            this.dueDateView.setOnToAddClickListener(viewModelOnDeadlineToClick);
            this.dueDateView.setOnToRemoveClickListener(viewModelClearDeadlineTo);
            this.statusView.setOnAddClickListener(viewModelOnStatusClick);
            this.statusView.setOnRemoveClickListener(viewModelClearStatus);
            this.labelView.setOnAddClickListener(viewModelOnTagsClick);
            this.labelView.setOnRemoveClickListener(viewModelClearTags);
        }
        if (((dirtyFlags & 0x100081L) != 0)) {
            this.startDateView.setIco(viewModelStartDateIconState);
        }
        if (((dirtyFlags & 0x104001L) != 0)) {
            this.assigneeView.setState(viewModelMembersState);
        }
        if (((dirtyFlags & 0x108001L) != 0)) {
            this.assigneeView.setIco(viewModelMembersIconState);
        }
        if (((dirtyFlags & 0x110001L) != 0)) {
            this.assigneeView.setValue(viewModelMembersValue);
        }
        if (((dirtyFlags & 0x100101L) != 0)) {
            this.priorityView.setState(viewModelPriorityState);
        }
        if (((dirtyFlags & 0x100201L) != 0)) {
            this.priorityView.setIco(viewModelPriorityIconState);
        }
        if (((dirtyFlags & 0x100401L) != 0)) {
            this.priorityView.setValue(viewModelPriorityValue);
        }
        if (((dirtyFlags & 0x100005L) != 0)) {
            this.dueDateView.setFromValue(viewModelDeadlineFromValue);
        }
        if (((dirtyFlags & 0x100009L) != 0)) {
            this.dueDateView.setToValue(viewModelDeadlineToValue);
        }
        if (((dirtyFlags & 0x100011L) != 0)) {
            this.dueDateView.setIco(viewModelDeadlineIconState);
        }
        if (((dirtyFlags & 0x100801L) != 0)) {
            this.statusView.setState(viewModelStatusState);
        }
        if (((dirtyFlags & 0x101001L) != 0)) {
            this.statusView.setIco(viewModelStatusIconState);
        }
        if (((dirtyFlags & 0x102001L) != 0)) {
            this.statusView.setValue(viewModelStatusValue);
        }
        if (((dirtyFlags & 0x120001L) != 0)) {
            this.labelView.setState(viewModelTagsState);
        }
        if (((dirtyFlags & 0x140001L) != 0)) {
            this.labelView.setIco(viewModelTagsIconState);
        }
        if (((dirtyFlags & 0x180001L) != 0)) {
            this.labelView.setValue(viewModelTagsValue);
        }
        if (((dirtyFlags & 0x100003L) != 0)) {
            // With no model set, viewModelSubtitleText is null here, and that null is what the
            // adapter receives.
            TextViewBindingAdapter.setText(this.subtitleText, viewModelSubtitleText);
        }
    }
    // Click listeners forwarding to the view model
    public static class DatePrimaryAddListener implements im.rivers.client.taskulu.common.customviews.TaskDetailDateView.OnAddClickListener{
        /**
         * Holds the model that clicks are forwarded to; setValue assigns it from executeBindings
         * and each click reads it. This listener is startDateView's from-add listener and calls
         * onStartFromClick.
         */
        private TaskFilterViewModel value;
        /**
         * Returning null for a null model lets the caller give the view no listener at all; every
         * sibling class below follows the same pattern.
         */
        public DatePrimaryAddListener setValue(TaskFilterViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * The model is read at click time, so after setViewModel repoints this instance, clicks
         * reach the new model without re-registering the listener on the view.
         */
        @Override
        public void onAddClick() {
            this.value.onStartFromClick();
        }
    }
    /**
     * Wired as startDateView's to-remove listener; a click calls clearStartTo on the current
     * model.
     */
    public static class DateFromClearListener implements im.rivers.client.taskulu.common.customviews.TaskDetailDateView.OnRemoveClickListener{
        private TaskFilterViewModel value;
        public DateFromClearListener setValue(TaskFilterViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onRemoveClick() {
            this.value.clearStartTo();
        }
    }
    /**
     * Wired as startDateView's to-add listener; a click calls onStartToClick.
     */
    public static class DateToAddListener implements im.rivers.client.taskulu.common.customviews.TaskDetailDateView.OnAddClickListener{
        private TaskFilterViewModel value;
        public DateToAddListener setValue(TaskFilterViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onAddClick() {
            this.value.onStartToClick();
        }
    }
    /**
     * Wired as labelView's add listener; a click calls onTagsClick.
     */
    public static class ItemSecondaryAddListener implements im.rivers.client.taskulu.common.customviews.TaskDetailItemView.OnAddClickListener{
        private TaskFilterViewModel value;
        public ItemSecondaryAddListener setValue(TaskFilterViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onAddClick() {
            this.value.onTagsClick();
        }
    }
    /**
     * Wired as assigneeView's remove listener; a click calls clearMembers.
     */
    public static class ItemPrimaryRemoveListener implements im.rivers.client.taskulu.common.customviews.TaskDetailItemView.OnRemoveClickListener{
        private TaskFilterViewModel value;
        public ItemPrimaryRemoveListener setValue(TaskFilterViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onRemoveClick() {
            this.value.clearMembers();
        }
    }
    /**
     * Wired as dueDateView's from-add listener; a click calls onDeadlineFromClick.
     */
    public static class DateFromAddListener implements im.rivers.client.taskulu.common.customviews.TaskDetailDateView.OnAddClickListener{
        private TaskFilterViewModel value;
        public DateFromAddListener setValue(TaskFilterViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onAddClick() {
            this.value.onDeadlineFromClick();
        }
    }
    /**
     * Wired as dueDateView's to-remove listener; a click calls clearDeadlineTo.
     */
    public static class DateToRemoveListener implements im.rivers.client.taskulu.common.customviews.TaskDetailDateView.OnRemoveClickListener{
        private TaskFilterViewModel value;
        public DateToRemoveListener setValue(TaskFilterViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onRemoveClick() {
            this.value.clearDeadlineTo();
        }
    }
    /**
     * Wired as startDateView's from-remove listener; a click calls clearStartFrom.
     */
    public static class DateFromRemoveListener implements im.rivers.client.taskulu.common.customviews.TaskDetailDateView.OnRemoveClickListener{
        private TaskFilterViewModel value;
        public DateFromRemoveListener setValue(TaskFilterViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onRemoveClick() {
            this.value.clearStartFrom();
        }
    }
    /**
     * Implements the add interface: it is assigneeView's add listener, and a click calls
     * onMembersClick.
     */
    public static class ItemSecondaryRemoveListener implements im.rivers.client.taskulu.common.customviews.TaskDetailItemView.OnAddClickListener{
        private TaskFilterViewModel value;
        public ItemSecondaryRemoveListener setValue(TaskFilterViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onAddClick() {
            this.value.onMembersClick();
        }
    }
    /**
     * Wired as statusView's remove listener; a click calls clearStatus.
     */
    public static class ItemRemoveListener implements im.rivers.client.taskulu.common.customviews.TaskDetailItemView.OnRemoveClickListener{
        private TaskFilterViewModel value;
        public ItemRemoveListener setValue(TaskFilterViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onRemoveClick() {
            this.value.clearStatus();
        }
    }
    /**
     * Wired as dueDateView's from-remove listener; a click calls clearDeadlineFrom.
     */
    public static class DatePrimaryRemoveListener implements im.rivers.client.taskulu.common.customviews.TaskDetailDateView.OnRemoveClickListener{
        private TaskFilterViewModel value;
        public DatePrimaryRemoveListener setValue(TaskFilterViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onRemoveClick() {
            this.value.clearDeadlineFrom();
        }
    }
    /**
     * Wired as statusView's add listener; a click calls onStatusClick.
     */
    public static class ItemStatusAddListener implements im.rivers.client.taskulu.common.customviews.TaskDetailItemView.OnAddClickListener{
        private TaskFilterViewModel value;
        public ItemStatusAddListener setValue(TaskFilterViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onAddClick() {
            this.value.onStatusClick();
        }
    }
    /**
     * Wired as labelView's remove listener; a click calls clearTags.
     */
    public static class ItemToRemoveListener implements im.rivers.client.taskulu.common.customviews.TaskDetailItemView.OnRemoveClickListener{
        private TaskFilterViewModel value;
        public ItemToRemoveListener setValue(TaskFilterViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onRemoveClick() {
            this.value.clearTags();
        }
    }
    /**
     * Wired as priorityView's add listener; a click calls onPriorityClick.
     */
    public static class ItemAddListener implements im.rivers.client.taskulu.common.customviews.TaskDetailItemView.OnAddClickListener{
        private TaskFilterViewModel value;
        public ItemAddListener setValue(TaskFilterViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onAddClick() {
            this.value.onPriorityClick();
        }
    }
    /**
     * Wired as priorityView's remove listener; a click calls clearPriorities.
     */
    public static class ItemClearListener implements im.rivers.client.taskulu.common.customviews.TaskDetailItemView.OnRemoveClickListener{
        private TaskFilterViewModel value;
        public ItemClearListener setValue(TaskFilterViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onRemoveClick() {
            this.value.clearPriorities();
        }
    }
    /**
     * Wired as dueDateView's to-add listener; a click calls onDeadlineToClick.
     */
    public static class DateSecondaryAddListener implements im.rivers.client.taskulu.common.customviews.TaskDetailDateView.OnAddClickListener{
        private TaskFilterViewModel value;
        public DateSecondaryAddListener setValue(TaskFilterViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onAddClick() {
            this.value.onDeadlineToClick();
        }
    }
}
