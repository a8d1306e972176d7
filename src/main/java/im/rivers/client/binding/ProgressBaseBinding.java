/*
 * Abstract holder for five row views and the ChatMessageViewModel they show. ProgressItemBinding
 * fills it with the views mapped at indices 6, 7, 0, 13 and 3 and implements setItem, while
 * getItem returns the stored item.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ProgressBaseBinding extends ViewDataBinding  {

    @NonNull
    public final android.widget.ImageView avatarImage;
    @NonNull
    public final at.grabner.circleprogress.CircleProgressView progressView;
    @NonNull
    public final android.widget.FrameLayout frameLayout;
    @NonNull
    public final android.widget.TextView nameText;
    @NonNull
    public final android.widget.ImageView actionImage;
    /**
     * Written by the subclass's setItem; it is null until then and is returned by getItem as
     * stored.
     */
    @Nullable
    protected im.rivers.client.adapters.ChatMessageViewModel item;

    /**
     * Stores each view as passed, and localFieldCount goes to ViewDataBinding unchanged.
     */
    protected ProgressBaseBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.ImageView avatarImage
        , at.grabner.circleprogress.CircleProgressView progressView
        , android.widget.FrameLayout frameLayout
        , android.widget.TextView nameText
        , android.widget.ImageView actionImage
        ) {
        super( bindingComponent, root, localFieldCount);
        this.avatarImage = avatarImage;
        this.progressView = progressView;
        this.frameLayout = frameLayout;
        this.nameText = nameText;
        this.actionImage = actionImage;
    }
    public abstract void setItem(@Nullable im.rivers.client.adapters.ChatMessageViewModel item);

    @Nullable
    public im.rivers.client.adapters.ChatMessageViewModel getItem() {
        return item;
    }
}
