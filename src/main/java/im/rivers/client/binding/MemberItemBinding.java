/*
 * Binds a member row to a ContactItemViewModel. setMember registers the model for change events,
 * and executeBindings reads the model's small image URL and avatar drawable and hands both to
 * ContactAvatarViewModel.loadAvatar for the avatar view. Changes arrive through onFieldChange,
 * which sets dirty bits; requestRebind later runs executeBindings, which takes and clears those
 * bits under the instance lock. Bit 0x1 means the model was replaced or all its properties
 * changed, 0x2 means property 140 changed, and 0x4 means invalidateAll.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.contact.ContactItemViewModel;

public class MemberItemBinding extends MemberBaseBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        // Views found by id get slots 2 to 6. Slot 0 (the root) and slot 1 (the avatar) are filled
        // from binding tags, which is why only those two have their tags cleared in the
        // constructor.
        VIEW_IDS.put(R.id.member_name, 2);
        VIEW_IDS.put(R.id.guideline, 3);
        VIEW_IDS.put(R.id.barrier, 4);
        VIEW_IDS.put(R.id.mic_state_img, 5);
        VIEW_IDS.put(R.id.camera_state_img, 6);
    }

    private long mDirtyFlags = -1L;

    public MemberItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, INCLUDES, VIEW_IDS));
    }

    private MemberItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 gives one observable slot, slot 0, which is used for the
        // member.
        super(bindingComponent, root, 1, (Barrier) bindings[4], (ImageView) bindings[6], (Guideline) bindings[3], (ConstraintLayout) bindings[0], (RoundedImageView) bindings[1], (TextView) bindings[2], (ImageView) bindings[5]);
        this.root.setTag(null);
        this.avatar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
    public void setMember(ContactItemViewModel member) {
        // Registering under slot 0 routes the model's property changes to onFieldChange with
        // localFieldId 0 and replaces the registration of any earlier model.
        updateRegistration(0, member);
        this.mMember = member;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Id 85 is the same variable id that setVariable accepts.
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (85 == variableId) {
            setMember((ContactItemViewModel) variable);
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
                return onChangeMember((ContactItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMember(ContactItemViewModel Member, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 140) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
        ContactItemViewModel member = mMember;
        String memberPhotoUri = null;
        Drawable memberInitials = null;

        // Mask 0x7 covers every bit, so a new member, a property 140 change or invalidateAll each
        // reload the avatar; with a null member, loadAvatar gets null for both values.
        if ((dirtyFlags & 0x7L) != 0) {
            if (member != null) {
                // read member.photoUri
                memberPhotoUri = member.getSmallImageUrl();
                // read member.initials
                memberInitials = member.getAvatar();
            }

            if ((dirtyFlags & 0x7L) != 0) {
                im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel.loadAvatar(this.avatar, memberPhotoUri, memberInitials);
            }
        }
    }
}
