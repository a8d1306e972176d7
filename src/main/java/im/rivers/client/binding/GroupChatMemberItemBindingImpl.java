/*
 * Binds a SelectableTopic to a member row. setItem, or setVariable with id 88, stores the item,
 * observes it in slot 0 and marks bit 0x1. Property ids 162 and 177 each mark their own bit
 * through onChangeItem. executeBindings clears the bits and, only where the mask overlaps,
 * refreshes the name text from getFormattedTime and the avatar from getTopic via
 * GroupViewModel.setTopicIcon.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.backend.topic.Message2;
import im.rivers.client.R;
import im.rivers.client.groupchat.groupview.GroupViewModel;
import im.rivers.client.groupchat.selecttopic.SelectableTopic;

public class GroupChatMemberItemBindingImpl extends GroupChatMemberItemBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    // Only the checkbox and line are reached by id. Slots 1 and 2 are the avatar and name views
    // that receive data.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.checkbox, 3);
    sViewsWithIds.put(R.id.line, 4);
  }

  public GroupChatMemberItemBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private GroupChatMemberItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // One observer slot, used for the item.
    super(bindingComponent, root, 1
        , (ImageView) bindings[3]
        , (ConstraintLayout) bindings[0]
        , (View) bindings[4]
        , (TextView) bindings[2]
        , (ImageView) bindings[1]
        );
    // mapBindings has already read the marker tags on these views, so they are cleared here.
    this.root.setTag(null);
    this.nameText.setTag(null);
    this.avatar.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 is part of both view masks, so the first pass sets both the name and the icon.
        mDirtyFlags = 0x8L;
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
  public void setItem(SelectableTopic Item) {
    // Moves observation to the new item. A null item unregisters, and the next pass passes null
    // values to both views.
    updateRegistration(0, Item);
    this.mItem = Item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(88);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Any id other than 88 returns false. A non-SelectableTopic value with id 88 throws
    // ClassCastException.
    if (88 == variableId) {
      setItem((SelectableTopic) variable);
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
        return onChangeItem((SelectableTopic) object, fieldId);
    }
    return false;
  }
  private boolean onChangeItem(SelectableTopic Item, int fieldId) {
    // fieldId 0 (whole item) marks 0x1, which is in both masks. Unknown ids return false, so no
    // rebind is queued.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 162) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == 177) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot-and-clear under the lock keeps changes made during the pass for the following
      // pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    SelectableTopic Item = mItem;
    Message2 itemTopic = null;
    String itemCreatorName = null;

    // Example: a change to property 177 sets 0x4. 0x4 & 0xd is non-zero, so only the name text is
    // read and set. 0x4 & 0xb is zero, so the avatar is left alone.
    if ((dirtyFlags & 0xfL) != 0) {



        if (((dirtyFlags & 0xdL) != 0)) {

            if (Item != null) {
              // read item.creatorName: the topic's name (this view model names a topic by getFormattedTime)
              itemCreatorName = Item.getFormattedTime();
            }
        }
        if (((dirtyFlags & 0xbL) != 0)) {

            if (Item != null) {
              // read item.topic
              itemTopic = Item.getTopic();
            }
        }
    }
    // With a null item, setText receives null and setTopicIcon receives a null topic.
    if ((dirtyFlags & 0xdL) != 0) {

      TextViewBindingAdapter.setText(this.nameText, itemCreatorName);
    }
    if ((dirtyFlags & 0xbL) != 0) {

      GroupViewModel.setTopicIcon(this.avatar, itemTopic);
    }
  }
  /**
   * All ones until the constructor's invalidateAll sets the value to 0x8.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): item
      flag 1 (0x2L): item.topic
      flag 2 (0x4L): item.creatorName
      flag 3 (0x8L): invalidate all
    flag mapping end*/
}
