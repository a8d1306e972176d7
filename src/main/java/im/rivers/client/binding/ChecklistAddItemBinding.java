/*
 * Exposes the add-item checklist row's button, icon, title and text field as final fields. It
 * inflates the task_detail_checklist_add_item layout through DataBindingUtil, which returns the
 * concrete binding for it. The class declares no variable setters, so callers inflate and then
 * work with the views directly.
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

public abstract class ChecklistAddItemBinding extends ViewDataBinding {
    public final TextView addButton;
    public final ImageView itemIcon;
    public final TextView title;
    public final EditText titleEditText;
    /**
     * Only subclasses call this, passing views already found in the inflated layout; the base
     * class keeps the component, root and observed-field count.
     */
    protected ChecklistAddItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView addButton
        , ImageView itemIcon
        , TextView title
        , EditText titleEditText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addButton = addButton;
        this.itemIcon = itemIcon;
        this.title = title;
        this.titleEditText = titleEditText;
    }
    /**
     * Delegates with the app-wide default binding component, the usual entry point when no custom
     * component is set.
     */
    public static ChecklistAddItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds because this layout id resolves to this binding type; attachToParent true
     * adds the row to parent at once.
     */
    public static ChecklistAddItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        return (ChecklistAddItemBinding)DataBindingUtil.inflate(inflater, R.layout.task_detail_checklist_add_item, parent, attachToParent, bindingComponent);
    }

}
