/*
 * Binds a task bubble in a topic to a TaskBubbleViewModel. setItem and property changes on the
 * observed model set bits in mDirtyFlags and request a rebind. executeBindings then takes and
 * clears those bits under the lock, re-reads only the model getters whose bits are set, and
 * applies the values to the views. Most view fields come through the BaseMessageItemBinding
 * constructor; container2 and icon are held here. Clicks on container2 go through one reusable
 * ItemClickListener, which each item-level rebind re-points at the current model and which
 * forwards to openTask.
 */
package im.rivers.client.binding;

import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.groupchat.topic.TaskBubbleViewModel;
import im.rivers.client.taskulu.common.viewmodel.TaskItemViewModel;
import im.rivers.client.util.ImageBinding;

public class TopicTaskItemSenderBinding extends BaseMessageItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four views are found by view id, in slots 10 to 13. The remaining views are located
        // through their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.start_guid, 10);
        sViewsWithIds.put(R.id.linerlayout, 11);
        sViewsWithIds.put(R.id.img_complete_task, 12);
        sViewsWithIds.put(R.id.time_holder, 13);
    }
    // views
    private final FrameLayout container2;
    private final ImageView icon;
    /**
     * Created on the first rebind with a non-null item and reused afterwards.
     */
    private ItemClickListener clickListener;
    /**
     * Bits: 0x1 is the item or all its properties, 0x2 is field 98, 0x4 is field 189, 0x8 is field
     * 170, 0x10 is field 220, and 0x20 is a full invalidate. Starting at -1 keeps
     * hasPendingBindings true until the constructor's invalidateAll sets 0x20.
     */
    private long mDirtyFlags = -1L;

    public TopicTaskItemSenderBinding(DataBindingComponent bindingComponent, View root) {
        // 14 slots, numbered 0 to 13, with slot 0 holding the root container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private TopicTaskItemSenderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The binding observes one local field: the item, at index 0. Casts follow the base
        // constructor's parameter order, so slot 12 (img_complete_task) comes first and slot 13
        // (time_holder) comes last.
        super(bindingComponent, root, 1
            , (ImageView) bindings[12]
            , (ImageView) bindings[9]
            , (LinearLayout) bindings[11]
            , (FrameLayout) bindings[0]
            , (ImageView) bindings[7]
            , (TextView) bindings[6]
            , (Guideline) bindings[10]
            , (TextView) bindings[8]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[13]
            );
        // The tags used by mapBindings are cleared once each view's reference is held.
        this.rightAvatar.setTag(null);
        this.container2 = (FrameLayout) bindings[1];
        this.container2.setTag(null);
        this.icon = (ImageView) bindings[5];
        this.icon.setTag(null);
        this.container.setTag(null);
        this.statusIcon.setTag(null);
        this.nameText.setTag(null);
        this.timeText.setTag(null);
        this.bodyText.setTag(null);
        this.titleText.setTag(null);
        this.footerText.setTag(null);
        setRootTag(root);
        // A full invalidate, so the first pass reads and applies everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is in every mask tested in executeBindings, so this bit alone forces a
                // complete pass.
                mDirtyFlags = 0x20L;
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
    public void setItem(@Nullable TaskBubbleViewModel item) {
        // Moves the observer to the new model so only its changes reach onFieldChange as local
        // field 0.
        updateRegistration(0, item);
        this.item = item;
        synchronized(this) {
            // 0x1 is also in every mask, so a new item refreshes every bound view.
            mDirtyFlags |= 0x1L;
        }
        // The same id that setVariable routes to setItem.
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Any other variable id is rejected with false.
        if (45 == variableId) {
            setItem((TaskBubbleViewModel) variable);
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
                return onChangeItem((TaskBubbleViewModel) object, fieldId);
        }
        return false;
    }
    // Each observed property of the item marks its own dirty bit.
    private boolean onChangeItem(TaskBubbleViewModel Item, int fieldId) {
        // fieldId 0 means all properties changed and is treated as a new item. An unrecognized
        // fieldId returns false, so no rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 98) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 189) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 170) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 220) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the mask and clears it under the lock. A change during this pass
        // sets new bits and gets its own rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TaskBubbleViewModel item = this.item;
        java.lang.String itemName = null;
        ItemClickListener androidDatabindingViewClickAdapterViewClickListenerItemAndroidViewViewOnClickListener;
        int itemAssignedVisibility;
        int itemRussian;
        java.lang.String itemInitAvatar;
        int itemStatuUrl;
        int itemDeadlineVisibility;
        int itemDeadlineIcon;
        java.lang.String itemStartDateText;
        SpannableString itemDeadlineText;
        int itemStartVisibility;
        int itemIconVisibility;

        // 0x3f covers all six bits. Each block tests 0x20, 0x1 and one property bit. For example,
        // a change to field 189 sets only 0x4, so only the 0x25 block runs and only icon's
        // visibility is updated.
        if ((dirtyFlags & 0x3fL) != 0) {

                // 0x23 covers the initAvatar result, refreshed by field 98 and shown as titleText.
                if ((dirtyFlags & 0x23L) != 0 && item != null) {
                    itemInitAvatar = item.initAvatar();
                } else {
                    itemInitAvatar = null;
                }
                // 0x21 covers values with no property bit of their own. They are re-read only for
                // a new item or a full invalidate.
                if((dirtyFlags & 0x21L) != 0) {
                    java.lang.Integer itemAssignedVisibilityBoxed;
                    java.lang.Integer itemDeadlineVisibilityBoxed;
                    java.lang.Integer itemDeadlineIconBoxed;
                    java.lang.Integer itemStartVisibilityBoxed;
                    java.lang.Integer itemRussianBoxed;
                    if(item != null) {
                        itemAssignedVisibilityBoxed = item.getAssignedVisibility();
                        itemDeadlineVisibilityBoxed = item.getDeadlineVisibility();
                        itemDeadlineIconBoxed = item.getDeadlineIcon();
                        itemStartDateText = item.getStartDateText();
                        itemDeadlineText = item.getDeadlineText();
                        itemStartVisibilityBoxed = item.getStartVisibility();
                        // read item.openTask
                        ItemClickListener listener = this.clickListener;
                        if (listener == null) {
                            listener = new ItemClickListener();
                            this.clickListener = listener;
                        }
                        androidDatabindingViewClickAdapterViewClickListenerItemAndroidViewViewOnClickListener = listener.withItem(item);
                        itemRussianBoxed = item.getRussian();
                    } else {
                        itemAssignedVisibilityBoxed = null;
                        androidDatabindingViewClickAdapterViewClickListenerItemAndroidViewViewOnClickListener = null;
                        itemRussianBoxed = null;
                        itemDeadlineVisibilityBoxed = null;
                        itemDeadlineIconBoxed = null;
                        itemStartDateText = null;
                        itemDeadlineText = null;
                        itemStartVisibilityBoxed = null;
                    }
                    // ViewDataBinding.safeUnbox turns a null Integer into 0. With no item, every
                    // int here becomes 0 and the click listener is null, which clears it from
                    // container2.
                    itemAssignedVisibility = ViewDataBinding.safeUnbox(itemAssignedVisibilityBoxed);
                    itemDeadlineVisibility = ViewDataBinding.safeUnbox(itemDeadlineVisibilityBoxed);
                    itemDeadlineIcon = ViewDataBinding.safeUnbox(itemDeadlineIconBoxed);
                    itemStartVisibility = ViewDataBinding.safeUnbox(itemStartVisibilityBoxed);
                    itemRussian = ViewDataBinding.safeUnbox(itemRussianBoxed);
                } else {
                    androidDatabindingViewClickAdapterViewClickListenerItemAndroidViewViewOnClickListener = null;
                    itemStartDateText = null;
                    itemDeadlineText = null;
                    itemAssignedVisibility = 0;
                    itemRussian = 0;
                    itemDeadlineVisibility = 0;
                    itemDeadlineIcon = 0;
                    itemStartVisibility = 0;
                }
                // 0x25 covers the read-only state, refreshed by field 189. A null item counts as
                // not read-only, which hides icon.
                if((dirtyFlags & 0x25L) != 0) {
                    boolean itemIsReadOnly;
                    if (item != null) {
                        itemIsReadOnly = item.isReadOnly();
                    } else {
                        itemIsReadOnly = false;
                    }
                    if((dirtyFlags & 0x25L) != 0) {
                        if (itemIsReadOnly) {
                            dirtyFlags |= 0x80L;
                        } else {
                            dirtyFlags |= 0x40L;
                        }
                    }

                        // read item.isReadOnly() ? View.VISIBLE : View.GONE
                        itemIconVisibility = ((itemIsReadOnly) ? (View.VISIBLE) : (View.GONE));
                } else {
                    itemIconVisibility = 0;
                }
                // 0x29 covers the name, refreshed by field 170. itemName starts as null, so no
                // else branch is needed.
                if ((dirtyFlags & 0x29L) != 0 && item != null) {
                    itemName = item.getName();
                }
                // 0x31 covers the status image resource, refreshed by field 220. It is 0 when
                // there is no item.
                if ((dirtyFlags & 0x31L) != 0 && item != null) {
                    itemStatuUrl = item.getStatuUrl();
                } else {
                    itemStatuUrl = 0;
                }
        } else {
            // Nothing tracked is dirty, so none of the apply blocks below run.
            itemDeadlineText = null;
            itemStartDateText = null;
            androidDatabindingViewClickAdapterViewClickListenerItemAndroidViewViewOnClickListener = null;
            itemName = null;
            itemInitAvatar = null;
            itemDeadlineIcon = 0;
            itemAssignedVisibility = 0;
            itemDeadlineVisibility = 0;
            itemStartVisibility = 0;
            itemIconVisibility = 0;
            itemRussian = 0;
            itemStatuUrl = 0;
        }
        // Each apply block repeats the mask of its read, so a view is touched only when its inputs
        // were re-read. This block sets the right avatar image, the click target on container2,
        // timeText's visibility from the assigned visibility, bodyText's deadline icon, text and
        // visibility, and footerText's start date and visibility.
        if ((dirtyFlags & 0x21L) != 0) {
            ImageBinding.setImageResource(this.rightAvatar, itemRussian);
            this.container2.setOnClickListener(androidDatabindingViewClickAdapterViewClickListenerItemAndroidViewViewOnClickListener);
            this.timeText.setVisibility(itemAssignedVisibility);
            TaskItemViewModel.setDrawableStart(this.bodyText, itemDeadlineIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bodyText, itemDeadlineText);
            this.bodyText.setVisibility(itemDeadlineVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerText, itemStartDateText);
            this.footerText.setVisibility(itemStartVisibility);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            this.icon.setVisibility(itemIconVisibility);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            ImageBinding.setImageResource(this.statusIcon, itemStatuUrl);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, itemName);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemInitAvatar);
        }
    }
    /**
     * withItem returns null for a null model, so container2 gets no listener in that case. onClick
     * assumes item is set.
     */
    public static class ItemClickListener implements android.view.View.OnClickListener{
        private TaskBubbleViewModel item;

        public ItemClickListener withItem(TaskBubbleViewModel item){
            this.item = item;
            return (item == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.item.openTask(arg0);
        }
    }

}
