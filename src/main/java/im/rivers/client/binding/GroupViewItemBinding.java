/*
 * Binds one invite row to an InviteItemViewModel: avatar drawable into groupImage, display name
 * and invite message into the two text views, and a menu click handler on groupIcon. Replacing the
 * model sets 0x1, field ids 87 and 135 set 0x2 and 0x4, and invalidateAll sets 0x8.
 * executeBindings snapshots and clears the bits under the lock, then refreshes only the views
 * whose mask overlaps. The click listener object is created once and repointed at the current item
 * on each full pass.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.groupview.InviteItemViewModel;

public class GroupViewItemBinding extends GroupViewBinding {

  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

  private static final SparseIntArray VIEWS_WITH_IDS = null;

  /**
   * Starts with every bit set; the constructor's call to invalidateAll() then narrows it to 0x8.
   */
  private long mDirtyFlags = -1L;

  private final LinearLayout mRootLayout;
  /**
   * Null until the first full pass with a non-null item; reused afterwards.
   */
  private GroupItemClickListener mItemClickListener;

  public GroupViewItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // Five slots are mapped: 0 is the root LinearLayout, 1 groupImage, 2 groupName, 3
    // groupDescription and 4 groupIcon.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, INCLUDES, VIEWS_WITH_IDS));
  }

  private GroupViewItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (RoundedImageView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (ImageView) bindings[4]
        );
    this.groupImage.setTag(null);
    this.groupName.setTag(null);
    this.groupDescription.setTag(null);
    this.mRootLayout = (LinearLayout) bindings[0];
    this.mRootLayout.setTag(null);
    this.groupIcon.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This assigns rather than ORs, so any pending bits are replaced by 0x8, and every mask in
        // executeBindings() includes 0x8.
        mDirtyFlags = 8L;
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
  public void setGroupView(InviteItemViewModel groupView) {
    // The item is stored and bit 0x1 is set before requestRebind(), so a pass started from there reads the new
    // item.
    updateRegistration(0, groupView);
    // groupView is the superclass field that executeBindings reads, so it must be set before the
    // dirty bit and the rebind below.
    this.groupView = groupView;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(109);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Only variable id 109 is accepted; other ids leave the binding unchanged and return false.
    if (109 == variableId) {
      setGroupView((InviteItemViewModel) variable);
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
        return onChangeItem((InviteItemViewModel) object, fieldId);
    }
    return false;
  }

  // Each observed property of the item marks its own dirty bit
  private boolean onChangeItem(InviteItemViewModel Item, int fieldId) {
    // Field id 0 means the whole item changed and sets 0x1, which every mask below includes.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    // Example: field id 87 sets 0x2; 0x2 & 0xb is nonzero while 0x2 & 0x9 and 0x2 & 0xd are zero,
    // so only groupName is rewritten.
    if (fieldId == 87) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == 135) {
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
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String inviteMessageGroupViewItemInviteMessage = null;
    java.lang.String itemDisplayNameGroupViewItemDisplayName = null;
    InviteItemViewModel item = this.groupView;
    Drawable itemAvatarItemAvatarDrawableAvatarItemAvatarDrawableDrawable = null;
    GroupViewItemBinding.GroupItemClickListener itemGroupViewItemClickListenerAndItemInGroupViewItemClickListenerNullItemJavaLangObjectNullNewGroupViewItemClickListenerItemGroupViewItemClickListenerItemMItemClickListenerNullItemJavaLangObjectNullItemNewGroupViewItemClickListenerItemGroupViewItemClickListenerItemMItemClickListener = null;

    // 0xf spans all four bits this class sets, so the reads run for any pending change.
    if ((dirtyFlags & 0xfL) != 0) {
        // Mask 0x9 carries no property bit, so the avatar and listener change only on a model
        // replacement or invalidateAll; for a null item both stay null.
        if ((dirtyFlags & 0x9L) != 0 && item != null) {
            // read item == null ? null : new GroupItemClickListener(item)
            itemGroupViewItemClickListenerAndItemInGroupViewItemClickListenerNullItemJavaLangObjectNullNewGroupViewItemClickListenerItemGroupViewItemClickListenerItemMItemClickListenerNullItemJavaLangObjectNullItemNewGroupViewItemClickListenerItemGroupViewItemClickListenerItemMItemClickListener = ((mItemClickListener == null) ? (mItemClickListener = new GroupItemClickListener()) : mItemClickListener).setItem(item);
            // read item.avatar
            itemAvatarItemAvatarDrawableAvatarItemAvatarDrawableDrawable = item.getAvatar();
        }
        // read item.displayName
        itemDisplayNameGroupViewItemDisplayName = (((dirtyFlags & 0xbL) != 0 && item != null) ? item.getDisplayName() : null);
        // Field id 135 sets 0x4, caught by mask 0xd, which refreshes only the invite message.
        if ((dirtyFlags & 0xdL) != 0 && item != null) {
            // read item.inviteMessage
            inviteMessageGroupViewItemInviteMessage = item.getInviteMessage();
        }
    }
    // With a null item, setAvatar gets a null drawable, and groupIcon's handler is removed because
    // the listener value is null.
    if ((dirtyFlags & 0x9L) != 0) {
        InviteItemViewModel.setAvatar(this.groupImage, itemAvatarItemAvatarDrawableAvatarItemAvatarDrawableDrawable);
        this.groupIcon.setOnClickListener(itemGroupViewItemClickListenerAndItemInGroupViewItemClickListenerNullItemJavaLangObjectNullNewGroupViewItemClickListenerItemGroupViewItemClickListenerItemMItemClickListenerNullItemJavaLangObjectNullItemNewGroupViewItemClickListenerItemGroupViewItemClickListenerItemMItemClickListener);
    }
    if ((dirtyFlags & 0xbL) != 0) {
        // groupName is written only when 0xb overlaps, so the null default never overwrites the
        // text on a pass caused by 0x4 alone.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.groupName, itemDisplayNameGroupViewItemDisplayName);
    }
    if ((dirtyFlags & 0xdL) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.groupDescription, inviteMessageGroupViewItemInviteMessage);
    }
  }
  // Listener Stub Implementations
  public static class GroupItemClickListener implements android.view.View.OnClickListener{
        private InviteItemViewModel Item;

        public GroupItemClickListener setItem(InviteItemViewModel value) {
            this.Item = value;
            // Returns null for a null item so no handler is attached; onClick forwards the tapped
            // view to the item's showMenu.
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0)
        {
            Item.showMenu(arg0);
        }
    }
}
