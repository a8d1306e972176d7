/*
 * Holds the list screen's app bar, back image, recycler view and title as public final fields. A
 * protected constructor fills them once, and ListScreenBinding calls it. The title field is the
 * view with id R.id.textView4.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public abstract class ListScreenBindingBase extends ViewDataBinding {

    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;
    @NonNull
    public final ImageView backImage;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final TextView title;

    /**
     * Stores the arguments in parameter order, and the caller must follow it. ListScreenBinding
     * passes slot 4 before slot 3 to do so.
     */
    protected ListScreenBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , com.google.android.material.appbar.AppBarLayout appBar
        , ImageView backImage
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , TextView title
    ) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.backImage = backImage;
        this.recyclerView = recyclerView;
        this.title = title;
    }
}
