/*
 * Declares the profile edit screen's views as public final fields: app bar, back image, container,
 * title, recycler view, tooltip text, save text, and the webSend text and image pair. A protected
 * constructor takes them in a fixed order, along with the local field count. It forwards the
 * binding component, root and count to ViewDataBinding before storing each reference.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public abstract class ProfileEditBindingBase extends ViewDataBinding {

    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final ImageView backImage;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView webSendText;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tooltipText;
    @NonNull
    public final TextView tvSave;
    @NonNull
    public final ImageView webSendImage;

    /**
     * Four TextView parameters and two ImageView parameters are spread through the list, so
     * swapping same-typed arguments compiles without error. A subclass must pass them in exactly
     * this order.
     */
    protected ProfileEditBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppBarLayout appBar
        , ImageView backImage
        , RelativeLayout container
        , TextView titleText
        , TextView webSendText
        , RecyclerView recyclerView
        , TextView tooltipText
        , TextView tvSave
        , ImageView webSendImage
    ) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.backImage = backImage;
        this.container = container;
        this.titleText = titleText;
        this.webSendText = webSendText;
        this.recyclerView = recyclerView;
        this.tooltipText = tooltipText;
        this.tvSave = tvSave;
        this.webSendImage = webSendImage;
    }
}
