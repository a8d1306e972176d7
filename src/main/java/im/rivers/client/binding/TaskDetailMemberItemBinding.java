/*
 * Binds a member row. It holds the name text, rounded avatar and container as final fields, and
 * keeps the current GroupMemberItem in a protected field. setMember is left to subclasses, which
 * decide how the member fills those views. inflate returns the concrete binding for
 * task_detail_member_item.
 */
package im.rivers.client.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.addmembers.GroupMemberItem;

public abstract class TaskDetailMemberItemBinding extends ViewDataBinding {
    public final TextView name;
    public final RoundedImageView avatar;
    public final RelativeLayout container;
    /**
     * Protected so that subclass setMember implementations can store the current member here.
     */
    protected GroupMemberItem member;
    /**
     * Unlike the other row bindings, this one has a variable; subclasses still supply the three
     * views in name, avatar, container order.
     */
    protected TaskDetailMemberItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView name
        , RoundedImageView avatar
        , RelativeLayout container
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.name = name;
        this.avatar = avatar;
        this.container = container;
    }
    //[START setters]
    public abstract void setMember(GroupMemberItem Member);
    //[END setters]
    public static TaskDetailMemberItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Uses the default binding component.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    public static TaskDetailMemberItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        // The cast holds because this layout id resolves to the member-row binding.
        return (TaskDetailMemberItemBinding)DataBindingUtil.inflate(inflater, R.layout.task_detail_member_item, parent, attachToParent, bindingComponent);
    }

}
