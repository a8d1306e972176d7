/*
 * Abstract binding base for a chat message row. It exposes the row's eight views as public final
 * fields and holds the bound ChatMessageViewModel. Subclasses pass the views in through the
 * constructor and implement setModel; getModel returns whatever model was last stored.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.adapters.ChatMessageViewModel;

public abstract class ChatMessageBase extends ViewDataBinding {

    public final FrameLayout container;
    public final ImageView image;
    public final EmojiTextView text;
    public final EmojiTextView subtitle;
    public final TextView time;
    public final TextView name;
    public final LinearLayout bubble;
    public final RelativeLayout root;

    protected ChatMessageViewModel model;


    protected ChatMessageBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
        RelativeLayout root1,
        FrameLayout container,
        ImageView image,
        EmojiTextView text,
        EmojiTextView subtitle,
        TextView time,
        LinearLayout bubble,
        TextView name
    ) {
        super(bindingComponent, root, localFieldCount);
        // The public root field receives the RelativeLayout argument root1, while the View root is
        // handed only to ViewDataBinding; these are two separate parameters.
        this.root = root1;
        this.container = container;
        this.image = image;
        this.text = text;
        this.subtitle = subtitle;
        this.time = time;
        this.bubble = bubble;
        this.name = name;
    }

    /**
     * The implementation in this package stores the model, registers it for change events and
     * requests a rebind.
     */
    public abstract void setModel(ChatMessageViewModel model);
    public ChatMessageViewModel getModel() {
        return model;
    }
}
