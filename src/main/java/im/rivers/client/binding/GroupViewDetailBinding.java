/*
 * Binds one group member row to a GroupMemberViewModel: user role, name highlighted against a
 * subtitle, status text, two indicator icons, the avatar image and two click handlers that call
 * showMemberMenu or onMemberClick. Observed property changes map to bits 0x2 through 0x40,
 * replacing the model sets 0x1 and invalidateAll sets 0x80, and both of the latter sit in every
 * mask. executeBindings snapshots and clears the bits under the lock, reads only the values whose
 * mask overlaps, and writes only those views. Both listener objects are created once and repointed
 * at the current model on each full pass.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.contact.ContactItemViewModel;
import im.rivers.client.groupchat.groupview.GroupMemberViewModel;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;

public class GroupViewDetailBinding extends AbstractGroupViewBinding {

  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

  private static final SparseIntArray VIEWS_WITH_IDS;
  static {
     VIEWS_WITH_IDS = new SparseIntArray();
    // image_container has no binding expression, so it is found by id and placed at index 8, then
    // passed up as layoutContainer.
    VIEWS_WITH_IDS.put(R.id.image_container, 8);
  }
  // views
  private final LinearLayout mRootLayout;
  private final ImageView mBoundIconOne;
  private final ImageView mBoundIconTwo;
  // listeners
  private DetailClickListener mDetailClickListener;
  /**
   * Both listener fields start null and are filled on the first pass with a non-null model, then
   * reused.
   */
  private DetailSecondClickListener mDetailSecondClickListener;
  // runtime
  private long mDirtyFlags = -1L;


  public GroupViewDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, INCLUDES, VIEWS_WITH_IDS));
  }

  private GroupViewDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Of the nine mapped slots, 6, 4 and 5 become the three text views, 8 layoutContainer, 7
    // imageAvatar and 1 imageRounded; 0, 2 and 3 are kept locally as the root and the two icons.
    super(bindingComponent, root, 1, (TextView) bindings[6]
        , (TextView) bindings[4]
        , (TextView) bindings[5]
        , (RelativeLayout) bindings[8]
        , (ImageView) bindings[7]
        , (RoundedImageView) bindings[1]
        );
    // Tags are cleared on every view with a binding expression; layoutContainer is left alone
    // because it was located through VIEWS_WITH_IDS.
    this.textPrimary.setTag(null);
    this.textSecondary.setTag(null);
    this.textTertiary.setTag(null);
    this.mRootLayout = (LinearLayout) bindings[0];
    this.mRootLayout.setTag(null);
    this.mBoundIconOne = (ImageView) bindings[2];
    this.mBoundIconOne.setTag(null);
    this.mBoundIconTwo = (ImageView) bindings[3];
    this.mBoundIconTwo.setTag(null);
    this.imageAvatar.setTag(null);
    this.imageRounded.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x80 is part of every mask in executeBindings(), so this forces a full pass.
        mDirtyFlags = 0x80L;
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
  public void setGroupDetail(GroupMemberViewModel GroupDetail) {
    // The detail is stored and bit 0x1 is set before requestRebind(), so a pass started from there reads the
    // new value.
    updateRegistration(0, GroupDetail);
    this.mGroupDetail = GroupDetail;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // notifyPropertyChanged(212) informs observers of the binding; requestRebind schedules the
    // pass that reads the new model.
    notifyPropertyChanged(212);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Only variable id 212 is recognised; any other id stores nothing and returns false.
    if (212 == variableId) {
      setGroupDetail((GroupMemberViewModel) variable);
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
        return onChangeGroupDetail((GroupMemberViewModel) object, fieldId);
    }
    return false;
  }

  // Each observed property of the group detail marks its own dirty bit
  private boolean onChangeGroupDetail(GroupMemberViewModel GroupDetail, int fieldId) {
    // Field id 0 reports a whole-object change, so it sets 0x1 and thereby refreshes every view.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    // Example: a change with field id 140 sets 0x2, which only mask 0x83 contains, so the avatar
    // URL and drawable are re-read and reloaded into imageRounded while the texts stay as they
    // are.
    if (fieldId == 140) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == 42) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == 226) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    else if (fieldId == 12) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    else if (fieldId == 144) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    else if (fieldId == 40) {
      synchronized(this) {
          mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are copied and zeroed under the lock, so a change reported during this pass sets
      // fresh bits for the next one instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String java_utilObjectsGroupDetailSubtitleJavaLangStringNullGroupDetailGetSubtitle = null;
    Drawable groupDetailAvatarDrawable = null;
    java.lang.String groupDetailAvatarUrl = null;
    int groupDetailIsUnsetViewGONEViewVISIBLEGroupDetailIsUnsetViewVISIBLEViewGONE = 0;
    GroupMemberViewModel groupDetail = this.mGroupDetail;
    int groupDetailGetBadge = 0;
    java.lang.String groupDetailGetUserRole = null;
    int javaLangObjectsGROUPCHATViewGONEViewVISIBLEJavaLangObjectsGROUPCHATViewVISIBLEViewGONE = 0;
    int groupDetailIsHiddenViewGONEViewVISIBLEGroupDetailIsHiddenViewVISIBLEViewGONE = 0;
    java.lang.String groupDetailName = null;
    GroupViewDetailBinding.DetailClickListener groupDetailMemberMenuAndGroupDetailMemberMenuNullGroupDetailJavaLangObjectNullNewDetailListenerGroupDetailDetailMDetailClickListenerNullGroupDetailJavaLangObjectNullGroupDetailNewDetailListenerGroupDetailDetailMDetailClickListener = null;
    java.lang.String java_utilObjectsGroupDetailStatusTextJavaLangStringNullGroupDetailGetStatusText = null;
    boolean groupDetailIsHidden = false;
    boolean groupDetailIsUnset = false;
    GroupViewDetailBinding.DetailSecondClickListener groupDetailMemberClickAndNewDetailPrimaryListenerAndGroupDetailMemberClickNullGroupDetailJavaLangObjectNullNewDetailPrimaryListenerGroupDetailDetailSecondMDetailSecondClickListenerNullGroupDetailJavaLangObjectNullGroupDetailNewDetailPrimaryListenerGroupDetailDetailSecondMDetailSecondClickListener = null;

    // 0xff spans every bit that onChangeGroupDetail, setGroupDetail and invalidateAll set, so this
    // block runs for any pending change.
    long dirtyFlagsParcel1 = dirtyFlags & 0xffL;
    if (dirtyFlagsParcel1 != 0) {
        // Mask 0x81 has no property bit, so name, subtitle, hidden state and both listeners are
        // refreshed only when the model is replaced or invalidateAll runs, never by a single
        // property change.
        long dirtyFlagsParcel2 = dirtyFlags & 0x81L;
        if (dirtyFlagsParcel2 != 0) {
            // With a null model both listeners stay null and isHidden stays false, so imageAvatar
            // ends up VISIBLE with no click handler and imageRounded loses its handler.
            if (groupDetail != null) {
                // read groupDetail == null ? null : new DetailClickListener(groupDetail)
                groupDetailMemberMenuAndGroupDetailMemberMenuNullGroupDetailJavaLangObjectNullNewDetailListenerGroupDetailDetailMDetailClickListenerNullGroupDetailJavaLangObjectNullGroupDetailNewDetailListenerGroupDetailDetailMDetailClickListener = ((mDetailClickListener == null) ? (mDetailClickListener = new DetailClickListener()) : mDetailClickListener).setDetail(groupDetail);
                groupDetailIsHidden = groupDetail.isHidden();
                // read groupDetail == null ? null : new DetailSecondClickListener(groupDetail)
                groupDetailMemberClickAndNewDetailPrimaryListenerAndGroupDetailMemberClickNullGroupDetailJavaLangObjectNullNewDetailPrimaryListenerGroupDetailDetailSecondMDetailSecondClickListenerNullGroupDetailJavaLangObjectNullGroupDetailNewDetailPrimaryListenerGroupDetailDetailSecondMDetailSecondClickListener = ((mDetailSecondClickListener == null) ? (mDetailSecondClickListener = new DetailSecondClickListener()) : mDetailSecondClickListener).setDetail(groupDetail);
                java_utilObjectsGroupDetailSubtitleJavaLangStringNullGroupDetailGetSubtitle = groupDetail.getSubtitle();
                groupDetailName = groupDetail.getName();
            }
            if((dirtyFlagsParcel2) != 0) {
                if(groupDetailIsHidden) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }

                // read groupDetail.isHidden() ? View.GONE : View.VISIBLE
                groupDetailIsHiddenViewGONEViewVISIBLEGroupDetailIsHiddenViewVISIBLEViewGONE = ((groupDetailIsHidden) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Bit 0x4 comes from field id 42; mBoundIconOne is VISIBLE only when isUnset is true, and
        // a null model leaves it GONE.
        long dirtyFlagsParcel3 = dirtyFlags & 0x85L;
        if (dirtyFlagsParcel3 != 0) {
            if (groupDetail != null) {
                groupDetailIsUnset = groupDetail.isUnset();
            }
            if((dirtyFlagsParcel3) != 0) {
                if(groupDetailIsUnset) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

                // read groupDetail.isUnset() ? View.VISIBLE : View.GONE
                groupDetailIsUnsetViewGONEViewVISIBLEGroupDetailIsUnsetViewVISIBLEViewGONE = ((groupDetailIsUnset) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Field id 140 sets 0x2; for a null model both avatar inputs stay null, and loadAvatar is
        // still called with them.
        long dirtyFlagsParcel6 = dirtyFlags & 0x83L;
        if (dirtyFlagsParcel6 != 0 && groupDetail != null) {

                // read groupDetail.avatarDrawable
                groupDetailAvatarDrawable = groupDetail.getAvatarDrawable();
                // read groupDetail.avatarUrl
                groupDetailAvatarUrl = groupDetail.getAvatarUrl();
        }
        // Field id 12 sets 0x10; a null model yields badge 0.
        long dirtyFlagsParcel7 = dirtyFlags & 0x91L;
        if (dirtyFlagsParcel7 != 0) {

                // read groupDetail == null ? 0 : groupDetail.getBadge()
                groupDetailGetBadge = (groupDetail) != null ? groupDetail.getBadge() : 0;
        }
        // Field id 144 sets 0x40, which refreshes the user role shown in textPrimary.
        long dirtyFlagsParcel8 = dirtyFlags & 0xc1L;
        if (dirtyFlagsParcel8 != 0) {

                // read groupDetail == null ? null : groupDetail.getUserRole()
                groupDetailGetUserRole = (groupDetail) != null ? groupDetail.getUserRole() : null;
        }
        // Field id 226 sets 0x8; getGuestIndicator is used directly as a visibility value, and a
        // null model leaves 0, which equals View.VISIBLE.
        long dirtyFlagsParcel9 = dirtyFlags & 0x89L;
        if (dirtyFlagsParcel9 != 0 && groupDetail != null) {

                // read groupDetail.getGuestIndicator()
                javaLangObjectsGROUPCHATViewGONEViewVISIBLEJavaLangObjectsGROUPCHATViewVISIBLEViewGONE = groupDetail.getGuestIndicator();
        }
        // Field id 40 sets 0x20, which refreshes the status text shown in textTertiary.
        long dirtyFlagsParcel10 = dirtyFlags & 0xa1L;
        if (dirtyFlagsParcel10 != 0) {

                // read groupDetail == null ? null : groupDetail.getStatusText()
                java_utilObjectsGroupDetailStatusTextJavaLangStringNullGroupDetailGetStatusText = (groupDetail) != null ? groupDetail.getStatusText() : null;
        }
    }
    // Views are written only after all reads, so every value comes from the same snapshot of dirty
    // bits.
    if ((dirtyFlags & 0xc1L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textPrimary, groupDetailGetUserRole);
    }
    if ((dirtyFlags & 0x81L) != 0) {
        ContactItemViewModel.highlightText(this.textSecondary, groupDetailName, java_utilObjectsGroupDetailSubtitleJavaLangStringNullGroupDetailGetSubtitle);
            // The first listener goes on imageAvatar and opens the member menu; the second goes on
            // imageRounded and calls onMemberClick.
            this.imageAvatar.setOnClickListener(groupDetailMemberMenuAndGroupDetailMemberMenuNullGroupDetailJavaLangObjectNullNewDetailListenerGroupDetailDetailMDetailClickListenerNullGroupDetailJavaLangObjectNullGroupDetailNewDetailListenerGroupDetailDetailMDetailClickListener);
            this.imageAvatar.setVisibility(groupDetailIsHiddenViewGONEViewVISIBLEGroupDetailIsHiddenViewVISIBLEViewGONE);
            this.imageRounded.setOnClickListener(groupDetailMemberClickAndNewDetailPrimaryListenerAndGroupDetailMemberClickNullGroupDetailJavaLangObjectNullNewDetailPrimaryListenerGroupDetailDetailSecondMDetailSecondClickListenerNullGroupDetailJavaLangObjectNullGroupDetailNewDetailPrimaryListenerGroupDetailDetailSecondMDetailSecondClickListener);
    }
    if ((dirtyFlags & 0xa1L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTertiary, java_utilObjectsGroupDetailStatusTextJavaLangStringNullGroupDetailGetStatusText);
    }
    if ((dirtyFlags & 0x85L) != 0) {
        this.mBoundIconOne.setVisibility(groupDetailIsUnsetViewGONEViewVISIBLEGroupDetailIsUnsetViewVISIBLEViewGONE);
    }
    // mBoundIconTwo is driven by two masks: 0x89 sets its visibility from the guest indicator and
    // 0x91 its badge, so a change to one leaves the other as it was.
    if ((dirtyFlags & 0x89L) != 0) {
        this.mBoundIconTwo.setVisibility(javaLangObjectsGROUPCHATViewGONEViewVISIBLEJavaLangObjectsGROUPCHATViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x91L) != 0) {
        GroupMemberViewModel.setBadge(this.mBoundIconTwo, groupDetailGetBadge);
    }
    if ((dirtyFlags & 0x83L) != 0) {
        ContactAvatarViewModel.loadAvatar(this.imageRounded, groupDetailAvatarUrl, groupDetailAvatarDrawable);
    }
  }
  // Listener Stub Implementations
  public static class DetailSecondClickListener implements android.view.View.OnClickListener{
        private GroupMemberViewModel Detail;

        public DetailSecondClickListener setDetail(GroupMemberViewModel value) {
            this.Detail = value;
            // Returns null for a null model so no handler is installed; the field is overwritten
            // either way, and onClick forwards the tapped view to onMemberClick.
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0)
        {
            Detail.onMemberClick(arg0);
        }
    }
  public static class DetailClickListener implements android.view.View.OnClickListener{
        private GroupMemberViewModel Detail;

        /**
         * Same contract as DetailSecondClickListener.setDetail, but onClick calls showMemberMenu.
         */
        public DetailClickListener setDetail(GroupMemberViewModel value) {
            this.Detail = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0)
        {
            Detail.showMemberMenu(arg0);
        }
    }
}
