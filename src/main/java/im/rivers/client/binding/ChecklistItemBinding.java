/*
 * Gives the checklist row's icon, title, clickable underlined title, edit field and divider as
 * final fields. It inflates the task_detail_checklist_item layout into the matching binding
 * through DataBindingUtil. Two title views and an edit field coexist; this class sets no
 * visibility, so choosing which one shows is left to callers.
 */
package im.rivers.client.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.taskulu.common.customviews.UnderLineTextView;

public abstract class ChecklistItemBinding extends ViewDataBinding {
    public final ImageView itemIcon;
    public final TextView title;
    public final UnderLineTextView titleClickable;
    public final EditText titleEditText;
    public final View dividerView;
    /**
     * Subclasses pass views they have already located; this parameter order fixes which view lands
     * in which field.
     */
    protected ChecklistItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView itemIcon
        , TextView title
        , UnderLineTextView titleClickable
        , EditText titleEditText
        , View dividerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemIcon = itemIcon;
        this.title = title;
        this.titleClickable = titleClickable;
        this.titleEditText = titleEditText;
        this.dividerView = dividerView;
    }
    /**
     * Delegates with the default binding component.
     */
    public static ChecklistItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    public static ChecklistItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        // DataBindingUtil picks the concrete binding for this layout id, so the cast matches what
        // it returns.
        return (ChecklistItemBinding)DataBindingUtil.inflate(inflater, R.layout.task_detail_checklist_item, parent, attachToParent, bindingComponent);
    }

}
