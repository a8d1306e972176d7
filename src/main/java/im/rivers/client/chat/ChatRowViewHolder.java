package im.rivers.client.chat;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.rivers.backend.message.Message2;

import java.lang.reflect.Method;

/**
 * Holder of a chat row. It binds the row's layout through data binding and gives the binding a
 * view model of the type its setter takes (ChatMessageViewModel, GroupChatMessageViewModel,
 * TaskBubbleViewModel or one of the vm package), made anew for each message bound.
 */
public class ChatRowViewHolder extends MessageViewHolder {
    private final ViewDataBinding binding;
    private final Method setter;
    private MessageViewModel viewModel;

    public ChatRowViewHolder(View itemView) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
        setter = findSetter(binding);
    }

    /** The binding's setter that takes a message view model, or null for a row that binds none. */
    private static Method findSetter(ViewDataBinding binding) {
        if (binding == null) return null;
        for (Method method : binding.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().startsWith("set") && types.length == 1 && MessageViewModel.class.isAssignableFrom(types[0]))
                return method;
        }
        return null;
    }

    @Override
    public void bind(Message2 data) {
        super.bind(data);
        if (viewModel != null) viewModel.clean();
        try {
            viewModel = setter == null ? new PlainViewModel(data)
                    : (MessageViewModel) setter.getParameterTypes()[0].getConstructor(Message2.class).newInstance(data);
            viewModel.initialize();
            if (setter != null) setter.invoke(binding, viewModel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (binding != null) binding.executePendingBindings();
    }

    @Override
    protected MessageViewModel getViewModel() {
        return viewModel;
    }

    /** View model of a row whose layout binds no data (a header). */
    private static class PlainViewModel extends MessageViewModel {
        PlainViewModel(Message2 data) {
            super(data);
        }

        @Override
        public void initialize() {
        }

        @Override
        public void clean() {
        }
    }
}
