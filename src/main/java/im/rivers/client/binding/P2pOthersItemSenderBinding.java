/*
 * Holds typed references to nine views of a row layout and to the ChatMessageViewModel they
 * display. A subclass passes the views in through the constructor and implements setItem, while
 * getItem reads back whatever was last stored in item.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * The views are public final, so callers can reach them directly once the binding is built, and
 * none of them can be replaced afterwards.
 */
public abstract class P2pOthersItemSenderBinding extends ViewDataBinding  {

    @NonNull
    public final android.widget.ImageView leftIcon;
    @NonNull
    public final android.widget.ImageView rightIcon;
    @NonNull
    public final at.grabner.circleprogress.CircleProgressView progressView;
    @NonNull
    public final android.widget.FrameLayout frameLayout;
    @NonNull
    public final android.widget.ImageView iconView;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.ImageView badgeIcon;
    @NonNull
    public final android.widget.ImageView arrowIcon;
    @NonNull
    public final at.grabner.circleprogress.CircleProgressView loadingView;
    /**
     * Stays null until a subclass stores a model; getItem returns it as stored, null included.
     */
    @Nullable
    protected im.rivers.client.adapters.ChatMessageViewModel item;

    /**
     * localFieldCount is forwarded to ViewDataBinding as the number of observable objects the
     * subclass tracks; each view is stored exactly as given.
     */
    protected P2pOthersItemSenderBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.ImageView leftIcon
        , android.widget.ImageView rightIcon
        , at.grabner.circleprogress.CircleProgressView progressView
        , android.widget.FrameLayout frameLayout
        , android.widget.ImageView iconView
        , android.widget.TextView titleText
        , android.widget.ImageView badgeIcon
        , android.widget.ImageView arrowIcon
        , at.grabner.circleprogress.CircleProgressView loadingView
        ) {
        super( bindingComponent, root, localFieldCount);
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.progressView = progressView;
        this.frameLayout = frameLayout;
        this.iconView = iconView;
        this.titleText = titleText;
        this.badgeIcon = badgeIcon;
        this.arrowIcon = arrowIcon;
        this.loadingView = loadingView;
    }
    /**
     * Implemented by a subclass, which decides how storing the item leads to view updates.
     */
    public abstract void setItem(@Nullable im.rivers.client.adapters.ChatMessageViewModel item);

    @Nullable
    public im.rivers.client.adapters.ChatMessageViewModel getItem() {
        return item;
    }
}
