/*
 * Abstract base binding that stores an included ChatBinding in a public final field and registers
 * it with setContainedBinding, so this binding acts as the parent of the included layout's
 * binding.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ChatBaseBinding extends ViewDataBinding {

    public final ChatBinding chatBaseBinding;


    protected ChatBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
        ChatBinding chatBinding
    ) {
        super(bindingComponent, root, localFieldCount);
        this.chatBaseBinding = chatBinding;
        setContainedBinding(this.chatBaseBinding);
    }
}
