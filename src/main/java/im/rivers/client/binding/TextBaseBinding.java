/*
 * Abstract binding base for a text row made of a container and two text views, holding the bound
 * ChatMessageViewModel. Subclasses provide the views and implement setModel, and getModel returns
 * what was stored.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.adapters.ChatMessageViewModel;

public abstract class TextBaseBinding extends ViewDataBinding {

    public final FrameLayout container;
    public final TextView primaryText;
    public final TextView secondaryText;

    protected ChatMessageViewModel model;


    protected TextBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
        FrameLayout container,
        TextView primaryText,
        TextView secondaryText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    /**
     * TextBinding's implementation stores the model here, registers it for change events and
     * requests a rebind.
     */
    public abstract void setModel(ChatMessageViewModel model);
    public ChatMessageViewModel getModel() {
        return model;
    }
}
