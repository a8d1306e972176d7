/*
 * Declares seven public final view fields and one ChatMessageViewModel variable for a row layout.
 * A concrete subclass must implement setViewModel to store the model and push its values into the
 * views.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class HeaderRowBinding extends ViewDataBinding {
    public final com.vanniktech.emoji.EmojiTextView bodyText;
    public final android.widget.ImageView avatarView;
    public final android.widget.FrameLayout frameLayout;
    public final com.vanniktech.emoji.EmojiTextView nameText;
    public final android.widget.LinearLayout rowLayout;
    public final android.widget.TextView timeText;
    public final android.widget.TextView countText;
    protected im.rivers.client.adapters.ChatMessageViewModel mViewModel;

    /**
     * The parameters come in a different order from the fields: frame, avatar, name, time, row,
     * body, count. A subclass must pass its views in exactly this sequence.
     */
    protected HeaderRowBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.FrameLayout frameLayout
        , android.widget.ImageView avatarView
        , com.vanniktech.emoji.EmojiTextView nameText
        , android.widget.TextView timeText
        , android.widget.LinearLayout rowLayout
        , com.vanniktech.emoji.EmojiTextView bodyText
        , android.widget.TextView countText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.bodyText = bodyText;
        this.avatarView = avatarView;
        this.frameLayout = frameLayout;
        this.nameText = nameText;
        this.rowLayout = rowLayout;
        this.timeText = timeText;
        this.countText = countText;
    }
    public abstract void setViewModel(im.rivers.client.adapters.ChatMessageViewModel ViewModel);

    /**
     * Returns the last model the subclass setter stored in mViewModel, which is null until one is
     * set.
     */
    public im.rivers.client.adapters.ChatMessageViewModel getViewModel() {
        return mViewModel;
    }
}
