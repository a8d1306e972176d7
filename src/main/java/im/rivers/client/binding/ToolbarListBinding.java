/*
 * Abstract holder for a layout with an app bar, toolbar and RecyclerView: the constructor stores
 * the six views that a subclass such as ToolbarListActivityBinding maps from the inflated layout
 * and exposes them as public final fields. It declares no bound variables, so nothing here
 * triggers a rebind.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public abstract class ToolbarListBinding extends ViewDataBinding {

    /**
     * Views arrive in a fixed order and are stored as given; the subclass decides which layout
     * view fills each role.
     */
    protected ToolbarListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, AppBarLayout appBar, ImageView avatar, TextView title, RecyclerView recyclerView, Toolbar toolbar, TextView toolbarTitle) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.avatar = avatar;
        this.title = title;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final TextView title;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView toolbarTitle;
}
