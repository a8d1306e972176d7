/*
 * Abstract view binding for a group-member row. It keeps final references to the row's checkbox,
 * rounded avatar image and two text views, which a subclass passes in through the constructor. It
 * also has a protected mMember slot for the bound GroupMemberItem, and it leaves showing a member
 * to the subclass through setMember.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.addmembers.GroupMemberItem;

public abstract class ChatMemberBinding extends ViewDataBinding {

    @NonNull
    public final CheckBox checkbox;
    @NonNull
    public final RoundedImageView imageView4;
    // variables
    protected GroupMemberItem mMember;
    @NonNull
    public final TextView textView4;
    @NonNull
    public final TextView textView5;

    protected ChatMemberBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , CheckBox checkbox
        , RoundedImageView imageView4
        , TextView textView4
        , TextView textView5
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.checkbox = checkbox;
        this.imageView4 = imageView4;
        this.textView4 = textView4;
        this.textView5 = textView5;
    }
    public abstract void setMember(@Nullable GroupMemberItem member);

}
