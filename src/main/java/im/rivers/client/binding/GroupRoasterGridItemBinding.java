/*
 * Binds one contact grid cell to a ContactViewModel: status, last-active, subtitle and unread
 * texts, guest-dependent visibility of titles and dividers, avatar loading and tint, cell size,
 * badge image and a click handler on the root. Each observed property of the model maps to one
 * dirty bit (0x2 to 0x100), replacing the model sets 0x1, and invalidateAll sets 0x200.
 * executeBindings snapshots and clears the bits under the lock, then re-reads and rewrites only
 * the views whose mask overlaps the snapshot. Bits 0x1 and 0x200 are in every mask, so either one
 * forces everything.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.roster.ContactViewModel;
import im.rivers.client.util.ImageBinding;

public class GroupRoasterGridItemBinding extends AbstractTaskItemBinding {

  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

  private static final SparseIntArray VIEWS_WITH_IDS;
  static {
     VIEWS_WITH_IDS = new SparseIntArray();
    // view_circle_title has no binding expression, so it is found by id and stored at index 10 of
    // the mapped array, which the constructor passes up as layoutRoot.
    VIEWS_WITH_IDS.put(R.id.view_circle_title, 10);
  }
  // views
  private final RelativeLayout mLayoutRoot;
  private final RoundedImageView mImageRounded;
  private final ImageView mImageStatus;
  private final View mDividerTop;
  private final View mDividerBottom;
  // listeners
  private TaskItemClickListener mTaskClickListener;
  // runtime
  private long mDirtyFlags = -1L;


  public GroupRoasterGridItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // Eleven slots are mapped, indices 0 through 10; index 10 comes from VIEWS_WITH_IDS.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, INCLUDES, VIEWS_WITH_IDS));
  }

  private GroupRoasterGridItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Indices map to: 6 textTitle, 4 textDate, 8 textCount, 9 textStatus, 2 imageAvatar, 10
    // layoutRoot; indices 0, 1, 3, 5 and 7 are kept locally below.
    super(bindingComponent, root, 1, (TextView) bindings[6]
        , (TextView) bindings[4]
        , (TextView) bindings[8]
        , (TextView) bindings[9]
        , (RoundedImageView) bindings[2]
        , (LinearLayout) bindings[10]
        );
    // The tag of each view with a binding expression is cleared once mapping is done; layoutRoot
    // is skipped because it was located through VIEWS_WITH_IDS.
    this.textTitle.setTag(null);
    this.textDate.setTag(null);
    this.textCount.setTag(null);
    this.textStatus.setTag(null);
    this.imageAvatar.setTag(null);
    this.mLayoutRoot = (RelativeLayout) bindings[0];
    this.mLayoutRoot.setTag(null);
    this.mImageRounded = (RoundedImageView) bindings[1];
    this.mImageRounded.setTag(null);
    this.mImageStatus = (ImageView) bindings[3];
    this.mImageStatus.setTag(null);
    this.mDividerTop = (View) bindings[5];
    this.mDividerTop.setTag(null);
    this.mDividerBottom = (View) bindings[7];
    this.mDividerBottom.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x200 is part of every mask in executeBindings(), so this forces a full pass.
        mDirtyFlags = 0x200L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void setTaskItem(ContactViewModel TaskItem) {
    // The item is stored and bit 0x1 is set before requestRebind(), so a pass started from there reads the new
    // value.
    updateRegistration(0, TaskItem);
    this.mTaskItem = TaskItem;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(130);
    // notifyPropertyChanged(130) lets observers of this binding see the change; requestRebind then
    // schedules executeBindings.
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Variable id 130 is the only one handled here; for any other id nothing is stored and false
    // is returned.
    if (130 == variableId) {
      setTaskItem((ContactViewModel) variable);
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
        return onChangeTaskItem((ContactViewModel) object, fieldId);
    }
    return false;
  }

  // Each observed property of the task item marks its own dirty bit
  private boolean onChangeTaskItem(ContactViewModel TaskItem, int fieldId) {
    // Field id 0 means the whole model changed, so it sets 0x1, which every mask in
    // executeBindings includes.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    // Example: a change reported with field id 90 sets 0x2; in executeBindings only mask 0x203
    // contains it, so just the avatar URL is reloaded.
    if (fieldId == 90) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == 12) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == 29) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    else if (fieldId == 32) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    else if (fieldId == 74) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    else if (fieldId == 73) {
      synchronized(this) {
          mDirtyFlags |= 0x40L;
      }
      return true;
    }
    else if (fieldId == 64) {
      synchronized(this) {
          mDirtyFlags |= 0x80L;
      }
      return true;
    }
    else if (fieldId == 227) {
      synchronized(this) {
          mDirtyFlags |= 0x100L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String taskItemLastActiveText = null;
    int taskItemUnreadVisibility = 0;
    java.lang.String taskItemAvatarUrl = null;
    ContactViewModel taskItem = this.mTaskItem;
    TaskItemClickListener taskItemItemClickAndNewGroupClickListenerTaskItemTaskClickListenerNullTaskItemJavaLangObjectNullNewGroupClickListenerTaskItemTaskClickListenerTaskItemItemClickNullTaskItemJavaLangObjectNullTaskItemNewGroupClickListenerTaskItemTaskClickListenerTaskItemItemClick = null;
    int taskItemGridItemSize = 0;
    java.lang.String taskItemName = null;
    int taskItemBadgeRes = 0;
    java.lang.String taskItemSubtitleText = null;
    int taskItemGridItemHeight = 0;
    int taskItemIsGuestJavaLangObjectsGONEViewVISIBLEJavaLangObjectsVISIBLEViewGONE = 0;
    int taskItemIsGuestJavaLangObjectsVISIBLEViewGONEJavaLangObjectsGONEViewVISIBLE = 0;
    boolean taskItemIsGuest = false;
    java.lang.String taskItemStatusText = null;
    java.lang.String taskItemUnreadText = null;

    // 0x3ff spans every bit this class sets in mDirtyFlags, so this block runs whenever any change
    // is pending.
    long dirtyFlagsParcel1 = dirtyFlags & 0x3ffL;
    if (dirtyFlagsParcel1 != 0) {
        // Mask 0x211 joins a model replacement, the field id 32 change (0x10) and invalidateAll;
        // isGuest is false when the item is null.
        long dirtyFlagsParcel2 = dirtyFlags & 0x211L;
        if (dirtyFlagsParcel2 != 0) {

                // read taskItem == null ? false : taskItem.isGuest()
                taskItemIsGuest = (taskItem) == null ? false : taskItem.isGuest();
            if((dirtyFlagsParcel2) != 0) {
                // Example: a guest item yields INVISIBLE and GONE below, so textCount and the
                // bottom divider keep their space while textTitle and the top divider collapse; a
                // non-guest or null item makes all four VISIBLE.
                if(taskItemIsGuest) {
                        dirtyFlags |= 0x800L;
                                    dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x400L;
                                    dirtyFlags |= 0x1000L;
                }
            }

                // read taskItem.isGuest() ? View.INVISIBLE : View.VISIBLE
                taskItemIsGuestJavaLangObjectsVISIBLEViewGONEJavaLangObjectsGONEViewVISIBLE = taskItemIsGuest ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE);
                // read taskItem.isGuest() ? View.GONE : View.VISIBLE
                taskItemIsGuestJavaLangObjectsGONEViewVISIBLEJavaLangObjectsVISIBLEViewGONE = taskItemIsGuest ? (android.view.View.GONE) : (android.view.View.VISIBLE);
        }
        // Name, cell size and the click listener are refreshed only on a model replacement or
        // invalidateAll, and only for a non-null item. With a null item they stay null and 0, so
        // the root loses its click listener and setViewSize receives 0 and 0. The listener object
        // is created on first use and reused afterwards.
        long dirtyFlagsParcel5 = dirtyFlags & 0x201L;
        if (dirtyFlagsParcel5 != 0 && taskItem != null) {

                taskItemName = taskItem.getName();
                taskItemGridItemSize = taskItem.getGridItemSize();
                taskItemGridItemHeight = taskItem.getGridItemHeight();
                // read taskItem == null ? null : new TaskItemClickListener(taskItem)
                taskItemItemClickAndNewGroupClickListenerTaskItemTaskClickListenerNullTaskItemJavaLangObjectNullNewGroupClickListenerTaskItemTaskClickListenerTaskItemItemClickNullTaskItemJavaLangObjectNullTaskItemNewGroupClickListenerTaskItemTaskClickListenerTaskItemItemClick = ((mTaskClickListener == null) ? (mTaskClickListener = new TaskItemClickListener()) : mTaskClickListener).setTaskItem(taskItem);
        }
        // Each remaining block pairs one property bit with 0x1 and 0x200: 0x80 unread text, 0x40
        // subtitle, 0x4 badge resource, 0x8 last-active text, 0x100 unread visibility, 0x20 status
        // text, 0x2 avatar URL. A null item yields null text, badge 0 and VISIBLE for the unread
        // count.
        long dirtyFlagsParcel10 = dirtyFlags & 0x281L;
        if (dirtyFlagsParcel10 != 0) {

                // read taskItem == null ? null : taskItem.getUnreadText()
                taskItemUnreadText = (taskItem) == null ? null : taskItem.getUnreadText();
        }
        long dirtyFlagsParcel9 = dirtyFlags & 0x241L;
        if (dirtyFlagsParcel9 != 0) {

                // read taskItem == null ? null : taskItem.getSubtitleText()
                taskItemSubtitleText = (taskItem) == null ? null : taskItem.getSubtitleText();
        }
        long dirtyFlagsParcel8 = dirtyFlags & 0x205L;
        if (dirtyFlagsParcel8 != 0) {

                // read taskItem == null ? 0 : taskItem.getBadgeRes()
                taskItemBadgeRes = (taskItem) == null ? 0 : taskItem.getBadgeRes();
        }
        long dirtyFlagsParcel4 = dirtyFlags & 0x209L;
        if (dirtyFlagsParcel4 != 0) {

                // read taskItem == null ? null : taskItem.getLastActiveText()
                taskItemLastActiveText = (taskItem) == null ? null : taskItem.getLastActiveText();
        }
        long dirtyFlagsParcel3 = dirtyFlags & 0x301L;
        if (dirtyFlagsParcel3 != 0) {

                // read taskItem == null ? View.VISIBLE : taskItem.getUnreadVisibility()
                taskItemUnreadVisibility = (taskItem) == null ? (android.view.View.VISIBLE) : taskItem.getUnreadVisibility();
        }
        long dirtyFlagsParcel6 = dirtyFlags & 0x221L;
        if (dirtyFlagsParcel6 != 0) {

                // read taskItem == null ? null : taskItem.getStatusText()
                taskItemStatusText = (taskItem) == null ? null : taskItem.getStatusText();
        }
        long dirtyFlagsParcel7 = dirtyFlags & 0x203L;
        if (dirtyFlagsParcel7 != 0) {

                // read taskItem == null ? null : taskItem.getAvatarUrl()
                taskItemAvatarUrl = (taskItem) == null ? null : taskItem.getAvatarUrl();
        }
    }
    // textTitle receives the status text, while textStatus below receives the unread text and the
    // unread visibility.
    if ((dirtyFlags & 0x221L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTitle, taskItemStatusText);
    }
    if ((dirtyFlags & 0x211L) != 0) {
        this.textTitle.setVisibility(taskItemIsGuestJavaLangObjectsGONEViewVISIBLEJavaLangObjectsVISIBLEViewGONE);
        this.textCount.setVisibility(taskItemIsGuestJavaLangObjectsVISIBLEViewGONEJavaLangObjectsGONEViewVISIBLE);
        this.mDividerTop.setVisibility(taskItemIsGuestJavaLangObjectsGONEViewVISIBLEJavaLangObjectsVISIBLEViewGONE);
        this.mDividerBottom.setVisibility(taskItemIsGuestJavaLangObjectsVISIBLEViewGONEJavaLangObjectsGONEViewVISIBLE);
    }
    if ((dirtyFlags & 0x209L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDate, taskItemLastActiveText);
    }
    if ((dirtyFlags & 0x241L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textCount, taskItemSubtitleText);
    }
    if ((dirtyFlags & 0x281L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textStatus, taskItemUnreadText);
    }
    if ((dirtyFlags & 0x301L) != 0) {
        this.textStatus.setVisibility(taskItemUnreadVisibility);
    }
    if ((dirtyFlags & 0x203L) != 0) {
        ContactViewModel.loadAvatar(this.imageAvatar, taskItemAvatarUrl);
    }
    // When the item is null the listener value is null, and passing it removes the handler set for
    // a previous item.
    if ((dirtyFlags & 0x201L) != 0) {
        this.mLayoutRoot.setOnClickListener(taskItemItemClickAndNewGroupClickListenerTaskItemTaskClickListenerNullTaskItemJavaLangObjectNullNewGroupClickListenerTaskItemTaskClickListenerTaskItemItemClickNullTaskItemJavaLangObjectNullTaskItemNewGroupClickListenerTaskItemTaskClickListenerTaskItemItemClick);
        ContactViewModel.setViewSize(this.mLayoutRoot, taskItemGridItemSize, taskItemGridItemHeight);
        // mImageRounded is tinted from the item's name, not its avatar URL; a null item passes a
        // null name.
        ContactViewModel.tintAvatar(this.mImageRounded, taskItemName);
    }
    if ((dirtyFlags & 0x205L) != 0) {
        // A badge resource of 0 is what a null item produces; ImageBinding.setImageResource
        // decides how 0 is shown.
        ImageBinding.setImageResource(this.mImageStatus, taskItemBadgeRes);
    }
  }
  // Listener Stub Implementations
  public static class TaskItemClickListener implements android.view.View.OnClickListener{
        /**
         * The item most recently passed to setTaskItem; onClick forwards the clicked view to its
         * onGroupClick.
         */
        private ContactViewModel TaskItem;

        public TaskItemClickListener setTaskItem(ContactViewModel value) {
            this.TaskItem = value;
            // Returning null for a null value lets the caller install no listener at all; the
            // field is still overwritten.
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0)
        {
            TaskItem.onGroupClick(arg0);
        }
    }
}
