/*
 * Gives typed access to a single date TextView and a DateMessageViewModel slot. Subclasses
 * implement setViewModel and keep the value in the protected viewModel field, which getViewModel
 * returns; it is null until set.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.chat.vm.DateMessageViewModel;

public abstract class DateMessageBaseBinding extends ViewDataBinding {

    @NonNull
    public  final TextView dateText;

    /**
     * Written by subclasses' setViewModel and read by getViewModel.
     */
    protected DateMessageViewModel viewModel;

    protected DateMessageBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, TextView dateText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dateText = dateText;
    }

    public abstract void setViewModel(@Nullable DateMessageViewModel viewModel);
    @Nullable
    public DateMessageViewModel getViewModel() { return viewModel; }

}
