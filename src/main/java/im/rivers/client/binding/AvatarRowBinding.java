/*
 * Holds one row layout's views as public final fields, plus a single ChatMessageViewModel
 * variable. AvatarRowBindingImpl supplies setViewModel and pushes the model's values into these
 * views.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class AvatarRowBinding extends ViewDataBinding {
    public final android.widget.ImageView avatarView;
    public final com.vanniktech.emoji.EmojiTextView nameText;
    public final android.widget.TextView countText;
    public final android.widget.FrameLayout frameLayout;
    protected im.rivers.client.adapters.ChatMessageViewModel mViewModel;

    /**
     * localFieldCount tells the base binding how many observable slots it tracks. Each view
     * arrives already cast and is assigned exactly once here.
     */
    protected AvatarRowBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.FrameLayout frameLayout
        , android.widget.ImageView avatarView
        , com.vanniktech.emoji.EmojiTextView nameText
        , android.widget.TextView countText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.frameLayout = frameLayout;
        this.avatarView = avatarView;
        this.nameText = nameText;
        this.countText = countText;
    }
    public abstract void setViewModel(im.rivers.client.adapters.ChatMessageViewModel ViewModel);

    public im.rivers.client.adapters.ChatMessageViewModel getViewModel() {
        return mViewModel;
    }
}
