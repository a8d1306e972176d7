/*
 * Base binding for a member row. It holds the row's constraint-layout views as final fields and
 * keeps the ContactItemViewModel last given to setMember, which subclasses implement to store the
 * model and trigger a rebind. getMember returns whatever was last stored, or null before any set.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.contact.ContactItemViewModel;

public abstract class MemberBaseBinding extends ViewDataBinding {

    protected ContactItemViewModel mMember;

    public final Barrier barrier;
    public final ImageView cameraStateImage;
    public final Guideline guideline;
    public final ConstraintLayout root;
    public final RoundedImageView avatar;
    public final TextView memberName;
    public final ImageView micStateImage;

    /**
     * root is the view handed to ViewDataBinding, and root1 is the ConstraintLayout stored in the
     * root field; each view argument is assigned once to its matching final field.
     */
    protected MemberBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Barrier barrier, ImageView cameraStateImg, Guideline guideLine, ConstraintLayout root1, RoundedImageView avatar, TextView memberName, ImageView micStateImg) {
        super(bindingComponent, root, localFieldCount);
        this.barrier = barrier;
        this.cameraStateImage = cameraStateImg;
        this.guideline = guideLine;
        this.root = root1;
        this.avatar = avatar;
        this.memberName = memberName;
        this.micStateImage = micStateImg;
    }

    public ContactItemViewModel getMember() {
        return mMember;
    }

    public abstract void setMember(ContactItemViewModel member);

}
